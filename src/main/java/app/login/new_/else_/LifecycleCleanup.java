package app.login.new_.else_;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by SignUpDialogClickListener when the sign-up panel opens. When the panel's activity
 * is destroyed it removes the panel's layout listener from that activity's window and unregisters
 * itself.
 */
public class LifecycleCleanup implements Application.ActivityLifecycleCallbacks {
    public final SignUpPanel panel;
    //the activity whose window got the layout listener
    public final Activity activity;

    public LifecycleCleanup(SignUpPanel panel) {
        this.panel = panel;
        this.activity = panel.activity;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            destroyed.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(panel.layoutListener);
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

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
}
