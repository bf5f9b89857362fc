package com.callano.pedometer.net.resp;

/** STS credentials for the photo upload. */
public class OSSTokenResp {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
}
