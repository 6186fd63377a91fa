/*
 * Drives the email and password login form through one shared instance that holds the form's views
 * and the activity. Callers must set these before showVerifyCode, the layout listener or the
 * submit handler run. bindSubmitButton either installs a handler that cleans and validates the
 * input, opens a progress dialog and calls LoginManager.loginVerfiy, or replaces it with a handler
 * that does nothing. showVerifyCode reveals the code image and its input, then moves the agree
 * text and both labels to new margins. The layout listener records the visible window height and
 * the full decor view height on each layout pass.
 */
package app.login.new_.else_;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;

import java.util.ArrayList;

import app.shield.StringCache;

//邮箱和密码登录界面
public class SignUpPanel {
    /**
     * Created lazily by getInstance, and the form state is read and written through it.
     */
    public static SignUpPanel instance;
    /**
     * Last submitted values, with all spaces removed, written by the submit handler.
     */
    public String account;
    public String password;
    public boolean passwordShown = false;
    public boolean enabled = true;
    public int visibleHeight = 0;
    public EditText verifyCodeInput;
    public Button submitButton;
    public AutoCompleteTextView accountInput;
    //设置密码输入框
    public EditText passwordInput;
    public ImageView verifyCodeImage;
    public ArrayList<String> accountList;
    public ArrayAdapter accountAdapter;
    public TextView accountLabel;
    public TextView passwordLabel;
    public TextView agreeCheckBox;
    public Activity activity;
    //获取屏幕高度
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            final Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 当前屏幕的高度
            visibleHeight = rect.height();
            fullHeight = activity.getWindow().getDecorView()
                    .getHeight();
        }
    };
    public int fullHeight = 0;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static SignUpPanel getInstance() {

        if (instance == null) {
            instance = new SignUpPanel();
        }
        return instance;
    }

    /**
     * Static setter that returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setPasswordShown(SignUpPanel panel, boolean passwordShown) {
        return panel.passwordShown = passwordShown;
    }

    public void showVerifyCode(Bitmap bitmap) {
        // A null bitmap only logs an error and leaves the form layout as it was.
        if (bitmap != null) {
            verifyCodeImage.setImageBitmap(bitmap);
            verifyCodeInput.setVisibility(View.VISIBLE);
            verifyCodeImage.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams agreeParams = (RelativeLayout.LayoutParams) agreeCheckBox.getLayoutParams();
            // applyDimension multiplies dp by the screen density and the cast truncates. At
            // density 2.0, the 20 dp start margin becomes 40 px and the 185 dp top margin becomes
            // 370 px.
            agreeParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, activity.getResources().getDisplayMetrics()));
            agreeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, activity.getResources().getDisplayMetrics());
            agreeCheckBox.setLayoutParams(agreeParams);

            // Both labels get a 40 dp start margin, with top margins of 180 dp and 194 dp, so the
            // password label sits 14 dp below the account label.
            RelativeLayout.LayoutParams accountLabelLp = (RelativeLayout.LayoutParams) accountLabel.getLayoutParams();
            accountLabelLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, activity.getResources().getDisplayMetrics()));
            accountLabelLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
            accountLabel.setLayoutParams(accountLabelLp);

            RelativeLayout.LayoutParams passwordLabelLp = (RelativeLayout.LayoutParams) passwordLabel.getLayoutParams();
            passwordLabelLp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, activity.getResources().getDisplayMetrics()));
            passwordLabelLp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 194, activity.getResources().getDisplayMetrics());
            passwordLabel.setLayoutParams(passwordLabelLp);


        } else {
            NeoLog.e("Error getting verification code!");
        }
    }

    /**设置登录按钮事件
     * @param bind 是否启用登录按钮事件
     */
    public final void bindSubmitButton(boolean bind) {
        // Each call replaces the button's listener, so passing false stops submission without
        // hiding the button.
        if (bind) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 4);

                    //登录注册
                    if (NeoUtils.onCheck("tosignLogin", activity, true)) return;
                    {
                        // 获得输入框输入的信息
                        account = accountInput.getText().toString().trim().replaceAll(" ", "");
                        // Trimming and then removing every space, inner ones included, means an
                        // entry typed as a, space, b is stored and sent as ab.
                        password = passwordInput.getText().toString().trim().replaceAll(" ", "");
                        // Checks run in this order: empty fields, email format, then password
                        // rules. The first check that fails shows its StringCache message and ends
                        // the click.
                        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                            //用户名或密码为空的提示
                            ToastHelper.toast(activity, "" + StringCache.getInstance().values.get("Neo_account_null"));
                            return;
                        }
                        if (!NeoUtils.isEmail(account)) {
                            ToastHelper.toast(activity, "" + StringCache.getInstance().values.get("Neo_not_neEmail"));
                            return;
                        }
                        // The password is rejected when either NeoUtils check returns true. This
                        // message is posted through runOnUiThread, unlike the earlier ones.
                        if (NeoUtils.checkPasswordlength(password) || NeoUtils.checkPasswordditto(password)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //密码格式错误
                                    Toast.makeText(activity, "" + StringCache.getInstance().values.get("Neo_password_ditto"), Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                        // The progress dialog opens only after every check has passed.
                        ProgressUtil.getInstance().openProgressDialog(activity);
                        NeoLog.i("neo sign up:" + account);
                        //读取验证码输入
                        String temp_code = verifyCodeInput.getText().toString().trim().replaceAll(" ", "");
                        // The verification code is read even when its input is hidden, and it may
                        // be empty. An exception from loginVerfiy is logged and passed to
                        // loginFail with its message.
                        try {
                            LoginManager.getInstance().loginVerfiy(false, account, password, 0, "", temp_code);
                        } catch (Exception e) {
                            //若登录异常，则输出异常原因
                            NeoLog.i("neo sign is Exception:" + e.getLocalizedMessage());
                            LoginManager.getInstance().loginFail(e.getLocalizedMessage());
                        }

                    }
                }
            });
        } else {
            // An empty listener, so taps are ignored while any earlier handler is still replaced.
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                }
            });
        }

    }
}
