package com.callano.pedometer.fragment.action;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.RouteRankingRvAdapter;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

/**
 * One ranking tab of a route challenge. Arguments: "activeId" (the challenge) and "type" (1 the
 * total ranking, 2 today's ranking); the tab shows which ranking it holds and lists the
 * participants by the distance they exchanged, in 里 (500 m) as the detail screen shows it.
 */
public class RouteActiveRankingIndexFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.fragment_route_active_ranking_index_tv_type)
    TextView tvType;
    @BindView(R.id.fragment_route_active_ranking_index_rv)
    RecyclerView rvRanking;
    @BindView(R.id.fragment_route_active_ranking_index_tv_no)
    TextView tvNo;

    private int type;
    private String activeId;
    private RouteRankingRvAdapter rankingRvAdapter;

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.fragment_route_active_ranking_index;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
            activeId = getArguments().getString("activeId");
        }
        tvType.setText(type == 2 ? "今日排行榜" : "总排行榜");
        rankingRvAdapter = new RouteRankingRvAdapter(mContext, 500, "里");
        rvRanking.setLayoutManager(new LinearLayoutManager(mContext));
        rvRanking.setAdapter(rankingRvAdapter);
    }

    @Override
    protected void lazyLoad() {
        if (!isInit || !isVisible || isLoad) {
            return;
        }
        isLoad = true;
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getRouteActiveRankingList(activeId, type).subscribe(list -> {
            rankingRvAdapter.setChangedData(list);
            tvNo.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }, Throwable::printStackTrace));
    }
}
