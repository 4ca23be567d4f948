/*
 * Receives the success Bundle of a tourist bind request, unparsed.
 */
package com.obratix.android.presenter;

import android.os.Bundle;

public interface TouristBindView {
    void doTouristBind(Bundle data);
}
