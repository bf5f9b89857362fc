/*
 * Shows a web page in a WebView screen opened through startAct, which packs the title and url into
 * extras. getTitleBarOptions reads the title extra into a field. The chrome client set up in
 * initView checks that field later to decide whether the page's own title replaces it. initData
 * loads the url, onBackPressed walks the WebView history, and onDestroy stops and destroys the
 * WebView.
 */
package com.callano.pedometer.tbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callano.pedometer.R;

import butterknife.BindView;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

/**
 * A web page inside the app: shows the url extra under the title bar. With an empty title extra
 * the page's own title is shown once it loads. Links stay inside the screen, and back goes back
 * through the visited pages before leaving.
 */
public class X5Activity extends AbsTemplateActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    public static void startAct(Context context, String title, String url) {
        Intent intent = new Intent(context, X5Activity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-activity context, such as the application or a service,
        // needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.act_x5_webView)
    WebView webView;

    private String title;

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_x5;
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        // The title is kept in a field so the chrome client can see whether one was given. A null
        // title still gives the bar an empty string.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        return new TitleBarOptions(title == null ? "" : title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(Bundle savedInstanceState) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient makes link navigation load in this WebView rather than handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // This only runs when no title was passed (null or empty). It also checks that the
                // title bar helper exists before writing to it.
                if (TextUtils.isEmpty(title) && pageTitle != null && mAbsTitleBarHelp != null) {
                    mAbsTitleBarHelp.titleView.setText(pageTitle);
                }
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty url loads nothing and leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press moves one page back in the WebView history; the screen closes only once
        // no history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Stopping first halts any page still loading before the WebView releases its
            // resources, and the null check covers a view that was never bound.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }
}
