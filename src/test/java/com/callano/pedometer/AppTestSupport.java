package com.callano.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.today.step.lib.TodayStepService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** Test helpers: the server replacement on the app's configured address, and waiting for io work. */
public class AppTestSupport {

    public static ReplacementServer startServer() throws Exception {
        // timers and pollers left by an earlier test's screens stop here, so they can't act in this one
        io.reactivex.schedulers.Schedulers.shutdown();
        io.reactivex.schedulers.Schedulers.start();
        // image loads left in flight by an earlier test's screens are cleared, so their results can't land in this one
        java.lang.reflect.Field managers = Glide.class.getDeclaredField("managers");
        managers.setAccessible(true);
        for (RequestManager left : new ArrayList<>((List<RequestManager>) managers.get(Glide.get(ApplicationProvider.getApplicationContext())))) {
            left.onDestroy();
        }
        Glide.tearDown();
        String base = ApplicationProvider.getApplicationContext().getString(R.string.server_base_url);
        return ReplacementServer.start(Uri.parse(base).getPort());
    }

    /**
     * Signs a user in as the app does (CommonBizUtils.isLogin through the sign-in stand-in), as
     * the device named: each test can be its own user at the server replacement.
     */
    public static void signIn(String deviceId) throws InterruptedException {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, deviceId);
        com.callano.pedometer.utils.CommonBizUtils.isLogin(context);
        waitFor(() -> com.callano.pedometer.common.UserDataCacheManager.getInstance().isLogin());
    }

    /** Runs the main looper until the condition holds, letting io threads work in between. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks and lets the main looper run: ButterKnife's click listeners ignore every click until
     * their re-enable message has run, and a test that ends before it would block the next test's.
     */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity another one asked for, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!next[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + next[0].getComponent());
        }
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /**
     * The step counter as the phone serves it: on the first call TodayStepService is made and
     * handed to whoever binds it; then the sensor readings given (steps since boot) are delivered.
     */
    public static void stepCounter(float... readings) {
        Application app = ApplicationProvider.getApplicationContext();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            // Robolectric's clock starts in the first second of 1970, which the step screens take
            // for just past midnight (they clear the day's steps then) and too soon for a sync.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5));
            counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
            shadowOf(sensors).addSensor(counter);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                    Robolectric.buildService(TodayStepService.class).create().get().onBind(new Intent()));
        }
        for (float reading : readings) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{reading}).build());
        }
    }

    /** How many files the app has asked the media scanner to add to the gallery. */
    public static long scans(Activity activity) {
        return shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).count();
    }

    /** Waits for a shown dialog holding the view with this id. */
    public static Dialog dialogWith(int id) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
