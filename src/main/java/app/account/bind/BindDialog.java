/*
 * Holds the state for a bind dialog and builds its content view. buildBindView lays out a 300 by
 * 280 dp white card inside the given dialog, stacking by fixed top margins a back icon, a title, a
 * divider line, a reward tip, the bound email or mobile, a second info text and a confirm button.
 * The tip and the shown address are chosen from BindManager's email flags, and the labels come
 * from StringCache. The back icon and the confirm button hand this object to ClaimClickListener
 * and BindClickListener. dismissDialog, which BackKeyListener calls on a back press, closes the
 * progress dialog and the stored dialog.
 */
package app.account.bind;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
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

public class BindDialog {
    public static BindDialog instance;

    /**
     * Must be set before buildBindView, since every view and dp conversion there uses it.
     */
    public Activity activity;
    public InitCallBack callback;
    /**
     * This is the dialog that dismissDialog closes; it can differ from the parentDialog that
     * buildBindView fills.
     */
    public Dialog dialog;
    public AlertDialog.Builder builder;
    public AlertDialog confirmDialog;

    /**
     * Closes the shared progress dialog before the bind dialog, and swallows any exception after
     * logging it, so a back press never throws from here. A null dialog only skips the dismiss.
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
     * jsonObj and jsonData are not read here; they are only handed to the confirm button's
     * BindClickListener.
     */
    public void buildBindView(Dialog parentDialog, GameData jsonObj, String jsonData) {
        RelativeLayout contentLayout = new RelativeLayout(this.activity);
        contentLayout.setBackground(NeoUtils.createRectangleDrawable(0xFFFFFFFF, 0xFFFFFFFF, 0, 20.0F));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // 280 dp at density 2.0 gives 560 px.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0F, this.activity.getResources().getDisplayMetrics());
        // Together with the two centering rules, this keeps the 300 by 280 dp card centered.
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0F, this.activity.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Every child is placed only by topMargin from the card's top edge, and none is anchored
        // to another view, so moving one child means changing its margin by hand. The stack runs
        // 18 to 20 dp for the back icon and title, 43 dp for the divider, 50, 100 and 150 dp for
        // the texts, and 232 dp for the button.
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        imgParams.height =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, this.activity.getResources().getDisplayMetrics());
        imgParams.width =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, this.activity.getResources().getDisplayMetrics());
        // The 20 dp square back icon sits 20 dp from the start and top edges; the title starts at
        // 40 dp, so it clears the icon.
        imgParams.setMarginStart(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, this.activity.getResources().getDisplayMetrics()));
        imgParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, this.activity.getResources().getDisplayMetrics());

        TextView backBtn = new TextView(this.activity);
        backBtn.setBackground(
                new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(backBtn);
        backBtn.setOnClickListener(new ClaimClickListener(this));
        contentLayout.addView(backBtn, imgParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleParams.setMarginStart(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0F, this.activity.getResources().getDisplayMetrics()));
        titleParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0F, this.activity.getResources().getDisplayMetrics());

        TextView titleText = new TextView(this.activity);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(16.0F);
        // The "" + prefix makes a String from the map value; a missing key shows as the text null.
        titleText.setText("" + StringCache.getInstance().values.get("Neo_bind_neo"));
        contentLayout.addView(titleText, titleParams);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lineParams.height =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, this.activity.getResources().getDisplayMetrics());
        lineParams.width =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, this.activity.getResources().getDisplayMetrics());
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lineParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43.0F, this.activity.getResources().getDisplayMetrics());

        // An empty TextView with a background color serves as a 1 by 260 dp line under the title.
        TextView divider = new TextView(this.activity);
        divider.setText("");
        divider.setBackgroundColor(NeoUtils.getColor(this.activity, "neo_text_color"));
        contentLayout.addView(divider, lineParams);
        RelativeLayout.LayoutParams bindmentParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        bindmentParams.height = WRAP_CONTENT;
        // Each 260 dp wide row, centered in the 300 dp card, leaves 20 dp on each side.
        bindmentParams.width =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, this.activity.getResources().getDisplayMetrics());
        bindmentParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bindmentParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, this.activity.getResources().getDisplayMetrics());

        TextView bindAccountTip = new TextView(this.activity);
        bindAccountTip.setTextColor(Color.BLACK);
        bindAccountTip.setTextSize(14.0F);
        bindAccountTip.setGravity(Gravity.CENTER);
        // This condition must match the one for accountDisplay below, so the label and the shown
        // address agree. Only a bound email without its reward picks the email pair; every other
        // state falls back to the phone text and the mobile.
        if (BindManager.getInstance().isEmailBound && !BindManager.getInstance().isEmailReward) {
            bindAccountTip.setText("" + StringCache.getInstance().values.get("Neo_rewardtext"));
        } else {
            bindAccountTip.setText("" + StringCache.getInstance().values.get("Neo_reward_phone"));
        }

        contentLayout.addView(bindAccountTip, bindmentParams);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        accountParams.height = WRAP_CONTENT;
        accountParams.width =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, this.activity.getResources().getDisplayMetrics());
        accountParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        accountParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, this.activity.getResources().getDisplayMetrics());

        TextView accountDisplay = new TextView(this.activity);
        accountDisplay.setTextColor(Color.BLACK);
        accountDisplay.setTextSize(15.0F);
        accountDisplay.setGravity(Gravity.CENTER);
        if (BindManager.getInstance().isEmailBound && !BindManager.getInstance().isEmailReward) {
            accountDisplay.setText(BindManager.getInstance().email);
        } else {
            accountDisplay.setText(BindManager.getInstance().mobile);
        }

        contentLayout.addView(accountDisplay, accountParams);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        infoParams.height = WRAP_CONTENT;
        infoParams.width =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, this.activity.getResources().getDisplayMetrics());
        infoParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        infoParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0F, this.activity.getResources().getDisplayMetrics());

        TextView infoText = new TextView(this.activity);
        infoText.setTextColor(Color.BLACK);
        infoText.setTextSize(14.0F);
        infoText.setGravity(Gravity.CENTER);
        infoText.setText("" + StringCache.getInstance().values.get("Neo_rewardtext2"));
        contentLayout.addView(infoText, infoParams);
        RelativeLayout.LayoutParams confirmBtnParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // The button spans 232 to 267 dp from the top, leaving 13 dp below it inside the 280 dp
        // card.
        confirmBtnParams.height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 35.0F, this.activity.getResources().getDisplayMetrics());
        confirmBtnParams.width =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0F, this.activity.getResources().getDisplayMetrics());
        confirmBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        confirmBtnParams.topMargin =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232.0F, this.activity.getResources().getDisplayMetrics());

        Button confirmBtn = new Button(this.activity);
        NeoUtils.setOnTouch(confirmBtn);
        confirmBtn.setPadding(0, 0, 0, 0);
        // White text on the green background.
        confirmBtn.setTextColor(Color.WHITE);
        confirmBtn.setText("" + StringCache.getInstance().values.get("Neo_sure"));
        confirmBtn.setAllCaps(false);
        confirmBtn.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(this.activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10.0F));
        confirmBtn.setOnClickListener(new BindClickListener(this, jsonObj, jsonData));
        contentLayout.addView(confirmBtn, confirmBtnParams);
        // The card's size and centering rules take effect only through these params.
        parentDialog.setContentView(contentLayout, params);
    }
}
