/*
 * Dispatches share requests to the share plugin loaded by init, or fakes success when none is
 * loaded. share drops repeated taps, remembers the caller's callback and runs the share on the UI
 * thread. The plugin then reports through onShareSuccess and onShareFail, which reach the most
 * recently stored callback.
 */
package com.ck.sdk.plugin;

import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.ShareParams;
import com.ck.sdk.interfaces.IShare;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.LogUtil;

public class CKShare {
    private final String TAG = getClass().getSimpleName();
    private static CKShare instance;
    private IShare iShare;
    private ShareCallback shareCallback;

    private CKShare(){
    }

    public static CKShare getInstance(){
        if(instance == null){
            instance = new CKShare();
        }
        return instance;
    }

    public void init(){
        iShare= (IShare) PluginFactory.getInstance().initPlugin(Constants.PLUGIN_TYPE_SHARE);
    }

    public void share(final ShareParams params, final ShareCallback shareCallback){
        LogUtil.iT(TAG,"share called");
        // When isDoubleClick flags a repeat, the request is dropped and neither callback method is
        // called.
        if(CommonUtil.isDoubleClick()){
            LogUtil.iT(TAG,"canClickLogin =  false");
        }else{
            // Stored before the UI-thread post so the later success and failure calls can reach
            // it; the next share call replaces it.
            this.shareCallback = shareCallback;
            CKSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(iShare == null){
                        shareCallback.onSuccess();
                        Toast.makeText(CKSDK.getInstance().getContext(),"模拟功能实现,分享成功",Toast.LENGTH_SHORT).show();

                    }else {
                        iShare.share(params, shareCallback);
                    }
                }
            });
        }

    }

    public void onShareSuccess(){
        if(shareCallback != null){
            shareCallback.onSuccess();
        }else{
            LogUtil.iT(TAG,"shareCallback is null");
        }
    }

    /**
     * A failure reaches the callback as onCancel, since ShareCallback has no separate failure
     * method.
     */
    public void onShareFail(){
        if(shareCallback != null){
            shareCallback.onCancel();
        }else{
            LogUtil.iT(TAG,"shareCallback is null");
        }
    }

    /**
     * 分享结果回调
     */
    public interface ShareCallback{

        void onSuccess();
        void onCancel();
    }
}
