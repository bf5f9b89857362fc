/*
 * Loads one route challenge by the id in the intent, fills the picture, name and description, and
 * keeps the loaded item in a field. The share button reads that field, so sharing works only after
 * a successful load. It then opens ShareRouteActiveSelectDialog for the item through XPopup. A
 * load dialog covers the request and is hidden on both success and failure.
 */
package com.callano.pedometer.activity.active.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.widget.dialog.ShareRouteActiveSelectDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.functions.Consumer;

/**
 * Share page of a route challenge. Extra ACTIVE_ID: the challenge, loaded and shown with its
 * picture, name and description; "分享" opens the WeChat/copy-link sheet for it.
 */
public class ShareRouteActiveActivity extends AbsTemplateActivity {

    public static final String ACTIVE_ID = "activeId";

    @BindView(R.id.act_share_route_active_iv_img)
    ImageView ivImg;
    @BindView(R.id.act_share_route_active_tv_name)
    TextView tvName;
    @BindView(R.id.act_share_route_active_tv_des)
    TextView tvDes;

    /**
     * Null until the detail request succeeds; from then on it is the item handed to the share
     * sheet.
     */
    private RouteActiveDetailItem routeActiveDetailItem;

    public static void startActivity(Context context, String activeId) {
        Intent intent = new Intent(context, ShareRouteActiveActivity.class);
        intent.putExtra(ACTIVE_ID, activeId);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("分享挑战");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_route_active;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
        // The id goes to the request as it came in; a missing extra gives null here.
        String activeId = getIntent().getStringExtra(ACTIVE_ID);
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRouteActiveDetail(activeId)
                .subscribe(new Consumer<RouteActiveDetailItem>() {
                    @Override
                    public void accept(RouteActiveDetailItem item) throws Exception {
                        hideLoadDialog();
                        // Stored before the views are filled, so any share tap after this callback
                        // finds the item.
                        routeActiveDetailItem = item;
                        tvName.setText(item.name);
                        tvDes.setText(item.des);
                        // With no thumbnail the image view keeps what the layout gave it. With
                        // one, the loading picture stands in while it loads and if loading fails.
                        if (!TextUtils.isEmpty(item.thumbnail)) {
                            CommonImageLoader.getInstance().load(item.thumbnail)
                                    .error(R.mipmap.image_loading_img)
                                    .placeholder(R.mipmap.image_loading_img)
                                    .into(ivImg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        // An APIException carries the server's text in its message field, which is
                        // shown instead of getMessage; other errors show getMessage.
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            ToastUtil.showMidleToast(((ESRetrofitUtil.APIException) throwable).message);
                        } else {
                            ToastUtil.showMidleToast(throwable.getMessage());
                        }
                    }
                }));
    }

    @OnClick(R.id.act_share_route_active_tv_share)
    public void onViewClicked(View view) {
        // Nothing to share until the challenge has loaded.
        if (routeActiveDetailItem == null) {
            return;
        }
        ShareRouteActiveSelectDialog dialog = new ShareRouteActiveSelectDialog(mContext, routeActiveDetailItem);
        // The sheet sends or copies by itself once a listener is set; this screen has nothing to
        // add to the three choices.
        dialog.setOnClickFinishListener(new ShareRouteActiveSelectDialog.FinishListener() {
            @Override
            public void onClickFriend() {
            }

            @Override
            public void onClickCircle() {
            }

            @Override
            public void onClickCopy() {
            }
        });
        // A new dialog instance is built on each tap and shown by XPopup as a custom popup.
        new XPopup.Builder(mContext).asCustom(dialog).show();
    }
}
