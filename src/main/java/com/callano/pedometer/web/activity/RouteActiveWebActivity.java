/*
 * Shows the challenge page of one route activity: from the id in its intent it fetches the route
 * activity's detail and opens its webUrl in a WebView with JavaScript on and ActiveJsInterface
 * bound as "app", so the page can read the token and report a join, and Back moves within the page
 * first.
 */
package com.callano.pedometer.web.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.web.ActiveJsInterface;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.functions.Consumer;

/**
 * The route activity's challenge page: the activity's webUrl in a WebView, for the
 * activity id passed in.
 */
public class RouteActiveWebActivity extends AbsTemplateActivity {
    /**
     * Key under which startActivity puts the id and initView takes it out again.
     */
    public static final String ACTIVE_ID = "activeId";

    @BindView(R.id.activity_route_active_web_webView)
    WebView webView;

    private String activeId;

    public static void startActivity(Context context, String activeId) {
        Intent intent = new Intent(context, RouteActiveWebActivity.class);
        intent.putExtra(ACTIVE_ID, activeId);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("线路活动");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_route_active_web;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // Both return null: this screen has no presenter and requests the detail itself.
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Read here and used by initData as the id of the getRouteActiveDetail request.
        activeId = getIntent().getStringExtra(ACTIVE_ID);
        // Needed for the page to run its scripts and call the "app" object added below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapping a link would leave this screen for another app instead
        // of loading here.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new ActiveJsInterface(), ActiveJsInterface.NAME);
    }

    @Override
    protected void initData() {
        // The request is added to mSubscriptions, the base class's set of this screen's
        // subscriptions.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRouteActiveDetail(activeId)
                .subscribe(new Consumer<RouteActiveDetailItem>() {
                    @Override
                    public void accept(RouteActiveDetailItem item) throws Exception {
                        // An empty webUrl loads nothing; otherwise the id is appended, e.g.
                        // ".../route" with id 5 becomes ".../route?&activeId=5".
                        if (!TextUtils.isEmpty(item.webUrl)) {
                            webView.loadUrl(item.webUrl + "?&activeId=" + item.id);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only show their message in a toast; nothing is loaded and no
                        // retry is made.
                        CustomerToast.showToast(mContext, throwable.getMessage(), false);
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // While the WebView has history, Back navigates it rather than finishing the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
