/*
 * Builds, in code, the content of a payment-method chooser: a white card with a close control, a
 * title, a divider, two selectable option rows and a confirm button. A shared instance holds the
 * activity and both option rows so that the click listeners it is handed can reach them, and
 * selectedOption decides which row is drawn highlighted. setupContent needs activity set
 * beforehand and fills the dialog it is given. dismiss closes the progress spinner and the dialog,
 * then drops the views and the activity again.
 */
package app.sdk.report;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.shield.StringCache;
import sdk.review.new_.SdkInitializer;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.callback.InitCallBack;

import java.util.Map;

public class PayViewDialog {
    /**
     * Created on the first getInstance call and shared, so selectedOption and any fields left set
     * carry over from one dialog to the next.
     */
    public static PayViewDialog instance = null;
    /**
     * Only dismiss reads this field. setupContent fills the dialog passed to it and does not store
     * it here.
     */
    public Dialog dialog;
    /**
     * Must be set before setupContent, which creates every view and resolves every resource and
     * size through it; dismiss sets it back to null.
     */
    public Activity activity;

    /**
     * Kept so that the option listeners, which receive this instance, can restyle both rows; both
     * fields are null after dismiss.
     */
    public RelativeLayout firstOptionLayout;
    public RelativeLayout secondOptionLayout;

    /**
     * A value of 1 highlights the first row and 2 the second. Any other value leaves both rows
     * with no background drawable, because setupContent only handles these two.
     */
    public int selectedOption = 1; // 初始默认选项为 1

    public static PayViewDialog getInstance() {
        if (instance == null) {
            instance = new PayViewDialog();
        }
        return instance;
    }

    /**
     * Closes the progress dialog before this dialog. A null dialog is skipped, and exceptions are
     * logged and swallowed, so repeated calls such as the back-key listener's are tolerated.
     * The views and the activity are released so the shared instance no longer keeps them
     * reachable; the chosen option stays for the order that is still being paid.
     */
    public void dismiss() {
        NeoLog.e("NeoPayView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception exception) {
            NeoLog.e("dismiss Exception" + exception.getLocalizedMessage());
        }
        // These fields are cleared outside the try, so the references are released even when
        // closing the dialog throws.
        dialog = null;
        activity = null;
        firstOptionLayout = null;
        secondOptionLayout = null;
    }

    /**
     * paramsMap and callBack are not read while building; they go only to the confirm button's
     * listener.
     */
    public void setupContent(Dialog dialog, Map<String,String> paramsMap, InitCallBack callBack) {
        // 创建布局(对话框)
        RelativeLayout mainLayout = new RelativeLayout(activity);
        mainLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE,0, 20));
        // The card is a fixed 300 by 280 dp box, and every child below is placed inside it by
        // absolute margins.
        RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // applyDimension with COMPLEX_UNIT_DIP multiplies dp by the screen density and the cast
        // truncates. At density 2.625, for example, 280dp becomes 735 pixels and 300dp becomes 787
        // rather than 787.5.
        mainLayoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                280, activity.getResources().getDisplayMetrics());
        mainLayoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                300, activity.getResources().getDisplayMetrics());
        mainLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        mainLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
        // 创建关闭按钮
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        deleteParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25, activity.getResources().getDisplayMetrics());
        deleteParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25, activity.getResources().getDisplayMetrics());
        // A 260dp start margin plus a 25dp width ends the close control at 285dp, 15dp inside the
        // 300dp card.
        deleteParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics()));
        deleteParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, activity.getResources().getDisplayMetrics());
        // A TextView with a bitmap background serves as the close control, and its click listener
        // is handed this instance.
        TextView delet_text = new TextView(activity);
        delet_text.setBackground(new BitmapDrawable(activity.getResources(),
                ResUtil.getBitmap(activity,"fenlevo/img/delet")));
        delet_text.setOnClickListener(new DismissClickListener(this));
        mainLayout.addView(delet_text,deleteParams);
        //添加标题 Neo_pay_title
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        titleParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                12, activity.getResources().getDisplayMetrics());
        TextView hint_text = new TextView(activity);
        hint_text.setTextColor(Color.BLACK);
        hint_text.setTextSize(16);
        // String.valueOf turns a missing key into the text null, so each StringCache key used in
        // this method must be present for real text to show.
        hint_text.setText(""+String.valueOf(StringCache.getInstance().values.get("Neo_pay_title")));
        mainLayout.addView(hint_text,titleParams);

        //添加分割线
        RelativeLayout.LayoutParams partLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        partLineParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, activity.getResources().getDisplayMetrics());
        partLineParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        partLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        partLineParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                43, activity.getResources().getDisplayMetrics());
        TextView partLine_text = new TextView(activity);
        partLine_text.setText("");
        partLine_text.setBackgroundColor(NeoUtils.getColor(activity,"neo_text_color"));
        mainLayout.addView(partLine_text,partLineParams);

        // 创建第一个选项的布局
        RelativeLayout firstOptionLayout = new RelativeLayout(activity);
        this.firstOptionLayout = firstOptionLayout;
        // The drawable is looked up by resource name. The second row below uses the opposite pair,
        // so exactly one row looks selected when selectedOption is 1 or 2.
        if (selectedOption == 1) {
            firstOptionLayout.setBackgroundResource(ResUtil.getInstance(activity)
                    .getIdentifier("pay_layout_selected", "drawable"));
        } else if (selectedOption == 2) {
            firstOptionLayout.setBackgroundResource(ResUtil.getInstance(activity).getIdentifier("pay_layout_normal", "drawable"));
        }
        // 设置第一个选项的布局参数
        RelativeLayout.LayoutParams firstOptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        firstOptionParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80, activity.getResources().getDisplayMetrics());
        firstOptionParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        firstOptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        // The rows start at 53dp and 137dp and are each 80dp tall. The first ends at 133dp,
        // leaving a 4dp gap, and the second ends at 217dp, 8dp above the button.
        firstOptionParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                53, activity.getResources().getDisplayMetrics());

        // 在第一个选项的布局中添加控件
        RelativeLayout.LayoutParams firstIconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The main icon is 33 by 40 dp, placed 22dp from the start and 19dp from the top, which
        // leaves 21dp below it in the 80dp row.
        firstIconParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, activity.getResources().getDisplayMetrics());
        firstIconParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                33, activity.getResources().getDisplayMetrics());
        firstIconParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                22, activity.getResources().getDisplayMetrics()));
        firstIconParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                19, activity.getResources().getDisplayMetrics());
        ImageView firstIconImageView = new ImageView(activity);
        // The default icon is replaced when the server URL contains a particular marker. If
        // getServerUrl throws, the default stays and the error is only logged.
        String iconName = "fenlevo/img/neocraf_ico";
        try {
            if(NeoUrl.getServerUrl().contains("pixelrabbit")) {
                iconName = "fenlevo/img/pix_ico";
            }
        }catch (Exception e) {
            NeoLog.e("get url Exception:" + e.getLocalizedMessage());
        }
        firstIconImageView.setImageBitmap(ResUtil.getBitmap(activity, iconName));
        firstOptionLayout.addView(firstIconImageView,firstIconParam);

        //明细图标
        RelativeLayout.LayoutParams detailIconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Zero margins pin this 30dp icon to the row's top-start corner, so it overlaps the main
        // icon's top-start corner by 8 by 11 dp.
        detailIconParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, activity.getResources().getDisplayMetrics());
        detailIconParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, activity.getResources().getDisplayMetrics());
        detailIconParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, activity.getResources().getDisplayMetrics()));
        detailIconParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, activity.getResources().getDisplayMetrics());
        ImageView detailIcon = new ImageView(activity);
        detailIcon.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/pay_icon"));
        firstOptionLayout.addView(detailIcon,detailIconParam);

        //第一个主文字
        RelativeLayout.LayoutParams firstTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // All text in a row starts 81dp in, clear of the main icon, which ends at 55dp (22 plus
        // 33).
        firstTextParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                81, activity.getResources().getDisplayMetrics()));
        firstTextParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, activity.getResources().getDisplayMetrics());
        TextView firstText = new TextView(activity);
        firstText.setTextColor(Color.BLACK);
        firstText.setTextSize(14);
        firstText.setText(""+String.valueOf(StringCache.getInstance().values.get("Neo_pay_quack_text")));
        firstOptionLayout.addView(firstText,firstTextParam);

        //添加第一个小字
        RelativeLayout.LayoutParams firstSmallTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        firstSmallTextParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                81, activity.getResources().getDisplayMetrics()));
        // The text lines in each row sit 15, 30 and 55 dp below the row's top.
        firstSmallTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, activity.getResources().getDisplayMetrics());
        TextView firstSmallText = new TextView(activity);
        firstSmallText.setTextColor(Color.BLACK);
        firstSmallText.setTextSize(10);
        // String.replace swaps every occurrence of the characters 20 in the template for this
        // value. With 15, a template reading "get 20% more" would show "get 15% more".
        String str = SdkInitializer.getInstance().paymentwallBuff;
        String rawString = "" + String.valueOf(StringCache.getInstance().values.get("Neo_pay_text1"));
        String likedPercentString = rawString.replace("20", str);
        NeoLog.i("NeoPlatformDialog str:" + rawString + " , str1 = " + likedPercentString);
        firstSmallText.setText(likedPercentString);
        // The line stays hidden when the value is empty or parses to 0. Any other value has to be
        // an integer string, because Integer.valueOf throws on anything else.
        if (TextUtils.isEmpty(str)) {
            firstSmallText.setVisibility(View.GONE);
        } else if (Integer.valueOf(str) == 0) {
            firstSmallText.setVisibility(View.GONE);
        }
        firstOptionLayout.addView(firstSmallText,firstSmallTextParams);

        //第二个行文字
        RelativeLayout.LayoutParams secondSmallTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondSmallTextParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                81, activity.getResources().getDisplayMetrics()));
        secondSmallTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                55, activity.getResources().getDisplayMetrics());
        TextView secondSmallText = new TextView(activity);
        // This colour comes from a colour resource looked up by name, unlike the fixed black used
        // for the other text.
        secondSmallText.setTextColor(ContextCompat.getColor(activity,
                ResUtil.getInstance(activity).getIdentifier("neo_payment_color","color")));
        secondSmallText.setTextSize(9);
        secondSmallText.setText(""+String.valueOf(StringCache.getInstance().values.get("Neo_pay_text2")));
        firstOptionLayout.addView(secondSmallText,secondSmallTextParams);

        // 添加点击事件监听器到第一个选项的布局
        firstOptionLayout.setOnClickListener(new OfficialPayClickListener(this));
        mainLayout.addView(firstOptionLayout,firstOptionParams);
        // 创建第二个选项的布局
        RelativeLayout secondOptionLayout = new RelativeLayout(activity);
        // This row is stored the same way as the first row, so a listener can restyle both.
        this.secondOptionLayout = secondOptionLayout;
        // The drawables are the reverse of the first row's, so the two rows always show opposite
        // states for the values 1 and 2.
        if (selectedOption == 1) {
            secondOptionLayout.setBackgroundResource(ResUtil.getInstance(activity)
                    .getIdentifier("pay_layout_normal", "drawable"));
        } else if (selectedOption == 2) {
            secondOptionLayout.setBackgroundResource(ResUtil.getInstance(activity)
                    .getIdentifier("pay_layout_selected", "drawable"));
        }
        // 设置第二个选项的布局参数
        RelativeLayout.LayoutParams secondOptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondOptionParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80, activity.getResources().getDisplayMetrics());
        secondOptionParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        secondOptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        secondOptionParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                137, activity.getResources().getDisplayMetrics());

        // 在第二个选项的布局中添加控件
        RelativeLayout.LayoutParams secondIconParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondIconParam.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                40, activity.getResources().getDisplayMetrics());
        secondIconParam.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                33, activity.getResources().getDisplayMetrics());
        secondIconParam.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                22, activity.getResources().getDisplayMetrics()));
        secondIconParam.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                19, activity.getResources().getDisplayMetrics());
        ImageView secondIconImageView = new ImageView(activity);
        secondIconImageView.setImageBitmap(ResUtil.getBitmap(activity, "fenlevo/img/googlepay_logo"));
        secondOptionLayout.addView(secondIconImageView,secondIconParam);
        //第二个主文字
        RelativeLayout.LayoutParams secondTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondTextParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                81, activity.getResources().getDisplayMetrics()));
        secondTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                15, activity.getResources().getDisplayMetrics());
        TextView secondText = new TextView(activity);
        secondText.setTextColor(Color.BLACK);
        secondText.setTextSize(14);
        // This main label is fixed text, whereas the other labels come from StringCache.
        secondText.setText("Google Pay");
        secondOptionLayout.addView(secondText,secondTextParams);

        //第二个小字
        RelativeLayout.LayoutParams secondSTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secondSTextParams.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                81, activity.getResources().getDisplayMetrics()));
        secondSTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, activity.getResources().getDisplayMetrics());
        TextView secondSText = new TextView(activity);
        secondSText.setTextColor(Color.BLACK);
        secondSText.setTextSize(10);
        secondSText.setText(""+String.valueOf(StringCache.getInstance().values.get("Neo_pay_text3")));
        secondOptionLayout.addView(secondSText,secondSTextParams);
        // 添加点击事件监听器到第二个选项的布局
        secondOptionLayout.setOnClickListener(new ChannelPayClickListener(this));
        mainLayout.addView(secondOptionLayout,secondOptionParams);
        // 创建立即充值按钮
        RelativeLayout.LayoutParams payBtnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        payBtnParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                37, activity.getResources().getDisplayMetrics());
        payBtnParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                260, activity.getResources().getDisplayMetrics());
        payBtnParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        // A top margin of 225dp plus a height of 37dp ends the button at 262dp, 18dp above the
        // bottom of the 280dp card.
        payBtnParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                225, activity.getResources().getDisplayMetrics());
        Button payButton = new Button(activity);
        payButton.setPadding(0,0,0,0);
        payButton.setTextColor(Color.WHITE);
        payButton.setText(""+String.valueOf(StringCache.getInstance().values.get("Neo_sure")));
        // With setAllCaps(false), the label shows as it is written instead of upper-cased by the
        // button style.
        payButton.setAllCaps(false);
        payButton.setBackground(NeoUtils.createRectangleDrawable(
                NeoUtils.getColor(activity,"colorMediumSeaGreen"),Color.WHITE,0, 10));
        // This is the only place paramsMap and callBack are used; the listener also receives this
        // instance.
        payButton.setOnClickListener(new PayOrderClickListener(this,paramsMap,callBack));
        mainLayout.addView(payButton,payBtnParams);
        // 将布局添加到Dialog中
        dialog.setContentView(mainLayout, mainLayoutParams);
    }
}
