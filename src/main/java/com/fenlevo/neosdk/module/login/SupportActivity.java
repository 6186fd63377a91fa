package com.fenlevo.neosdk.module.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoUrl;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import app.account.PayCloseRunnable;

/**
 * Web page opened by LoginManager.loadWebView (support, questionnaire) and
 * loadDiscordLoginWebView (Discord sign-in, request 10001). Extras: webUrl is the page,
 * showCloseView adds a close button. When the Discord redirect (the redirect_uri of NeoData's
 * discord url) loads with a "code" parameter, the page returns RESULT_OK with that "code" extra;
 * the pay success page closes through PayCloseRunnable.
 */
public class SupportActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onUrlLoading(url);
            }
        });
        layout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (getIntent().getBooleanExtra("showCloseView", false)) {
            // 25 dp close icon in the top end corner, 15 dp from the edges.
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25.0f, getResources().getDisplayMetrics()));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            closeParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics());
            closeParams.setMarginEnd((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0f, getResources().getDisplayMetrics()));
            TextView closeView = new TextView(this);
            closeView.setBackground(new BitmapDrawable(getResources(), ResUtil.getBitmap(this, "fenlevo/img/delet")));
            NeoUtils.setOnTouch(closeView);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            layout.addView(closeView, closeParams);
        }
        setContentView(layout);
        String url = getIntent().getStringExtra("webUrl");
        NeoLog.i("SupportActivity load:" + url);
        webView.loadUrl(url);
    }

    /**
     * Called for every page the web view starts to load.
     */
    public void onUrlLoading(String url) {
        String redirect = Uri.parse(NeoData.getInstance().getDiscordUrl()).getQueryParameter("redirect_uri");
        if (redirect != null && url.startsWith(redirect) && Uri.parse(url).getQueryParameter("code") != null) {
            // Discord sent the user back to the redirect url: hand the code to onActivityResult.
            setResult(RESULT_OK, new Intent().putExtra("code", Uri.parse(url).getQueryParameter("code")));
            finish();
        } else if (url.startsWith(NeoUrl.paySuccess())) {
            runOnUiThread(new PayCloseRunnable(this));
        }
    }
}
