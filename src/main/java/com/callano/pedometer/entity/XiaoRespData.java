package com.callano.pedometer.entity;

/** Answer of the Xiaomi attribution upload. */
public class XiaoRespData {
}
