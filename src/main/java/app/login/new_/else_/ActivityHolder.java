/*
 * Carries one Activity reference; the static field can hold a shared holder.
 */
package app.login.new_.else_;

import android.app.Activity;

public class ActivityHolder {
    public static ActivityHolder instance;
    public Activity activity;
}
