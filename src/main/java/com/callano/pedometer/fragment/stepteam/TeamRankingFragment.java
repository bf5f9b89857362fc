/*
 * Fills the shared team list from the team ranking call with ranking badges on; TeamListFragment
 * handles the paging, refreshing and empty view.
 */
package com.callano.pedometer.fragment.stepteam;

import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * "团队排名": today's teams in ranking order, with their ranking badge.
 */
public class TeamRankingFragment extends TeamListFragment {

    @Override
    protected Observable<ArrayList<StepTeam>> getTeamPage(int pageNo, int pageSize) {
        return EnpcryptionRetrofitWrapper.getInstance().getStepTeamRankingList(pageNo, pageSize);
    }

    @Override
    protected boolean isShowRanking() {
        return true;
    }
}
