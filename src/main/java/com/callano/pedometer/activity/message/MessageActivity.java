/*
 * Loads the user's message list once and saves it through UserDataCacheManager. It then adds one
 * row per message to a LinearLayout, with the sender's avatar, nickname and content. Rows go
 * straight into the layout; no adapter is involved.
 */
package com.callano.pedometer.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MessageItem;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;

/**
 * The user's messages (the likes received), opened from the mine tab's message entry; they are
 * cached for the route screens' barrage.
 */
public class MessageActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_user_list_ll)
    LinearLayout llList;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("消息");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_user_list;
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
        // A failed load adds no rows and toasts the error's message.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getMessageList().subscribe(messages -> {
            // The cache is written before any row is built.
            UserDataCacheManager.getInstance().saveMessages(messages);
            for (MessageItem m : messages) {
                // Rows are appended in the server's order without clearing llList first.
                CommonBizUtils.addUserRow(llList, m.avatarUrl, m.nickname, m.content);
            }
        }, e -> ToastUtil.showMidleToast(e.getMessage())));
    }
}
