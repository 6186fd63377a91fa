/*
 * Replaces the login layout inside an existing dialog with a sign-up panel built entirely in code.
 * On a click that passes the NeoUtils.onCheck gate, it hides the current layout, clears the
 * dialog's key listener and fills the SignUpPanel singleton with new views: back arrow, title,
 * divider, email and password inputs, agreement checkbox with two link texts, a
 * password-visibility toggle, a hidden code input and code image, and a submit button. Each child
 * is placed by start and top margins in dp inside a 300 by 280 dp box, so positions are absolute
 * rather than relative to siblings. A new key listener is attached, and the panel set as the
 * dialog's content, only after every view is added.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.shield.StringCache;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

import java.util.ArrayList;
import app.sdk.core.login.view.LoginView;

/**
 * Built with the login view, the layout to hide and the dialog to reuse; all three are fixed at
 * construction.
 */
public class SignUpDialogClickListener implements View.OnClickListener {
    public final LoginView page;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public SignUpDialogClickListener(LoginView page, RelativeLayout layout, Dialog dialog) {
        this.page = page;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless NeoUtils.onCheck returns false for the "tosignUp" key; the
        // listener stays on the view, so a later click can try again.
        if (!NeoUtils.onCheck("tosignUp",page.activity,true)) {

            // The login layout is hidden first so it no longer shows while the dialog's content is
            // replaced.
            this.layout.setVisibility(View.GONE);
            // The old key listener is cleared here and replaced only at the end, so during the
            // build the dialog has no key listener of its own.
            dialog.setOnKeyListener(null);
            // SignUpPanel is a singleton, so each successful click rebuilds its views and
            // overwrites fields such as accountInput and passwordInput. References to views from
            // an earlier build are dropped.
            SignUpPanel newInstance = SignUpPanel.getInstance();
            // The activity must be set first, because every view, resource lookup and dp
            // conversion below reads newInstance.activity.
            newInstance.activity = page.activity;
            // signUpDialog is the same dialog object; it is handed to the back listeners so they
            // act on the dialog that now shows the panel.
            Dialog signUpDialog = this.dialog;
            RelativeLayout panelLayout = new RelativeLayout(newInstance.activity);
            // The background comes from NeoUtils.createRectangleDrawable, with white for both
            // colour arguments.
            panelLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE,Color.WHITE,0,20));
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // applyDimension converts dp to pixels by display density and the cast truncates: at
            // density 2.0 the panel is 600 by 560 px, at 2.625 it is 787 by 735 px.
            panelParams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 280,
                    newInstance.activity.getResources().getDisplayMetrics());

            panelParams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 300,
                    newInstance.activity.getResources().getDisplayMetrics());
            // With both centre rules the panel sits in the middle of the parent the dialog
            // provides.
            panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            panelParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            try {
                // The panel's global-layout listener goes on the activity's decor view, and
                // LifecycleCleanup is registered on the application with the panel. A failure in
                // either is only printed, and building continues.
                newInstance.activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(newInstance.layoutListener);
                newInstance.activity.getApplication().registerActivityLifecycleCallbacks(new LifecycleCleanup(newInstance));
            }catch (Exception e){
                e.printStackTrace();
            }
            // Back arrow: a 20 dp square placed 20 dp from the start and top edges, so it spans 20
            // to 40 dp across.
            RelativeLayout.LayoutParams returnparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            returnparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            returnparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            returnparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics()));

            returnparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            TextView backView = new TextView(newInstance.activity);
            backView.setBackground(new BitmapDrawable(newInstance.activity.getResources(), ResUtil.getBitmap(newInstance.activity,"fenlevo/img/back")));
            // Clicks on the arrow go to BackToLoginListener with the new panel layout and this
            // dialog.
            backView.setOnClickListener(new BackToLoginListener(newInstance, panelLayout, signUpDialog));
            NeoUtils.setOnTouch(backView,true);
            panelLayout.addView(backView, returnparams);
            // The title has no fixed size, so it wraps its text. It starts at 40 dp, just past the
            // arrow, and sits 18 dp from the top.
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            titleParams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40,
                    newInstance.activity.getResources().getDisplayMetrics()));
            titleParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 18,
                    newInstance.activity.getResources().getDisplayMetrics());
            TextView titleView = new TextView(newInstance.activity);
            titleView.setTextColor(Color.BLACK);
            // setTextSize with a bare float uses sp, so the title follows the user's font-size
            // setting.
            titleView.setTextSize(16.0f);
            titleView.setText(String.valueOf(StringCache.getInstance().values.get("Neo_sign_up")));
            panelLayout.addView(titleView, titleParams);
            // Divider: a 1 dp line, 260 dp wide and centred, 43 dp from the top, coloured with the
            // neo_text_color resource.
            RelativeLayout.LayoutParams lineparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            lineparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1,
                    newInstance.activity.getResources().getDisplayMetrics());
            lineparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 260,
                    newInstance.activity.getResources().getDisplayMetrics());
            lineparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            lineparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 43,
                    newInstance.activity.getResources().getDisplayMetrics());
            TextView lineview = new TextView(newInstance.activity);
            lineview.setText("");
            lineview.setBackgroundColor(NeoUtils.getColor(newInstance.activity,"neo_text_color"));

            panelLayout.addView(lineview, lineparams);
            // Email input: 260 by 37 dp and centred, so in the 300 dp panel it spans 20 to 280 dp
            // across and 53 to 90 dp down.
            RelativeLayout.LayoutParams userNameparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            userNameparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 37,
                    newInstance.activity.getResources().getDisplayMetrics());
            userNameparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 260,
                    newInstance.activity.getResources().getDisplayMetrics());
            userNameparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            userNameparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 53,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.accountInput = new AutoCompleteTextView(newInstance.activity);
            NeoUtils.setZifu(newInstance.accountInput);
            newInstance.accountInput.setTextSize(12.0f);;
            newInstance.accountInput.setTextColor(Color.BLACK);
            newInstance.accountInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(newInstance.activity,"neo_backgroud_color"), Color.WHITE,0,5));
            // A new, empty accountList is created on each build, before the
            // EmailAutoCompleteWatcher that receives the panel is attached.
            newInstance.accountList = new ArrayList();
            newInstance.accountInput.addTextChangedListener(new EmailAutoCompleteWatcher( newInstance));
            // setPadding takes pixels, so this 12 px left inset is a fixed pixel amount, while the
            // sizes around it scale with density.
            newInstance.accountInput.setPadding(12,0,0,0);

            newInstance.accountInput.setHint(String.valueOf(StringCache.getInstance().values.get("Neo_login_email")));
            newInstance.accountInput.setOnFocusChangeListener(new UserNameFocusLogger(newInstance));
            newInstance.accountInput.setFitsSystemWindows(true);
            // These flags keep the keyboard out of extract and fullscreen modes and show a Next
            // action, which moves focus on to the following field.
            newInstance.accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NEXT);
            // Dropdown offsets are in pixels: the suggestion list lines up with the input's left
            // edge and opens 2 px below it.
            newInstance.accountInput.setDropDownHorizontalOffset(0);
            newInstance.accountInput.setDropDownVerticalOffset(2);
            panelLayout.addView(newInstance.accountInput, userNameparams);

            // Password input: the same 260 by 37 dp size, 99 dp down, which leaves a 9 dp gap
            // under the email input ending at 90 dp.
            RelativeLayout.LayoutParams passwordparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            passwordparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 37,
                    newInstance.activity.getResources().getDisplayMetrics());
            passwordparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 260,
                    newInstance.activity.getResources().getDisplayMetrics());
            passwordparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            passwordparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 99,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.passwordInput = new EditText(newInstance.activity);
            newInstance.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newInstance.passwordInput.setTextSize(12.0f);
            newInstance.passwordInput.setTextColor(Color.BLACK);
            // The two leading spaces push the hint in from the edge, since this field gets no
            // padding of its own.
            newInstance.passwordInput.setHint("  "+String.valueOf(StringCache.getInstance().values.get("Neo_login_password")));
            newInstance.passwordInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(newInstance.activity,"neo_backgroud_color"), Color.WHITE,0,5));
            newInstance.passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
            // setSingleLine keeps the password on one line and turns on horizontal scrolling.
            newInstance.passwordInput.setSingleLine();
            panelLayout.addView(newInstance.passwordInput, passwordparams);

            // enabled is set here and read when the submit button is styled further down.
            newInstance.enabled = true;

            // Agreement checkbox: a 20 dp square at 20 dp across and 145 dp down. Its image starts
            // as on_in, and RememberMeToggleListener receives the panel.
            RelativeLayout.LayoutParams checkboxparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            checkboxparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            checkboxparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            checkboxparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics()));

            checkboxparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 145,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.agreeCheckBox = new TextView(newInstance.activity);
            newInstance.agreeCheckBox.setBackground(new BitmapDrawable(newInstance.activity.getResources(), ResUtil.getBitmap(newInstance.activity,"fenlevo/img/on_in")));
            newInstance.agreeCheckBox.setOnClickListener(new RememberMeToggleListener(newInstance));
            panelLayout.addView(newInstance.agreeCheckBox, checkboxparams);

            // First link text: starts at 40 dp, just past the checkbox that ends there, 140 dp
            // down, in blue at 12 sp.
            RelativeLayout.LayoutParams textparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            textparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40,
                    newInstance.activity.getResources().getDisplayMetrics()));

            textparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 140,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.accountLabel = new TextView(newInstance.activity);
            newInstance.accountLabel.setTextColor(Color.BLUE);
            newInstance.accountLabel.setTextSize(12);
            newInstance.accountLabel.setText( "  "+String.valueOf(StringCache.getInstance().values.get("Neo_confirm_text1")));
            // OR-ing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags and adds an
            // underline.
            newInstance.accountLabel.getPaint().setFlags(newInstance.accountLabel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // Clicks on this text go to TermsClickListener with the panel.
            newInstance.accountLabel.setOnClickListener(new TermsClickListener(newInstance));
            NeoUtils.setOnTouch(newInstance.accountLabel);
            panelLayout.addView(newInstance.accountLabel, textparams);

            // Second link text: the same 40 dp start, 154 dp down, so the two lines stack beside
            // the checkbox; clicks go to PrivacyClickListener.
            RelativeLayout.LayoutParams texttwoparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            texttwoparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 40,
                    newInstance.activity.getResources().getDisplayMetrics()));

            texttwoparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 154,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.passwordLabel = new TextView(newInstance.activity);
            newInstance.passwordLabel.setTextColor(Color.BLUE);
            newInstance.passwordLabel.setTextSize(12);
            newInstance.passwordLabel.getPaint().setFlags(newInstance.passwordLabel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            newInstance.passwordLabel.setText("  "+ String.valueOf(StringCache.getInstance().values.get("Neo_confirm_text3")));
            newInstance.passwordLabel.setOnClickListener(new PrivacyClickListener(newInstance));
            NeoUtils.setOnTouch(newInstance.passwordLabel);
            panelLayout.addView(newInstance.passwordLabel, texttwoparams);


            // Eye toggle: a 20 dp square at 250 dp across and 108 dp down, which puts it inside
            // the right end of the password input (20 to 280 dp across, 99 to 136 dp down).
            RelativeLayout.LayoutParams eyescheckboxparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            eyescheckboxparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            eyescheckboxparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics());
            eyescheckboxparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 250,
                    newInstance.activity.getResources().getDisplayMetrics()));

            eyescheckboxparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 108,
                    newInstance.activity.getResources().getDisplayMetrics());
            TextView eyeslabel = new TextView(newInstance.activity);
            eyeslabel.setBackground(new BitmapDrawable(newInstance.activity.getResources(), ResUtil.getBitmap(newInstance.activity,"fenlevo/img/show_view_off")));
            NeoUtils.setOnTouch(eyeslabel);
            // passwordShown false goes with the masked transformation and the show_view_off icon.
            // From here PasswordVisibilityListener flips them.
            newInstance.passwordShown = false;
            // The masked method is applied again because setSingleLine above installs a
            // single-line transformation in place of the one set when the field was created.
            newInstance.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeslabel.setBackground(new BitmapDrawable(newInstance.activity.getResources(), ResUtil.getBitmap(newInstance.activity,"fenlevo/img/show_view_off")));
            // PasswordVisibilityListener receives the panel and this icon, so it can flip the
            // flag, the masking and the image together.
            eyeslabel.setOnClickListener(new PasswordVisibilityListener(newInstance, eyeslabel));
            panelLayout.addView(eyeslabel, eyescheckboxparams);

            // Code input: 145 by 33 dp at 20 dp across and 146 dp down. It is added and then set
            // GONE, so it starts hidden.
            RelativeLayout.LayoutParams verifyCodeparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            verifyCodeparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 33,
                    newInstance.activity.getResources().getDisplayMetrics());
            verifyCodeparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 145,
                    newInstance.activity.getResources().getDisplayMetrics());
            verifyCodeparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    newInstance.activity.getResources().getDisplayMetrics()));

            verifyCodeparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 146,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.verifyCodeInput = new EditText(newInstance.activity);
            newInstance.verifyCodeInput.setPadding(0,0,0,0);
            NeoUtils.setZifu(newInstance.verifyCodeInput);
            // TYPE_CLASS_NUMBER brings up a numeric keyboard for the code.
            newInstance.verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            newInstance.verifyCodeInput.setTextSize(12.0f);
            newInstance.verifyCodeInput.setTextColor(Color.BLACK);
            newInstance.verifyCodeInput.setHint("  "+ String.valueOf(StringCache.getInstance().values.get("Neo_verify_code")));
            newInstance.verifyCodeInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(newInstance.activity,"neo_backgroud_color"), Color.WHITE,0,5));
            panelLayout.addView(newInstance.verifyCodeInput, verifyCodeparams);
            newInstance.verifyCodeInput.setVisibility(View.GONE);

            // Code image: 105 by 33 dp at 175 dp across, on the same row as the code input, which
            // ends at 165 dp; it also starts hidden.
            RelativeLayout.LayoutParams verifyCodeImageparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            verifyCodeImageparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 33,
                    newInstance.activity.getResources().getDisplayMetrics());
            verifyCodeImageparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 105,
                    newInstance.activity.getResources().getDisplayMetrics());
            verifyCodeImageparams.setMarginStart((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 175,
                    newInstance.activity.getResources().getDisplayMetrics()));

            verifyCodeImageparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 146,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.verifyCodeImage = new ImageView(newInstance.activity);
            // Taps on the image are handled by a BindPage built with the panel.
            newInstance.verifyCodeImage.setOnClickListener(new BindPage(newInstance));
            NeoUtils.setOnTouch(newInstance.verifyCodeImage);
            panelLayout.addView(newInstance.verifyCodeImage, verifyCodeImageparams);
            newInstance.verifyCodeImage.setVisibility(View.GONE);

            // Submit button: 260 by 37 dp and centred, spanning 215 to 252 dp down, inside the 280
            // dp panel height.
            RelativeLayout.LayoutParams buttonparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonparams.height =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 37,
                    newInstance.activity.getResources().getDisplayMetrics());
            buttonparams.width =  (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 260,
                    newInstance.activity.getResources().getDisplayMetrics());
            buttonparams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);

            buttonparams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 215,
                    newInstance.activity.getResources().getDisplayMetrics());
            newInstance.submitButton = new Button(newInstance.activity);
            newInstance.submitButton.setPadding(0,0,0,0);
            newInstance.submitButton.setTextColor(Color.WHITE);
            newInstance.submitButton.setText(String.valueOf(StringCache.getInstance().values.get("Neo_sign_up")));
            // setAllCaps(false) keeps the label's casing instead of the button's default upper
            // case.
            newInstance.submitButton.setAllCaps(false);
            // enabled was set true above, so on this path the button gets the colorMediumSeaGreen
            // fill and bindSubmitButton(true).
            if(newInstance.enabled){
                newInstance.submitButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(newInstance.activity,"colorMediumSeaGreen"), Color.WHITE,0,10));
                newInstance.bindSubmitButton(true);
            }else {
                newInstance.submitButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(newInstance.activity,"neo_text_color"), Color.WHITE,0,10));
                newInstance.bindSubmitButton(false);
            }
            NeoUtils.setOnTouch(newInstance.submitButton);
            panelLayout.addView(newInstance.submitButton, buttonparams);
            // Back-key handling returns only now, through BackKeyListener, once the panel is
            // complete.
            dialog.setOnKeyListener(new BackKeyListener(newInstance, panelLayout, signUpDialog));
            // setContentView replaces what the dialog showed with the panel, sized by panelParams
            // to 300 by 280 dp and centred.
            dialog.setContentView(panelLayout, panelParams);

        }
    }
}
