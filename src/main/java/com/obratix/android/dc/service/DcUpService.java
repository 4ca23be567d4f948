package com.obratix.android.dc.service;

import com.android.data.sdk.service.BaseService;

/**
 * The SDK's heartbeat service (declared in the manifest); DataCollector binds to it.
 */
public class DcUpService extends BaseService {
}
