package com.callano.pedometer.net;

import android.util.Base64;

import com.callano.pedometer.MApp;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.net.resp.InitResp;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The app's encrypted calls. After init() the request and response bodies travel AES-encrypted
 * with the key init handed out (kept by MApp.setAeskey); X-Key-Id names that key to the server.
 * Every observable runs on io and delivers on the main thread.
 */
public class EnpcryptionRetrofitWrapper {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static EnpcryptionRetrofitWrapper instance;
    private final ESRetrofitUtil.ApiService service;

    private EnpcryptionRetrofitWrapper() {
        service = ESRetrofitUtil.create(new CryptInterceptor());
    }

    public static synchronized EnpcryptionRetrofitWrapper getInstance() {
        if (instance == null) {
            instance = new EnpcryptionRetrofitWrapper();
        }
        return instance;
    }

    private <T> Observable<T> post(String path, Type type, Object... pairs) {
        return service.post(path, ESRetrofitUtil.params(pairs))
                .map(ESRetrofitUtil.<T>unwrap(type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<InitResp> init() {
        return post("common/init", InitResp.class);
    }

    /** AES/ECB/PKCS5 with a Base64 key; the text form is Base64. */
    public static String crypt(int mode, String base64Key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Base64.decode(base64Key, Base64.NO_WRAP), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public static String keyId(String base64Key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(base64Key.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Adds the sign-in token, and encrypts and decrypts the bodies once a key is held. */
    private static class CryptInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            String token = UserDataCacheManager.getInstance().getToken();
            if (token != null) {
                builder.header("token", token);
            }
            String key = MApp.getInstance().getAeskey();
            if (key == null || key.isEmpty()) {
                return chain.proceed(builder.build());
            }
            try {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                builder.header("X-Key-Id", keyId(key))
                        .post(RequestBody.create(TEXT, crypt(Cipher.ENCRYPT_MODE, key, buffer.readUtf8())));
                Response response = chain.proceed(builder.build());
                if (response.header("X-Key-Id") == null) {
                    return response;
                }
                String plain = crypt(Cipher.DECRYPT_MODE, key, response.body().string());
                return response.newBuilder()
                        .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), plain))
                        .build();
            } catch (java.io.IOException e) {
                throw e;
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
        }
    }
}
