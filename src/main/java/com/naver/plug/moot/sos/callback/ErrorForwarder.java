/*
 * Relays every request error, unchanged, to the owning upload worker's fail-message method.
 */
package com.naver.plug.moot.sos.callback;

import com.naver.plug.core.api.PlugError;
import com.naver.plug.moot.api.request.RequestErrorListener;

final class ErrorForwarder implements RequestErrorListener {
    
    private final VideoUploadWorker owner;
    
    private ErrorForwarder(VideoUploadWorker owner) {
        this.owner = owner;
    }
    
    /**
     * Static factory; the constructor stays private so instances are made only through here.
     */
    public static RequestErrorListener create(VideoUploadWorker owner) {
        return new ErrorForwarder(owner);
    }
    
    @Override
    public void onError(PlugError error) {
        owner.sendFailMessage(error);
    }
}
