/*
 * Reports app install conversions (activation, registration and next-day retention) to
 * ad-attribution endpoints, choosing the path by Build.BRAND so that each send method does work
 * only on its own brand. Each send method reads a device identifier (IMEI on API 28 and below with
 * READ_PHONE_STATE granted, otherwise the cached OAID), checks and sets a flag in
 * UserDataCacheManager so the event goes out at most once, then builds an encrypted, signed
 * request. Some paths first ask the server through EnpcryptionRetrofitWrapper whether the device
 * was already reported. uploadOppoActive stores the first-install day that isCanUploadNextDay
 * later compares with today, so it must run on an earlier day than uploadOppoActiveNextDay. Every
 * subscription is added to a caller-owned Disposable list, and all results and errors are ignored.
 */
package com.callano.pedometer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import cn.frank.androidlib.utils.JsonUtils;

import com.callano.pedometer.MApp;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.XiaoRespData;
import com.callano.pedometer.net.ESRetrofitWrapper;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.net.req.OppoActiveDataRequest;
import com.callano.pedometer.net.resp.CallbackDeviceResp;
import com.callano.pedometer.utils.http.Base64;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AdCommonBizUtils {

    /**
     * Receives the disposables from uploadActive and uploadActiveNextDay, which take no list from
     * their caller; all callers of those two share this one static list.
     */
    private static ArrayList<Disposable> mSubscriptions = new ArrayList<>();

    /**
     * The body is empty, so uploadRegister gets nothing from this call.
     */
    public static void uploadVivoRegister(ArrayList<Disposable> subscriptions) {
    }

    /**
     * Sends the registration event (dataType 2), guarded twice: once by the local
     * isUploadOppoRegister flag and once by the server's isUploadCallbackDevice(2) answer.
     */
    public static void uploadOppoRegister(ArrayList<Disposable> subscriptions) {
        if (!Build.BRAND.equals("OPPO")) {
            return;
        }

        // The service is fetched only on API 23 and up, yet it is used only on API 28 and below,
        // so the two version checks overlap only from 23 to 28.
        TelephonyManager tm = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tm = (TelephonyManager) MApp.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        String deviceId = "";
        String oaId = "";
        // The identifier is chosen by API level: IMEI up to API 28 when READ_PHONE_STATE is
        // granted, and the cached OAID on later versions; without the permission the IMEI stays
        // empty.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ActivityCompat.checkSelfPermission(MApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            } else {
                try {
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getOaid())) {
                oaId = UserDataCacheManager.getInstance().getOaid();
            }
        }

        OppoActiveDataRequest request = new OppoActiveDataRequest();
        // With no identifier there is nothing to attribute, so the method returns before it
        // touches the once-only flag and can run again later.
        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(oaId)) {
            return;
        }

        if (UserDataCacheManager.getInstance().isUploadOppoRegister()) {
            return;
        }

        // The flag is set before any network call, so a failed or dropped request is not retried
        // by a later call.
        UserDataCacheManager.getInstance().setUploadOppoRegister();

        // The IMEI is MD5-hashed to 32 lowercase hex chars before AES, while the OAID is encrypted
        // raw; for example, the 32-byte hash pads to 48 bytes of ciphertext and so to 64 Base64
        // chars.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                request.imei = encode(md5(deviceId).getBytes(), "YOUR_OPPO_AES_KEY_BASE64");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                request.ouId = encode(oaId.getBytes(), "YOUR_OPPO_AES_KEY_BASE64");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        request.timestamp = System.currentTimeMillis(); //case.发送的时间戳, 毫秒为单位
        request.pkg = "com.callano.pedometer"; //case.设备上安装的应用包名
        request.dataType = 2; //case.1 激活  2 注册
        request.channel = 1;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            request.type = 1;
        } else {
            request.type = 0; //case.设备类型,0:安卓android的oaid
        }
        request.appType = 1;
        request.ascribeType = 0; //case.默认传参 0, 为参数字段
        request.adId = 0L; //case.广告位id

        // The signature covers the JSON of the request plus the timestamp and secret, so every
        // request field must be set before this line; changing a field afterwards would break the
        // signature.
        final String sign = md5(JsonUtils.toJsonString(request) + request.timestamp + "YOUR_OPPO_SIGN_SECRET").toLowerCase();
        // The token is the same millisecond timestamp that is inside the signed JSON, e.g.
        // "1700000000000".
        final String xToken = String.valueOf(request.timestamp);

        // Only report once the server confirms this device has not been reported yet
        subscriptions.add(EnpcryptionRetrofitWrapper.getInstance().isUploadCallbackDevice(2)
            .subscribe(new Consumer<CallbackDeviceResp>() {
                @Override
                public void accept(CallbackDeviceResp callbackDeviceResp) throws Exception {
                    // The server mark and the report below are started one after the other without
                    // waiting, so neither depends on the other succeeding.
                    if (!callbackDeviceResp.isUpload) {

                        subscriptions.add(EnpcryptionRetrofitWrapper.getInstance().uploadCallbackDevice(2).subscribe(new
                            Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }));


                        subscriptions.add(ESRetrofitWrapper.getInstance().uploadActiveData(request, sign,
                            xToken).subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }));
    }

    /**
     * Delegates to uploadXiaoMi with code 2 and conversion type APP_REGISTER.
     */
    public static void uploadiaoMiRegister(ArrayList<Disposable> subscriptions) {
        uploadXiaoMi(subscriptions, 2, "APP_REGISTER");
    }

    /**
     * The body is empty, so uploadActive sends nothing for this brand.
     */
    public static void uploadVivoActive(ArrayList<Disposable> subscriptions) {
    }

    /**
     * Sends the activation event (dataType 1). Unlike the registration path, it asks the server
     * nothing and relies only on the local isUploadOppo flag.
     */
    public static void uploadOppoActive(ArrayList<Disposable> subscriptions) {
        if (!Build.BRAND.equals("OPPO")) {
            return;
        }

        TelephonyManager tm = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tm = (TelephonyManager) MApp.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        String deviceId = "";
        String oaId = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ActivityCompat.checkSelfPermission(MApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            } else {
                try {
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getOaid())) {
                oaId = UserDataCacheManager.getInstance().getOaid();
            }
        }


        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(oaId)) {
            return;
        }

        // The flag is checked after the identifier lookup, so a device with no identifier keeps
        // the flag unset.
        if (UserDataCacheManager.getInstance().isUploadOppo()) {
            return;
        }

        UserDataCacheManager.getInstance().setUploadOppo();

        OppoActiveDataRequest request = new OppoActiveDataRequest();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                request.imei = encode(md5(deviceId).getBytes(), "YOUR_OPPO_AES_KEY_BASE64");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                request.ouId = encode(oaId.getBytes(), "YOUR_OPPO_AES_KEY_BASE64");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        request.timestamp = System.currentTimeMillis(); //case.发送的时间戳, 毫秒为单位
        request.pkg = "com.callano.pedometer"; //case.设备上安装的应用包名
        request.dataType = 1; //case.1 激活  2 注册
        request.channel = 1;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            request.type = 1;
        } else {
            request.type = 0; //case.设备类型,0:安卓android的oaid
        }
        request.appType = 1;
        request.ascribeType = 0; //case.默认传参 0, 为参数字段
        request.adId = 0L; //case.广告位id

        final String sign = md5(JsonUtils.toJsonString(request) + request.timestamp + "YOUR_OPPO_SIGN_SECRET").toLowerCase();
        final String xToken = String.valueOf(request.timestamp);

        // The day is stored as local-time "yyyy-MM-dd", the same format isCanUploadNextDay
        // compares with, so changing one pattern without the other breaks the next-day check.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // The day is written only here, on the send path, so the next-day report on this brand
        // depends on this method having passed all its guards earlier.
        UserDataCacheManager.getInstance().setFirstInstallDay(str);

        subscriptions.add(ESRetrofitWrapper.getInstance().uploadActiveData(request, sign,
            xToken).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }


    /**
     * Delegates to uploadXiaoMi with code 1 and conversion type APP_ACTIVE.
     */
    public static void uploadiaoMiActive(ArrayList<Disposable> subscriptions) {
        uploadXiaoMi(subscriptions, 1, "APP_ACTIVE");
    }

    /**
     * Sends a Xiaomi conversion (register with code 2, activation with code 1) once the server
     * confirms this device was not reported yet. Any other brand, or a device with no OAID,
     * returns at once.
     */
    private static void uploadXiaoMi(final ArrayList<Disposable> subscriptions, final int code, final String convType) {
        // Only the OAID is used here, so this path does not depend on API level or the phone-state
        // permission.
        if (!Build.BRAND.equals("Xiaomi") || TextUtils.isEmpty(UserDataCacheManager.getInstance().getOaid())) {
            return;
        }
        final String appId = "YOUR_XIAOMI_APP_ID";
        final String customerId = "YOUR_XIAOMI_CUSTOMER_ID";
        final String data = encrypt("oaid=" + UserDataCacheManager.getInstance().getOaid() + "&conv_time=" + System.currentTimeMillis(), "YOUR_XIAOMI_SIGN_KEY");
        subscriptions.add(EnpcryptionRetrofitWrapper.getInstance().isUploadCallbackDevice(code)
            .subscribe(new Consumer<CallbackDeviceResp>() {
                @Override
                public void accept(CallbackDeviceResp resp) throws Exception {
                    // Only when the server says the device is not yet uploaded does this mark it
                    // and send the data.
                    if (!resp.isUpload) {
                        subscriptions.add(EnpcryptionRetrofitWrapper.getInstance().uploadCallbackDevice(code).subscribe(new Consumer<Object>() {
                            public void accept(Object o) throws Exception {
                            }
                        }, new Consumer<Throwable>() {
                            public void accept(Throwable throwable) throws Exception {
                            }
                        }));
                        // Unlike the other report calls, this one sets its schedulers itself: it
                        // runs on the IO scheduler and delivers on the main thread.
                        subscriptions.add(ESRetrofitWrapper.getInstance().uploadXiaoData(appId, data, convType, customerId)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<XiaoRespData>() {
                                    public void accept(XiaoRespData respData) throws Exception {
                                    }
                                }, new Consumer<Throwable>() {
                                    public void accept(Throwable throwable) throws Exception {
                                    }
                                }));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            }));
    }


    /**
     * Returns null for null or empty input and for any exception, so callers must accept a null
     * result.
     */
    public static String encrypt(String src, String key) {
        try {
            if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
                return null;
            }
            // XOR each char with the repeating key, then Base64 the result
            char[] ca = src.toCharArray();
            char[] ck = key.toCharArray();
            int keyLen = ck.length;
            byte[] ba = new byte[ca.length];
            for (int i = 0; i < ca.length; i++) {
                // Each char is XORed with the key char at i % keyLen and cut to its low byte; e.g.
                // 'a' (0x61) ^ 'k' (0x6b) = 0x0a, and with a 3-char key index 4 reuses key char 1.
                ba[i] = (byte) ((ca[i] ^ ck[(i % keyLen)]) & 0xff);
            }
            // The output has one byte per input char, so chars above 0xFF lose their high byte
            // before encoding.
            return Base64.encode(ba);
        } catch (Exception exception) {
            return null;
        }
    }


    /**
     * AES in ECB mode with PKCS5 padding; the Base64-decoded key must be 16, 24 or 32 bytes, or
     * init throws a GeneralSecurityException that the callers catch and print.
     */
    public static String encode(byte[] raw, String base64Key) throws GeneralSecurityException {
        // The key argument is Base64 text, not raw key bytes.
        byte[] rawKey = android.util.Base64.decode(base64Key.getBytes(), android.util.Base64.DEFAULT);
        final SecretKeySpec keySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] dataBytes = cipher.doFinal(raw);
        String base64String = android.util.Base64.encodeToString(dataBytes, android.util.Base64.DEFAULT);
        // Base64.DEFAULT wraps lines and adds a trailing newline, so CR and LF are removed to keep
        // the value on one line.
        base64String = base64String.replaceAll("\r", "");
        base64String = base64String.replaceAll("\n", "");
        return base64String;
    }

    /**
     * Returns the digest as 32 lowercase hex chars; the input is read with the platform default
     * charset.
     */
    public static String md5(String string) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            result = bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the result is the decimal hashCode instead, e.g. "-1234",
            // which is not hex and not 32 chars.
            result = String.valueOf(string.hashCode());
        }
        return result;
    }

    /**
     * Each byte is masked to 0–255 and zero-padded to two hex digits; e.g. byte -1 gives "ff" and
     * byte 5 gives "05".
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        return sb.toString();
    }


    /**
     * Each callee checks its own brand, so on a given device at most one of these sends anything.
     */
    public static void uploadActive() {
        uploadOppoActive(mSubscriptions);
        uploadVivoActive(mSubscriptions);
        uploadiaoMiActive(mSubscriptions);
    }

    /**
     * Calls the three next-day senders with the shared static list; only the OPPO one has a body,
     * and it first needs isCanUploadNextDay.
     */
    public static void uploadActiveNextDay() {
        uploadVivoActiveNextDay(mSubscriptions);
        uploadOppoActiveNextDay(mSubscriptions);
        uploadiaoMiActiveNextDay(mSubscriptions);
    }

    /**
     * Sends the retention event (dataType 4) once, only on a day after the stored first-install
     * day, guarded by the local isUploadOppoNextDay flag.
     */
    public static void uploadOppoActiveNextDay(ArrayList<Disposable> subscriptions) {
        if (!Build.BRAND.equals("OPPO")) {
            return;
        }

        // The date check comes before the identifier lookup and the flag, so on the install day
        // nothing is read or marked.
        if (!isCanUploadNextDay()) {
            return;
        }

        TelephonyManager tm = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tm = (TelephonyManager) MApp.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }
        String deviceId = "";
        String oaId = "";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ActivityCompat.checkSelfPermission(MApp.getInstance().getApplicationContext(), Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            } else {
                try {
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(UserDataCacheManager.getInstance().getOaid())) {
                oaId = UserDataCacheManager.getInstance().getOaid();
            }
        }


        if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(oaId)) {
            return;
        }

        if (UserDataCacheManager.getInstance().isUploadOppoNextDay()) {
            return;
        }

        // Marked before sending, so this retention event is attempted at most once even if the
        // request fails.
        UserDataCacheManager.getInstance().setUploadOppoNextDay();

        OppoActiveDataRequest request = new OppoActiveDataRequest();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            try {
                request.imei = encode(md5(deviceId).getBytes(), "YOUR_OPPO_AES_KEY_BASE64");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        } else {
            try {
                request.ouId = encode(oaId.getBytes(), "YOUR_OPPO_AES_KEY_BASE64");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
        }

        request.timestamp = System.currentTimeMillis(); //case.发送的时间戳, 毫秒为单位
        request.pkg = "com.callano.pedometer"; //case.设备上安装的应用包名
        request.dataType = 4; //case.1 激活  2 注册 4 留存
        request.channel = 1;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            request.type = 1;
        } else {
            request.type = 0; //case.设备类型,0:安卓android的oaid
        }
        request.appType = 1;
        request.ascribeType = 0; //case.默认传参 0, 为参数字段
        request.adId = 0L; //case.广告位id

        final String sign = md5(JsonUtils.toJsonString(request) + request.timestamp + "YOUR_OPPO_SIGN_SECRET").toLowerCase();
        final String xToken = String.valueOf(request.timestamp);

        subscriptions.add(ESRetrofitWrapper.getInstance().uploadActiveData(request, sign,
            xToken).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    /**
     * The body is empty, so uploadActiveNextDay sends nothing here.
     */
    public static void uploadiaoMiActiveNextDay(ArrayList<Disposable> subscriptions) {
    }

    /**
     * The body is empty; calling it has no effect.
     */
    public static void uploadVivoActiveNextDay(ArrayList<Disposable> subscriptions) {
    }

    /**
     * Returns true only when a first-install day is stored and differs from today's local date;
     * e.g. a stored day of yesterday gives true, while today's date or an empty string gives
     * false.
     */
    public static boolean isCanUploadNextDay() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // The string compare works because both sides use the same "yyyy-MM-dd" pattern in the
        // same default time zone.
        if (UserDataCacheManager.getInstance().getFirstInstallDay().equals(str)) {
            return false;
        }
        if (TextUtils.isEmpty(UserDataCacheManager.getInstance().getFirstInstallDay())) {
            return false;
        }

        return true;
    }

    /**
     * The body is empty; neither the list nor the imei argument is used.
     */
    public static void uploadTouTiaoData(ArrayList<Disposable> mSubscriptions, String imei) {
    }

    /**
     * The body is empty; the list is not used.
     */
    public static void uploadVivoPay(ArrayList<Disposable> mSubscriptionsActive) {
    }

    /**
     * Unlike uploadActive, this uses the caller's list, so the caller decides when those
     * subscriptions are disposed; each callee checks its own brand.
     */
    public static void uploadRegister(final ArrayList<Disposable> mSubscriptionsActive) {
        uploadOppoRegister(mSubscriptionsActive);
        uploadiaoMiRegister(mSubscriptionsActive);
        uploadVivoRegister(mSubscriptionsActive);
    }

}
