// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2): asks Android for runtime permissions and emits whether all were granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final AtomicInteger nextKey = new AtomicInteger();
    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /**
     * Emits one value on subscription (on the main thread): true at once when every permission is
     * already granted, otherwise the answer of Android's permission request, true only when all are
     * granted.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (allGranted(permissions)) {
                log("already granted");
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            // The activity's result registry sends the request through ActivityCompat and hands
            // back the answer from onRequestPermissionsResult.
            final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> launcher = ((ComponentActivity) activity).getActivityResultRegistry()
                    .register(TAG + "#" + nextKey.incrementAndGet(),
                            new ActivityResultContracts.RequestMultiplePermissions(),
                            (Map<String, Boolean> result) -> {
                                holder[0].unregister();
                                boolean granted = allGranted(permissions);
                                log("request answered, all granted: " + granted);
                                emitter.onNext(granted);
                                emitter.onComplete();
                            });
            holder[0] = launcher;
            log("requesting " + permissions.length + " permission(s)");
            launcher.launch(permissions);
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }
}
