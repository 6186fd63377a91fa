/*
 * Swaps the login page shown in a shared Dialog for a forgot-password page built entirely in code.
 * onClick hides the login layout, reuses or creates the AccountDialogState singleton, points it at
 * the current activity and stores the new email field on it for ForgotOkClickListener to read. The
 * back icon, the confirm button and the dialog's key listener all receive the same three things:
 * that state, the new page layout and the dialog. Children are placed by absolute dp margins
 * inside a fixed 300 by 280 dp page centred in the dialog.
 */
package app.login.new_.else_;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

import app.shield.StringCache;
import app.sdk.core.login.view.LoginView;

public class ForgotPasswordClickListener implements View.OnClickListener {

    public final LoginView loginPage;
    public final RelativeLayout layout;
    public final Dialog dialog;

    public ForgotPasswordClickListener(LoginView loginPage, RelativeLayout layout, Dialog dialog) {
        this.loginPage = loginPage;
        this.layout = layout;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // When NeoUtils.onCheck with the "forgot" key returns true, the click is dropped before
        // any view is hidden or built.
        if(NeoUtils.onCheck("forgot", loginPage.activity, true)){return;}
        // The login layout is only hidden, not removed; the dialog's content is replaced by the
        // new page at the end of this method.
        layout.setVisibility(View.GONE);

        // shared forgot-password page, created on first use
        if (AccountDialogState.instance == null) {
            AccountDialogState.instance = new AccountDialogState();
        }
        AccountDialogState forgotPasswords = AccountDialogState.instance;
        // The activity is reassigned on every click, so a singleton reused after a new LoginView
        // refers to that view's activity, and every view below is created from it.
        forgotPasswords.activity = loginPage.activity;

        // build the forgot-password page and show it in the same dialog
        RelativeLayout forgotLayout = new RelativeLayout(forgotPasswords.activity);
        forgotLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0F));
        // The height and width set next replace WRAP_CONTENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At a density of 2.0, 280 dp becomes 560 px. The int cast drops any fraction.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        // 300 dp wide; together with the 280 dp height, these are the bounds that every margin
        // below is measured inside.
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        // The page is centred in the dialog.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Back icon: a 20 by 20 dp square, 20 dp in from the start edge and 20 dp down from the
        // top.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        backParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        backParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, forgotPasswords.activity.getResources().getDisplayMetrics()));
        backParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        TextView backView = new TextView(forgotPasswords.activity);
        backView.setBackground(new BitmapDrawable(forgotPasswords.activity.getResources(),
                ResUtil.getBitmap(forgotPasswords.activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(backView, true);
        // The back listener gets the same state, page and dialog as the confirm button and the key
        // listener.
        backView.setOnClickListener(new ForgotBackClickListener(forgotPasswords, forgotLayout, dialog));
        forgotLayout.addView(backView, backParams);

        // The title starts 40 dp in, just past the back icon, which ends at 20 + 20 = 40 dp, and
        // 18 dp down, near the icon's 20 dp top.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, forgotPasswords.activity.getResources().getDisplayMetrics()));
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        TextView titleView = new TextView(forgotPasswords.activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16.0F);
        titleView.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_forgot_password")));
        forgotLayout.addView(titleView, titleParams);

        // Tip text: 260 dp wide and centred, which leaves 20 dp on each side of the 300 dp page;
        // at 95 dp from the top it sits just below the email field.
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        tipParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tipParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        TextView tipView = new TextView(forgotPasswords.activity);
        tipView.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_forgot_text")));
        forgotLayout.addView(tipView, tipParams);

        // The email field spans 53 to 53 + 37 = 90 dp from the top, between the title and the tip
        // text.
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        accountParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        accountParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        // The field lives on the shared state, not in a local, because ForgotOkClickListener reads
        // its text when confirm is tapped; each click replaces it with a new EditText.
        forgotPasswords.accountInput = new EditText(forgotPasswords.activity);
        forgotPasswords.accountInput.setTextSize(12.0F);
        forgotPasswords.accountInput.setSingleLine();
        forgotPasswords.accountInput.setTextColor(Color.BLACK);
        // The two leading spaces only pad the hint; typed text is not padded, and
        // ForgotOkClickListener strips spaces anyway.
        forgotPasswords.accountInput.setHint("  " + String.valueOf(StringCache.getInstance().values.get("Neo_login_email")));
        forgotPasswords.accountInput.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(forgotPasswords.activity,
                "neo_backgroud_color"), Color.WHITE, 0, 5.0F));
        forgotLayout.addView(forgotPasswords.accountInput, accountParams);

        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        confirmParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        confirmParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Confirm spans 215 to 215 + 37 = 252 dp, which leaves 28 dp clear at the bottom of the
        // 280 dp page.
        confirmParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 215.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        Button confirmButton = new Button(forgotPasswords.activity);
        NeoUtils.setOnTouch(confirmButton);
        confirmButton.setPadding(0, 0, 0, 0);
        // setAllCaps(false) shows the Neo_confirm text in its stored case.
        confirmButton.setAllCaps(false);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_confirm")));
        confirmButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(forgotPasswords.activity, "colorMediumSeaGreen"),
                Color.WHITE, 0, 10.0F));
        // forgotLayout is passed so that a successful request can hide this page before the login
        // view is rebuilt.
        confirmButton.setOnClickListener(new ForgotOkClickListener(forgotPasswords, forgotLayout, dialog));
        forgotLayout.addView(confirmButton, confirmParams);

        RelativeLayout.LayoutParams title2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title2Params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, forgotPasswords.activity.getResources().getDisplayMetrics()));
        title2Params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0F, forgotPasswords.activity.getResources().getDisplayMetrics());
        TextView title2View = new TextView(forgotPasswords.activity);
        title2View.setTextColor(Color.BLACK);
        title2View.setTextSize(16.0F);
        title2View.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_forgot_password")));
        forgotLayout.addView(title2View, title2Params);

        // A Dialog keeps one OnKeyListener, so this replaces any listener set before; the back key
        // then leaves this page through ForgotDialogKeyListener.
        dialog.setOnKeyListener(new ForgotDialogKeyListener(forgotPasswords, forgotLayout, dialog));
        // setContentView replaces the dialog's content with the page, which layoutParams sizes and
        // centres.
        dialog.setContentView(forgotLayout, layoutParams);
    }
}
