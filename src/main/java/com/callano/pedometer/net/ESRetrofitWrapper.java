package com.callano.pedometer.net;

import java.lang.reflect.Type;

import io.reactivex.Observable;

/**
 * The app's plain (unencrypted) calls: attribution uploads and the fitness course list. Callers
 * add the schedulers where they do; the methods whose callers add none schedule themselves.
 */
public class ESRetrofitWrapper {

    private static ESRetrofitWrapper instance;
    private final ESRetrofitUtil.ApiService service;

    private ESRetrofitWrapper() {
        service = ESRetrofitUtil.create(null);
    }

    public static synchronized ESRetrofitWrapper getInstance() {
        if (instance == null) {
            instance = new ESRetrofitWrapper();
        }
        return instance;
    }

    private <T> Observable<T> post(String path, Type type, Object... pairs) {
        return service.post(path, ESRetrofitUtil.params(pairs)).map(ESRetrofitUtil.<T>unwrap(type));
    }
}
