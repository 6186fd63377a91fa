/*
 * Builds the login panel shown inside a dialog and wires each of its buttons to a login flow.
 * addLoginView assembles a 300x280dp rounded white RelativeLayout whose children are placed by
 * absolute dp top margins. The per-provider flags in SdkInitializer.loginConfig ("1" on, "0" off)
 * and getOtherLoginCount decide which small buttons go into the bottom row and which go into a
 * scrollable "more" page. Shared state flows through fields: activity and dialog must be set
 * before building. addLoginTypeButton sets showGuest and loginType, which needsMoreButton, the row
 * buttons and the "more" page then read. The "more" and account buttons replace or hide the panel
 * on the same dialog.
 */
package app.login.new_.else_;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ToastHelper;
import com.fenlevo.neosdk.config.NeoData;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.thirdLogin.ThirdLoginManager;
import com.fenlevo.neosdk.platform.NeoPlatformBase;

import app.prefs.PreferenceUtil;
import app.shield.RendererHolder;
import app.shield.StringCache;
import sdk.review.new_.SdkInitializer;
import do_.do_.do_.platform.PlatformManager;
import app.sdk.core.login.view.LoginView;
import app.sdk.core.login.view.BindDataHolder;

/**
 * Holds one shared, lazily created instance; callers fill the public fields before calling
 * addLoginView, and several methods read state back through getInstance rather than this.
 */
public class LoginDialog {
    public static LoginDialog instance;
    /**
     * The first call creates the instance and later calls return that same object, which
     * needsMoreButton and the "more" page consult for showGuest.
     */
    public static LoginDialog getInstance() {
        if(instance == null) {
            instance = new LoginDialog();
        }
        return instance;
    }
    /**
     * Source of every view context and of the display metrics used for the dp-to-px sizes, so it
     * must be non-null before any add* method runs.
     */
    public Activity activity;
    /**
     * Height in dp of the three full-width 260dp buttons (platform, last-login and account); the
     * small bottom-row buttons use a fixed 25dp instead.
     */
    public int buttonHeight = 37;
    /**
     * The dialog that the "more" button and the account button redraw; addLoginView fills the
     * dialog passed to it, so callers should pass this same one.
     */
    public Dialog dialog;
    //显示游客登录，
    public boolean showGuest = false;
    /**
     * Last-used login type read from preferences by addLoginTypeButton: "1" facebook, "2" google,
     * "10" discord, "11" microsoft; anything else, including the empty default, leads to the guest
     * button.
     */
    public String loginType="";
    /**
     * Closes the progress dialog before the login dialog; any exception from either step is logged
     * and swallowed, so callers never receive one.
     */
    public void dismiss(){
        NeoLog.e("NeoLoginDialog dismiss:");
        try{
            ProgressUtil.getInstance().closeProgressDialog();
            if(dialog != null) {
                dialog.dismiss();
            }
        }catch (Exception e){
            NeoLog.e("dismiss Exception"+e.getLocalizedMessage());
        }
    }
    /**
     * Children are added in a fixed order that matters: addLoginTypeButton must run before the row
     * buttons because it sets showGuest, which needsMoreButton reads. Later children also draw
     * over earlier ones, which the label over the divider relies on.
     */
    public void addLoginView(Dialog mDialog) {
        try {
            // Root panel; its size and centring come from layoutParams, which are applied only
            // when it becomes the dialog's content at the end.
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            //以圆角形式显示背景
            relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0F));
            //设置登录界面的布局参数：
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //登录界面宽高(dp转px)
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280.0f, this.activity.getResources().getDisplayMetrics());
            // 300dp becomes 300 × density px, e.g. 600px at density 2.0. The int cast drops any
            // fraction.
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300.0f, this.activity.getResources().getDisplayMetrics());
            //宽高屏幕居中显示
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);//水平居中
            // Together with the horizontal rule this centres the 300x280dp panel in the dialog
            // window on both axes.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);//垂直居中
            RendererHolder.getInstance().addProbeView(this.activity,relativeLayout);
            //添加logo
            addLogo(relativeLayout);
            //添加分隔线
            addSeparator(relativeLayout);
            //添加最后一次登录方式按钮
            addLoginTypeButton(relativeLayout);
            //添加neocraft平台按钮
            addNeoLoginButton(relativeLayout);
            // Op id "2" adds the platform button at 181dp and pushes the lower elements down,
            // which is why the divider, label and bottom row each branch on the same check.
            if(NeoData.getInstance().getOpId().equals("2")){
                addPlatformLoginButton(relativeLayout);
            }
            //添加其他登录分隔线
            addDivider(relativeLayout);
            //添加快速登录文字
            addQuickLoginLabel(relativeLayout);
            //添加facebook登录按钮
            addFacebookButton(relativeLayout);
            //添加google登录按钮
            addGoogleButton(relativeLayout);
            NeoLog.e("addLoginView otherLoginType otherNum： :"+SdkInitializer.getInstance().getOtherLoginCount());
            // The "more" button takes a row slot only when the enabled options exceed what the row
            // can hold; see needsMoreButton.
            if(needsMoreButton()){
                //添加更多登录方式按钮
                addMoreButton(relativeLayout);
            }
            // Discord goes into the row only when hasMoreLoginOptions is true; the "more" page
            // adds it only when that is false, so an enabled discord shows in exactly one place.
            if(hasMoreLoginOptions()){
                //添加discord登录按钮
                if(SdkInitializer.getInstance().loginConfig.get("discord").equals("1")){
                    addDiscordButton(relativeLayout);
                }
            }
            // Reached only if every step above succeeded; an exception anywhere is logged and the
            // dialog keeps whatever content it had.
            mDialog.setContentView(relativeLayout, layoutParams);
        }catch (Exception e){
            NeoLog.e("addLoginView:"+e.getLocalizedMessage());
        }

    }
    /** facebook或google未开放，或不显示 "more" 按钮时为true */
    public boolean hasMoreLoginOptions() {
        // False only when facebook and google are both "1" and the "more" button is shown. In that
        // case facebook holds the left slot, google the centre and "more" the right, so discord is
        // moved into the "more" page.
        return !SdkInitializer.getInstance().loginConfig.get("facebook").equals("1")
                || !SdkInitializer.getInstance().loginConfig.get("google").equals("1") || !needsMoreButton();
    }
    /** 判断是否需要显示 "more" 按钮 */
    public final boolean needsMoreButton() {
        //增加是否之前显示了guest按钮的判断
        int guestPlus = 0;
        // The disjuncts below amount to a threshold of 4 minus the number of discord, facebook and
        // google set to "0". For example, with google "0", the others "1", otherLoginCount 2 and
        // guestPlus 1, the total is 3 ≥ 3, so it returns true. With all three on, 3 < 4 gives
        // false.
        if (!LoginDialog.getInstance().showGuest) {
            // When the last-login button is not the guest button, the "more" page adds a guest
            // button, so it counts as one extra option here.
            guestPlus = 1;
        } else {
            guestPlus = 0;
        }

        // Check and return based on the number of other logins and their configurations
        return
                (SdkInitializer.getInstance().getOtherLoginCount()+guestPlus) >= 4 ||
                        (SdkInitializer.getInstance().loginConfig.get("discord").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 3) ||
                        (SdkInitializer.getInstance().loginConfig.get("facebook").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 3) ||
                        (SdkInitializer.getInstance().loginConfig.get("google").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 3) ||
                        (SdkInitializer.getInstance().loginConfig.get("discord").equals("0") && SdkInitializer.getInstance().loginConfig.get("google").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 2) ||
                        (SdkInitializer.getInstance().loginConfig.get("discord").equals("0") && SdkInitializer.getInstance().loginConfig.get("facebook").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 2) ||
                        (SdkInitializer.getInstance().loginConfig.get("facebook").equals("0") && SdkInitializer.getInstance().loginConfig.get("google").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 2) ||
                        (SdkInitializer.getInstance().loginConfig.get("discord").equals("0") && SdkInitializer.getInstance().loginConfig.get("facebook").equals("0") && SdkInitializer.getInstance().loginConfig.get("google").equals("0") && SdkInitializer.getInstance().getOtherLoginCount()+guestPlus >= 1);
    }
    /**
     * Small 77x25dp button in the bottom row. The 300dp panel has three slots: start margin 20dp
     * (left, ends at 97dp), centred ((300−77)/2 = 111.5dp), and start margin 203dp (right, ends at
     * 280dp, matching the 20dp left gap). Discord is centred when it is the only other login,
     * takes the left slot when facebook is off and there are at least two, is centred when the
     * "more" button holds the right slot, and takes the right slot otherwise.
     */
    public final void addDiscordButton(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
        Button button = new Button(activity);
        // The bottom row sits just below the divider: divider at 207dp and row at 222dp, or 226dp
        // and 236dp with op id "2". A 25dp button then ends at 247dp or 261dp, inside the 280dp
        // panel.
        int marginTop;
        //按钮位置
        if (NeoData.getInstance().getOpId().equals("2")) {
            marginTop = 236;
        } else {
            marginTop = 222;
        }
        // Branches are tried in order and the first match wins, so a count of 1 centres discord
        // even when facebook is off.
        if(SdkInitializer.getInstance().getOtherLoginCount() == 1){
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
        }
        else if (SdkInitializer.getInstance().loginConfig.get("facebook").equals("0") && SdkInitializer.getInstance().getOtherLoginCount() >= 2) {
            //没有facebook登录
            layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
        } else if (needsMoreButton()) {
            // The "more" button holds the right slot and google is off here, so the centre is free.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
        } else {
            layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, activity.getResources().getDisplayMetrics()));
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
        }
        // The bitmap is loaded by asset-style path through ResUtil and wrapped so it stretches to
        // the 77x25dp button.
        button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/discord_small_icon")));
        NeoUtils.setOnTouch(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login proceeds only when NeoUtils.onCheck returns false for the "discord"
                // key; otherwise the click does nothing here.
                if (!NeoUtils.onCheck("discord", activity, true)) {
                    // The progress dialog opened here is the one dismiss closes first.
                    ProgressUtil.getInstance().openProgressDialog(activity);
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 3);
                    // The callback gets this LoginDialog so the result handling can reach its
                    // activity and dialog.
                    ThirdLoginManager.getInstance().discordLogin(activity,new LoginVerifyCallback(LoginDialog.this));
                }
            }
        });
        relativeLayout.addView(button, layoutParams);
    }
    /**
     * Places the small "more" button in the bottom row and, on click, replaces the dialog content
     * with a scrollable list of the remaining login options.
     */
    public final void addMoreButton(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
        Button button = new Button(activity);
        int marginTop;
        //按钮位置
        if (NeoData.getInstance().getOpId().equals("2")) {
            marginTop = 236;
        } else {
            marginTop = 222;
        }
        // When discord, facebook and google are all "0", no other button occupies the row, so
        // "more" is centred. Otherwise it takes the right slot at 203dp, which ends at 280dp.
        if (SdkInitializer.getInstance().loginConfig.get("facebook").equals("0") &&
                SdkInitializer.getInstance().loginConfig.get("google").equals("0") &&
                SdkInitializer.getInstance().loginConfig.get("discord").equals("0") &&
                SdkInitializer.getInstance().getOtherLoginCount() >= 1 ){
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
        }else  {
            layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, activity.getResources().getDisplayMetrics()));
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
        }

        // The label comes from StringCache with a right arrow appended.
        button.setText(StringCache.get("Neo_more")+"\u2192");
        button.setTextSize(12);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundColor(NeoUtils.getColor(activity, "neo_dark_color"));
        NeoUtils.setOnTouch(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is built on each click that passes the "other" check, so it always
                // reflects the current loginConfig and showGuest.
                if (!NeoUtils.onCheck("other",activity,true)){
                    // Hides the main panel before the dialog content is swapped below.
                    relativeLayout.setVisibility(View.GONE);
                    // The shared ActivityHolder is created on first use and given the activity;
                    // every listener on the new page receives this holder.
                    if (ActivityHolder.instance == null) {
                        ActivityHolder.instance = new ActivityHolder();
                    }
                    ActivityHolder holder = ActivityHolder.instance;
                    Activity context = activity;
                    // Captures the dialog field once so the listeners and the final setContentView
                    // all use the same dialog.
                    Dialog loginDialog = dialog;
                    holder.activity = context;
                    DisplayMetrics metrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    NeoLog.i("^^^^^^^^^^^^^^^^^^^^^getDensity(activity):" + (float) metrics.densityDpi);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    //其他登录方式界面
                    RelativeLayout otherLayout = new RelativeLayout(holder.activity);
                    otherLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0F));
                    RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    otherParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, holder.activity.getResources().getDisplayMetrics());
                    otherParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, holder.activity.getResources().getDisplayMetrics());
                    otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    otherParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    otherParams.addRule(RelativeLayout.END_OF, -1);
                    //返回按钮
                    RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    backParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
                    backParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
                    backParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics()));
                    backParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
                    TextView backView = new TextView(holder.activity);
                    backView.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/back")));
                    // The back listener receives the holder, this page and the dialog, which is
                    // all it needs to leave this view.
                    backView.setOnClickListener(new DialogBackClickListener(holder, otherLayout, loginDialog));
                    NeoUtils.setOnTouch(backView, true);
                    otherLayout.addView(backView, backParams);
                    //标题
                    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    titleParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, holder.activity.getResources().getDisplayMetrics()));
                    titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, holder.activity.getResources().getDisplayMetrics());
                    TextView titleView = new TextView(holder.activity);
                    titleView.setTextColor(Color.BLACK);
                    titleView.setTextSize(14.0F);
                    // Fixed English text with a leading space, not taken from StringCache like the
                    // other labels.
                    titleView.setText(" " + "Create a free EXAMPLECO Account");
                    otherLayout.addView(titleView, titleParams);
                    //分隔线
                    RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lineParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, holder.activity.getResources().getDisplayMetrics());
                    lineParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, holder.activity.getResources().getDisplayMetrics());
                    lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    lineParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, holder.activity.getResources().getDisplayMetrics());
                    TextView lineView = new TextView(holder.activity);
                    lineView.setText("");
                    lineView.setBackgroundColor(NeoUtils.getColor(holder.activity, "neo_text_color"));
                    otherLayout.addView(lineView, lineParams);
                    //快速登录文字
                    RelativeLayout.LayoutParams quickParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    quickParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics());
                    quickParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    quickParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    quickParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, holder.activity.getResources().getDisplayMetrics());
                    TextView quickView = new TextView(holder.activity);
                    quickView.setText(""+StringCache.getInstance().values.get("Neo_login_quick"));
                    quickView.setTextColor(Color.GRAY);
                    quickView.setBackgroundColor(Color.WHITE);
                    otherLayout.addView(quickView, quickParams);
                    //登录按钮滚动列表
                    ScrollView scrollView = new ScrollView(holder.activity);
                    // setPadding takes pixels, so unlike the dp sizes around it this 40 does not
                    // scale with screen density.
                    scrollView.setPadding(0, 0, 0, 40);
                    scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0F));
                    RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    scrollParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, holder.activity.getResources().getDisplayMetrics());
                    scrollParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270, holder.activity.getResources().getDisplayMetrics());
                    scrollParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, holder.activity.getResources().getDisplayMetrics()));
                    scrollParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, holder.activity.getResources().getDisplayMetrics());
                    // Vertical column holding one 260x37dp button per enabled option, in the order
                    // guest, discord, skype, microsoft; it scrolls once they exceed 180dp.
                    LinearLayout buttonLayout = new LinearLayout(holder.activity);
                    buttonLayout.setOrientation(LinearLayout.VERTICAL);
                    buttonLayout.setPadding(0, 0, 0, 0);
                    buttonLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20.0F));
                    RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    buttonLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buttonLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    buttonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    buttonLayoutParams.addRule(RelativeLayout.END_OF, -1);
                    // Guest is listed only when the last-login button is not already the guest
                    // button, so guest is offered once.
                    if (!LoginDialog.getInstance().showGuest) {
                        //guest
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, holder.activity.getResources().getDisplayMetrics());
                        // The bottom margin is 20 pixels, not dp, like the scroll padding.
                        buttonParams.setMargins(0, 0, 0, 20);
                        Button guestButton = new Button(holder.activity);
                        guestButton.setBackgroundResource(ResUtil.getInstance(holder.activity).getIdentifier("neo_view_backgroud", "drawable"));
                        guestButton.setPadding(0, 0, 0, 0);
                        guestButton.setText(""+StringCache.getInstance().values.get("Neo_login_guest"));
                        guestButton.setAllCaps(false);
                        guestButton.setOnClickListener(new GuestLoginListener(holder));
                        NeoUtils.setOnTouch(guestButton);
                        buttonLayout.addView(guestButton, buttonParams);
                    }
                    // The complement of the row condition in addLoginView: discord appears here
                    // only when it was not placed as a small row button.
                    if (!LoginDialog.getInstance().hasMoreLoginOptions() && SdkInitializer.getInstance().loginConfig.get("discord").equals("1")) {
                        //discord
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.setMargins(0, 0, 0, 20);
                        Button discordButton = new Button(holder.activity);
                        discordButton.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/discord_icon")));
                        discordButton.setOnClickListener(new DiscordLoginClickListener(holder));
                        NeoUtils.setOnTouch(discordButton);
                        buttonLayout.addView(discordButton, buttonParams);
                    }
                    // Skype and microsoft have no small row button; apart from the last-login
                    // button, this list is where they can be chosen.
                    if (SdkInitializer.getInstance().loginConfig.get("skype").equals("1")) {
                        //skype
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.setMargins(0, 0, 0, 20);
                        Button skypeButton = new Button(holder.activity);
                        skypeButton.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/skype_icon")));
                        skypeButton.setOnClickListener(new SkypeLoginClickListener(holder));
                        NeoUtils.setOnTouch(skypeButton);
                        buttonLayout.addView(skypeButton, buttonParams);
                    }
                    if (SdkInitializer.getInstance().loginConfig.get("microsoft").equals("1")) {
                        //microsoft
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        buttonParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, holder.activity.getResources().getDisplayMetrics());
                        buttonParams.setMargins(0, 0, 0, 20);
                        Button microsoftButton = new Button(holder.activity);
                        microsoftButton.setBackground(new BitmapDrawable(holder.activity.getResources(), ResUtil.getBitmap(holder.activity, "fenlevo/img/microsoft_icon")));
                        // Microsoft uses ThirdPartyLoginClickListener while the others above use
                        // provider-named listeners; each receives the same holder.
                        microsoftButton.setOnClickListener(new ThirdPartyLoginClickListener(holder));
                        NeoUtils.setOnTouch(microsoftButton);
                        buttonLayout.addView(microsoftButton, buttonParams);
                    }
                    scrollView.addView(buttonLayout, buttonLayoutParams);
                    otherLayout.addView(scrollView, scrollParams);
                    // Replaces the dialog's key listener with one that knows this page and dialog,
                    // so key events while the page is shown go to it.
                    loginDialog.setOnKeyListener(new DialogKeyListener(holder, otherLayout, loginDialog));
                    //客服
                    RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Centred link at 255dp that opens customer service through
                    // SupportClickListener.
                    serviceParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    serviceParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, holder.activity.getResources().getDisplayMetrics());
                    TextView serviceView = new TextView(holder.activity);
                    serviceView.setText(""+StringCache.getInstance().values.get("Neo_customer_service"));
                    serviceView.setTextColor(Color.BLUE);
                    serviceView.setOnClickListener(new SupportClickListener(holder));
                    otherLayout.addView(serviceView, serviceParams);
                    // Replaces the dialog's content with this page, centred by otherParams; the
                    // hidden main panel is no longer the dialog's content after this.
                    loginDialog.setContentView(otherLayout, otherParams);
                }
            }
        });
        relativeLayout.addView(button, layoutParams);
    }
    public final void addFacebookButton(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
        Button button = new Button(activity);
        int marginTop;
        //按钮位置
        if (NeoData.getInstance().getOpId().equals("2")) {
            marginTop = 236;
        } else {
            marginTop = 222;
        }
        // With facebook "0" the button is never added, so it takes no slot and nothing in the row
        // depends on it.
        if (SdkInitializer.getInstance().loginConfig.get("facebook").equals("0")) {
            button.setVisibility(View.GONE);
        } else {
            //facebook靠左显示
            if (SdkInitializer.getInstance().getOtherLoginCount() == 1) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
            } else {
                layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics()));
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
            }
            button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/fb_small_icon")));
            NeoUtils.setOnTouch(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the static flow shared with the last-login button.
                    startFacebookLogin(LoginDialog.this);
                }
            });
            relativeLayout.addView(button, layoutParams);
        }
    }
    public final void addGoogleButton(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77, activity.getResources().getDisplayMetrics());
        Button button = new Button(activity);
        int marginTop;
        //按钮位置
        if (NeoData.getInstance().getOpId().equals("2")) {
            marginTop = 236;
        } else {
            marginTop = 222;
        }
        // With google "0" nothing is added to the panel.
        if (SdkInitializer.getInstance().loginConfig.get("google").equals("0")) {
            button.setVisibility(View.GONE);
        } else {
            // The right slot is used only when the count is 0 or 2 and no "more" button exists;
            // otherwise google is centred. For example, count 2 with discord "0" and guestPlus 0
            // gives a total of 2 < 3, so google goes right. With guestPlus 1 the total is 3,
            // "more" takes the right slot and google is centred.
            if (SdkInitializer.getInstance().getOtherLoginCount() < 3 && SdkInitializer.getInstance().getOtherLoginCount() != 1 && !needsMoreButton()) {
                layoutParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 203, activity.getResources().getDisplayMetrics()));
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginTop, activity.getResources().getDisplayMetrics());
            }
            button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/gg_small_icon")));
            NeoUtils.setOnTouch(button);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGoogleLogin(LoginDialog.this);
                }
            });
            relativeLayout.addView(button, layoutParams);
        }
    }
    /**
     * Static so the google row button and the last-login button run the same checks; login starts
     * only if the "gg" check passes and Play Services are available.
     */
    public static void startGoogleLogin(final LoginDialog dialog){
        if (!NeoUtils.onCheck("gg", dialog.activity, true)) {
            //登录前检查Google服务环境
            boolean googleEnv  = true;
            try {
                // Any result other than SUCCESS stops the login and shows the library's own error
                // dialog for that result code.
                int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(dialog.activity);
                if (resultCode != ConnectionResult.SUCCESS) {
                    // 2001 is the request code that the error dialog's resolution reports back
                    // through the activity.
                    Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(dialog.activity, resultCode,2001);
                    // Not cancelable, so the user has to act on the dialog itself before returning
                    // to the login panel.
                    errorDialog.setCancelable(false);
                    errorDialog.show();
                    googleEnv = false;
                } else {
                    //有Google环境
                    NeoLog.i("There is a Google environment, you can log in");
                }
            } catch (Throwable throwable) {
                NeoLog.e("Google environment check error："+throwable.getLocalizedMessage());
                ToastHelper.toast(dialog.activity,"Google Login error:"+ throwable.getLocalizedMessage());
                googleEnv = false;
            }
            // Only when the environment check passed is the progress dialog opened and the login
            // started, so a failed check leaves no spinner open.
            if(googleEnv){
                ProgressUtil.getInstance().openProgressDialog(dialog.activity);
                NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 3);
                // The google result is handled by a BindDataHolder built around this dialog.
                ThirdLoginManager.getInstance().googleLogin(dialog.activity,new BindDataHolder(dialog));
            }
        }
    }
    /**
     * Static for the same reason as startGoogleLogin; no environment check is made here, only the
     * "fb" onCheck.
     */
    public static void startFacebookLogin(final LoginDialog dialog) {
        if (!NeoUtils.onCheck("fb", dialog.activity, true)) {
            ProgressUtil.getInstance().openProgressDialog(dialog.activity);
            NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 3);
            // The facebook result goes to a ThirdPartyLoginHandler built around this dialog.
            ThirdLoginManager.getInstance().facebookLogin(dialog.activity,new ThirdPartyLoginHandler(dialog));
        }
    }
    /**
     * Added only for op id "2": a full-width 260x37dp button at 181dp, spanning 181–218dp, below
     * the account button at 138–175dp.
     */
    public final void addPlatformLoginButton(RelativeLayout relativeLayout ) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonHeight, resources.getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, resources.getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 181, resources.getDisplayMetrics());
        Button button = new Button(activity);
        NeoUtils.setOnTouch(button);
        button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "NeoPlatform/neo_hw_b_login.png")));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("hw", activity, true)) {
                    ProgressUtil.getInstance().openProgressDialog(activity);
                    NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 3);
                    // getInstance is called and its result discarded; the static
                    // PlatformManager.platform is read afterwards and the click does nothing more
                    // when it is null.
                    PlatformManager.getInstance();
                    NeoPlatformBase platform = PlatformManager.platform;
                    if (platform != null) {
                        platform.openLoginView(activity);
                    }
                }
            }
        });
        relativeLayout.addView(button, layoutParams);
    }
    /**
     * A 1dp line across the panel above the bottom row; addQuickLoginLabel later draws a white
     * label over its middle.
     */
    public final void addDivider(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, resources.getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // 207dp normally, or 226dp when op id "2" makes room for the platform button.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NeoData.getInstance().getOpId().equals("2") ? 226 : 207, resources.getDisplayMetrics());
        TextView textView = new TextView(activity);
        textView.setText("");
        textView.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        relativeLayout.addView(textView, layoutParams);
    }
    /**
     * Logo of 153x49dp at 20dp from the top, so it ends at 69dp, above the separator at 81dp.
     */
    public final void addLogo(RelativeLayout relativeLayout) {
        String logoName = "fenlevo/img/neo_logo";
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, resources.getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 153, resources.getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        ImageView imageView = new ImageView(activity);
        try {
            // A server URL containing a fixed host substring selects the alternate logo; if
            // reading the URL throws, the default logo stays.
            if(NeoUrl.getServerUrl().contains("examplehost")){
                logoName = "fenlevo/img/pix_logo";
            }
        }catch (Exception e){
            NeoLog.e("get url Exception:"+e.getLocalizedMessage());
        }
        imageView.setImageBitmap(ResUtil.getBitmap(activity, logoName));
        relativeLayout.addView(imageView, layoutParams);
    }
    public final void addSeparator(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, resources.getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 81, resources.getDisplayMetrics());
        TextView textView = new TextView(activity);
        textView.setText("");
        textView.setBackgroundColor(NeoUtils.getColor(activity, "neo_text_color"));
        relativeLayout.addView(textView, layoutParams);
    }
    public final void addQuickLoginLabel(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The 20dp label spans 197–217dp (or 217–237dp) and its white background covers the
        // divider at 207dp (or 226dp), so the line appears split around the text.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NeoData.getInstance().getOpId().equals("2") ? 217 : 197, resources.getDisplayMetrics());
        TextView textView = new TextView(activity);
        // Concatenating with "" turns a missing entry into the text "null" rather than an
        // exception.
        textView.setText(""+StringCache.getInstance().values.get("Neo_login_quick"));
        textView.setTextColor(Color.GRAY);
        textView.setBackgroundColor(Color.WHITE);
        relativeLayout.addView(textView, layoutParams);
    }
    public final void addLoginTypeButton(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonHeight, resources.getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, resources.getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Top margin 96dp (92dp with op id "2"), so the 37dp button ends at 133dp (129dp), above
        // the account button.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NeoData.getInstance().getOpId().equals("2") ? 92 : 96, resources.getDisplayMetrics());
        Button button = new Button(activity);
        try {
            // If reading the preference throws, loginType keeps its previous value, which on the
            // shared instance may come from an earlier build, or is "" on the first one.
            loginType = PreferenceUtil.readPreference(activity, "login_type", "login_type_key");
            NeoLog.i("login_type get type:" + loginType);
        }catch (Exception e){
            NeoLog.e("get login_type Exception:"+e.getLocalizedMessage());
        }
        // A stored type counts only while its provider is still "1". For example, a stored "2"
        // with google "0" falls through to the guest button.
        if(loginType.equals("1") && SdkInitializer.getInstance().loginConfig.get("facebook").equals("1")){
            //facebook
            showGuest = false;
            button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/fb_icon")));
        }else if(loginType.equals("2") && SdkInitializer.getInstance().loginConfig.get("google").equals("1")){
            //google
            showGuest = false;
            button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/gg_icon")));
        }else if(loginType.equals("10") && SdkInitializer.getInstance().loginConfig.get("discord").equals("1")){
            //discord
            showGuest = false;
            button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/discord_icon")));
        }else if(loginType.equals("11") && SdkInitializer.getInstance().loginConfig.get("microsoft").equals("1")){
            //microsoft
            showGuest = false;
            button.setBackground(new BitmapDrawable(activity.getResources(), ResUtil.getBitmap(activity, "fenlevo/img/microsoft_icon")));
        }else{
            //默认最后一种方式 guest
            showGuest = true;
            button.setText(""+StringCache.getInstance().values.get("Neo_login_guest"));
            button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10.0f));
        }
        NeoLog.i("login_type isShowGuest:"+showGuest);
        button.setPadding(0, 0, 0, 0);
        button.setAllCaps(false);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //按钮点击了
                if(showGuest){
                    if (!NeoUtils.onCheck("guest", activity, true)) {
                        ProgressUtil.getInstance().openProgressDialog(activity);
                        NeoUtils.logOnClick("dc_neo_sdk_new_login_method", 1);
                        try {
                            // Guest login verifies with the device id; an exception here is
                            // reported through loginFail after the progress dialog was opened.
                            LoginManager.getInstance().loginVerfiy(true, NeoUtils.getDEVICE_ID(activity), "", 5, "", "");
                        }catch (Exception e){
                            NeoLog.i("guest user is Exception:"+e.getLocalizedMessage());
                            LoginManager.getInstance().loginFail(e.getLocalizedMessage());
                        }
                    }
                }else{
                    // Facebook and google reuse the static flows, so they get the same onCheck
                    // and, for google, the same Play Services check.
                    if(loginType.equals("1")){
                        //facebook
                        startFacebookLogin(LoginDialog.this);
                    }else{
                        if(loginType.equals("2")){
                            //google
                            startGoogleLogin(LoginDialog.this);
                        }else{
                            if(loginType.equals("10")){
                                //discord
                                ThirdLoginManager.getInstance().discordLogin(activity,new LoginVerifyCallback(LoginDialog.this));
                            }else if(loginType.equals("11")){
                                //microsoft
                                ThirdLoginManager.getInstance().msLogin(activity,new LoginVerifyWithTokenCallback(LoginDialog.this));
                            }else{
                                //提示失败
                                NeoLog.e("使用最后登录的方式去登录!还未实现(除guest和neo登录方式)");
                                ToastHelper.toast(activity,"使用最后登录的方式去登录!还未实现的第三方登录方式type:"+loginType);
                            }
                        }
                    }
                }
            }
        });
        NeoUtils.setOnTouch(button);
        relativeLayout.addView(button, layoutParams);
    }

    /**
     * This full-width button hides the main panel and lets LoginView build its view on the same
     * dialog.
     */
    public final void addNeoLoginButton(RelativeLayout relativeLayout) {
        // Top margin 146dp (138dp with op id "2"), so the 37dp button spans 146–183dp, below the
        // last-login button.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Resources resources = activity.getResources();
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonHeight, resources.getDisplayMetrics());
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, resources.getDisplayMetrics());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NeoData.getInstance().getOpId().equals("2") ? 138 : 146, resources.getDisplayMetrics());
        Button button = new Button(activity);
        button.setPadding(0, 0, 0, 0);
        // Default text used if the lookups below throw, for instance when the chosen key has no
        // entry and toString is called on null.
        String loginMsg = ""+StringCache.getInstance().values.get("Neo_login_neo");
        try {
            // The same host-substring test as addLogo, so the label and the logo switch together.
            if(NeoUrl.getServerUrl().contains("examplehost")){
                loginMsg = StringCache.getInstance().values.get("Neo_login_pix").toString();
            }else{
                loginMsg = StringCache.getInstance().values.get("Neo_login_neo").toString();
            }
        }catch (Exception e){
            NeoLog.e("loginMsg get url Exception:"+e.getLocalizedMessage());
        }
        button.setText(loginMsg);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(activity, "colorMediumSeaGreen"), Color.WHITE, 0, 10.0f));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NeoUtils.onCheck("neo", activity, true)) {
                    relativeLayout.setVisibility(View.GONE);//隐藏全部界面
                    //建立新的登录界面：
                    LoginView.getInstance().createLoginView(activity,dialog);
                }
            }
        });
        NeoUtils.setOnTouch(button);
        relativeLayout.addView(button, layoutParams);
    }
}
