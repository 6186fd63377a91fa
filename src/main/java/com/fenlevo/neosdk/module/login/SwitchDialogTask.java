/*
 * Builds the switch-account confirmation dialog entirely in code, with no layout resource, and
 * shows it. It must run on the UI thread; LoginManager.showSwitch posts it there. The panel is a
 * 300 by 200 dp white rounded box whose children are placed by top margins: title at 10 dp, a 1 dp
 * divider at 40 dp, message at 60 dp and confirm button at 120 dp, plus a 25 dp close icon at the
 * top start corner. Confirm hands off to SwitchButtonClickListener, while the close icon and Back
 * only dismiss the dialog.
 */
package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;

import app.shield.StringCache;

public class SwitchDialogTask implements Runnable {
    /**
     * Gives the dialog its context and resources, and is passed on through
     * SwitchButtonClickListener to logout and to SwitchDelayTask's login.
     */
    public final Activity activity;

    public SwitchDialogTask(LoginManager manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each text is prefixed with "", so a key missing from StringCache shows the text "null"
        // instead of throwing.
        String content = "" + StringCache.getInstance().values.get("Neo_switchMessage");
        String trueStr = "" + StringCache.getInstance().values.get("Neo_switchBtnTitle");
        String title = "" + StringCache.getInstance().values.get("Neo_switchTitle");
        String falseStr = "" + StringCache.getInstance().values.get("Neo_cancel");
        // Final so that the anonymous key and click listeners below can dismiss this same dialog.
        final Dialog dialog = new Dialog(this.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable, so touching outside never closes it. The key listener still receives
        // Back and dismisses directly; returning false leaves default handling, which does nothing
        // more because the dialog cannot be cancelled.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        RelativeLayout mainLayout = new RelativeLayout(this.activity);
        mainLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0f));
        RelativeLayout.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // applyDimension multiplies dp by the screen density and the cast truncates: at density
        // 2.0, 200 dp becomes 400 px and 300 dp becomes 600 px.
        mainParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200.0f, this.activity.getResources().getDisplayMetrics());
        mainParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
        mainParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mainParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.activity.getResources().getDisplayMetrics());
        TextView titleText = new TextView(this.activity);
        titleText.setText(title);
        titleText.setTextSize(16.0f);
        titleText.setTextColor(Color.BLACK);
        mainLayout.addView(titleText, titleParams);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The divider is an empty TextView, 1 dp tall and 260 dp wide, whose background takes the
        // neo_text_color resource found through ResUtil.
        lineParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, this.activity.getResources().getDisplayMetrics());
        lineParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0f, this.activity.getResources().getDisplayMetrics());
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lineParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, this.activity.getResources().getDisplayMetrics());
        TextView lineText = new TextView(this.activity);
        lineText.setText("");
        lineText.setBackgroundColor(this.activity.getResources().getColor(ResUtil.getInstance(this.activity).getIdentifier("neo_text_color", "color")));
        mainLayout.addView(lineText, lineParams);
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        messageParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60.0f, this.activity.getResources().getDisplayMetrics());
        TextView messageText = new TextView(this.activity);
        messageText.setText(content);
        messageText.setTextColor(Color.BLACK);
        mainLayout.addView(messageText, messageParams);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, this.activity.getResources().getDisplayMetrics());
        closeParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, this.activity.getResources().getDisplayMetrics());
        closeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.activity.getResources().getDisplayMetrics());
        // setMarginStart follows layout direction; with no alignment rule, the close icon sits at
        // the top start corner of the panel.
        closeParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, this.activity.getResources().getDisplayMetrics()));
        Button closeBtn = new Button(this.activity);
        // The close icon is a bitmap loaded by ResUtil from the fenlevo/img/delet path;
        // NeoUtils.setOnTouch is applied to both buttons.
        closeBtn.setBackground(new BitmapDrawable(this.activity.getResources(), ResUtil.getBitmap(this.activity, "fenlevo/img/delet")));
        NeoUtils.setOnTouch(closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mainLayout.addView(closeBtn, closeParams);
        RelativeLayout.LayoutParams trueParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        trueParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0f, this.activity.getResources().getDisplayMetrics());
        trueParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0f, this.activity.getResources().getDisplayMetrics());
        // Aligned to the right with a 20 dp end margin, the 260 dp button leaves 300 - 260 - 20 =
        // 20 dp on its left, so it sits centred in the panel.
        trueParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, this.activity.getResources().getDisplayMetrics()));
        trueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // 120 dp top + 33 dp height + 10 dp bottom = 163 dp, which fits inside the 200 dp panel
        // height.
        trueParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120.0f, this.activity.getResources().getDisplayMetrics());
        trueParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.activity.getResources().getDisplayMetrics());
        Button trueBtn = new Button(this.activity);
        // Zero padding lets the label fit in the 33 dp height.
        trueBtn.setPadding(0, 0, 0, 0);
        trueBtn.setText(trueStr);
        // Keeps the StringCache text exactly as stored instead of upper-casing it.
        trueBtn.setAllCaps(false);
        trueBtn.setTextColor(Color.WHITE);
        trueBtn.setBackground(NeoUtils.createRectangleDrawable(this.activity.getResources().getColor(ResUtil.getInstance(this.activity).getIdentifier("colorMediumSeaGreen", "color")), Color.WHITE, 0, 10.0f));
        NeoUtils.setOnTouch(trueBtn);
        // The listener gets this task for its activity and the dialog so that it can dismiss it.
        trueBtn.setOnClickListener(new SwitchButtonClickListener(this, dialog));
        mainLayout.addView(trueBtn, trueParams);
        // Passing mainParams here gives the content its 300 by 200 dp size.
        dialog.setContentView(mainLayout, mainParams);
        dialog.show();
    }
}
