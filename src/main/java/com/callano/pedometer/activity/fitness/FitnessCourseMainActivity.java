/*
 * Hosts the fitness course home screen: a hidden title bar, an ad container, fixed shortcuts to
 * specific course ids, and a paged list of courses. initData sets up the load-more listener and
 * the adapter over fitnessCourseItems. It then requests page 1 and, for logged-in users, checks
 * for a fitness medal. getFitCourseList is the single fetch path. reloadData resets pageNum to 1
 * before calling it, and load-more calls it with the current pageNum. Each success appends to the
 * shared list and advances pageNum only after a full page.
 */
package com.callano.pedometer.activity.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.adapter.fitness.FitnessCourseRvAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.fitness.FitnessCourseItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.ESRetrofitWrapper;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.utils.GMAdUtils2;
import com.callano.pedometer.widget.dialog.NMedalDialogView;
import com.callano.pedometer.widget.recy.GridItemDecoration;
import com.hwangjr.rxbus.RxBus;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FitnessCourseMainActivity extends AbsTemplateActivity {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.act_fitness_main_fl_ad)
    FrameLayout flAd;
    @BindView(R.id.act_fitness_main_rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.act_fitness_main_srl_view)
    SmartRefreshLayout mSrlView;

    private final List<FitnessCourseItem> fitnessCourseItems = new ArrayList<FitnessCourseItem>();
    /**
     * Page size sent with each request. A response with exactly this many items is taken to mean
     * that more pages may follow.
     */
    private final int pageSize = 10;
    /**
     * The next page to request, starting at 1. It is advanced only in the success handler.
     */
    private int pageNum = 1;
    private int showNumber = 1;

    //顶部标题栏相关
    private CommonTitleBarHelp mCommonTitleBarHelp;
    private FitnessCourseRvAdapter fitnessCourseRvAdapter;

    public static void startActivity(Context context){
        Intent intent = new Intent(context,FitnessCourseMainActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context,Long fitnessId){
        Intent intent = new Intent(context,FitnessCourseMainActivity.class);
        intent.putExtra("courseId",fitnessId);
        context.startActivity(intent);
    }

    /**
     * Hides the base class's title bar when the helper is a CommonTitleBarHelp. With any other
     * helper the bar is left as it is.
     */
    @Override
    protected void initTitleBar() {
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = ((CommonTitleBarHelp) mAbsTitleBarHelp);
        }
        if (null != mCommonTitleBarHelp) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    /**
     * Each shortcut view opens a fixed course id, some in the plain detail screen and some in the
     * child-list screen. The banner and act_fitness_main_duanlian both open id 24.
     */
    @OnClick({R.id.act_fitness_main_iv_back,R.id.act_fitness_main_2shoul,R.id.act_fitness_main_2fj,R.id.act_fitness_main_2tunb,R.id.act_fitness_main_2tui,R.id.act_fitness_main_ll_suan,R.id.act_fitness_main_ll_kangfu,
            R.id.act_fitness_main_jianfei,R.id.act_fitness_main_jiaozheng,R.id.act_fitness_main_duanlian,R.id.act_fitness_main_reshen,R.id.act_fitness_main_iv_banner})
    public void onViewClicked(View view) {
        int id = view.getId();
        if(id == R.id.act_fitness_main_iv_back){
            finish();
        }else if(id == R.id.act_fitness_main_2shoul){
            FitnessCourseDetailActivity.startActivity(mContext,41L);
        }else if(id == R.id.act_fitness_main_2fj){
            FitnessCourseDetailActivity.startActivity(mContext,43L);
        }else if(id == R.id.act_fitness_main_2tunb){
            FitnessCourseDetailActivity.startActivity(mContext,40L);
        }else if(id == R.id.act_fitness_main_2tui){
            FitnessCourseDetailActivity.startActivity(mContext,42L);
        }else if(id == R.id.act_fitness_main_ll_suan){
            FitnessCourseDetailActivity.startActivity(mContext,21L);
        }else if(id == R.id.act_fitness_main_ll_kangfu){
            FitnessCourseDetailActivity.startActivity(mContext,22L);
        }else if(id == R.id.act_fitness_main_jianfei){
            FitnessCourseDetailHasChildActivity.startActivity(mContext,23L);
        }else if(id == R.id.act_fitness_main_jiaozheng){
            FitnessCourseDetailHasChildActivity.startActivity(mContext,20L);
        }else if(id == R.id.act_fitness_main_duanlian || id == R.id.act_fitness_main_iv_banner){
            FitnessCourseDetailHasChildActivity.startActivity(mContext,24L);
        }else if(id == R.id.act_fitness_main_reshen){
            FitnessCourseDetailHasChildActivity.startActivity(mContext,25L);
        }
    }

    @Override
    public void initData() {
        // The ad container is shown or hidden according to the app-wide ad flag.
        if(MApp.getInstance().isCanAd()){
            flAd.setVisibility(View.VISIBLE);
        }else{
            flAd.setVisibility(View.GONE);
        }
        GMAdUtils2.iniAdFeed(this,flAd,"102399272");
        RxBus.get().register(this);
        // Load-more reuses the current pageNum, which the last full page has already advanced, so
        // no reset happens here.
        mSrlView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        // The adapter is given the fitnessCourseItems list before any data exists. Later updates
        // pass the same instance after it has been changed.
        if(fitnessCourseRvAdapter == null){
            LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
            rvCourse.setLayoutManager(manager);
            GridItemDecoration rvDecoration = new GridItemDecoration(mContext, LinearLayoutManager.VERTICAL);
            rvDecoration.setDrawable(ContextCompat.getDrawable(mContext,R.drawable.bg_course_divier_line_tran));
            rvCourse.addItemDecoration(rvDecoration);

            fitnessCourseRvAdapter = new FitnessCourseRvAdapter(mContext);
            fitnessCourseRvAdapter.setOnItemClickListener(new FitnessCourseRvAdapter.OnItemClickListener<FitnessCourseItem>() {
                @Override
                public void onClickItem(FitnessCourseItem fitnessCourseItem, int pos) {
                    // A null childNumber counts as no children. For example, childNumber 3 opens
                    // the child-list screen, while 0 or null opens the plain detail screen.
                    if(fitnessCourseItem.childNumber != null && fitnessCourseItem.childNumber > 0){
                        FitnessCourseDetailHasChildActivity.startActivity(mContext,fitnessCourseItem.id);
                    }else{
                        FitnessCourseDetailActivity.startActivity(mContext,fitnessCourseItem.id);
                    }
                }
            });
            rvCourse.setAdapter(fitnessCourseRvAdapter);
            fitnessCourseRvAdapter.setChangedData(fitnessCourseItems);
        }

        reloadData();

        checkFitnessMedal();
    }

    /**
     * Skipped entirely for logged-out users. On success a medal dialog is built from the medal's
     * id as a string and shown as a popup. Failures are swallowed and no message is shown.
     */
    private void checkFitnessMedal(){
        if (!UserDataCacheManager.getInstance().isLogin()) {
            return;
        }

        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().checkFitnessMedal().subscribe(new Consumer<MedalItem>() {
            @Override
            public void accept(MedalItem medalItem) throws Exception {
                NMedalDialogView medalDialogView = new NMedalDialogView(mContext,medalItem.id+"","");
                medalDialogView.setOnClickListener(new NMedalDialogView.ClickListener() {
                    @Override
                    public void onGet() {

                    }
                });
                new XPopup.Builder(getContext())
                        .asCustom(medalDialogView)
                        .show();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    /**
     * Setting pageNum to 1 makes the success handler clear the list before adding, so a reload
     * replaces the items instead of appending to them.
     */
    private void reloadData(){
        //参数初始化
        pageNum = 1;
        getFitCourseList();
    }

    private void loadData(){
        getFitCourseList();
    }

    private void getFitCourseList() {
        // The first two arguments are the same on every call; only pageNum and pageSize vary
        // between pages.
        mSubscriptions.add(ESRetrofitWrapper.getInstance().getFitnessCourseList(1,"",pageNum,pageSize).subscribe(new Consumer<ArrayList<FitnessCourseItem>>() {
            @Override
            public void accept(ArrayList<FitnessCourseItem> results) throws Exception {
                hideLoadDialog();
                // Both finish calls run on every response, because the request may have come from
                // either a refresh or a load-more.
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                // A null or empty page turns off load-more and returns early, so on page 1 the old
                // items are kept instead of cleared.
                if(results == null || results.size() == 0){
                    mSrlView.setEnableLoadMore(false);
                    return;
                }
                if(pageNum == 1){
                    fitnessCourseItems.clear();
                }
                // Example: responses of 10, 10 and 4 items move pageNum from 1 to 2 to 3. The
                // 4-item page then turns load-more off and leaves pageNum at 3.
                if(results.size() == pageSize){
                    pageNum ++;
                }else{
                    mSrlView.setEnableLoadMore(false);
                }
                fitnessCourseItems.addAll(results);
                fitnessCourseRvAdapter.setChangedData(fitnessCourseItems);
                
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // pageNum is left unchanged on error, so the next load-more requests the same page
                // again.
                hideLoadDialog();
                mSrlView.finishRefresh();
                mSrlView.finishLoadMore();
                if(throwable instanceof ESRetrofitUtil.APIException){
                    ESRetrofitUtil.APIException e = (ESRetrofitUtil.APIException) throwable;
                    ToastUtil.showMidleToast(e.message);
                }else{
                    ToastUtil.showMidleToast(throwable.getMessage());
                }
            }
        }));
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_fitness_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);

        FStatusBarUtil.setTransparentForImageView(this, null);

    }

    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }
}
