/*
 * Shows the user's own walking team, or a no-team panel, above a two-tab pager that holds a team
 * ranking page and a newest-team page, and routes taps to the must-read, create, search and detail
 * screens. The pager and its tab strip are built once in initData, while lazyLoad fetches the
 * common team info once and the user's team on every visible load, caching both on the MApp
 * instance. showView reads only that cached team, so each fetch path ends by calling it. A bus
 * event with the refresh tag reruns the team fetch, and the fragment is registered on the bus from
 * initData until onDestroy.
 */
package com.callano.pedometer.fragment.stepteam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.widget.YLCircleImageView;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerHelper;
import cn.frank.androidlib.widget.viewpagerindicator.ViewPagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.UIUtil;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.CommonNavigator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.IPagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.frank.androidlib.widget.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import cn.frank.androidlib.widget.viewpagerindicator.ext.ColorFlipPagerTitleView;
import cn.frank.androidlib.widget.viwpager.AssetsRecordViewPageAdapter;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.stepteam.CreateStepTeamActivity;
import com.callano.pedometer.activity.stepteam.NeedReadActivity;
import com.callano.pedometer.activity.stepteam.SearchTeamActivity;
import com.callano.pedometer.activity.stepteam.StepTeamDetailActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.stepteam.StepTeam;
import com.callano.pedometer.entity.stepteam.StepTeamCommonInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * step team fragment
 */
public class StepTeamFragment extends AbsTemplateTitleBarFragment {

    @BindView(R.id.frag_step_team_pager_indicator)
    ViewPagerIndicator mViewPagerIndicator;
    @BindView(R.id.frag_step_team_vp)
    ViewPager mViewPager;
    @BindView(R.id.frag_step_team_iv_img)
    YLCircleImageView ivImg;
    @BindView(R.id.frag_step_team_tv_title)
    TextView tvTitle;
    @BindView(R.id.frag_step_team_tv_teamhead)
    TextView tvTeamHead;
    @BindView(R.id.frag_step_team_tv_teamdes)
    TextView tvTeamDes;
    @BindView(R.id.frag_step_team_tv_teamRanking)
    TextView tvTeamRanking;
    @BindView(R.id.frag_step_team_tv_step)
    TextView tvTeamStep;
    @BindView(R.id.frag_step_team_tv_man)
    TextView tvTeamMan;
    @BindView(R.id.frag_step_team_tv_faleman)
    TextView tvTeamFaleMan;
    @BindView(R.id.frag_step_team_tv_target)
    TextView tvTeamTarget;
    @BindView(R.id.frag_step_team_tv_status)
    TextView tvTeamStatus;
    @BindView(R.id.frag_step_team_llNoTeam)
    LinearLayout llNoTeam;
    @BindView(R.id.frag_step_team_llHasTeam)
    LinearLayout llHasTeam;
    @BindView(R.id.frag_step_team_fl_ad)
    FrameLayout flAd;

    /**
     * Tab titles that the navigator adapter reads for count and text; title i must match page i in
     * mFragmentList because tapping title i selects pager item i.
     */
    private final List<String> mIndicatorList = new ArrayList<>();
    /**
     * Child pages given to the pager adapter: index 0 is the ranking list and index 1 is the
     * newest-team list.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Null until initViewPager first runs, and its non-null value is the guard that stops pages
     * and titles being added twice.
     */
    private AssetsRecordViewPageAdapter assetsRecordViewPageAdapter;

    public StepTeamFragment() {

    }

    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_step_team;
    }

    @Override
    protected AbsBasePresenter createPresenter() {
        // No presenter or view interface is used here; requests go straight through the Retrofit
        // wrapper and are added to mSubscriptions.
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refreshData gets tag events for the
        // whole span between them.
        RxBus.get().register(this);
        initViewPager();
    }

    /**
     * Builds the tab strip by adding the two titles, giving each a colour-flipping title view and
     * the strip an underline indicator, then binds the strip to mViewPager so swipes and tab taps
     * stay in step. It is called only from inside initViewPager's guard, because it appends to the
     * titles list instead of replacing it.
     */
    private void initViewPagerIndication() {
        mIndicatorList.add("团队排名");
        mIndicatorList.add("最新团队");
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mIndicatorList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(mIndicatorList.get(index));
                simplePagerTitleView.setTextSize(16.0f);
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#192126"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is 2dp tall with 2dp rounded corners, and in exact mode it uses the
                // fixed 20dp width set below.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#BBF246"));
                return indicator;
            }
        });
        mViewPagerIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mViewPagerIndicator, mViewPager);

    }

    private void initViewPager() {
        // Only the first call builds the pages and the tabs, so a repeated initData does not
        // duplicate them.
        if (null == assetsRecordViewPageAdapter) {

            mFragmentList.add(new TeamRankingFragment());
            mFragmentList.add(new TeamNewsFragment());
            // The child fragment manager ties the page fragments to this fragment rather than to
            // the activity.
            assetsRecordViewPageAdapter = new AssetsRecordViewPageAdapter(getChildFragmentManager(), mFragmentList);
            mViewPager.setAdapter(assetsRecordViewPageAdapter);
            initViewPagerIndication();
        }
    }

    private void getStepTeamCommonInfo() {
        // Fetched only when MApp holds no common info. On success it is cached for the must-read
        // screen; on failure the trace is printed and the cache stays null, so the must-read tap
        // shows its placeholder text.
        if (null == MApp.getInstance().getStepTeamCommonInfo()) {
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getStepTeamCommonInfo()
                    .subscribe(new Consumer<StepTeamCommonInfo>() {
                                   @Override
                                   public void accept(StepTeamCommonInfo stepTeamCommonInfo) throws Exception {
                                       MApp.getInstance().setStepTeamCommonInfo(stepTeamCommonInfo);
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }));
        }
    }

    /**
     * Requests the user's team only when logged in and nothing is cached; in the other case, and
     * after the request succeeds or fails, showView renders whatever MApp holds. For example, a
     * logged-out user gets showView with a null cache and sees the no-team panel, and a team that
     * is already cached is shown without being requested again.
     */
    private void getMineStepTeamInfo() {
        if (UserDataCacheManager.getInstance().isLogin()
                && MApp.getInstance().getMineStepTeam() == null) {
            mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getMineStepTeamInfo()
                    .subscribe(new Consumer<StepTeam>() {
                                   @Override
                                   public void accept(StepTeam team) throws Exception {
                                       // Cached before showView because showView reads the team
                                       // back from MApp, not from this parameter.
                                       MApp.getInstance().setMineStepTeam(team);
                                       showView();
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed request still calls showView, so the panels reflect
                                    // the existing cache instead of staying as the layout left
                                    // them.
                                    showView();
                                }
                            }));
        } else {
            showView();
        }

    }

    /**
     * Switches between the has-team and no-team panels according to whether MApp holds a team, and
     * fills the team card from that team's fields.
     */
    private void showView() {
        StepTeam team = MApp.getInstance().getMineStepTeam();
        if (null != team) {
            llHasTeam.setVisibility(View.VISIBLE);
            llNoTeam.setVisibility(View.GONE);
            // A non-empty image path is loaded with the common default icon as placeholder and on
            // error, while an empty or null path sets the default head icon.
            if (!TextUtils.isEmpty(team.img)) {
                CommonImageLoader.getInstance().load(team.img)
                        .error(R.mipmap.icon_common_defaut)
                        .placeholder(R.mipmap.icon_common_defaut)
                        .into(ivImg);
            } else {
                ivImg.setImageResource(R.mipmap.icon_defaut_head);
            }
            // The status label is visible only when status equals 0.
            tvTeamStatus.setVisibility(team.status == 0 ? View.VISIBLE : View.GONE);
            tvTitle.setText(team.title);
            // Adds a label before the leader name; StringBuffer appends a null name as the text
            // "null".
            tvTeamHead.setText(new StringBuffer().append("团长:").append(team.teamHeadName));
            tvTeamDes.setText(team.des);
            tvTeamRanking.setText(String.valueOf(team.todayRankingNumber));
            // Ranks 1, 2 and 3 each get their own background, and any other value, such as 0 or 4,
            // gets the default one.
            if (team.todayRankingNumber == 1) {
                tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_one);
            } else if (team.todayRankingNumber == 2) {
                tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_two);
            } else if (team.todayRankingNumber == 3) {
                tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_third);
            } else {
                tvTeamRanking.setBackgroundResource(R.drawable.bg_step_team_ranking_number_default);
            }
            tvTeamStep.setText(String.valueOf(team.todayTotalStep));
            tvTeamMan.setText(String.valueOf(team.maleNumber));
            tvTeamFaleMan.setText(String.valueOf(team.femaleNumber));
            tvTeamTarget.setText(String.valueOf(team.targetStep));
        } else {
            llNoTeam.setVisibility(View.VISIBLE);
            llHasTeam.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves five views, and the two must-read ids share the same branch.
     */
    @OnClick({R.id.frag_step_team_tvNeedReadN, R.id.frag_step_team_tvNeedRead, R.id.frag_step_team_createTeam,
            R.id.frag_step_team_llHasTeam, R.id.frag_step_team_tvSearch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.frag_step_team_tvNeedReadN:
            case R.id.frag_step_team_tvNeedRead:
                // Falls back to a placeholder text when the common info has not arrived yet, so
                // the tap works before or after that request.
                NeedReadActivity.startActivity(mContext, "健步团必读",
                        MApp.getInstance().getStepTeamCommonInfo() == null ? "暂无" :
                                MApp.getInstance().getStepTeamCommonInfo().needRead);
                break;
            case R.id.frag_step_team_createTeam:
                // The create screen opens only when CommonBizUtils.isLogin returns true.
                if (!CommonBizUtils.isLogin(mContext))
                    return;
                CreateStepTeamActivity.startActivity(mContext);
                break;
            case R.id.frag_step_team_tvSearch:
                SearchTeamActivity.startActivity(mContext);
                break;
            case R.id.frag_step_team_llHasTeam:
                StepTeam stepTeam = MApp.getInstance().getMineStepTeam();
                // Skipped when no team is cached; the team id is passed on as a string.
                if (null != stepTeam)
                    StepTeamDetailActivity.startActivity(mContext, String.valueOf(stepTeam.teamId));
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoad() {
        // Continues only once the base fragment reports the view as initialised and the fragment
        // as visible.
        if (!isInit || !isVisible)
            return;
        // Ad visibility and the user's team are refreshed on every call that passes the check, so
        // coming back to this tab picks up changes to the cached team.
        if (MApp.getInstance().isCanAd()) {
            flAd.setVisibility(View.VISIBLE);
        } else {
            flAd.setVisibility(View.GONE);
        }
        getMineStepTeamInfo();
        // isLoad is set before the request is sent, so the common info is requested at most once
        // per fragment instance, even if that request fails.
        if (isLoad)
            return;
        isLoad = true;
        getStepTeamCommonInfo();
    }

    @Subscribe(
            tags = {
                    @Tag("TO_REFRESH_MINE_STEPTEAM")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void refreshData(String str) {
        getMineStepTeamInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the bus registration made in initData so refresh events stop reaching this
        // fragment after it is destroyed.
        RxBus.get().unregister(this);
    }

}
