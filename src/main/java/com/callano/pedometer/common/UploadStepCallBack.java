package com.callano.pedometer.common;

/** Told when an upload of today's steps is over (sent, failed or not needed), so the caller goes on. */
public interface UploadStepCallBack {
    void toNext();
}
