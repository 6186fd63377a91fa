/*
 * Builds and shows a modal notice dialog from an init response, then finishes init only when the
 * user confirms. The response's ext field holds a JSON string whose neo_notice field is parsed
 * again to give the title, content and is_read flag. Sizes come from screen size, orientation and
 * density. The confirm button starts inert in neo_dark_color and becomes active in
 * colorMediumSeaGreen, either at once or, when is_read is true, after the user scrolls to the
 * bottom. Confirming calls SignatureUtils.onNoticeConfirmed and host.handleInitSuccess, then
 * dismisses the dialog.
 */
package sdk.review.new_;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.shield.SignatureUtils;
import app.shield.StringCache;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import org.json.JSONObject;

public class NoticeDialog implements Runnable{
    public final SdkInitializer host;
    public final String noticeJson;
    public NoticeDialog(SdkInitializer host,String noticeJson){
        this.host= host;
        this.noticeJson=noticeJson;
    }
    @Override
    public void run() {
        try {
            // Two nested parses: ext is read and parsed, then its neo_notice is read and parsed
            // again. Any missing key or parse error goes to the catch, so no dialog is shown and
            // handleInitSuccess is never reached from here.
            String external = new JSONObject(noticeJson).getString("ext");

            String noticeStr = new JSONObject(external).getString("neo_notice");
            // The confirm handlers use NoticeDialog.this.noticeJson, so they pass on the whole
            // original response, not just the notice.
            JSONObject notice = new JSONObject(noticeStr);

            String title = notice.getString("title");
            String content = notice.getString("content");
            //是否按钮置灰
            String buttonText = "" + StringCache.getInstance().values.get("Neo_confirm");
            boolean is_read = notice.getBoolean("is_read");

            int heightPixels =  NeoUtils.getHeight(host.activity);
            int widthPixels = NeoUtils.getWidth(host.activity);
            Dialog noticeDialog = new Dialog(host.activity);
            // 设置dialog标题为空
            noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            //去掉默认的背景
            noticeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Non-cancelable, so Back or an outside tap cannot close it; only the confirm handlers
            // dismiss it.
            noticeDialog.setCancelable(false);
            //dialog
            LinearLayout dialogLayout = new LinearLayout(host.activity);
            // setPadding takes raw pixels, so this padding and the scroll view's scale differently
            // from the dp-based button sizes.
            dialogLayout.setPadding(0, 10, 0, 10);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            dialogLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20f));
            //dialog params
            LinearLayout.LayoutParams params_dialog = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // The dialog takes 70% of each screen dimension; on a 1080 by 1920 portrait screen
            // that is 756 by 1344 pixels, with the cast truncating any fraction.
            params_dialog.width = (int) (widthPixels - widthPixels * 0.3);
            params_dialog.height = (int) (heightPixels - heightPixels * 0.3);

            LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params_title.gravity = Gravity.CENTER;
            //Title
            TextView titleTv = new TextView(host.activity);
            titleTv.setText(title);
            titleTv.setTextSize(20);
            titleTv.setTextColor(Color.BLACK);
            dialogLayout.addView(titleTv, params_title);
            //scrollView
            final ScrollView scrollView = new ScrollView(host.activity);
            scrollView.setPadding(40, 10, 40, 20);
            scrollView.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20f));
            LinearLayout.LayoutParams params_scrollView = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params_scrollView.gravity = Gravity.CENTER;
            int orientation = host.activity.getResources().getConfiguration().orientation;
            LinearLayout.LayoutParams params_content = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params_content.gravity = Gravity.CENTER;
            TextView contentTv = new TextView(host.activity);
            contentTv.setText("  " + content);
            contentTv.setTextSize(18);
            contentTv.setTextColor(Color.BLACK);
            scrollView.addView(contentTv, params_content);
            dialogLayout.addView(scrollView, params_scrollView);

            // button
            LinearLayout.LayoutParams params_button = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The button defaults to 33dp tall and 260dp wide, converted to pixels with the
            // display metrics; portrait narrows it to 200dp below.
            params_button.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    33.0f, host.activity.getResources().getDisplayMetrics());
            params_button.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    260.0f, host.activity.getResources().getDisplayMetrics());
            params_button.gravity = Gravity.CENTER;
            final Button confirmBtn = new Button(host.activity);
            confirmBtn.setPadding(0, 0, 0, 0);
            confirmBtn.setText(buttonText);
            confirmBtn.setAllCaps(false);
            confirmBtn.setTextColor(Color.WHITE);

            // The scroll area is sized per orientation; with any other orientation value it keeps
            // WRAP_CONTENT. Portrait uses the dialog width and 58% of the screen height, so a 1920
            // screen gives 1113 pixels. Landscape uses 65% of the width and 50% of the height.
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    //竖屏模式
                    params_scrollView.width = params_dialog.width;
                    params_scrollView.height = (int) (heightPixels - heightPixels * 0.42);
                    //竖屏按钮宽度
                    params_button.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            200.0f, host.activity.getResources().getDisplayMetrics());
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    //横屏模式
                    params_scrollView.width = (int) (widthPixels - widthPixels * 0.35);
                    params_scrollView.height = (int) (heightPixels - heightPixels * 0.5);
                    break;
            }

            //适配高密度
            if (NeoUtils.getDensity(host.activity) < 320) {
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        //竖屏模式
                        params_scrollView.width = params_dialog.width;
                        params_scrollView.height = (int) (heightPixels - heightPixels * 0.43);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        //横屏模式
                        params_scrollView.width = (int) (widthPixels - widthPixels * 0.35);
                        params_scrollView.height = (int) (heightPixels - heightPixels * 0.52);
                        break;
                }
            }
            //颜色
            int up_btn_color = host.activity.getResources().getColor(ResUtil.getInstance(host.activity).getIdentifier("neo_dark_color", "color"));

            confirmBtn.setBackground(NeoUtils.createRectangleDrawable(up_btn_color, Color.WHITE, 0, 10f));
            NeoUtils.setOnTouch(confirmBtn);
            // A no-op listener, so taps do nothing until one of the listeners below replaces it.
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            //添加到Layout
            dialogLayout.addView(confirmBtn, params_button);

            if (is_read) {
                //滑动事件
                scrollView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Checked only when the finger lifts: the button is enabled once the
                        // content height is at most scrollY plus view height plus 80 pixels of
                        // slack. With content 2000, view 1000 and scrollY 930, 930 + 1000 + 80 =
                        // 2010 meets it. Content shorter than the view passes on the first lift.
                        int scrollY = view.getScrollY();
                        int height = view.getHeight();
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            //如果到了底部
                            if (scrollView.getChildAt(0).getMeasuredHeight() <= scrollY + height + 80) {
                                // Each later lift at the bottom sets the same colour and an
                                // equivalent listener again.
                                int bottom_btn_color = host.activity.getResources().getColor(ResUtil.getInstance(host.activity).
                                        getIdentifier("colorMediumSeaGreen", "color"));
                                confirmBtn.setBackground(NeoUtils.createRectangleDrawable(bottom_btn_color, Color.WHITE, 0, 10f));
                                confirmBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Confirmation is reported before init continues, and the
                                        // dialog is dismissed last.
                                        SignatureUtils.onNoticeConfirmed();
                                        host.handleInitSuccess(NeoUtils.StringToMap(NoticeDialog.this.noticeJson));
                                        noticeDialog.dismiss();
                                    }
                                });
                            }
                        }
                        // Returning false leaves the event to the ScrollView, so scrolling still
                        // works.
                        return false;
                    }
                });
            } else {
                int bottom_btn_color = host.activity.getResources().getColor(ResUtil.getInstance(host.activity)
                        .getIdentifier("colorMediumSeaGreen", "color"));
                confirmBtn.setBackground(NeoUtils.createRectangleDrawable(bottom_btn_color, Color.WHITE, 0, 10f));
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SignatureUtils.onNoticeConfirmed();
                        host.handleInitSuccess(NeoUtils.StringToMap(NoticeDialog.this.noticeJson));
                        noticeDialog.dismiss();
                    }
                });
            }
            // Content is attached with params_dialog so the 70% size applies. Creating and showing
            // a Dialog needs the UI thread, so run is expected to execute there.
            noticeDialog.setContentView(dialogLayout, params_dialog);
            noticeDialog.show();
        } catch (Exception e) {
            // All failures, from JSON to resources, are only logged; init does not proceed from
            // this path.
            NeoLog.e("showNotice Exception" + e.getLocalizedMessage());
        }
    }
}
