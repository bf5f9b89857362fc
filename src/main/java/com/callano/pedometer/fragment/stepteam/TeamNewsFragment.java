/*
 * Fills the shared team list from the newest-teams call with ranking badges off; paging,
 * refreshing and the empty view all come from TeamListFragment.
 */
package com.callano.pedometer.fragment.stepteam;

import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * "最新团队": the newest teams, without ranking badges.
 */
public class TeamNewsFragment extends TeamListFragment {

    @Override
    protected Observable<ArrayList<StepTeam>> getTeamPage(int pageNo, int pageSize) {
        return EnpcryptionRetrofitWrapper.getInstance().getNewStepTeamList(pageNo, pageSize);
    }

    @Override
    protected boolean isShowRanking() {
        return false;
    }
}
