package com.callano.pedometer.utils;

/** Told what became of an ad that gates an action: closed (or none shown), or clicked. */
public interface ADCallBack {
    /** The ad was closed, or no ad could be shown: the gated action goes on. */
    void onClose();

    void onClick();
}
