package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * An error callback that drops the throwable silently, with no logging or retry.
 */
class AdCommonBizUtils$18 implements Consumer<Throwable> {
    AdCommonBizUtils$18() {
        super();
    }

    public void accept(Throwable throwable) throws Exception {
    }
}
