package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around the input method manager keeping the last focused view, and through it a
 * destroyed activity.
 */
public class MemoryLeakUtils {

    private static final String TAG = MemoryLeakUtils.class.getSimpleName();

    private MemoryLeakUtils() {
    }

    /**
     * Clears InputMethodManager.mNextServedView when it still belongs to the destroyed activity.
     * The field is private framework state, so any failure to reach it is only logged.
     */
    public static void clearNextServedView(Activity activity, Application application) {
        InputMethodManager imm = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        try {
            Field field = InputMethodManager.class.getDeclaredField("mNextServedView");
            field.setAccessible(true);
            Object view = field.get(imm);
            if (view instanceof View && ((View) view).getContext() == activity) {
                field.set(imm, null);
            }
        } catch (Exception e) {
            Log.d(TAG, "clearNextServedView: " + e);
        }
    }

    /**
     * Lifecycle callbacks that do nothing, so a caller overrides only the one it needs.
     */
    public static abstract class LifecycleAdapter implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
