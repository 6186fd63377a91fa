/*
 * Builds and shows a modal user center dialog with a close view, a title, a divider and a column
 * of buttons. show creates a fresh Dialog whenever none is showing, fills it through buildContent
 * and only then enables back-key dismissal. The upgrade and bind buttons appear only when the
 * stored user info flags equal "0". The click listeners share the activity and dismissible fields:
 * upgrade and bind clear dismissible, and close calls dismiss.
 */
package app.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.account.AccountStore;
import app.shield.StringCache;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

public class UserCenterDialog {
    public static UserCenterDialog instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * null check is not locked.
     */
    public static UserCenterDialog getInstance() {
        if (instance == null)
            instance = new UserCenterDialog();
        return instance;
    }

    /**
     * Replaced on each show that finds no dialog showing; dismiss does not clear it.
     */
    public Dialog dialog;
    /**
     * Set by show and read by buildContent and by the bind, support and upgrade listeners, so show
     * must run before any of them.
     */
    public Activity activity;

    /**
     * Closes the shared progress dialog first, then this Dialog if one exists. A failure is
     * logged, not thrown, so callers never see it.
     */
    public void dismiss() {
        NeoLog.e("NeoUserCenterView dismiss:");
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
     * The activity is stored even when a dialog is already showing, so the listeners then use the
     * new activity although the visible dialog was built on the earlier one.
     */
    public void show(Activity activity) {
        this.activity = activity;
        NeoLog.e("NeoUserCenterView :");
        try {
            // A second call while the dialog is visible only logs. It does not rebuild the dialog.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("NeoUserCenterView Not closed, no operation！");
            } else {
                dialog = new Dialog(this.activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancelable, so Android's default back handling does not close it; only the
                // key listener below can act on back.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                        // Acts only on the first press (repeat count 0) and only while dismissible
                        // is true. After upgrade or bind clears the flag, back does nothing until
                        // show builds a new dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            if (dismissible) {
                                dismiss();
                            }
                        }

                        // Returning false leaves the event unconsumed, which has no effect on
                        // closing because the dialog is not cancelable.
                        return false;
                    }
                });
                // An exception while building, e.g. toString on a null isUpgrade value, goes to
                // the catch below. The new Dialog then stays assigned but unshown, and the next
                // show replaces it.
                buildContent(dialog);
                // Set only after the content is built, so back can close this new dialog even if
                // an earlier one had cleared the flag.
                dismissible = true;
                dialog.show();
            }
        } catch (Exception e) {
            NeoLog.e("NeoUserCenterView login Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * Read by the back-key handler; show sets it to true, and the upgrade and bind listeners set
     * it to false.
     */
    public boolean dismissible = false;

    /**
     * Lays out a rounded white panel of 300 by 280 dp in the centre of the window. Its children
     * are placed by margins and centring rules, not relative to each other.
     */
    public void buildContent(Dialog dialog) {
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        //Main content
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        // applyDimension scales dp by screen density, e.g. 280 dp at density 2.0 becomes 560 px;
        // the int cast drops any fraction.
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        //Close button
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        closeParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        closeParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        closeParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
        closeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        TextView close = new TextView(activity);
        NeoUtils.setOnTouch(close, true);
        close.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/back")));
        close.setOnClickListener(new CloseClickListener(this));
        relativeLayout.addView(close, closeParams);
        //title
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics()));
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        // If the StringCache lookup yields null, String.valueOf shows the text "null" rather than
        // throwing; the same holds for each button label.
        titleView.setText(String.valueOf(StringCache.getInstance().values.get("Neo_user_center"))+"");
        relativeLayout.addView(titleView, titleParams);
        //The split line 1
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        lineParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, activity.getResources().getDisplayMetrics());
        lineParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
        lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lineParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, activity.getResources().getDisplayMetrics());
        TextView lineView = new TextView(activity);
        lineView.setText("");
        lineView.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        relativeLayout.addView(lineView, lineParams);
        //Button layout
        RelativeLayout.LayoutParams buttonColumnParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        buttonColumnParams.height = WRAP_CONTENT;
        buttonColumnParams.width = WRAP_CONTENT;
        buttonColumnParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //Upgrade the account
        String isUpgrade = AccountStore.getInstance().loadUserInfo(activity).get("isUpgrade").toString();
        if (isUpgrade.equals("0")) {
            //Account upgrade
            LinearLayout.LayoutParams upgradeParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            upgradeParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics());
            upgradeParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
            // These margins are raw pixels, not dp, so the 10 px gap between buttons looks smaller
            // on denser screens.
            upgradeParams.setMargins(0, 10, 0, 10);
            Button upgradeButton = new Button(activity);
            NeoUtils.setOnTouch(upgradeButton);
            upgradeButton.setPadding(0, 0, 0, 0);
            upgradeButton.setTextColor(Color.WHITE);
            upgradeButton.setText(String.valueOf(StringCache.getInstance().values.get("Neo_update_title"))+"");
            upgradeButton.setAllCaps(false);
            upgradeButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
            upgradeButton.setOnClickListener(new UpgradeClickListener(this));
            linearLayout.addView(upgradeButton, upgradeParams);
        } else {
            NeoLog.e("User has been upgraded！");
        }
        //Bind the mailbox
        String isBind = AccountStore.getInstance().loadUserInfo(activity).get("isBind").toString();
        if (isBind.equals("0")) {
            //Mailbox binding
            LinearLayout.LayoutParams bindParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            bindParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics());
            bindParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
            bindParams.setMargins(0, 10, 0, 10);
            Button bindButton = new Button(activity);
            NeoUtils.setOnTouch(bindButton);
            bindButton.setPadding(0, 0, 0, 0);
            bindButton.setTextColor(Color.WHITE);
            bindButton.setText(String.valueOf(StringCache.getInstance().values.get("Neo_bindneoil"))+"");
            bindButton.setAllCaps(false);
            bindButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10));
            bindButton.setOnClickListener(new BindClickListener(this));
            linearLayout.addView(bindButton, bindParams);
        } else {
            NeoLog.e("User has bound mailbox！");
        }
        //Customer service
        LinearLayout.LayoutParams supportParams = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        supportParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, activity.getResources().getDisplayMetrics());
        supportParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, activity.getResources().getDisplayMetrics());
        supportParams.setMargins(0, 10, 0, 10);
        Button supportButton = new Button(activity);
        NeoUtils.setOnTouch(supportButton);
        supportButton.setPadding(0, 0, 0, 0);
        supportButton.setTextColor(Color.WHITE);
        supportButton.setText(String.valueOf(StringCache.getInstance().values.get("Neo_customer_service"))+"");
        supportButton.setAllCaps(false);
        supportButton.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10));

        supportButton.setOnClickListener(new SupportClickListener(this));
        linearLayout.addView(supportButton, supportParams);
        // The column is attached only after all its buttons are added. The panel then becomes the
        // dialog content, using the centred 300 by 280 dp parameters built at the top.
        relativeLayout.addView(linearLayout, buttonColumnParams);
        dialog.setContentView(relativeLayout, layoutParams);
    }


}
