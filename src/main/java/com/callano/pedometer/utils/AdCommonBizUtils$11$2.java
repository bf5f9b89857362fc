package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * An error callback that drops the throwable silently, with no logging or retry.
 */
class AdCommonBizUtils$11$2 implements Consumer<Throwable> {
    final AdCommonBizUtils$11 this$0;

    AdCommonBizUtils$11$2(AdCommonBizUtils$11 outer) {
        super();
        this.this$0 = outer;
    }

    public void accept(Throwable throwable) throws Exception {
    }
}
