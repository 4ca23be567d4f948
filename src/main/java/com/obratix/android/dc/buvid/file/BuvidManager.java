/*
 * Keeps the stored identifier pair in step with other sources. refreshBuvid saves a non-empty
 * value from BuvidCache, trying the cached read before the fallback read. Otherwise it asks
 * BuvidProvider for a value, but only when the preferences hold no pair yet. init must run first,
 * because both paths pass the static appContext that it sets.
 */
package com.obratix.android.dc.buvid.file;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.dc.buvid.BuvidPrefs;

public class BuvidManager{
    private static BuvidManager instance;
    private static Context appContext;

    private BuvidManager() {
    }

    public static BuvidManager getInstance() {
        synchronized (BuvidManager.class) {
            if (instance == null) {
                instance = new BuvidManager();
            }
        }
        return instance;
    }

    public static void init(Context context){
        BuvidCache.initialize();
        appContext = context;
    }

    private void syncBuvid(){
        try {
            BuvidInfo buvidInfo = BuvidPrefs.loadBuvid(appContext);
            // An existing stored pair is kept as it is. Only the empty case asks the provider, and
            // an empty first result from the provider saves nothing.
            if(buvidInfo == null){
                String buvid = BuvidProvider.getInstance().getBuvid(appContext);
                if (!TextUtils.isEmpty(buvid)) {
                    BuvidPrefs.saveBuvid(appContext, buvid);
                }
            }
        }catch (Throwable e) {}
    }

    public void refreshBuvid(){
        String buvid = BuvidCache.readCachedBuvid();
        if (TextUtils.isEmpty(buvid)) {
            buvid = BuvidCache.readFallbackBuvid();
        }
        if (!TextUtils.isEmpty(buvid)){
            BuvidPrefs.saveBuvid(appContext, buvid);
        }else{
            syncBuvid();
        }

    }

    
}
