/*
 * Requests the device's OAID through MdidSdkHelper.InitSdk and passes it on to an AppIdsUpdater.
 * getDeviceIds starts the SDK with this object as its listener and only logs the returned code.
 * The ID itself arrives through OnSupport, which forwards the OAID, or an empty string when it is
 * empty, to the callback given to the constructor.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class MiitHelper implements IIdentifierListener {
    private static final  String TAG  = "MiitHelper";
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater callback){
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        long timeStart = System.currentTimeMillis();
        //获取OAID\AAID\VAID\UDID
        int errCode = CallFromReflect(cxt);
        long timeUsed = System.currentTimeMillis() - timeStart;

        Log.d(this.getClass().getSimpleName(),"return value: "+String.valueOf(errCode));


    }


    /**
     * 反射调用
     */
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    /**
     * 直接调用SDK
     */
    private int DirectCall(Context cxt) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(cxt, this);
    }


    /**
     * 获取信息回调
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier returns without calling the listener, so the updater may never hear
        // back; isSupport is not consulted.
        if (_supplier == null) {
            return;
        }

        if(null!=_listener){
            if(FormatUtil.isNotEmpty(_supplier.getOAID())){
                _listener.OnIdsAvalid(_supplier.getOAID());
            }else{
                _listener.OnIdsAvalid("");
            }
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }


}
