package com.callano.pedometer.net;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit and OkHttp set-up of the app's back end, the response envelope and its unwrapping.
 * The base address is the setting R.string.server_base_url.
 */
public class ESRetrofitUtil {

    public static final String CODE_OK = "200";

    public static final Gson GSON = new Gson();

    /** One POST per call: the path names the call, the JSON body carries its arguments. */
    public interface ApiService {
        @POST("{path}")
        Observable<Resp> post(@Path(value = "path", encoded = true) String path, @Body JsonObject body);
    }

    /** The envelope every answer comes in. */
    public static class Resp {
        public String code;
        public String message;
        public JsonElement data;
    }

    /** A failed call: the server's code and message. */
    public static class APIException extends RuntimeException {
        public String code;
        public String message;

        public APIException(String code, String message) {
            super(message);
            this.code = code;
            this.message = message;
        }
    }

    public static ApiService create(Interceptor interceptor) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (interceptor != null) {
            client.addInterceptor(interceptor);
        }
        return new Retrofit.Builder()
                .baseUrl(MApp.getInstance().getString(R.string.server_base_url))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** Unwraps the envelope: a code other than 200 fails with APIException, else data becomes T. */
    public static <T> Function<Resp, T> unwrap(final Type type) {
        return new Function<Resp, T>() {
            @Override
            public T apply(Resp resp) {
                if (!CODE_OK.equals(resp.code)) {
                    throw new APIException(resp.code, resp.message);
                }
                JsonElement data = resp.data;
                if (data == null || data.isJsonNull()) {
                    boolean list = type instanceof Class ? Collection.class.isAssignableFrom((Class<?>) type)
                            : type.toString().startsWith("java.util.");
                    return GSON.fromJson(list ? "[]" : "{}", type);
                }
                return GSON.fromJson(data, type);
            }
        };
    }

    /** The JSON body of a call from name/value pairs. */
    public static JsonObject params(Object... pairs) {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.add(String.valueOf(pairs[i]), GSON.toJsonTree(pairs[i + 1]));
        }
        return body;
    }
}
