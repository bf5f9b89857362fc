package com.callano.pedometer.net;

import com.callano.pedometer.entity.XiaoRespData;
import com.callano.pedometer.entity.fitness.FitnessCourseItem;
import com.callano.pedometer.net.req.OppoActiveDataRequest;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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

    // fitness: the course list (schedules itself)
    public Observable<ArrayList<FitnessCourseItem>> getFitnessCourseList(int type, String keyword, int pageNo, int pageSize) {
        return this.<ArrayList<FitnessCourseItem>>post("fitness/getFitnessCourseList", new TypeToken<ArrayList<FitnessCourseItem>>() {}.getType(), "type", type, "keyword", keyword, "pageNo", pageNo, "pageSize", pageSize)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // ad: attribution uploads (OPPO schedules itself, Xiaomi's callers add the schedulers)
    public Observable<Object> uploadActiveData(OppoActiveDataRequest req, String sign, String xToken) {
        return this.<Object>post("ad/uploadActiveData", Object.class, "req", req, "sign", sign, "xToken", xToken)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<XiaoRespData> uploadXiaoData(String appId, String data, String convType, String customerId) {
        return post("ad/uploadXiaoData", XiaoRespData.class, "appId", appId, "data", data, "convType", convType, "customerId", customerId);
    }
}
