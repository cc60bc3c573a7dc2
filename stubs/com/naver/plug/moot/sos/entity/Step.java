// Stand-in for the Naver Cafe SDK's posting steps (com.naver.plug.moot.sos.entity.Step), written from their callers
// (the step workers): the step a posting is in, or cancelled, or done.
package com.naver.plug.moot.sos.entity;

public enum Step {
    PHOTO_UPLOAD, VIDEO_UPLOAD, API_CALL, CANCEL, DONE
}
