package com.callano.pedometer.net.resp;

/** A plain yes/no answer. */
public class ConstantBooleanResp {
    public boolean aBoolean;
}
