/*
 * Builds a fixed-size login form in code, installs it as the content of a given Dialog, and
 * prefills it from saved accounts. createLoginView creates every view and stores the inputs,
 * toggles and flags in public fields. It hands this instance to separate listener classes, so
 * those listeners, showVerifyCode and onDismiss all work on the views of the latest build and must
 * not run before it. Views are placed only by dp margins inside one RelativeLayout, which is why
 * showVerifyCode can reveal the hidden code row by shifting the remember row down. One shared
 * instance comes from getInstance.
 */
package app.sdk.core.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.util.ArrayList;

import app.account.AccountStore;
import sdk.review.new_.SdkInitializer;
import app.shield.StringCache;
import app.login.new_.else_.AccountListAdapter;
import app.login.new_.else_.AccountChoiceClickListener;
import app.login.new_.else_.LoginBackClickListener;
import app.login.new_.else_.CodeRefreshListener;
import app.login.new_.else_.EmptyClickListener;
import app.login.new_.else_.ForgotPasswordClickListener;
import app.login.new_.else_.KeyDismissListener;
import app.login.new_.else_.LoginButtonListener;
import app.login.new_.else_.PasswordToggleClickListener;
import app.login.new_.else_.RememberCheckListener;
import app.login.new_.else_.SignUpDialogClickListener;
import app.login.new_.else_.LoginUserNameFocusListener;

/**
 * Besides building the form, it serves as the listener for account-list item clicks and deletions
 * and for popup dismissal.
 */
public class LoginView implements AccountListAdapter.OnItemClickListener, AccountListAdapter.OnDeleteListener, PopupWindow.OnDismissListener {

    /**
     * Set on each createLoginView call and then used for every resource, color and dp lookup,
     * including those in onDismiss and showVerifyCode.
     */
    public Activity activity;
    /**
     * email
     */
    public EditText emailInput;
    /**
     * verification code
     */
    public EditText verifyCodeInput;
    /**
     * password
     */
    public EditText passwordInput;

    /**
     * Drop-down email button
     */
    public TextView dropdownArrow;

    public String password;

    /**
     * Password display
     */
    public boolean passwordShown = false;

    /**
     * @description auto login
     */
    public boolean autoLogin = true;

    /**
     * @description auto login view
     */
    public TextView rememberCheckBox;

    /**
     * @description auto login text
     */
    public TextView rememberLabel;

    /**
     * Hidden until showVerifyCode receives a bitmap; taps on it go to CodeRefreshListener.
     */
    public ImageView verifyCodeImage;

    public String email;

    /**
     * Created lazily by getInstance with no locking; as a static field it keeps referring to the
     * Activity and views of the most recent createLoginView call.
     */
    public static LoginView instance;

    /**
     * Saved account names in the order AccountStore returns them; createLoginView uses only index
     * 0, to prefill the email field.
     */
    public ArrayList<String> accountNames;
    public LayoutInflater layoutInflater;

    public PopupWindow accountPopup;

    /**
     * sets the password display flag of the given view and returns the new value
     */
    public static boolean setPasswordShown(LoginView view, boolean passwordShown) {
        // Writes the flag and returns the same value, so a caller can set and test it in one
        // expression.
        view.passwordShown = passwordShown;
        return passwordShown;
    }

    /**
     * get LoginView instance
     */
    public static LoginView getInstance() {
        // Created on the first call only; later calls return the same object, so each
        // createLoginView call overwrites the fields of this one holder instead of making a new
        // one.
        if (null == instance) {
            instance = new LoginView();
        }
        return instance;
    }

    /**
     * Builds the login layout and sets it as the dialog content
     */
    public void createLoginView(final Activity activity, Dialog dialog) {
        // Stored first because every dp conversion and resource lookup below reads this.activity.
        this.activity = activity;
        //-----------------create login layout---------------------
        final RelativeLayout layout = new RelativeLayout(this.activity);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // applyDimension with COMPLEX_UNIT_DIP multiplies by the display density. At density 2.0
        // this 280 dp height becomes 560 px and the 300 dp width 600 px. The int cast drops any
        // fraction. These card params are only applied by setContentView at the end.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, this.activity.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, this.activity.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.END_OF, -1);

        //-----------------------close iocn add-------------------------------//
        RelativeLayout.LayoutParams back_img_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        back_img_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        back_img_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        back_img_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        back_img_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        TextView backBtn = new TextView(this.activity);
        backBtn.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/back")));

        //-----------------------------onclick close iocn ------------------------------//
        backBtn.setOnClickListener(new LoginBackClickListener(this, layout, dialog));
        // The back icon and the dialog's key events both get listeners built with the same layout
        // and dialog, so both paths act on this form.
        dialog.setOnKeyListener(new KeyDismissListener(this, layout, dialog));
        NeoUtils.setOnTouch(backBtn, true);
        layout.addView(backBtn, back_img_params);
        //-------------------log in pixel---------------------//
        RelativeLayout.LayoutParams pix_layout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pix_layout_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.activity.getResources().getDisplayMetrics()));
        pix_layout_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, this.activity.getResources().getDisplayMetrics());
        final TextView pixTitle = new TextView(this.activity);
        pixTitle.setTextColor(Color.BLACK);
        pixTitle.setTextSize(16);
        // Starts from the default title. Concatenating with "" turns a missing entry into the text
        // null instead of throwing, and this value survives if the URL lookup or a toString below
        // throws.
        String loginMsg = "" + StringCache.getInstance().values.get("Neo_login_neo");
        try {
            String url = NeoUrl.getServerUrl();
            // A server URL containing this marker selects the alternative title string; any other
            // URL selects the default one again.
            if (url.contains("pixelrabbit")) {
                loginMsg = StringCache.getInstance().values.get("Neo_login_pix").toString();
            } else {
                loginMsg = StringCache.getInstance().values.get("Neo_login_neo").toString();
            }
        } catch (Exception e) {
            NeoLog.e("loginMsg get url Exception:" + e.getLocalizedMessage());
        }
        pixTitle.setText("  " + loginMsg);
        layout.addView(pixTitle, pix_layout_params);
        RelativeLayout.LayoutParams log_line_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1 dp high, 260 dp wide rule at 43 dp, between the title at 18 dp and the email field
        // at 53 dp.
        log_line_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.activity.getResources().getDisplayMetrics());
        log_line_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, this.activity.getResources().getDisplayMetrics());
        log_line_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        log_line_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, this.activity.getResources().getDisplayMetrics());
        final TextView line = new TextView(this.activity);
        line.setText("");
        line.setBackgroundColor(NeoUtils.getColor(this.activity, "neo_text_color"));
        layout.addView(line, log_line_params);
        //-------------------username-----------------------------//
        RelativeLayout.LayoutParams email_edittext_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        email_edittext_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, this.activity.getResources().getDisplayMetrics());
        email_edittext_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, this.activity.getResources().getDisplayMetrics());
        email_edittext_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Centered and 260 dp wide in the 300 dp card, the field spans 20 to 280 dp across.
        // Starting 53 dp down and 37 dp high, it ends at 90 dp, leaving 9 dp before the password
        // field at 99 dp.
        email_edittext_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, this.activity.getResources().getDisplayMetrics());
        emailInput = new EditText(this.activity);
        emailInput.setTextSize(12);
        emailInput.setTextColor(Color.BLACK);
        emailInput.setHint("  " + StringCache.getInstance().values.get("Neo_login_email"));
        emailInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), Color.WHITE, 0, 5));
        // Focus changes go to LoginUserNameFocusListener, which is built with this instance.
        emailInput.setOnFocusChangeListener(new LoginUserNameFocusListener(this));
        emailInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        emailInput.setSingleLine();
        layout.addView(emailInput, email_edittext_params);
        //-------------------------------password----------------------------------//
        RelativeLayout.LayoutParams password_edittext_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        password_edittext_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, this.activity.getResources().getDisplayMetrics());
        password_edittext_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, this.activity.getResources().getDisplayMetrics());
        password_edittext_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The password field spans 99 to 136 dp, above the remember row and the hidden code row,
        // which both start at 146 dp.
        password_edittext_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 99, this.activity.getResources().getDisplayMetrics());
        passwordInput = new EditText(this.activity);
        passwordInput.setTextSize(12);
        passwordInput.setTextColor(Color.BLACK);
        passwordInput.setHint("  " + StringCache.getInstance().values.get("Neo_login_password"));
        passwordInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), Color.WHITE, 0, 5));
        passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        passwordInput.setSingleLine();
        layout.addView(passwordInput, password_edittext_params);
        //-------------------sign up-----------------------//
        RelativeLayout.LayoutParams sign_up_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sign_up_params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sign_up_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, this.activity.getResources().getDisplayMetrics());
        sign_up_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Sign-up and forgot-password share the 257 dp row. The sign-up text is right-aligned
        // inside a 260 dp container, while the forgot link sits at the 20 dp start margin.
        sign_up_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 257, this.activity.getResources().getDisplayMetrics());
        LinearLayout sign_up_layout = new LinearLayout(this.activity);
        sign_up_layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        sign_up_layout.setOrientation(LinearLayout.VERTICAL);
        // Read outside any try, so loginConfig must already hold a status entry when the form is
        // built.
        final String status = SdkInitializer.getInstance().loginConfig.get("status").toString();
        LinearLayout.LayoutParams params_signup = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params_signup.gravity = Gravity.RIGHT;
        final TextView signUp_text = new TextView(this.activity);
        NeoUtils.setOnTouch(signUp_text);
        signUp_text.setTextColor(NeoUtils.getColor(this.activity, "colorGreenlight"));
        signUp_text.getPaint().setFlags(signUp_text.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signUp_text.setText("" + StringCache.getInstance().values.get("Neo_sign_up"));
        // The working listener is attached first and replaced below when sign-up is closed; a view
        // keeps only its latest click listener.
        signUp_text.setOnClickListener(new SignUpDialogClickListener(this, layout, dialog));
        // Sign-up is disabled when status is 4 or 5 or regOpen is 0. The text is recolored with
        // neo_text_color and taps go to EmptyClickListener.
        if (status.equals("4") || status.equals("5") || SdkInitializer.getInstance().regOpen == 0) {
            signUp_text.setOnClickListener(new EmptyClickListener(this));
            signUp_text.setTextColor(NeoUtils.getColor(this.activity, "neo_text_color"));
        }
        sign_up_layout.addView(signUp_text, params_signup);
        layout.addView(sign_up_layout, sign_up_params);
        //-------------------log in btn----------------------//
        RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        btn_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, this.activity.getResources().getDisplayMetrics());
        btn_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, this.activity.getResources().getDisplayMetrics());
        btn_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        // The login button sits at 215 dp, below the remember row's first place (146 to 166 dp)
        // and below its shifted place after showVerifyCode (185 to 205 dp).
        btn_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 215, this.activity.getResources().getDisplayMetrics());
        final Button logBtn = new Button(this.activity);
        NeoUtils.setOnTouch(logBtn);
        logBtn.setPadding(0, 0, 0, 0);
        logBtn.setTextColor(Color.WHITE);
        logBtn.setAllCaps(false);
        logBtn.setText("" + StringCache.getInstance().values.get("Neo_log_in"));
        logBtn.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
        // LoginButtonListener is constructed with this instance, giving it the inputs and flags
        // stored in this object's fields.
        logBtn.setOnClickListener(new LoginButtonListener(this));
        layout.addView(logBtn, btn_params);
        //-------------------forgot password---------------------//
        RelativeLayout.LayoutParams forgot_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        forgot_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        forgot_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 257, this.activity.getResources().getDisplayMetrics());
        final TextView forgot_text = new TextView(this.activity);
        NeoUtils.setOnTouch(forgot_text);
        forgot_text.setTextColor(NeoUtils.getColor(this.activity, "colorGreenlight"));
        forgot_text.setText("" + StringCache.getInstance().values.get("Neo_forgot_password"));
        forgot_text.getPaint().setFlags(forgot_text.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Gets the same layout and dialog as the back and sign-up listeners.
        forgot_text.setOnClickListener(new ForgotPasswordClickListener(this, layout, dialog));
        layout.addView(forgot_text, forgot_params);
        //-------------------auto login----------------//
        autoLogin = true;
        RelativeLayout.LayoutParams remember_ch_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remember_ch_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        remember_ch_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        remember_ch_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        // The remember row starts at 146 dp. showVerifyCode moves this checkbox and its label to
        // 185 dp when the code row appears at this height.
        remember_ch_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, this.activity.getResources().getDisplayMetrics());
        rememberCheckBox = new TextView(this.activity);
        // autoLogin is reset to true on every build, and the checkbox starts with the on_in image
        // to match it.
        rememberCheckBox.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/on_in")));
        rememberCheckBox.setOnClickListener(new RememberCheckListener(this));
        NeoUtils.setOnTouch(rememberCheckBox);
        layout.addView(rememberCheckBox, remember_ch_params);
        //-------------------auto login----------------//
        RelativeLayout.LayoutParams remember_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remember_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.activity.getResources().getDisplayMetrics()));
        remember_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, this.activity.getResources().getDisplayMetrics());
        rememberLabel = new TextView(this.activity);
        rememberLabel.setTextColor(Color.BLACK);
        rememberLabel.setTextSize(16);
        rememberLabel.setText("  " + StringCache.getInstance().values.get("Neo_remeber_password"));
        layout.addView(rememberLabel, remember_params);

        //-------------------edittext image-----------------------//
        RelativeLayout.LayoutParams password_pwdtext_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        password_pwdtext_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        password_pwdtext_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        // The 20 dp eye icon starts at 250 dp, inside the right end of the password field (20 to
        // 280 dp). A 108 dp top puts its center at 118 dp, about the middle of the field's 99 to
        // 136 dp span.
        password_pwdtext_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, this.activity.getResources().getDisplayMetrics()));
        password_pwdtext_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 108, this.activity.getResources().getDisplayMetrics());
        TextView passwordPwdText = new TextView(this.activity);
        passwordPwdText.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/show_view_off")));
        // Each build starts masked: the flag is cleared and the password transformation is
        // applied, matching the show_view_off image.
        passwordShown = false;
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordPwdText.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/show_view_off")));
        // The toggle listener receives both this instance and the icon view.
        passwordPwdText.setOnClickListener(new PasswordToggleClickListener(this, passwordPwdText));
        layout.addView(passwordPwdText, password_pwdtext_params);

//---------------------verifyCodeInput-------------------------

        RelativeLayout.LayoutParams verifyCodtext_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verifyCodtext_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, this.activity.getResources().getDisplayMetrics());
        verifyCodtext_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, this.activity.getResources().getDisplayMetrics());
        verifyCodtext_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
        // The code input spans 20 to 165 dp across and 146 to 179 dp down, taking the remember
        // row's place. It is added now but kept GONE until showVerifyCode.
        verifyCodtext_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, this.activity.getResources().getDisplayMetrics());
        verifyCodeInput = new EditText(this.activity);
        verifyCodeInput.setPadding(0, 0, 0, 0);
        // Restricts the keyboard and input to digits.
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput.setTextSize(12);
        verifyCodeInput.setTextColor(Color.BLACK);
        verifyCodeInput.setHint("  " + StringCache.getInstance().values.get("Neo_verify_code"));
        verifyCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(this.activity, "neo_backgroud_color"), Color.WHITE, 0, 5));
        layout.addView(verifyCodeInput, verifyCodtext_params);
        verifyCodeInput.setVisibility(View.GONE);

//--------------------verifyCodeImage-----------------------//
        RelativeLayout.LayoutParams verifyCodimage_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        verifyCodimage_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33, this.activity.getResources().getDisplayMetrics());
        verifyCodimage_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, this.activity.getResources().getDisplayMetrics());
        // The code image spans 175 to 280 dp, leaving 10 dp after the input's 165 dp end.
        verifyCodimage_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, this.activity.getResources().getDisplayMetrics()));
        verifyCodimage_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 146, this.activity.getResources().getDisplayMetrics());
        verifyCodeImage = new ImageView(this.activity);
        NeoUtils.setOnTouch(verifyCodeImage);
        verifyCodeImage.setOnClickListener(new CodeRefreshListener(this));
        layout.addView(verifyCodeImage, verifyCodimage_params);
        verifyCodeImage.setVisibility(View.GONE);
//-------------------------drop-down btn ---------------------------------//
        RelativeLayout.LayoutParams accArrow_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accArrow_params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        accArrow_params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics());
        accArrow_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,
                this.activity.getResources().getDisplayMetrics()));
        // The arrow sits at 250 dp start over the email field's right end, 63 dp down inside the
        // field's 53 to 90 dp span.
        accArrow_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63,
                this.activity.getResources().getDisplayMetrics());
        dropdownArrow = new TextView(this.activity);
        dropdownArrow.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/dropdown")));
        // onDismiss puts this same dropdown image back when the account popup closes.
        dropdownArrow.setOnClickListener(new AccountChoiceClickListener(this));
        layout.addView(dropdownArrow, accArrow_params);

        // Account loading is wrapped so that any failure is only logged and setContentView below
        // still runs, leaving the form unfilled.
        try {
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            accountNames = new ArrayList<String>();
            // The field takes whatever list loadAccountList returns, which may not be the empty
            // list passed in.
            accountNames = AccountStore.getInstance().loadAccountList(this.activity, accountNames);

            // With no saved accounts both fields stay empty. Otherwise the first name fills the
            // email field. Its cached password fills the password field only when a cache exists
            // and has an entry for that name.
            if (accountNames.size() != 0) {
                emailInput.setText(accountNames.get(0));
                if (AccountStore.getInstance().getAccountCache() != null && AccountStore.getInstance().getAccountCache().get(accountNames.get(0)) != null) {
                    // Concatenating with "" turns the cached value, whatever its type, into its
                    // string form.
                    passwordInput.setText("" + AccountStore.getInstance().getAccountCache().get(accountNames.get(0)));
                }
            }

        } catch (Exception e) {
            NeoLog.i("login_neo initData account Exception:" + e.getLocalizedMessage());
        }

        // The card params from the start apply here: 300 by 280 dp, centered in both directions.
        dialog.setContentView(layout, params);
    }

    @Override
    public void onDismiss() {
        // Restores the arrow's default image when the account popup closes. It relies on activity
        // and dropdownArrow from createLoginView, so it must not run before a build.
        dropdownArrow.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/dropdown")));
    }


    /**
     * set verify view status
     */
    public void showVerifyCode(Bitmap codeBitmap) {
        NeoLog.i("########### setCodeLayout  verification code!");
        // A null bitmap only logs an error and leaves the code row and the remember row as they
        // were.
        if (null != codeBitmap) {
            verifyCodeImage.setImageBitmap(codeBitmap);
            verifyCodeInput.setVisibility(View.VISIBLE);
            verifyCodeImage.setVisibility(View.VISIBLE);
            // The remember checkbox and label move from 146 to 185 dp. The code row now fills 146
            // to 179 dp, so 185 leaves a 6 dp gap, and the 20 dp checkbox ends at 205 dp, above
            // the login button at 215 dp. Nothing here moves them back; a new createLoginView call
            // starts again at 146 dp.
            RelativeLayout.LayoutParams remember_ch_params = (RelativeLayout.LayoutParams) rememberCheckBox.getLayoutParams();
            remember_ch_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.activity.getResources().getDisplayMetrics()));
            remember_ch_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, this.activity.getResources().getDisplayMetrics());
            // The params object is edited in place and then set again so the view requests a new
            // layout with the changed margins.
            rememberCheckBox.setLayoutParams(remember_ch_params);
            RelativeLayout.LayoutParams remember_params = (RelativeLayout.LayoutParams) rememberLabel.getLayoutParams();
            remember_params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, this.activity.getResources().getDisplayMetrics()));
            remember_params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185, this.activity.getResources().getDisplayMetrics());
            rememberLabel.setLayoutParams(remember_params);
        } else {
            NeoLog.e("Error getting verification code!");
        }
    }
}
