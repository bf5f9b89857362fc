package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * An error callback that only prints the stack trace and changes nothing.
 */
class AdCommonBizUtils$14 implements Consumer<Throwable> {
    AdCommonBizUtils$14() {
        super();
    }

    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
