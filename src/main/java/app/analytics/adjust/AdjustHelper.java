package app.analytics.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;

import app.analytics.AnalyticsBase;

/**
 * Adjust side of OpenAdSdk: holds the app token and maps activity resume/pause to Adjust.
 */
public class AdjustHelper extends AnalyticsBase {

    public static AdjustHelper instance;

    public String appToken;

    public static synchronized AdjustHelper getInstance() {
        if (instance == null) {
            instance = new AdjustHelper();
        }
        return instance;
    }

    /**
     * Registered by OpenAdSdk.activateApplication; every resumed activity resumes Adjust and
     * every paused one pauses it.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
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
