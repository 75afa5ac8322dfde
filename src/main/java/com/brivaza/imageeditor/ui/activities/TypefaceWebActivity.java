/*
 * Hosts a font search page in a WebView and downloads archive files the page offers. Every
 * navigation loads in the same WebView. The download listener hands .zip and .rar links to
 * FontDownloadTask. When a download succeeds, the launching intent is returned as RESULT_OK with
 * an "operate" extra, which the caller receives when this screen closes.
 */
package com.brivaza.imageeditor.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.brivaza.imageeditor.R;
import com.brivaza.imageeditor.download.FontDownloadTask;
import com.valdano.library.base.BaseActivity;

public class TypefaceWebActivity extends BaseActivity {
    private static final String TAG = "TypefaceWebActivity";

    private ImageView returnButton;
    private WebView webView;
    private String searchUrl = "http://www.font5.com.cn/font_search.php?searchkey=%BD%F0%C3%B7";

    @Override
    public int getLayoutId() {
        return R.layout.activity_typeface_web;
    }

    @Override
    public boolean useStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initView() {
        setStatusBarColor(getResources().getColor(R.color.colorAccent));
        returnButton = findViewById(R.id.img_activity_typeface_web_return);
        webView = findViewById(R.id.web_activity_typeface_web);
        webView.loadUrl(searchUrl);

        webView.getSettings().setJavaScriptEnabled(true); // 使用javascript
        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以支持缩放
        webView.getSettings().setSupportZoom(true);
        // 页面合适解析出来
        webView.setInitialScale(25);
        // 加载进来后，webview自适应手机屏幕
        webView.getSettings().setUseWideViewPort(true);
        // setInitialScale takes a percentage, so the page opens at a quarter of its size. The
        // built-in zoom controls, together with setSupportZoom, let the user enlarge it.
        webView.getSettings().setBuiltInZoomControls(true);

        // 设置内置的WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From LOLLIPOP on, the target URL is read from the request; below that, the
                // request's string form is loaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                // The page is loaded above, so the WebView does not load it a second time.
                return true;
            }
        });

        // 设置下载功能
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only URLs ending exactly in ".zip" or ".rar" start a download. The check is
                // case-sensitive, so ".ZIP" and every other file type are ignored.
                if (!TextUtils.isEmpty(url) && url.endsWith(".zip")) {
                    // The archive goes to the app's external files directory, named by the current
                    // time in milliseconds, e.g. 123456 gives "<dir>/123456.zip". The .rar branch
                    // below does the same with a .rar suffix.
                    final String dirPath = getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + ".zip";
                    final FontDownloadTask downloadTask = new FontDownloadTask(url, dirPath, activity);
                    downloadTask.setListener(new FontDownloadTask.Listener() {
                        @Override
                        public void onResult(Boolean result, String filePath, String message) {
                            // Success only sets the result to the launching intent plus "operate"
                            // = 110; the screen stays open. A failed download changes nothing.
                            if (result) {
                                Intent intent = getIntent();
                                intent.putExtra("operate", 110);
                                setResult(RESULT_OK, intent);
                            }
                        }
                    });
                    downloadTask.execute();
                } else if (!TextUtils.isEmpty(url) && url.endsWith(".rar")) {
                    final String dirPath = getExternalFilesDir("").getAbsolutePath() + "/" + System.currentTimeMillis() + ".rar";
                    final FontDownloadTask downloadTask = new FontDownloadTask(url, dirPath, activity);
                    downloadTask.setListener(new FontDownloadTask.Listener() {
                        @Override
                        public void onResult(Boolean result, String filePath, String message) {
                            if (result) {
                                Intent intent = getIntent();
                                intent.putExtra("operate", 110);
                                setResult(RESULT_OK, intent);
                            }
                        }
                    });
                    downloadTask.execute();
                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing hands back any result set by a successful download.
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
