/*
 * Shows one team from the teamId extra, filling the screen from four independent requests: the
 * team card, the member row, the step ranking (also re-sorted for the goal-finish list) and the
 * join-request list. Agreeing to or refusing a request reruns initData, which reloads all four.
 * Every request is kept in mSubscriptions. Only the team card request shows the loading dialog;
 * only it, the audit action and joins report errors, while the others just print stack traces. The
 * static joinOrOpen is shared with the search screen's rows.
 */
package com.callano.pedometer.activity.stepteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.YLCircleImageView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.adapter.stepteam.StepTeamPeopleAuditRvAdapter;
import com.callano.pedometer.adapter.stepteam.StepTeamPeopleFinishRankingRvAdapter;
import com.callano.pedometer.adapter.stepteam.StepTeamPeopleRankingRvAdapter;
import com.callano.pedometer.adapter.stepteam.StepTeamPeopleRvAdapter;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.entity.stepteam.StepTeamAddUserInfo;
import com.callano.pedometer.entity.stepteam.StepTeamRankingUserInfo;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One step team (the "teamId" extra): its card, its members, today's member step and goal-finish
 * rankings and, for its head, the join requests to agree to or refuse.
 */
public class StepTeamDetailActivity extends AbsTemplateActivity {

    @BindView(R.id.act_step_team_detail_iv_img)
    YLCircleImageView ivImg;
    @BindView(R.id.act_step_team_detail_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_step_team_detail_tv_teamhead)
    TextView tvTeamHead;
    @BindView(R.id.act_step_team_detail_tv_teamRanking)
    TextView tvTeamRanking;
    @BindView(R.id.act_step_team_detail_tv_teamdes)
    TextView tvTeamDes;
    @BindView(R.id.act_step_team_detail_tv_step)
    TextView tvTeamStep;
    @BindView(R.id.act_step_team_detail_tv_people)
    TextView tvTeamPeople;
    @BindView(R.id.act_step_team_detail_tv_man)
    TextView tvTeamMan;
    @BindView(R.id.act_step_team_detail_tv_faleman)
    TextView tvTeamFaleMan;
    @BindView(R.id.act_step_team_detail_tv_target)
    TextView tvTeamTarget;
    @BindView(R.id.act_step_team_detail_rv_people)
    RecyclerView rvPeople;
    @BindView(R.id.act_step_team_detail_rv_ranking)
    RecyclerView rvRanking;
    @BindView(R.id.act_step_team_detail_rv_finish)
    RecyclerView rvFinish;
    @BindView(R.id.act_step_team_detail_ll_audit)
    LinearLayout llAudit;
    @BindView(R.id.act_step_team_detail_rv_audit)
    RecyclerView rvAudit;

    /**
     * Set once in initView from the intent. Every request here uses it, and initData makes none
     * while it is empty.
     */
    private String teamId;
    /**
     * These two lists keep the same instances across reloads; each result clears and refills them,
     * so the adapters keep working on the lists they were given.
     */
    private final List<StepTeamAddUserInfo> addUserInfos = new ArrayList<>();
    private final List<StepTeamRankingUserInfo> rankingUserInfos = new ArrayList<>();
    private StepTeamPeopleRvAdapter peopleRvAdapter;
    private StepTeamPeopleRankingRvAdapter rankingRvAdapter;
    /**
     * Created with the activity as context when the field is initialised; these two adapters
     * receive data only through setChangedData.
     */
    private final StepTeamPeopleFinishRankingRvAdapter finishRvAdapter = new StepTeamPeopleFinishRankingRvAdapter(this);
    private final StepTeamPeopleAuditRvAdapter auditRvAdapter = new StepTeamPeopleAuditRvAdapter(this);

    public static void startActivity(Context context, String teamId) {
        Intent intent = new Intent(context, StepTeamDetailActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    /**
     * A tap on a team row: with no team of one's own and room in the team, joins it (or asks to,
     * where the team audits) and tells the tab; otherwise opens the team.
     */
    public static void joinOrOpen(Context context, StepTeam team, List<Disposable> subscriptions, RecyclerView.Adapter<?> adapter) {
        // Opens the team instead of joining when the user already has a team or the team is full.
        // For example, maxPeople 20 with totalPeople 20 opens the team. When isLogin returns
        // false, this method neither joins nor opens.
        if (MApp.getInstance().getMineStepTeam() != null || team.maxPeople <= team.totalPeople) {
            startActivity(context, String.valueOf(team.teamId));
        } else if (CommonBizUtils.isLogin(context)) {
            // Uses the caller's subscription list, so the request is tracked with the calling
            // screen.
            subscriptions.add(EnpcryptionRetrofitWrapper.getInstance().joinStepTeam(String.valueOf(team.teamId))
                    .subscribe(mine -> {
                        MApp.getInstance().setMineStepTeam(mine);
                        RxBus.get().post("TO_REFRESH_MINE_STEPTEAM", "");
                        // Redraws the caller's list once the user's new team is stored.
                        adapter.notifyDataSetChanged();
                        // A returned status of 0 is reported as a request waiting for the head's
                        // approval; any other status is reported as joined.
                        CustomerToast.showToast(context, mine.status == 0 ? "已申请加入，等待团长审核" : "加入成功", true);
                    }, throwable -> showError(context, throwable)));
        }
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_step_team_detail;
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
    protected void initTitleBar() {
        mAbsTitleBarHelp.hiddenTitleBar();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FStatusBarUtil.setTransparentForImageView(this, null);
        teamId = getIntent().getStringExtra("teamId");
        rvPeople.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        peopleRvAdapter = new StepTeamPeopleRvAdapter(mContext, addUserInfos);
        rvPeople.setAdapter(peopleRvAdapter);
        rvRanking.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rankingRvAdapter = new StepTeamPeopleRankingRvAdapter(mContext);
        rvRanking.setAdapter(rankingRvAdapter);
        rankingRvAdapter.setChangedData(rankingUserInfos);
        rvFinish.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvFinish.setAdapter(finishRvAdapter);
        rvAudit.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvAudit.setAdapter(auditRvAdapter);
        // Each agree or refuse sends the row's recordId with the chosen action. initData then
        // reruns, so the members, rankings and request list all reflect the change.
        auditRvAdapter.setOnItemClickListener((item, action, position) ->
                mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().auditStepTeamUser(item.recordId, action)
                        .subscribe(resp -> initData(), throwable -> showError(mContext, throwable))));
    }

    @Override
    protected void initData() {
        // Without a teamId no request is made and the views stay empty.
        if (TextUtils.isEmpty(teamId)) {
            return;
        }
        // The four requests run side by side, and their results may arrive in any order, since
        // each fills only its own views.
        getTeamDetail();
        getTeamUsers();
        getTeamUserRanking();
        // The request section is hidden when the list is empty. An error only prints a stack trace
        // and leaves the section's visibility as it was.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getStepTeamAuditList(teamId)
                .subscribe(users -> {
                    auditRvAdapter.setChangedData(users);
                    llAudit.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
                }, Throwable::printStackTrace));
    }

    private void getTeamDetail() {
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getStepTeamDetail(teamId)
                .subscribe(new Consumer<StepTeam>() {
                    @Override
                    public void accept(StepTeam team) throws Exception {
                        hideLoadDialog();
                        showTeam(team);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoadDialog();
                        showError(mContext, throwable);
                    }
                }));
    }

    private void getTeamUsers() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getStepTeamUserList(teamId)
                .subscribe(new Consumer<ArrayList<StepTeamAddUserInfo>>() {
                    @Override
                    public void accept(ArrayList<StepTeamAddUserInfo> users) throws Exception {
                        addUserInfos.clear();
                        addUserInfos.addAll(users);
                        peopleRvAdapter.updateData(addUserInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void getTeamUserRanking() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getStepTeamUserRankingList(teamId)
                .subscribe(new Consumer<ArrayList<StepTeamRankingUserInfo>>() {
                    @Override
                    public void accept(ArrayList<StepTeamRankingUserInfo> users) throws Exception {
                        rankingUserInfos.clear();
                        rankingUserInfos.addAll(users);
                        rankingRvAdapter.setChangedData(rankingUserInfos);
                        // The step ranking keeps the server's order. The finish list sorts a copy
                        // by todayFinshRanking, ascending: values 3, 1, 2 are shown as 1, 2, 3.
                        // List.sort is stable, so ties keep the server's order.
                        List<StepTeamRankingUserInfo> byFinish = new ArrayList<>(users);
                        byFinish.sort(Comparator.comparingInt(user -> user.todayFinshRanking));
                        finishRvAdapter.setChangedData(byFinish);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void showTeam(StepTeam team) {
        // A team image URL loads with the common default as both placeholder and error image; with
        // no URL, the default head image is set directly.
        if (!TextUtils.isEmpty(team.img)) {
            CommonImageLoader.getInstance().load(team.img)
                    .error(R.mipmap.icon_common_defaut)
                    .placeholder(R.mipmap.icon_common_defaut)
                    .into(ivImg);
        } else {
            ivImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        tvTitle.setText(team.title);
        tvTeamHead.setText(new StringBuffer().append("团长:").append(team.teamHeadName));
        // Shows a rank only when it is above 0, so 3 gives 今日第3名. A rank of 0 or less clears the
        // text.
        tvTeamRanking.setText(team.todayRankingNumber > 0
                ? new StringBuffer().append("今日第").append(team.todayRankingNumber).append("名") : "");
        tvTeamDes.setText(team.des);
        tvTeamStep.setText(String.valueOf(team.todayTotalStep));
        // Shown as members over limit, for example 12/20.
        tvTeamPeople.setText(new StringBuffer().append(team.totalPeople).append("/").append(team.maxPeople));
        tvTeamMan.setText(String.valueOf(team.maleNumber));
        tvTeamFaleMan.setText(String.valueOf(team.femaleNumber));
        tvTeamTarget.setText(String.valueOf(team.targetStep));
    }

    /**
     * Static so the static join path and the instance callbacks can both use it; the Context to
     * toast on is therefore passed in.
     */
    private static void showError(Context context, Throwable throwable) {
        if (throwable instanceof ESRetrofitUtil.APIException) {
            CustomerToast.showToast(context, ((ESRetrofitUtil.APIException) throwable).message, false);
        } else {
            CustomerToast.showToast(context, throwable.getMessage(), false);
        }
    }

    @OnClick({R.id.act_step_team_detail_iv_back})
    public void onViewClicked(View view) {
        finish();
    }
}
