/*
 * Shows and hides a non-cancelable loading dialog over an Activity, and hides the system
 * navigation bar on its window when one is detected. getInstance lazily creates one shared
 * ProgressUtil without locking. openProgressDialog records the Activity, builds a dialog through
 * writeDialog when none is showing, shows it and posts a 10-second auto-dismiss;
 * closeProgressDialog dismisses it early. writeDialog calls hasNavBar, which combines a system
 * resource with a system property override, before applying immersive flags through
 * hideBottomUIMenu.
 */
package com.fenlevo.neosdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.lang.reflect.Method;

public class ProgressUtil {

    /**
     * The dialog and Activity are state shared by openProgressDialog, its delayed dismiss and
     * closeProgressDialog; each open call replaces mActivity.
     */
    private static ProgressUtil instance;
    private Dialog progressDialog;
    private Activity mActivity;

    private ProgressUtil() {

    }

    public static ProgressUtil getInstance() {
        if (null == instance) {
            instance = new ProgressUtil();
        }
        return instance;
    }

    // Reads the emulator/system override for the navigation bar ("1" = hidden, "0" = shown)
    private static String getNavBarOverride() {
        // Below KITKAT, or if the reflective call to the hidden SystemProperties.get fails for any
        // reason, this stays null, which hasNavBar treats as no override.
        String navBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class systemProperties = Class.forName("android.os.SystemProperties");
                Method getMethod = systemProperties.getDeclaredMethod("get", new Class[]{String.class});
                getMethod.setAccessible(true);
                navBarOverride = (String)getMethod.invoke((Object)null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Throwable ignored) {
                ;
            }
        }

        return navBarOverride;
    }

    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        // An identifier of 0 means the framework has no config_showNavigationBar resource, so the
        // else branch assumes a nav bar whenever there is no permanent menu key.
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if(identifier != 0) {
            boolean hasNavBar = resources.getBoolean(identifier);
            String navBarOverride = getNavBarOverride();
            // The override wins over the resource: resource true with override "1" returns false,
            // and any other value, including null, keeps the resource value.
            if("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if("0".equals(navBarOverride)) {
                hasNavBar = true;
            }

            return hasNavBar;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    public static void hideBottomUIMenu(Window window) {
        // Versions above HONEYCOMB and below KITKAT get the single older call. KITKAT and later
        // get sticky immersive mode plus a translucent navigation bar. HONEYCOMB and below are
        // left unchanged.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.GONE);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * On the Basis of the First Level Dialog Frame
     */
    public static Dialog writeDialog(Context context, boolean bool, String title) {

        // Dialog part custom
        if (!((Activity) context).isFinishing()) {
            // Style, layout and view IDs are resolved by name through ResUtil at runtime, so these
            // names must match the resources it looks up.
            Dialog dialog = new Dialog(context, ResUtil.getInstance(context).getIdentifier("ActionSheetDialogStyle", "style"));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Only when bool is true is the window set to alpha 0.8; false keeps the default
            // transparency.
            if (bool) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.alpha = 0.8f; // transparency
                dialog.getWindow().setAttributes(lp);
            }
            View view = LayoutInflater.from(context).inflate(ResUtil.getInstance(context).getIdentifier("neo_dialoglayout", "layout"), null);
            LinearLayout layout = (LinearLayout) view.findViewById(ResUtil.getInstance(context).getViewId("ll_dialog"));
            ProgressBar pb = (ProgressBar) view.findViewById(ResUtil.getInstance(context).getViewId("pb_progress_bar"));
            pb.setVisibility(View.VISIBLE);


            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            //Hide bar
            if(hasNavBar(context)){
                hideBottomUIMenu(dialog.getWindow());
            }
            return dialog;
        } else {
            // A finishing Activity gets no dialog, so callers must handle null; a Context that is
            // not an Activity fails the cast above instead.
            return null;
        }
    }

    public void closeProgressDialog() {
        try {
            // Any Throwable thrown while dismissing is caught and logged as a warning, so this
            // method never throws to its caller.
            if (!mActivity.isFinishing() || this.progressDialog == null || this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Throwable throwable) {
            NeoLog.w("closeProgressDialog error: " + throwable.getLocalizedMessage());
        }

    }

    public void openProgressDialog(Activity activity) {
        mActivity = activity;
        try {
            // activity is already typed Activity, so this check only returns early for null.
            if (!(activity instanceof Activity)) {
                return;
            }

            // A dialog that is still showing is reused rather than rebuilt, so repeated open calls
            // do not stack dialogs.
            if (!activity.isFinishing() && (null == progressDialog || !progressDialog.isShowing())) {
                progressDialog = ProgressUtil.writeDialog(activity, false, "Loading...");
                if (progressDialog != null) {
                    // Being non-cancelable, the back button cannot close it, so only
                    // closeProgressDialog or the timer does.
                    progressDialog.setCancelable(false);
                }
            }

            // show() and the timer run only when the dialog is not already visible, so a call made
            // while it shows posts no new timer.
            if (!this.mActivity.isFinishing() && null != mActivity && !progressDialog.isShowing())
            {
                progressDialog.show();

                // Auto-dismiss the dialog after 10 seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // new Handler() above binds to the calling thread's Looper, so this runs
                        // on that thread; without a Looper the constructor throws and the outer
                        // catch logs it.
                        try {
                            if (!mActivity.isFinishing() || progressDialog == null || progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Throwable throwable) {
                            NeoLog.w("closeProgressDialog error: " + throwable.getLocalizedMessage());
                        }
                    }
                }, 10000L);
            }
        } catch (Throwable throwable) {
            NeoLog.w("openProgressDialog error: " + throwable.getLocalizedMessage());
        }
    }

}
