// Stand-in for core's ActivityRecreator internals: the reflected ActivityThread members, null when the platform lacks them.
package recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    /**
     * Fixed at null here, whereas core's ActivityRecreator looks these ActivityThread methods up
     * by reflection.
     */
    public static final Method performStopMethod = null;
    public static final Method legacyPerformStopMethod = null;
    public static final Method requestRelaunchMethod = null;

    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Watches the activity being recreated.
     */
    public static final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        public Object currentlyRecreatingActivity;
        public boolean destroyed;

        public LifecycleCheckCallbacks(Activity activity) {
            this.currentlyRecreatingActivity = activity;
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        /**
         * Empty here, whereas core's version marks the recreating activity as started.
         */
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        /**
         * Empty here, whereas core's version may queue a stop once the activity is destroyed.
         */
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentlyRecreatingActivity == activity) {
                currentlyRecreatingActivity = null;
                destroyed = true;
            }
        }
    }
}
