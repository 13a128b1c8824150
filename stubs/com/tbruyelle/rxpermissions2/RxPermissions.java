// Stand-in for the RxPermissions library (com.tbruyelle.rxpermissions2, not available here), written
// on RxJava 3: checks runtime permissions with ContextCompat and asks for the missing ones through
// the activity's ActivityResultRegistry (ActivityCompat.requestPermissions underneath), emitting
// whether all of them are granted once the result comes back.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;

/**
 * Runtime permission requests as an Observable.
 */
public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    /** For use inside a fragment; the request goes through its activity. */
    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity getActivity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    /** True when permission is granted now. */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(permission)) return false;
        }
        return true;
    }

    /**
     * Emits one value, then completes: true when every permission is granted. Already granted
     * permissions emit at once; otherwise the system request is made and the value follows its
     * result (on the main thread). Subscribe on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            final FragmentActivity host = getActivity();
            if (allGranted(permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("RxPermissions.request must be subscribed on the main thread");
            }
            final String key = "RxPermissions#" + NEXT_KEY.incrementAndGet();
            final ActivityResultLauncher<?>[] holder = new ActivityResultLauncher<?>[1];
            ActivityResultLauncher<String[]> launcher = host.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        holder[0].unregister();
                        // The system state is read back, so what the platform granted decides.
                        boolean granted = allGranted(permissions);
                        if (!emitter.isDisposed()) {
                            emitter.onNext(granted);
                            emitter.onComplete();
                        }
                    });
            holder[0] = launcher;
            launcher.launch(permissions);
        });
    }
}
