package com.callano.pedometer.net.resp;

import java.util.HashMap;

/** Answer of init: the configuration items, the AES key of the session and the server clock (seconds). */
public class InitResp {
    public HashMap<String, String> configure;
    public String aesKey;
    public long timestamp;
}
