package com.callano.pedometer.net.resp;

/** Whether this device was already uploaded for attribution. */
public class CallbackDeviceResp {
    public boolean isUpload;
}
