/*
 * Builds and shows a non-cancelable dialog where the user binds an email address or a mobile
 * number, and retries failed binding requests. show() checks the BindManager flags and whether a
 * dialog is already up, then calls setupContent(), which places every widget in one RelativeLayout
 * by fixed dp margins from its top-left corner. The widgets are kept in public fields of the
 * single shared page so the listener classes, which each receive this page, can read and change
 * them. The isOpen flag chooses between a layout with phone controls and an email-only layout.
 * Every tips helper and the verification-code input read emailInput's visibility, so addEmailInput
 * must run, and any hiding must be done, before they are built. The static retry helpers sleep on
 * the calling thread and then post a new binding task, counting attempts in the page's counter
 * fields.
 */
package app.account.bind;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.module.login.LoginManager;

import app.ui.UserCenterDialog;
import app.shield.StringCache;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPage {
    /**
     * Root view of the dialog content; replaced by a new layout on every setupContent call.
     */
    public RelativeLayout contentLayout;
    /**
     * Null until the first show; dismiss checks for null. It is not cleared on dismiss, so show
     * relies on isShowing() to decide whether a new dialog may be built.
     */
    public Dialog dialog;
    /**
     * Set by show and used by every builder method and by the static helpers as the context for
     * views, resources and toasts.
     */
    public Activity activity;
    /**
     * Built in both layouts at the same place. Its input type is text when the email field is
     * visible and numeric otherwise.
     */
    public EditText verifyCodeInput;
    /**
     * Created only in the isOpen layout; it stays null, or keeps the view from an earlier dialog,
     * when the email-only layout is built.
     */
    public EditText phoneCodeInput;
    /**
     * A TextView that shows only a hint, not an EditText. Like the other phone widgets, it is
     * created only when isOpen is true.
     */
    public TextView phoneHintInput;
    public TextView phoneDropdownArrow;
    /**
     * Shows the dialling code taken from BindDataHolder. showCodeHints anchors its popup under
     * this view, so it must exist before that popup can open.
     */
    public TextView countryCodeText;
    public TextView countryDropdownArrow;
    public Button phoneConfirmButton;
    /**
     * Created by addEmailInput in both layouts, so it is non-null once setupContent has run. Its
     * visibility is the switch between email mode and phone mode for the tips, the tips link and
     * the verification-code input type.
     */
    public EditText emailInput;
    public Button emailConfirmButton;
    public String pendingAccount;
    public String pendingCode;
    public RelativeLayout phoneRow;
    /**
     * Holds the page returned by getInstance for the rest of the process.
     */
    public static BindPage instance;
    /**
     * The retry counters start at 0 and are changed by retryBindEmail and retryBindPhone below;
     * BindEmailTask and PhoneBindTask reset them on success.
     */
    public int emailRetryCount = 0;
    public int phoneRetryCount = 0;

    /**
     * Creates the page on the first call and returns the same object afterwards. A new show
     * therefore overwrites the widget fields that earlier dialogs left behind.
     */
    public static BindPage getInstance() {
        if (instance == null)
            instance = new BindPage();
        return instance;
    }

    /**
     * Closes the shared progress dialog first, then this dialog if one was ever built. Any
     * exception is logged and swallowed, so callers never see a failure from here.
     */
    public void dismiss() {
        NeoLog.e("BindDialogView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null)
                dialog.dismiss();
            // The UserCenterDialog flag is set 200 ms later rather than at once, so during that
            // span it still holds its earlier value.
            ThreadUtil.runPostDelayed(new Runnable() {
                @Override
                public void run() {
                    UserCenterDialog.getInstance().dismissible = true;
                }
            }, 200);
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }

    }
    /**
     * Records the activity and builds a fresh dialog unless there is nothing left to bind or a
     * dialog is already on screen. Any exception during building is logged and the dialog is then
     * not shown.
     */
    public void show(Activity activity) {
        this.activity = activity;
        NeoLog.e("BindDialogView login:");
        try {
            // When both email and mobile are already bound there is nothing to offer, so no dialog
            // is built.
            if (BindManager.getInstance().isEmailBound && BindManager.getInstance().isMobileBound) {
                NeoLog.e("User has bound mailbox and Mobile！");
                return;
            }
            // A second call while the dialog is visible is ignored, so repeated taps do not stack
            // dialogs.
            if (dialog != null && dialog.isShowing()) {
                NeoLog.e("BindDialogView Not closed, no operation！");
                return;
            }
            dialog = new Dialog(this.activity);
            // The title bar must be removed before any content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Not cancelable, so back presses and outside taps do not close it by default. The
            // back key is instead handled by the key listener below, which goes through dismiss().
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only events with repeat count 0 trigger dismiss, so holding the back key
                    // does not call it again for each repeat. Returning false leaves the key event
                    // unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                        dismiss();
                    return false;
                }

            });
            // The content must be built before show(), because setupContent sets the content view
            // on this same dialog.
            setupContent(dialog);
            NeoUtils.logOnClick("dc_neo_sdk_bind_pop",0);
            dialog.show();
        } catch (Exception e) {
            NeoLog.e("BindDialogView login Exception:" + e.getLocalizedMessage());
        }
    }
    /**
     * Adds children in a fixed vertical plan, measured in dp from the top of a content area that
     * is 300 wide and 280 tall. The title sits at 18, the divider at 43, the tips or hint row at
     * 50 or 115, the inputs at 152, the code row at 190 and the confirm button at 232. Because of
     * that, moving one widget means checking the margins of its neighbours.
     */
    public void setupContent(final Dialog dialog) {
        contentLayout = new RelativeLayout(activity);
        contentLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));

        // Size of the whole dialog content, applied when the content is set on the dialog
        RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        // applyDimension turns dp into pixels using the display density, and the cast truncates.
        // For example, 300 dp at density 2.0 gives 600 px, and at density 1.5 gives 450 px.
        dialogParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                280, activity.getResources().getDisplayMetrics());
        dialogParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, activity.getResources().getDisplayMetrics());
        dialogParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        dialogParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, activity.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20, activity.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics());
        // Back icon, 20 by 20 dp, placed 20 dp from the left and top edges.
        TextView backButton = new TextView(activity);
        backButton.setBackground(new BitmapDrawable(activity.getResources(),
                ResUtil.getBitmap(activity, "fenlevo/img/back")));
        NeoUtils.setOnTouch(backButton, true);
        // The listener receives the whole page so it can act on the dialog.
        backButton.setOnClickListener(new BackClickListener(this));
        contentLayout.addView(backButton, params);

        params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, activity.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                activity.getResources().getDisplayMetrics());
        TextView titleText = new TextView(activity);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(16);
        // String.valueOf on a missing key yields the text "null", so an absent string entry shows
        // up literally as "null" rather than failing.
        titleText.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_bind_neo")));
        contentLayout.addView(titleText, params);
        params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, activity.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43,
                        activity.getResources().getDisplayMetrics());
        // A 1 dp tall, 260 dp wide line centred under the title at 43 dp.
        TextView divider = new TextView(activity);
        divider.setText("");
        divider.setBackgroundColor(NeoUtils.getColor(activity,"neo_text_color"));
        contentLayout.addView(divider, params);

        // isOpen selects the layout that also has phone controls; otherwise only the email input,
        // tips, code button and confirm button are built.
        if (BindManager.getInstance().isOpen) {
            // The email input is built first in this branch as well, because the visibility switch
            // below and the tips section both read it.
            addEmailInput(contentLayout);
            phoneRow = new RelativeLayout(activity) ;
            phoneRow.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
            RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            phoneParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    32, activity.getResources().getDisplayMetrics());
            phoneParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    280, activity.getResources().getDisplayMetrics());
            phoneParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            phoneParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics());
            params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, activity.getResources().getDisplayMetrics());
            // Country-code box, 70 dp wide starting 20 dp in, so it covers 20 to 90 dp on the 152
            // dp row.
            countryCodeText = new TextView(activity);
            countryCodeText.setPadding(0, 0, 0, 0);
            countryCodeText.setTextSize(11);
            countryCodeText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            countryCodeText.setTextColor(Color.BLACK);
            // Each key in info overwrites the text, so the box ends up with the code of the last
            // key the iterator returns. For example, {"US":"1"} gives " +1". A value that is not a
            // String throws ClassCastException, which the JSONException catch does not handle, so
            // it reaches show's catch and the dialog is not shown.
            JSONObject jsonPhoneData = BindDataHolder.getInstance().info;
            if (jsonPhoneData != null) {
                Iterator iterator = jsonPhoneData.keys();
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    try {
                        String code = (String) jsonPhoneData.get(name);
                        NeoLog.i("setPhoneCode:" + name + ":" + code);
                        countryCodeText.setText(" +" + code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                NeoLog.i("setPhoneCode no value !");
                countryCodeText.setText("  ");
            }
            countryCodeText.setMaxLines(1);
            countryCodeText.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
            // Tapping the code box goes to DropdownToggleListener, while the arrow next to it gets
            // a separate DropupClickListener.
            countryCodeText.setOnClickListener(new DropdownToggleListener(this));
            contentLayout.addView(countryCodeText, params);

                // The arrow starts at 70 dp and is 20 wide, so it covers 70 to 90 dp, inside the
                // right end of the 20 to 90 dp country box. It sits 158 dp down, 6 below the box
                // top, which centres 20 dp within 32.
                params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, activity.getResources().getDisplayMetrics()));
                params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 158, activity.getResources().getDisplayMetrics());
                countryDropdownArrow = new TextView(activity);
                countryDropdownArrow.setBackground(new BitmapDrawable(activity.getResources(),
                        ResUtil.getBitmap(activity, "fenlevo/img/dropdown")));
                countryDropdownArrow.setOnClickListener(new DropupClickListener(this));
                contentLayout.addView(countryDropdownArrow, params);

            // The phone number field runs from 100 to 280 dp, leaving a 10 dp gap after the
            // country box and 20 dp to the right edge of the 300 dp content.
            params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, activity.getResources().getDisplayMetrics());
            params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics()));
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152, activity.getResources().getDisplayMetrics());
            phoneCodeInput = new EditText(activity);
            phoneCodeInput.setPadding(0, 0, 0, 0);
            phoneCodeInput.setTextSize(12);
            phoneCodeInput.setTextColor(Color.BLACK);
            // The phone input type brings up a dialling keypad.
            phoneCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneCodeInput.setHint("  " + String.valueOf(StringCache.getInstance().values.get("Neo_phone_code")));
            phoneCodeInput.setMaxLines(1);
            phoneCodeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            phoneCodeInput.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
            contentLayout.addView(phoneCodeInput, params);

            contentLayout.addView(phoneRow, phoneParams);

            params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    32, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, activity.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232,
                    activity.getResources().getDisplayMetrics());
            // Confirm button for this layout, from 232 to 264 dp, inside the 280 dp content
            // height.
            phoneConfirmButton = new Button(activity);
            NeoUtils.setOnTouch(phoneConfirmButton);
            phoneConfirmButton.setPadding(0, 0, 0, 0);
            phoneConfirmButton.setTextColor(Color.WHITE);
            phoneConfirmButton.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_sure")));
            phoneConfirmButton.setAllCaps(false);
            phoneConfirmButton.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"colorMediumSeaGreen"),
                    Color.WHITE, 0, 10));
            // In this layout the confirm goes through BindConfirmClickListener; the email-only
            // layout uses EmailBindClickListener instead.
            phoneConfirmButton.setOnClickListener(new BindConfirmClickListener(this));
            contentLayout.addView(phoneConfirmButton, params);

            params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    32, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, activity.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    115, activity.getResources().getDisplayMetrics());
            phoneHintInput = new TextView(activity);
            phoneHintInput.setPadding(0, 0, 0, 0);
            phoneHintInput.setTextSize(12);
            phoneHintInput.setTextColor(Color.BLACK);
            phoneHintInput.setGravity(Gravity.CENTER);
            // With the mobile already bound, the hint asks for an email; otherwise it asks for a
            // phone number.
            if (BindManager.getInstance().isMobileBound)
                phoneHintInput.setHint("  " + String.valueOf(StringCache.getInstance().values.get("Neo_new_neoEmail")));
            else
                phoneHintInput.setHint("  " + String.valueOf(StringCache.getInstance().values.get("Neo_phone")));
            phoneHintInput.setMaxLines(1);
            phoneHintInput.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
            phoneHintInput.setOnFocusChangeListener(new UserNameFocusListener(this));
            contentLayout.addView(phoneHintInput, params);

            params = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
            params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, activity.getResources().getDisplayMetrics()));
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, activity.getResources().getDisplayMetrics());
            // The arrow spans 255 to 275 dp, inside the right end of the 260 dp row centred in
            // 300, which runs from 20 to 280. At 120 dp it sits 5 below the row top at 115.
            phoneDropdownArrow = new TextView(activity);
            phoneDropdownArrow.setBackground(new BitmapDrawable(activity.getResources(),
                    ResUtil.getBitmap(activity, "fenlevo/img/dropdown")));
            phoneDropdownArrow.setOnClickListener(new HintDropdownOpener(this));

            // The arrow is hidden once either account type is bound, so this dropdown only shows
            // when nothing is bound yet.
            if (BindManager.getInstance().isMobileBound || BindManager.getInstance().isEmailBound)
                phoneDropdownArrow.setVisibility(View.GONE);
            contentLayout.addView(phoneDropdownArrow, params);

            params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    35, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    100, activity.getResources().getDisplayMetrics());
            params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                    activity.getResources().getDisplayMetrics()));
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
                    activity.getResources().getDisplayMetrics());
            // Get-code button from 180 to 280 dp at 190 dp, beside the verification input that
            // spans 20 to 170, leaving a 10 dp gap.
            TextView getCodeButton = new TextView(activity);
            NeoUtils.setOnTouch(getCodeButton);
            getCodeButton.setTextSize(11);
            getCodeButton.setTextColor(Color.BLACK);
            getCodeButton.setText("  " + String.valueOf(StringCache.getInstance().values.get("Neo_getbindcode")));
            getCodeButton.setGravity(Gravity.CENTER);
            getCodeButton.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
            // The listener receives the button itself as well as the page, so it can act on this
            // particular view.
            getCodeButton.setOnClickListener( new BindCodeClickListener(this, getCodeButton));
            contentLayout.addView(getCodeButton, params);
            // The email input and the phone widgets share the 152 dp row, so exactly one set is
            // hidden: the phone set when a mobile is bound, otherwise the email input.
            if (BindManager.getInstance().isMobileBound) {
                countryCodeText.setVisibility(View.GONE);
                phoneCodeInput.setVisibility(View.GONE);
                countryDropdownArrow.setVisibility(View.GONE);
            } else
                emailInput.setVisibility(View.GONE);
            // Must come after the visibility switch above, since the tip texts and link target are
            // chosen from emailInput's visibility.
            addEmailBindSection(contentLayout);

        } else {
            // Email-only layout. Nothing hides emailInput here, so the tips show the email texts
            // and the verification input takes text.
            addEmailInput(contentLayout);

            // Builds the same 260 dp tips column at 50 dp as addEmailBindSection does, inline.
            params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            params.height = WRAP_CONTENT;
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, activity.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                    activity.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(activity);
            layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20));
            layout.setOrientation(LinearLayout.VERTICAL);
            addFirstTip(layout);
            addSecondTip(layout);
            addTipsLink(layout);
            contentLayout.addView(layout, params);

            params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    35, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    100, activity.getResources().getDisplayMetrics());
            params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180,
                    activity.getResources().getDisplayMetrics()));
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
                    activity.getResources().getDisplayMetrics());
            TextView getCodeButton = new TextView(activity);
            NeoUtils.setOnTouch(getCodeButton);
            getCodeButton.setTextSize(11);
            getCodeButton.setTextColor(Color.BLACK);
            getCodeButton.setText("  " + String.valueOf(StringCache.getInstance().values.get("Neo_getbindcode")));
            getCodeButton.setGravity(Gravity.CENTER);
            getCodeButton.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
            // This layout uses GetCodeClickListener, whereas the isOpen layout uses
            // BindCodeClickListener for the same button.
            getCodeButton.setOnClickListener(new GetCodeClickListener(this, getCodeButton));
            contentLayout.addView(getCodeButton, params);

            params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    35, activity.getResources().getDisplayMetrics());
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260, activity.getResources().getDisplayMetrics());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 232,
                    activity.getResources().getDisplayMetrics());
            emailConfirmButton = new Button(activity);
            NeoUtils.setOnTouch(emailConfirmButton);
            emailConfirmButton.setPadding(0, 0, 0, 0);
            emailConfirmButton.setTextColor(Color.WHITE);
            emailConfirmButton.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_sure")));
            emailConfirmButton.setAllCaps(false);
            emailConfirmButton.setBackground(NeoUtils.createRectangleDrawable(
                    NeoUtils.getColor(activity,"colorMediumSeaGreen"),
                    Color.WHITE, 0, 10));
            emailConfirmButton.setOnClickListener(new EmailBindClickListener(this));
            contentLayout.addView(emailConfirmButton, params);
        }
        // The verification-code input is shared by both layouts, 150 dp wide from 20 dp at the 190
        // dp row.
        params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                35, activity.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                150, activity.getResources().getDisplayMetrics());
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                activity.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190,
                activity.getResources().getDisplayMetrics());
        verifyCodeInput = new EditText(activity);
        verifyCodeInput.setTextSize(12);
        verifyCodeInput.setSingleLine();
        verifyCodeInput.setMaxLines(1);
        verifyCodeInput.setTextColor(Color.BLACK);
        verifyCodeInput.setHint("  " + String.valueOf(StringCache.getInstance().values.get("Neo_verify_code")));
        verifyCodeInput.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
        // emailInput is non-null here because both branches call addEmailInput. For example, when
        // a mobile is already bound the email stays visible and free text is allowed; otherwise
        // only digits are accepted.
        if (emailInput.getVisibility() == View.VISIBLE)
            verifyCodeInput.setInputType(InputType.TYPE_CLASS_TEXT);
        else
            verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentLayout.addView(verifyCodeInput, params);
        // The 300 by 280 dp params computed at the start are applied to the content here, as the
        // last step after all children are added.
        dialog.setContentView(contentLayout, dialogParams);
    }

    /**
     * Requires emailInput to be built, since its visibility picks the email or the phone text;
     * calling this before addEmailInput throws NullPointerException.
     */
    public final void addFirstTip(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        TextView firstTip = new TextView(activity);
        firstTip.setTextColor(Color.BLACK);
        firstTip.setTextSize(10);
        if (emailInput.getVisibility() == View.VISIBLE)
            firstTip.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_bindneoiltext1")));
        else
            firstTip.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_bind_phone_text1")));
        layout.addView(firstTip, params);
    }
    /**
     * Same visibility rule as addFirstTip. The phone text is prefixed with two spaces and the
     * email text is not.
     */
    public final void addSecondTip(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        TextView secondTip = new TextView(activity);
        secondTip.setTextColor(Color.BLACK);
        secondTip.setTextSize(10);
        if (emailInput.getVisibility() == View.VISIBLE)
            secondTip.setText("" + String.valueOf(StringCache.getInstance().values.get("Neo_bindneoiltext2")));
        else
            secondTip.setText("  " + String.valueOf(StringCache.getInstance().values.get("Neo_bind_phone_text2")));
        layout.addView(secondTip, params);

    }
    /**
     * Adds a blue, tappable line whose text is a tip followed by the "Neo_more" string.
     */
    public final void addTipsLink(LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        TextView tipsLink = new TextView(activity);
        NeoUtils.setOnTouch(tipsLink,true);
        tipsLink.setTextColor(Color.BLUE);
        tipsLink.setTextSize(10);
        if (emailInput.getVisibility() == View.VISIBLE)
            tipsLink.setText(String.valueOf(StringCache.getInstance().values.get("Neo_bindneoiltext3")) + StringCache.get("Neo_more"));
        else
            tipsLink.setText(String.valueOf(StringCache.getInstance().values.get("Neo_bind_phone_text3")) + StringCache.get("Neo_more"));
        tipsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when NeoUtils.onCheck returns false. Visibility is read at tap time,
                // so the URL follows the layout as it is when tapped.
                if (!NeoUtils.onCheck("privacy", activity, true)) {
                    // The link changes colour once it has been followed, using the colour resource
                    // looked up by name.
                    tipsLink.setTextColor(activity.getResources().getColor(
                            ResUtil.getInstance(activity).getIdentifier("neo_text2_color", "color")));
                    if (emailInput.getVisibility() == View.VISIBLE)
                        LoginManager.getInstance().showIntent(NeoUrl.bindEmailTips());
                    else
                        LoginManager.getInstance().showIntent(NeoUrl.bindMobileTips());
                }
            }
        });
        layout.addView(tipsLink, params);
    }
    /**
     * Adds a vertical column, 260 dp wide and as tall as its content, 50 dp down, holding the two
     * tips and the link in that order.
     */
    public final void addEmailBindSection(RelativeLayout layout){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        params.height = WRAP_CONTENT;
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                activity.getResources().getDisplayMetrics());
        LinearLayout tipsLayout = new LinearLayout(activity);
        tipsLayout.setBackground(NeoUtils.createRectangleDrawable(
                Color.WHITE, Color.WHITE, 0, 20));
        tipsLayout.setOrientation(LinearLayout.VERTICAL);
        addFirstTip(tipsLayout);
        addSecondTip(tipsLayout);
        addTipsLink(tipsLayout);
        layout.addView(tipsLayout, params);

    }

    /**
     * Builds the 260 by 32 dp email field centred at 152 dp and stores it in emailInput, replacing
     * any earlier one.
     */
    public final void addEmailInput(RelativeLayout layout) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( WRAP_CONTENT,  WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                32, activity.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 152,
                activity.getResources().getDisplayMetrics());
        emailInput = new EditText(activity);
        emailInput.setPadding(0, 0, 0, 0);
        emailInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        emailInput.setTextSize(12);
        emailInput.setTextColor(Color.BLACK);
        emailInput.setHint("  " + String.valueOf(StringCache.getInstance().values.get("Neo_login_email")));
        emailInput.setMaxLines(1);
        // The background is set three times in this method; only the last assignment, through the
        // resource lookup below, takes effect.
        emailInput.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
        emailInput.setSingleLine();
        emailInput.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity,"neo_backgroud_color"), Color.WHITE, 0, 5));
        // The focus listener only logs; it does not change the field.
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    NeoLog.i("userName Got the focus。。。。。。");
                else
                    NeoLog.i("userName Lost focus.。。。。。");
            }
        });
        emailInput.setBackground(NeoUtils.createRectangleDrawable(activity.getResources().getColor(
                        ResUtil.getInstance(activity).getIdentifier(
                                "neo_backgroud_color", "color")),
                Color.WHITE, 0, 5));
        layout.addView(emailInput, params);
    }

    /**
     * Lists every "name (+code)" pair from info and then from data in a popup 280 dp wide under
     * the country code. For example, {"US":"1"} gives "US (+1)". With both objects null the list
     * is empty, but the popup still opens. Because countryCodeText is the anchor, this only works
     * after the isOpen layout is built.
     */
    public static void showCodeHints(BindPage page, RelativeLayout anchor) {
        final ResUtil res = ResUtil.getInstance(page.activity);
        ArrayList<String> hints = new ArrayList<>();
        final JSONObject jsonPhoneData = BindDataHolder.getInstance().info;
        if (jsonPhoneData != null) {
            Iterator iterator = jsonPhoneData.keys();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                try {
                    String code = (String) jsonPhoneData.get(name);
                    hints.add(name + " (+" + code + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        final JSONObject jsonPhoneDataExtra = BindDataHolder.getInstance().data;
        if (jsonPhoneDataExtra != null) {
            Iterator iterator = jsonPhoneDataExtra.keys();
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                try {
                    String code = (String) jsonPhoneDataExtra.get(name);
                    hints.add(name + " (+" + code + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The dividers are set to zero height, so the rows are drawn with no separating lines.
        ListView codeListView = new ListView(page.activity);
        codeListView.setDividerHeight(0);
        codeListView.setAdapter(
                new ArrayAdapter<String>(page.activity, res.getLayoutId("item_auto_hint"), hints));

        RelativeLayout layout = new RelativeLayout(page.activity);
        layout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE,  Color.WHITE, 0, 20));
        layout.addView(codeListView);

        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
                page.activity.getResources().getDisplayMetrics());
        // A focusable popup that is dismissed by touches outside it; DropdownDismissListener is
        // told when it closes.
        final PopupWindow pop = new PopupWindow(layout, width, WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setOnDismissListener(new DropdownDismissListener(page));

        // The item listener gets the popup and the same list, so a tapped position maps back to
        // its entry and the popup can be closed.
        codeListView.setOnItemClickListener(new DropdownItemClickListener(page, pop, hints));
        pop.showAsDropDown(page.countryCodeText, 0, 0);
    }
    // Retries the email binding after a short pause; after too many attempts shows the error and resets the counter
    public static void retryBindEmail(BindPage page, String email, String code, int errorCode, String msg) {
        // Thread.sleep below blocks whichever thread calls this method for one second.
        NeoLog.i("reproductHttp########");
        // Starting from 0, counts 0 to 3 each retry, so four retries are made and the fifth call
        // shows the toast. After the reset it returns before the increment below, so the next
        // cycle again starts from 0.
        if (page.emailRetryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            NeoLog.i("android bindEmailHttp########");
            // Retries with the same email and code it was given. errorCode and msg are used only in
            // the final toast. The progress dialog opens on the UI thread, after the failed task's
            // finally has closed its own, and the retried task's finally closes this one.
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.getInstance().openProgressDialog(page.activity);
                    ThreadUtil.runInSubThread(new BindEmailTask(page, email, code));
                }
            });
        } else {
            page.emailRetryCount = 0;
            // For example, errorCode 500 and msg "fail" show "code:500 , msgfail".
            ToastHelper.toast(page.activity, "code:" + errorCode + " , msg" + msg);
            return;
        }
        // The count rises after the task has been posted, so the next failure report sees the new
        // value.
        page.emailRetryCount++;
    }
    // Retries the phone binding after a short pause; after too many attempts shows the error and resets the counter
    public static void retryBindPhone(BindPage page, String mobile, String verifyCode, String phoneCode, int errorCode, String msg) {
        NeoLog.i("bindPhoneHttp Http########");
        // The same threshold as for email: calls at counts 0 to 3 retry, and the fifth call shows
        // the toast and resets.
        if (page.phoneRetryCount <= 3) {
            try {
                NeoLog.i("Thread.sleep will reCheck soon########");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                NeoLog.e("Thread.sleep InterruptedException" + e.getLocalizedMessage());
            }
            NeoLog.i("android bindPhoneHttp########");
            // The task takes the verification code before the mobile, unlike this method's own
            // parameter order. As in retryBindEmail, the progress dialog opens on the UI thread.
            ThreadUtil.runInUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressUtil.getInstance().openProgressDialog(page.activity);
                    ThreadUtil.runInSubThread(new PhoneBindTask(page, verifyCode, mobile, phoneCode));
                }
            });
        } else {
            // Resetting before returning means the next failure cycle starts again at zero.
            page.phoneRetryCount = 0;
            ToastHelper.toast(page.activity, "code:" + errorCode + " , msg" + msg);
            return;
        }
        // Incremented on the calling thread after the task has been posted to the UI thread.
        page.phoneRetryCount++;
    }
    /**
     * Shows the same "code:… , msg…" toast as the retry helpers, without retrying or touching
     * either counter.
     */
    public static void showErrorToast(BindPage page, int errorCode, String msg) {
        NeoLog.i("reproductHttp########");
        ToastHelper.toast(page.activity, "code:" + errorCode + " , msg" + msg);
    }

}
