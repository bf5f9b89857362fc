package com.callano.pedometer.utils;

import com.callano.pedometer.entity.XiaoRespData;
import com.callano.pedometer.net.ESRetrofitWrapper;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.resp.CallbackDeviceResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Acts on the server's answer about whether this device was already uploaded. The values it
 * captures are fixed when it is constructed.
 */
class AdCommonBizUtils$15 implements Consumer<CallbackDeviceResp> {
    final ArrayList val$subscriptions;
    final String val$appId;
    final String val$data;
    final String val$convType;
    final String val$customerId;

    AdCommonBizUtils$15(ArrayList subscriptions, String appId, String data, String convType, String customerId) {
        super();
        this.val$subscriptions = subscriptions;
        this.val$appId = appId;
        this.val$data = data;
        this.val$convType = convType;
        this.val$customerId = customerId;
    }

    public void accept(CallbackDeviceResp resp) throws Exception {
        // Only when the server says the device is not yet uploaded does this mark it with code 2
        // and send the data.
        if (!resp.isUpload) {
            this.val$subscriptions.add(EnpcryptionRetrofitWrapper.getInstance().uploadCallbackDevice(2).subscribe(new Consumer<Object>() {
                public void accept(Object o) throws Exception {
                }
            }, new Consumer<Throwable>() {
                public void accept(Throwable throwable) throws Exception {
                }
            }));
            // The upload runs on the io scheduler and delivers on the main thread. Its result and
            // errors are both ignored.
            this.val$subscriptions.add(ESRetrofitWrapper.getInstance().uploadXiaoData(this.val$appId, this.val$data, this.val$convType, this.val$customerId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<XiaoRespData>() {
                        public void accept(XiaoRespData respData) throws Exception {
                        }
                    }, new Consumer<Throwable>() {
                        public void accept(Throwable throwable) throws Exception {
                        }
                    }));
        }
    }
}
