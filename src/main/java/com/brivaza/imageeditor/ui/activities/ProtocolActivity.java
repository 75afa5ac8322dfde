/*
 * Shows one of two bundled HTML agreement pages in a WebView, picked by the integer "type" intent
 * extra, under a title that matches the page and a back button that closes the screen. initData
 * uses the title view and WebView that initView looks up, so initView must run first.
 */
package com.brivaza.imageeditor.ui.activities;

import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaza.imageeditor.R;
import com.valdano.library.base.BaseActivity;

/**
 * Desc : 用户协议/隐私协议
 */
public class ProtocolActivity extends BaseActivity {

    private WebView webView;

    private ImageView backButton;

    private TextView titleText;

    @Override
    public void initView() {
        // The status bar takes the app's accent color, read from resources.
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        webView = findViewById(R.id.web_activity_protocol);
        backButton = findViewById(R.id.img_activity_protocol_return);
        titleText = findViewById(R.id.tv_activity_protocol_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only closes this screen and returns no result.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        //0用户协议 其他是隐私协议
        int type = getIntent().getIntExtra("type", 0);
        // A missing "type" extra reads as 0 and opens the user agreement. Any other value, such as
        // 1 or -1, opens the privacy page.
        if (type == 0) {
            titleText.setText("用户协议");
            webView.loadUrl("file:///android_asset/user-agree.html");
        } else {
            titleText.setText("隐私协议");
            webView.loadUrl("file:///android_asset/privacy-agree.html");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置初始缩放比例
        webView.setInitialScale(25);
        //自适应分辨率
        webView.getSettings().setUseWideViewPort(true);
        //设置出现缩放工具
        webView.getSettings().setBuiltInZoomControls(true);
        //链接在当前WebView内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From Lollipop on, the target address comes from the request's Uri. Older
                // versions load the request's string form instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                // The link is already loaded above, so the WebView must not load it again.
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        // The layout must contain the three view ids looked up in initView.
        return R.layout.activity_protocol;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }
}
