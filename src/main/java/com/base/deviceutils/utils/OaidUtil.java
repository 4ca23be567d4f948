/*
 * Fetches the device OAID through the optional IdsManager library, stores the value in
 * BaseDevice's OAID, AAID and VAID fields, and passes it to a callback. The callback must be
 * registered with getOaid before calling getAllID. When the library class can't be loaded, the
 * callback receives "" at once.
 */
package com.base.deviceutils.utils;

import android.content.Context;
import android.text.TextUtils;

import com.base.deviceutils.BaseDevice;
import com.base.deviceutils.BaseDeviceGame;
import com.base.oaid.IdsManager;
import com.base.oaid.OaidCallback;

public class OaidUtil {


    /**
     * Set only by getOaid; getAllID reads it each time it reports a result.
     */
    OAidCallBack oAidCallBack;
public   interface  OAidCallBack{
      void  callback(String oaid);
}
    /**
     * lib不存在时，不调用IdsManager相关依赖方法
     *
     * @return oaid库是否存在
     */
    private boolean isExite() {
        // Class.forName throws when the library is not on the classpath; that lands in the catch
        // and gives false, so IdsManager is never touched without it.
        try {
            Class<?> idsManagerClass = Class.forName("com.base.oaid.IdsManager");
            if (idsManagerClass == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 初始化oaid
     */
    public void getAllID(Context context) {
        try {
            // When the library is absent the callback gets "", so a caller waiting on it is still
            // answered.
            if (!isExite()) {
                if(oAidCallBack!=null){
                    oAidCallBack.callback("");
                }
                return;
            }
            // init is called on the instance before getIds is requested from it.
            IdsManager.getInstance(context).init();
            IdsManager.getInstance(context).getIds(context, new OaidCallback() {
                @Override
                public void onResult(int code, String method, String oaid,long useTime) {
                    // On success with a non-empty OAID, all three BaseDevice IDs take the same
                    // value, and the game map is updated too if it exists.
                    if (code == 0) {//code=0成功
                        if (!TextUtils.isEmpty(oaid)) {
                            BaseDevice.setOaid(oaid);
                            BaseDevice.setAaid(oaid);
                            BaseDevice.setVaid(oaid);
                            if(oAidCallBack!=null){
                                oAidCallBack.callback(oaid);
                            }
                            // The game map gets "oaid", "aaid" and "vaid" entries only on this
                            // success path.
                            if(BaseDeviceGame.bsGameMap!=null){
                                BaseDevice.setOaid(oaid);
                                BaseDeviceGame.bsGameMap.put("oaid", oaid);
                                BaseDeviceGame.bsGameMap.put("aaid", oaid);
                                BaseDeviceGame.bsGameMap.put("vaid", oaid);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(oaid)) {
                            BaseDevice.setOaid(oaid);
                            BaseDevice.setAaid(oaid);
                            BaseDevice.setVaid(oaid);
                            if(oAidCallBack!=null){
                                oAidCallBack.callback(oaid);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Only stores the callback; getAllID must be called afterwards to start the lookup.
     */
    public void getOaid(OAidCallBack callBack){
        this.oAidCallBack=callBack;
    }



}
