/*
 * Fetches the user's full medal list when the screen's data is first set up, splits it into seven
 * category lists by medal type, shows how many medals have been received, and lays out each
 * category in its own grid. Data flows from EnpcryptionRetrofitWrapper.getMedals() into the
 * success consumer. That consumer fills the list fields, sets the counter text and builds one
 * NMedalRvAdapter per RecyclerView. Tapping a grid item opens MedalDetailActivity with that item
 * and a fixed category label. The bound views must already exist when the response arrives,
 * because the consumer uses them without null checks. A failed request shows a toast instead.
 */
package com.callano.pedometer.activity.medal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.NMedalRvAdapter;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.ItemDecoration;
import com.callano.pedometer.widget.view.CustomerToast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Screen listing the user's medals. It has no presenter or IView and calls the network layer
 * directly from getMedals.
 */
public class NMineMedalActivity extends AbsTemplateActivity {
    @BindView(R.id.activity_n_mine_medal_tvNumber)
    TextView tvNumber;
    @BindView(R.id.activity_n_mine_medal_rvSport)
    RecyclerView rvSport;
    @BindView(R.id.activity_n_mine_medal_rvRun)
    RecyclerView rvRun;
    @BindView(R.id.activity_n_mine_medal_rvRide)
    RecyclerView rvRide;
    @BindView(R.id.activity_n_mine_medal_rvFitness)
    RecyclerView rvFitness;
    @BindView(R.id.activity_n_mine_medal_rvRoute)
    RecyclerView rvRoute;
    @BindView(R.id.activity_n_mine_medal_rvWater)
    RecyclerView rvWater;
    @BindView(R.id.activity_n_mine_medal_rvActive)
    RecyclerView rvActive;

    /**
     * Set only when the inherited title bar helper is a CommonTitleBarHelp; otherwise it stays
     * null and initTitleBar leaves the bar as it is.
     */
    private CommonTitleBarHelp mCommonTitleBarHelp;
    //运动勋章
    private ArrayList<MedalItem> sportMedals = new ArrayList<>();
    //跑步勋章
    private ArrayList<MedalItem> runMedals = new ArrayList<>();
    //骑行勋章
    private ArrayList<MedalItem> rideMedals = new ArrayList<>();
    //健身勋章
    private ArrayList<MedalItem> fitnessMedals = new ArrayList<>();
    //虚拟路线勋章
    private ArrayList<MedalItem> routeMedals = new ArrayList<>();
    //喝水勋章
    private ArrayList<MedalItem> waterMedals = new ArrayList<>();
    //活动赛程
    private ArrayList<MedalItem> activeMedals = new ArrayList<>();

    /**
     * One adapter per category grid. Each is created the first time medals arrive, and its null
     * check later stops that grid from being set up again.
     */
    private NMedalRvAdapter sportAdapter;
    private NMedalRvAdapter runAdapter;
    private NMedalRvAdapter rideAdapter;
    private NMedalRvAdapter fitnessAdapter;
    private NMedalRvAdapter routeAdapter;
    private NMedalRvAdapter waterAdapter;
    private NMedalRvAdapter activeAdapter;

    /**
     * Opens this screen from any Context. No extras are passed, because every medal shown comes
     * from the network request.
     */
    public static void startAct(Context context) {
        Intent intent = new Intent(context, NMineMedalActivity.class);
        context.startActivity(intent);
    }

    /**
     * No title bar options are supplied; initTitleBar hides the bar, and the layout provides its
     * own back button.
     */
    @Override
    public TitleBarOptions getTitleBarOptions() {
        return null;
    }

    /**
     * No presenter is created, so nothing else drives loading; the medal request is issued
     * straight from getMedals.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    /**
     * Loading starts here; getData only forwards to getMedals, so this is the single place the
     * request is triggered.
     */
    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        getMedals();
    }

    /**
     * 获取所有勋章
     */
    private void getMedals() {
        // The disposable returned by subscribe is kept in the inherited mSubscriptions container
        // rather than discarded.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance()
                .getMedals()
                .subscribe(new Consumer<ArrayList<MedalItem>>() {
                    @Override
                    public void accept(ArrayList<MedalItem> medals) throws Exception {
                        // A null response returns early, leaving the counter text and all seven
                        // grids untouched and without adapters.
                        if (null == medals) {
                            return;
                        }
                        // sort medals into categories and count the received ones
                        int number = 0;
                        for (MedalItem medal : medals) {
                            // Each medalType maps to at most one list: 6 and 2 go to sport, 7 and
                            // 11 to run, 8 to ride, 9 to fitness, 10 to water, 1 to route, and 4
                            // and 5 to active. Any other type is dropped and never counted. For
                            // example, types [2, 11, 3] with all three received give one sport
                            // medal, one run medal and number = 2.
                            if (medal.medalType == 6 || medal.medalType == 2) {
                                sportMedals.add(medal);
                                // Only received medals raise the counter, but unreceived ones are
                                // still added to the list and displayed in the grid.
                                if (medal.isReceived) {
                                    ++number;
                                }
                            } else if (medal.medalType == 7 || medal.medalType == 11) {
                                runMedals.add(medal);
                                if (medal.isReceived) {
                                    ++number;
                                }
                            } else if (medal.medalType == 8) {
                                rideMedals.add(medal);
                                if (medal.isReceived) {
                                    ++number;
                                }
                            } else if (medal.medalType == 9) {
                                fitnessMedals.add(medal);
                                if (medal.isReceived) {
                                    ++number;
                                }
                            } else if (medal.medalType == 10) {
                                waterMedals.add(medal);
                                if (medal.isReceived) {
                                    ++number;
                                }
                            } else if (medal.medalType == 1) {
                                routeMedals.add(medal);
                                if (medal.isReceived) {
                                    ++number;
                                }
                            } else if (medal.medalType == 4 || medal.medalType == 5) {
                                activeMedals.add(medal);
                                if (medal.isReceived) {
                                    ++number;
                                }
                            }
                        }
                        // The counter shows received medals across the seven recognised
                        // categories, not the total number fetched.
                        tvNumber.setText(String.valueOf(number));
                        // Setup runs only while the adapter is still null, so the layout manager,
                        // the decoration and the click listener are attached to rvActive once.
                        if (null == activeAdapter) {
                            // The span count equals the number of medals in the category, so a
                            // vertical grid puts them all in one row. An empty list uses 1 because
                            // GridLayoutManager rejects a span count below 1. For example, 4
                            // active medals give 4 columns in a single row, and 0 give 1 column.
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    activeMedals.size() == 0 ? 1 : activeMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvActive.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvActive.addItemDecoration(decoration);
                            // Each grid gets its own adapter instance; the adapters share nothing
                            // but the context.
                            activeAdapter = new NMedalRvAdapter(mContext);
                            // The listener passes the tapped MedalItem and a fixed category label
                            // to MedalDetailActivity. The seven grid setups differ only in their
                            // list, RecyclerView, adapter field and this label.
                            activeAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    MedalDetailActivity.startAct(mContext, item,"活动赛程");
                                }
                            });
                            // Data is set before the adapter is attached to the view, after the
                            // loop above has finished filling activeMedals.
                            activeAdapter.setChangedData(activeMedals);
                            rvActive.setAdapter(activeAdapter);
                        }
                        // Same setup as the active grid, applied to routeMedals in rvRoute. Here 3
                        // route medals would give a 3-column single row.
                        if (null == routeAdapter) {
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    routeMedals.size() == 0 ? 1 : routeMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvRoute.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvRoute.addItemDecoration(decoration);
                            routeAdapter = new NMedalRvAdapter(mContext);
                            routeAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    // The label passed here is the route category's name, and
                                    // MedalDetailActivity receives it with the item.
                                    MedalDetailActivity.startAct(mContext, item,"虚拟路线");
                                }
                            });
                            routeAdapter.setChangedData(routeMedals);
                            rvRoute.setAdapter(routeAdapter);
                        }
                        // Same setup for waterMedals in rvWater; the span count again falls back
                        // to 1 when no water medals arrived.
                        if (null == waterAdapter) {
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    waterMedals.size() == 0 ? 1 : waterMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvWater.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvWater.addItemDecoration(decoration);
                            waterAdapter = new NMedalRvAdapter(mContext);
                            waterAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    MedalDetailActivity.startAct(mContext, item,"喝水");
                                }
                            });
                            waterAdapter.setChangedData(waterMedals);
                            rvWater.setAdapter(waterAdapter);
                        }
                        // Same setup for fitnessMedals in rvFitness, with the fitness label passed
                        // on a tap.
                        if (null == fitnessAdapter) {
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    fitnessMedals.size() == 0 ? 1 : fitnessMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvFitness.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvFitness.addItemDecoration(decoration);
                            fitnessAdapter = new NMedalRvAdapter(mContext);
                            fitnessAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    MedalDetailActivity.startAct(mContext, item,"健身");
                                }
                            });
                            fitnessAdapter.setChangedData(fitnessMedals);
                            rvFitness.setAdapter(fitnessAdapter);
                        }
                        // Same setup for rideMedals in rvRide; only type 8 medals fill this list.
                        if (null == rideAdapter) {
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    rideMedals.size() == 0 ? 1 : rideMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvRide.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvRide.addItemDecoration(decoration);
                            rideAdapter = new NMedalRvAdapter(mContext);
                            rideAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    MedalDetailActivity.startAct(mContext, item,"骑行");
                                }
                            });
                            rideAdapter.setChangedData(rideMedals);
                            rvRide.setAdapter(rideAdapter);
                        }
                        // Same setup for runMedals in rvRun, which holds both type 7 and type 11
                        // medals.
                        if (null == runAdapter) {
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    runMedals.size() == 0 ? 1 : runMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvRun.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvRun.addItemDecoration(decoration);
                            runAdapter = new NMedalRvAdapter(mContext);
                            runAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    MedalDetailActivity.startAct(mContext, item,"跑步");
                                }
                            });
                            runAdapter.setChangedData(runMedals);
                            rvRun.setAdapter(runAdapter);
                        }
                        // Same setup for sportMedals in rvSport, which holds both type 6 and type
                        // 2 medals. It is built last, but the order of the seven setups does not
                        // affect the result.
                        if (null == sportAdapter) {
                            GridLayoutManager manager = new GridLayoutManager(mContext,
                                    sportMedals.size() == 0 ? 1 : sportMedals.size(),
                                    GridLayoutManager.VERTICAL,
                                    false);
                            rvSport.setLayoutManager(manager);
                            ItemDecoration decoration = new ItemDecoration(mContext,
                                    getResources().getColor(R.color.transparent),
                                    10,
                                    10);
                            rvSport.addItemDecoration(decoration);
                            sportAdapter = new NMedalRvAdapter(mContext);
                            sportAdapter.setOnItemClickListener(new NMedalRvAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onClickItem(MedalItem item, int position) {
                                    MedalDetailActivity.startAct(mContext, item,"运动");
                                }
                            });
                            sportAdapter.setChangedData(sportMedals);
                            rvSport.setAdapter(sportAdapter);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // APIException carries its own message field, which is shown instead of
                        // getMessage(). Any other Throwable shows its getMessage() text, which may
                        // be null. In either case the grids and the counter stay as they were.
                        if (e instanceof ESRetrofitUtil.APIException) {
                            CustomerToast.showToast(mContext, ((ESRetrofitUtil.APIException) e).message, false);
                        } else {
                            CustomerToast.showToast(mContext, e.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     * No IView is exposed, since there is no presenter to attach it to.
     */
    @Override
    protected IView getIView() {
        return null;
    }

    /**
     * This layout holds the counter, the seven grids and the back button, whose ids the binding
     * class looks up.
     */
    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_n_mine_medal;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only status bar styling happens here; the grids are built later, when the medal response
        // arrives.
        FStatusBarUtil.setTransparentForImageView(NMineMedalActivity.this, null);
    }

    /**
     * Only delegates to the superclass. Medals are not refetched on resume, so the count shown
     * reflects the first load.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initTitleBar() {
        // The instanceof check guards the cast, because the inherited helper may be a different
        // implementation.
        if (mAbsTitleBarHelp instanceof CommonTitleBarHelp) {
            mCommonTitleBarHelp = (CommonTitleBarHelp) mAbsTitleBarHelp;
        }
        if (null != mCommonTitleBarHelp) {
            mCommonTitleBarHelp.hiddenTitleBar();
        }
    }

    /**
     * The binding class routes back button clicks here. The switch has only the back button case,
     * which closes the screen.
     */
    @OnClick({R.id.activity_n_mine_medal_ivBack})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_n_mine_medal_ivBack:
                finish();
                break;
        }
    }

    /**
     * Only delegates to the superclass; no subscription or adapter cleanup happens in this class
     * itself.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
