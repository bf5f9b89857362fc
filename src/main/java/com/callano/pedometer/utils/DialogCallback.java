/*
 * Declares a callback with a single method, toPlayAD, which may throw InterruptedException.
 */
package com.callano.pedometer.utils;

public interface DialogCallback {
    void toPlayAD() throws InterruptedException;

}
