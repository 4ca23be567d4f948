package com.android.data.sdk.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One anti-addiction event of a heartbeat answer (action "1" notice, "2" forced exit, with the
 * text to show), or the list of them handed to the anti-addiction screen.
 */
public class AntiModel implements Serializable {
    public String action;
    public String view;
    public List<AntiModel> mAntiModelList = new ArrayList<AntiModel>();
}
