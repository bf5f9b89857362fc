package com.callano.pedometer.fragment.action;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;

import com.callano.pedometer.R;

/**
 * One ranking tab of a route challenge. Arguments: "activeId" (the challenge) and "type" (1 the
 * total ranking, 2 today's ranking); the tab shows which ranking it holds.
 */
public class RouteActiveRankingIndexFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.fragment_route_active_ranking_index_tv_type)
    TextView tvType;

    private int type;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_route_active_ranking_index;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
        }
        tvType.setText(type == 2 ? "今日排行榜" : "总排行榜");
    }

    @Override
    protected void lazyLoad() {
    }
}
