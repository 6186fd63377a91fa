package app.account.bind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;
import com.fenlevo.neosdk.data.GameData;

import app.shield.StringCache;

/**
 * Builds the bind confirmation card. Every size is given in dp and converted to pixels for the
 * current screen density.
 */
public class BindDialog {
    public static BindDialog instance;

    public Activity activity;
    public InitCallBack callback;
    public Dialog dialog;
    public AlertDialog.Builder builder;
    public AlertDialog confirmDialog;

    /**
     * Closes any progress dialog before the dialog itself. Exceptions are logged and swallowed, so
     * a failed dismiss never reaches the caller.
     */
    public void dismissDialog() {
        NeoLog.e("BindClaimgView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * Fills parentDialog with a 300x280 dp card. Children are placed only by top margin, so the
     * margins below fix their vertical order.
     */
    public void buildBindView(Dialog parentDialog, GameData jsonObj, String jsonData) {
        RelativeLayout contentLayout = new RelativeLayout(this.activity);
        contentLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 20.0F));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 280 dp at density 2.0 gives 560 px.
        params.height = (int) TypedValue.applyDimension(1, 280.0F, this.activity.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(1, 300.0F, this.activity.getResources().getDisplayMetrics());
        // Rules 14 and 15 are CENTER_HORIZONTAL and CENTER_VERTICAL, and -1 is
        // RelativeLayout.TRUE.
        params.addRule(14, -1);
        params.addRule(15, -1);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(-2, -2);
        imgParams.height =
                (int) TypedValue.applyDimension(1, 20.0F, this.activity.getResources().getDisplayMetrics());
        imgParams.width =
                (int) TypedValue.applyDimension(1, 20.0F, this.activity.getResources().getDisplayMetrics());
        // The back icon is a 20 dp square placed 20 dp from the start and top.
        imgParams.setMarginStart(
                (int) TypedValue.applyDimension(1, 20.0F, this.activity.getResources().getDisplayMetrics()));
        imgParams.topMargin =
                (int) TypedValue.applyDimension(1, 20.0F, this.activity.getResources().getDisplayMetrics());

        TextView backBtn = new TextView(this.activity);
        backBtn.setBackground(
                new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(backBtn);
        backBtn.setOnClickListener(new ClaimClickListener(this));
        contentLayout.addView(backBtn, imgParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
        // The title starts at 40 dp, just past the 20 dp icon and its 20 dp margin.
        titleParams.setMarginStart(
                (int) TypedValue.applyDimension(1, 40.0F, this.activity.getResources().getDisplayMetrics()));
        titleParams.topMargin =
                (int) TypedValue.applyDimension(1, 18.0F, this.activity.getResources().getDisplayMetrics());

        TextView titleText = new TextView(this.activity);
        // -16777216 is 0xFF000000, opaque black.
        titleText.setTextColor(-16777216);
        titleText.setTextSize(16.0F);
        titleText.setText("" + StringCache.getInstance().values.get("Neo_bind_neo"));
        contentLayout.addView(titleText, titleParams);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(-2, -2);
        lineParams.height =
                (int) TypedValue.applyDimension(1, 1.0F, this.activity.getResources().getDisplayMetrics());
        lineParams.width =
                (int) TypedValue.applyDimension(1, 260.0F, this.activity.getResources().getDisplayMetrics());
        lineParams.addRule(14, -1);
        // The 1 dp divider sits at 43 dp, under the 18 dp title row.
        lineParams.topMargin =
                (int) TypedValue.applyDimension(1, 43.0F, this.activity.getResources().getDisplayMetrics());

        TextView divider = new TextView(this.activity);
        divider.setText("");
        divider.setBackgroundColor(NeoUtils.getColor(this.activity, "neo_text_color"));
        contentLayout.addView(divider, lineParams);
        RelativeLayout.LayoutParams bindmentParams = new RelativeLayout.LayoutParams(-2, -2);
        bindmentParams.height = -2;
        bindmentParams.width =
                (int) TypedValue.applyDimension(1, 260.0F, this.activity.getResources().getDisplayMetrics());
        bindmentParams.addRule(14, -1);
        bindmentParams.topMargin =
                (int) TypedValue.applyDimension(1, 50.0F, this.activity.getResources().getDisplayMetrics());

        TextView bindAccountTip = new TextView(this.activity);
        bindAccountTip.setTextColor(-16777216);
        bindAccountTip.setTextSize(14.0F);
        // Gravity 17 is Gravity.CENTER.
        bindAccountTip.setGravity(17);
        // The email text is shown only when the email is bound and its reward is not yet claimed.
        // Every other state shows the phone text, even when nothing is bound.
        if (BindManager.getInstance().isEmailBound && !BindManager.getInstance().isEmailReward) {
            bindAccountTip.setText("" + StringCache.getInstance().values.get("Neo_rewardtext"));
        } else {
            bindAccountTip.setText("" + StringCache.getInstance().values.get("Neo_reward_phone"));
        }

        contentLayout.addView(bindAccountTip, bindmentParams);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(-2, -2);
        accountParams.height = -2;
        accountParams.width =
                (int) TypedValue.applyDimension(1, 260.0F, this.activity.getResources().getDisplayMetrics());
        accountParams.addRule(14, -1);
        accountParams.topMargin =
                (int) TypedValue.applyDimension(1, 100.0F, this.activity.getResources().getDisplayMetrics());

        TextView accountDisplay = new TextView(this.activity);
        accountDisplay.setTextColor(-16777216);
        accountDisplay.setTextSize(15.0F);
        accountDisplay.setGravity(17);
        // This must match the condition above so that the tip and the shown account agree.
        if (BindManager.getInstance().isEmailBound && !BindManager.getInstance().isEmailReward) {
            accountDisplay.setText(BindManager.getInstance().email);
        } else {
            accountDisplay.setText(BindManager.getInstance().mobile);
        }

        contentLayout.addView(accountDisplay, accountParams);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(-2, -2);
        infoParams.height = -2;
        infoParams.width =
                (int) TypedValue.applyDimension(1, 260.0F, this.activity.getResources().getDisplayMetrics());
        infoParams.addRule(14, -1);
        infoParams.topMargin =
                (int) TypedValue.applyDimension(1, 150.0F, this.activity.getResources().getDisplayMetrics());

        TextView infoText = new TextView(this.activity);
        infoText.setTextColor(-16777216);
        infoText.setTextSize(14.0F);
        infoText.setGravity(17);
        infoText.setText("" + StringCache.getInstance().values.get("Neo_rewardtext2"));
        contentLayout.addView(infoText, infoParams);
        RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(-2, -2);
        confirmBtnParams.height = (int) TypedValue.applyDimension(
                1, 35.0F, this.activity.getResources().getDisplayMetrics());
        confirmBtnParams.width =
                (int) TypedValue.applyDimension(1, 260.0F, this.activity.getResources().getDisplayMetrics());
        confirmBtnParams.addRule(14, -1);
        // The button top at 232 dp plus its 35 dp height ends at 267 dp, which leaves 13 dp inside
        // the 280 dp card.
        confirmBtnParams.topMargin =
                (int) TypedValue.applyDimension(1, 232.0F, this.activity.getResources().getDisplayMetrics());

        Button confirmBtn = new Button(this.activity);
        NeoUtils.setOnTouch(confirmBtn);
        confirmBtn.setPadding(0, 0, 0, 0);
        // -1 is 0xFFFFFFFF, white text on the green background.
        confirmBtn.setTextColor(-1);
        confirmBtn.setText("" + StringCache.getInstance().values.get("Neo_sure"));
        confirmBtn.setAllCaps(false);
        confirmBtn.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), -1, 0, 10.0F));
        // The confirm button passes the game data and the raw JSON on to BindClickListener.
        confirmBtn.setOnClickListener(new BindClickListener(this, jsonObj, jsonData));
        contentLayout.addView(confirmBtn, confirmBtnParams);
        parentDialog.setContentView(contentLayout, params);
    }
}
