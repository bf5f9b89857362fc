package com.callano.pedometer.activity.sport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.entity.SportRouteItem;

/**
 * Share page of a virtual route. Extra SPORT_ROUTE_ITEM: the route, shown with its picture, title,
 * length and description.
 */
public class ShareRouteActivity extends AbsTemplateActivity {

    public static final String SPORT_ROUTE_ITEM = "sportRouteItem";

    @BindView(R.id.act_share_route_iv_img)
    ImageView ivImg;
    @BindView(R.id.act_share_route_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_share_route_tv_mileage)
    TextView tvMileage;
    @BindView(R.id.act_share_route_tv_details)
    TextView tvDetails;

    public static void startActivity(Context context, SportRouteItem sportRouteItem) {
        Intent intent = new Intent(context, ShareRouteActivity.class);
        intent.putExtra(SPORT_ROUTE_ITEM, sportRouteItem);
        context.startActivity(intent);
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("分享路线");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_share_route;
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
        SportRouteItem sportRouteItem = (SportRouteItem) getIntent().getSerializableExtra(SPORT_ROUTE_ITEM);
        if (sportRouteItem == null) {
            return;
        }
        tvTitle.setText(sportRouteItem.title);
        tvMileage.setText("全程" + sportRouteItem.mileage + "KM");
        tvDetails.setText(sportRouteItem.details);
        // The route picture, else its map thumbnail.
        String img = !TextUtils.isEmpty(sportRouteItem.img) ? sportRouteItem.img : sportRouteItem.thumbnail;
        if (!TextUtils.isEmpty(img)) {
            CommonImageLoader.getInstance().load(img)
                    .error(R.mipmap.bg_foot_step_index)
                    .placeholder(R.mipmap.bg_foot_step_index)
                    .into(ivImg);
        }
    }
}
