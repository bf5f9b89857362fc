/*
 * Searches step teams by a name keyword and lists the matches. Both the search button and the
 * keyboard's search action go through search(). Each result replaces the list the adapter shows,
 * and an empty result reveals the no-result text. A tap on a row hands the team, this screen's
 * subscriptions and the adapter to StepTeamDetailActivity.joinOrOpen, which joins or opens the
 * team.
 */
package com.callano.pedometer.activity.stepteam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.stepteam.StepTeamRvAdapter;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds step teams by name; a tap on a found team joins it or opens its detail.
 */
public class SearchTeamActivity extends AbsTemplateActivity {

    @BindView(R.id.act_search_team_et_keyword)
    EditText etKeyword;
    @BindView(R.id.act_search_team_rv)
    RecyclerView rvTeam;
    @BindView(R.id.act_search_team_tv_no)
    TextView tvNo;

    /**
     * The one list the adapter is given; each result clears and refills it instead of swapping in
     * a new list.
     */
    private final List<StepTeam> stepTeams = new ArrayList<>();
    private StepTeamRvAdapter stepTeamRvAdapter;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_search_team;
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
        rvTeam.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        stepTeamRvAdapter = new StepTeamRvAdapter(mContext, false);
        stepTeamRvAdapter.setOnItemClickListener(new StepTeamRvAdapter.OnItemClickListener<StepTeam>() {
            @Override
            public void onClickItem(StepTeam team, int position) {
                // The adapter is passed along so a successful join can redraw these rows after the
                // user's team changes.
                StepTeamDetailActivity.joinOrOpen(mContext, team, mSubscriptions, stepTeamRvAdapter);
            }
        });
        rvTeam.setAdapter(stepTeamRvAdapter);
        // Binds the empty list at start so the adapter has data before the first search.
        stepTeamRvAdapter.setChangedData(stepTeams);
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search, and returning true consumes it.
                // Every other editor action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
    }

    @OnClick({R.id.act_search_team_iv_back, R.id.act_search_team_tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.act_search_team_iv_back:
                finish();
                break;
            case R.id.act_search_team_tv_search:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * A blank or spaces-only keyword is refused with a toast, and no request is made.
     */
    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showMidleToast("请输入团队名称");
            return;
        }
        showLoadDialog();
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().searchStepTeam(keyword)
                .subscribe(new Consumer<ArrayList<StepTeam>>() {
                    @Override
                    public void accept(ArrayList<StepTeam> teams) throws Exception {
                        hideLoadDialog();
                        // The previous result is always dropped: zero returned teams clears every
                        // row and shows the no-result text.
                        stepTeams.clear();
                        stepTeams.addAll(teams);
                        stepTeamRvAdapter.setChangedData(stepTeams);
                        tvNo.setVisibility(stepTeams.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the earlier results stay on screen; only the dialog is closed
                        // and the message shown.
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) throwable).message, false);
                        } else {
                            CustomerToast.showToast(mContext, throwable.getMessage(), false);
                        }
                    }
                }));
    }
}
