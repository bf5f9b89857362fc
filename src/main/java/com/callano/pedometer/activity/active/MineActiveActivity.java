/*
 * Lists the activities the user has joined, loaded once from the server through the encrypting
 * Retrofit wrapper into an ActiveIndexRvAdapter. A tapped row is routed to a screen by its type.
 * An empty answer shows the "none" text under the list. The request is added to mSubscriptions,
 * the base class's subscription container.
 */
package com.callano.pedometer.activity.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.active.route.RouteActiveDetailActivity;
import com.callano.pedometer.adapter.active.ActiveIndexRvAdapter;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.web.activity.KMActiveWebActivity;
import com.callano.pedometer.widget.view.CustomerToast;

/**
 * The activities the user has joined, opened from the find and mine tabs; a row opens its
 * detail (the km challenge's page, the route challenge's detail screen).
 */
public class MineActiveActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_mine_active_rv)
    RecyclerView rv;
    @BindView(R.id.activity_mine_active_tv_no)
    TextView tvNo;

    private ActiveIndexRvAdapter adapter;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, MineActiveActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("我的活动");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_mine_active;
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
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ActiveIndexRvAdapter(mContext);
        // Type 1 goes to the web page; every other value, including any unknown one, falls through
        // to the route detail screen. Both receive the id as a string.
        adapter.setOnItemClickListener((entity, position) -> {
            if (entity.type == 1) {
                KMActiveWebActivity.startActivity(mContext, String.valueOf(entity.activeId));
            } else {
                RouteActiveDetailActivity.startActivity(mContext, String.valueOf(entity.activeId));
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // On failure the adapter keeps whatever rows it had and the error's message is toasted.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getMineActiveList().subscribe(items -> {
            adapter.setChangedData(items);
            // The empty text is set on every answer, so an answer with rows hides it again.
            tvNo.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }, throwable -> CustomerToast.showToast(mContext, throwable.getMessage(), false)));
    }
}
