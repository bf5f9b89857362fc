package com.callano.pedometer.utils;

import io.reactivex.functions.Consumer;

/**
 * A success callback that ignores the response entirely and changes no state.
 */
class AdCommonBizUtils$13 implements Consumer<Object> {
    AdCommonBizUtils$13() {
        super();
    }

    public void accept(Object o) throws Exception {
    }
}
