/*
 * Builds and shows a single upgrade dialog with email and password fields, a show-password eye
 * icon, explanatory text and a confirm button, and holds the views and state its listeners read
 * back through the host. showDialog stores the activity, creates a no-title, non-cancelable dialog
 * unless one is already showing, and fills it through buildDialogView. buildDialogView places
 * every child in a 300 x 280 dp card by fixed dp margins. The back icon, field focus, eye icon and
 * button each get a listener constructed with this host. retryUpgrade resubmits UpgradeTask on a
 * background thread up to a limit, and dismissDialog closes the dialog and re-enables
 * UserCenterDialog dismissal after a delay.
 */
package app.login.new_.else_;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shield.StringCache;
import app.ui.UserCenterDialog;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;

public class DialogHost {
    /**
     * Null until the first showDialog. It is replaced by a new Dialog whenever showDialog runs
     * while it is not showing, and dismissDialog does not clear it.
     */
    public Dialog dialog;
    /**
     * Replaced on every buildDialogView call, so listeners must read it through the host at event
     * time rather than keep their own copy.
     */
    public EditText emailField;
    public EditText passwordField;
    /**
     * True while the password is shown as plain text. It is reset to false on each build and
     * flipped by PasswordToggleListener.
     */
    public boolean showPassword = false;
    /**
     * Set by showDialog. buildDialogView uses it for every view and every dp conversion, so it
     * must be set before a build runs.
     */
    public Activity activity;
    public String email;
    public String password;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static DialogHost instance;

    /**
     * Counts calls to retryUpgrade. UpgradeTask resets it when an upgrade succeeds.
     */
    public int retryCount = 0;

    // Retries the upgrade request after a short wait, or shows the error once the retries are used up
    public static void retryUpgrade(DialogHost host, String email, String password, int code, String msg, String detail, String extra) {
        NeoLog.i("reUpgradeHttp########");
        // The counter starts at 0 and rises after each call, so calls seeing counts 0, 1, 2 and 3
        // retry (four retries). The fifth call, at count 4, shows the toast, and so does every
        // later call until the counter is reset.
        if (host.retryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                // The one-second wait blocks whichever thread called retryUpgrade. The new request
                // itself then runs through ThreadUtil.runInSubThread.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                // An interrupt only cuts the wait short; the retry still goes ahead.
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            NeoLog.i("android upgradeHttp########");
            ThreadUtil.runInSubThread(new UpgradeTask(host, email, password));
        } else {
            // Only code and msg appear in the toast; detail and extra are not shown.
            ToastHelper.toast(host.activity, "code:" + code + " , msg" + msg);
        }
        // Incremented on both branches, so the count keeps rising past the limit.
        host.retryCount++;
    }

    public static DialogHost getInstance() {
        if (instance == null) {
            instance = new DialogHost();
        }
        return instance;
    }

    /**
     * Static setter that returns the value it stored, so a caller can set the flag and use it in
     * one expression.
     */
    public static boolean setShowPassword(DialogHost host, boolean showPassword) {
        host.showPassword = showPassword;
        return showPassword;
    }

    // 关闭命名切换绑定弹窗
    public void dismissDialog() {
        NeoLog.e("BindDialogView dismiss:");
        try {
            // Closes any progress indicator along with the dialog. This part still runs when
            // dialog is null.
            ProgressUtil.getInstance().closeProgressDialog();
            if (null != dialog) {
                dialog.dismiss();
            }

            // UserCenterDialog becomes dismissible again 200 ms later. The delay is posted even
            // when there was no dialog to dismiss.
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    UserCenterDialog.getInstance().dismissible = true;
                }
            }, 200);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers never see a failure from
            // dismissing.
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    // 命名切换主弹窗
    public void showDialog(final Activity activity) {
        // Stored before the showing check, so the activity is updated even when the call does
        // nothing else.
        this.activity = activity;
        NeoLog.e("BindDialogView login:");
        try {
            // A call made while the dialog is showing leaves the current dialog, its fields and
            // the typed input untouched.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("BindDialogView Not closed, no operation！");
            } else {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//Rect background color transparent
                // Back presses and outside touches do not close the dialog on their own; the key
                // listener below calls dismissDialog for the back key instead.
                dialog.setCancelable(false);

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            // There is no action check, so both the press and the release of one
                            // back key reach dismissDialog; only auto-repeats are skipped.
                            if (event.getRepeatCount() == 0) {
                                dismissDialog();
                                return false;
                            }
                        }
                        return false;
                    }
                });

                // The content is built before show(), and buildDialogView depends on this.activity
                // set above.
                buildDialogView(dialog);

                NeoUtils.logOnClick("dc_neo_sdk_upgrade_pop", 0);
                dialog.show();
            }
        } catch (Exception e) {
            // A failure while building or showing is only logged. The dialog field may then hold
            // an unshown Dialog, and the next call builds a fresh one because isShowing is false.
            NeoLog.e("BindDialogView login Exception:" + e.getLocalizedMessage());
        }
    }

    //命名切换弹窗视图构建
    public void buildDialogView(final Dialog dialog) {

        // Layout for the whole card: 300 dp wide, 280 dp high, centered in the window. The
        // children below are positioned by their top margins from the card's top edge.
        RelativeLayout.LayoutParams params;

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // applyDimension converts dp to pixels for this screen. For example, 280 dp at density 2.0
        // gives 560 px, and the int cast drops any fraction.
        params.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics()));
        params.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics()));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // back
        RelativeLayout.LayoutParams back_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        back_param.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        back_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        back_param.setMarginStart(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics())));
        back_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));

        TextView back = new TextView(activity);
        back.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(back, true);
        back.setOnClickListener(new BackClickListener(this));

        layout.addView(back, back_param);

        // title
        RelativeLayout.LayoutParams title_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_param.setMarginStart(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics())));
        title_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics()));

        TextView title = new TextView(activity);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        // Concatenating with "" turns a missing StringCache key into the text "null" instead of
        // throwing.
        title.setText("" + StringCache.getInstance().values.get("Neo_update_title"));

        layout.addView(title, title_param);

        // 横线
        RelativeLayout.LayoutParams line_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        line_param.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics()));
        // 260 dp centered in the 300 dp card leaves 20 dp on each side, the same inset the fields
        // and button use.
        line_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics()));
        line_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        line_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, activity.getResources().getDisplayMetrics()));

        TextView line = new TextView(activity);
        // An empty TextView with a background color serves as the 1 dp divider at 43 dp.
        line.setText("");
        line.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));

        layout.addView(line, line_param);

        // email
        RelativeLayout.LayoutParams email_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        email_param.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics()));
        email_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics()));
        email_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        email_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, activity.getResources().getDisplayMetrics()));

        // Each build creates a new field, so text typed into an earlier dialog is not carried
        // over.
        emailField = new EditText(activity);
        emailField.setTextSize(12);
        emailField.setTextColor(Color.BLACK);
        emailField.setHint("  " + StringCache.getInstance().values.get("Neo_login_email"));
        emailField.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "neo_backgroud_color"), Color.WHITE, 0, 5));
        emailField.setOnFocusChangeListener(new UserNameFocusListener(this));
        // IME_FLAG_NO_FULLSCREEN keeps the soft keyboard from switching to a full-screen editor,
        // so the dialog stays visible while typing.
        emailField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        emailField.setSingleLine();

        layout.addView(emailField, email_param);

        //password
        RelativeLayout.LayoutParams password_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        password_param.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics()));
        password_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics()));
        password_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        password_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, activity.getResources().getDisplayMetrics()));

        passwordField = new EditText(activity);
        // The field starts masked, which matches showPassword being reset to false further down.
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordField.setTextSize(12);
        passwordField.setTextColor(Color.BLACK);
        passwordField.setHint("  " + StringCache.getInstance().values.get("Neo_login_password"));
        passwordField.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "neo_backgroud_color"), Color.WHITE, 0, 5));
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordField.setSingleLine();

        layout.addView(passwordField, password_param);

        //button
        RelativeLayout.LayoutParams button_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        button_param.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics()));
        button_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics()));
        button_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // At 225 dp with a height of 37 dp, the button ends at 262 dp, leaving 18 dp above the
        // card's 280 dp bottom edge.
        button_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 225, activity.getResources().getDisplayMetrics()));

        Button button = new Button(activity);
        NeoUtils.setOnTouch(button);
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(Color.WHITE);
        button.setText("" + StringCache.getInstance().values.get("Neo_sure"));
        button.setAllCaps(false);
        button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
        button.setOnClickListener(new SignUpClickListener(this));

        layout.addView(button, button_param);

        // text
        RelativeLayout.LayoutParams text_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the explanatory text wraps its height. It starts at 141 dp, just below the password
        // field, which ends at 99 + 37 = 136 dp, and has 84 dp before the button at 225 dp.
        text_param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        text_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics()));
        text_param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        text_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 141, activity.getResources().getDisplayMetrics()));

        LinearLayout text_linearlayout = new LinearLayout(activity);
        text_linearlayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        text_linearlayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams new_text_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView text = new TextView(activity);
        text.setTextColor(Color.BLACK);
        text.setTextSize(11);
        text.setText("  " + StringCache.getInstance().values.get("Neo_updateaccount_text"));

        text_linearlayout.addView(text, new_text_param);

        layout.addView(text_linearlayout, text_param);

        //eyes
        RelativeLayout.LayoutParams eyes_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        eyes_param.height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        eyes_param.width = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        // With a start margin of 250 dp and a width of 20 dp, the icon spans 250 to 270 dp, inside
        // the password field's 20 to 280 dp span. Its top at 108 dp sits within the field's 99 to
        // 136 dp band.
        eyes_param.setMarginStart(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, activity.getResources().getDisplayMetrics())));
        eyes_param.topMargin = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, activity.getResources().getDisplayMetrics()));

        TextView eyes = new TextView(activity);
        eyes.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/show_view_off")));
        showPassword = false;
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyes.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/show_view_off")));
        eyes.setOnClickListener(new PasswordToggleListener(this,eyes));

        layout.addView(eyes, eyes_param);

        // Passing params here applies the 300 x 280 dp card size to the dialog content.
        dialog.setContentView(layout, params);
    }
}
