package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * An error callback that only prints the stack trace and changes nothing else.
 */
class AdCommonBizUtils$11$4 implements Consumer<Throwable> {
    final AdCommonBizUtils$11 this$0;

    AdCommonBizUtils$11$4(AdCommonBizUtils$11 outer) {
        super();
        this.this$0 = outer;
    }

    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
