package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * An error callback that drops the throwable silently, with no logging or retry.
 */
class AdCommonBizUtils$1$2 implements Consumer<Throwable> {
    final AdCommonBizUtils$1 this$0;

    AdCommonBizUtils$1$2(AdCommonBizUtils$1 outer) {
        super();
        this.this$0 = outer;
    }

    public void accept(Throwable throwable) throws Exception {
    }
}
