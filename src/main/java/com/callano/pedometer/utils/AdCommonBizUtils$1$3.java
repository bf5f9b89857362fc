package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * A success callback that ignores the response and keeps its enclosing consumer.
 */
class AdCommonBizUtils$1$3 implements Consumer<Object> {
    final AdCommonBizUtils$1 this$0;

    AdCommonBizUtils$1$3(AdCommonBizUtils$1 outer) {
        super();
        this.this$0 = outer;
    }

    public void accept(Object o) throws Exception {
    }
}
