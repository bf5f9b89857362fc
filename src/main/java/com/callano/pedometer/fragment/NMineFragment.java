/*
 * Runs the user's profile page: it shows cached and server user info, received medals, a
 * new-message dot and an ad container, and routes taps to other screens. lazyLoad drives loading
 * each time the page becomes visible; its first pass also installs the refresh listener, starts
 * the ad feed and loads medals. Server calls are added to the inherited mSubscriptions, and their
 * results go to showUserData, the medal adapter or the message cache. A USER_DATA_UPDATE bus
 * event, received while registered between initData and onDestroy, redraws the profile and reloads
 * medals.
 */
package com.callano.pedometer.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.fragment.AbsTemplateTitleBarFragment;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.utils.ToastUtil;
import cn.frank.androidlib.widget.CircleImageView;

import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.active.MineActiveActivity;
import com.callano.pedometer.activity.medal.NMineMedalActivity;
import com.callano.pedometer.activity.message.MessageActivity;
import com.callano.pedometer.activity.user.AboutActivity;
import com.callano.pedometer.activity.user.FeedbackActivity;
import com.callano.pedometer.activity.user.MineFansFocusListlActivity;
import com.callano.pedometer.activity.user.RewardActivity;
import com.callano.pedometer.activity.user.SportDataActivity;
import com.callano.pedometer.activity.user.UserSetActivity;
import com.callano.pedometer.adapter.MineMedalRvAdapter;
import com.callano.pedometer.adapter.RVAbstractAdapter;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.UserInfo;
import com.callano.pedometer.entity.UserMoney;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;
import com.callano.pedometer.utils.GMAdUtils2;
import com.callano.pedometer.widget.ItemDecoration;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NMineFragment extends AbsTemplateTitleBarFragment {



    /**
     * Red dot for unseen messages; every place that sets its visibility reads the isNewMessge flag
     * in UserDataCacheManager.
     */
    @BindView(R.id.frag_n_mine_v_red)
    View vRed;
    /**
     * Pull-to-refresh reloads only the user info; its listener is set in loadData.
     */
    @BindView(R.id.frag_n_mine_srl_view)
    SmartRefreshLayout mSrlView;

    @BindView(R.id.frag_n_mine_iv_headImg)
    CircleImageView ivHeadImg;
    @BindView(R.id.frag_n_mine_tv_name)
    TextView tvName;
    @BindView(R.id.frag_n_mine_tv_account)
    TextView tvAccount;
    @BindView(R.id.frag_n_mine_tv_fansNumber)
    TextView tvFansNumber;
    @BindView(R.id.frag_n_mine_tv_likeNumber)
    TextView tvLikeNumber;
    @BindView(R.id.frag_n_mine_tv_focusNumber)
    TextView tvFocusNumber;
    @BindView(R.id.frag_n_mine_ll_reward)
    LinearLayout llReward;
    @BindView(R.id.frag_n_mine_ll_medal)
    LinearLayout llMedal;
    @BindView(R.id.frag_n_mine_hsl_medal)
    HorizontalScrollView hslMedal;
    @BindView(R.id.frag_n_mine_rv_medal)
    RecyclerView rvMedal;
    @BindView(R.id.frag_n_mine_tv_medal_number)
    TextView tvMedalNumber;
    @BindView(R.id.frag_n_mine_fl_ad)
    FrameLayout flAd;

    private final boolean isShowAskDialoging = false;
    private UserMoney userMoney;
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");

    private final JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();

    private String province;
    private String city;
    /**
     * Medals shown in rvMedal; the list is cleared and refilled on each successful medal load and
     * kept unchanged when a load fails.
     */
    private final List<MedalItem> medalItems = new ArrayList<>();
    /**
     * Created on the first successful medal load, together with the layout manager and the
     * decoration.
     */
    private MineMedalRvAdapter mineMedalRvAdapter;

    public NMineFragment() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Registration lets onUpdateUserInfo receive bus events; onDestroy unregisters.
        RxBus.get().register(this);

        // Records an analytics event under this name whenever initData runs.
        MobclickAgent.onEvent(getActivity(), "MineFragment");
    }

    /**
     * Fetches nothing itself and only installs the refresh listener; lazyLoad calls it once, on
     * its first visible pass.
     */
    private void loadData() {
        mSrlView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // When logged out there is nothing to load, so the spinner stops at once instead
                // of waiting on a request.
                if (UserDataCacheManager.getInstance().isLogin()) {

                    loadUserInfo();
                } else {
                    mSrlView.finishRefresh();
                }
            }
        });
    }


    @OnClick({R.id.frag_n_mine_iv_headImg, R.id.frag_n_mine_iv_setting, R.id.frag_n_mine_tv_edit, R.id.frag_n_mine_ll_name
            , R.id.frag_n_mine_fl_message, R.id.frag_n_mine_tv_a_city, R.id.frag_n_mine_ll_sportRecord, R.id.frag_n_mine_ll_fansNumber
            , R.id.frag_n_mine_ll_focusNumber, R.id.frag_n_mine_ll_medal, R.id.frag_n_mine_ll_mine_active, R.id.frag_n_mine_ll_feelback
            , R.id.frag_n_mine_ll_reward,R.id.frag_n_mine_ll_kefu,R.id.frag_n_mine_ll_about})
    public void onViewClicked(View view) {
        // Most rows act only when CommonBizUtils.isLogin(mContext) returns true; the reward, kefu
        // and about rows act without that check.
        switch (view.getId()) {
            // The avatar, name row and edit text share one branch that opens the user settings
            // screen.
            case R.id.frag_n_mine_iv_headImg:
            case R.id.frag_n_mine_ll_name:
            case R.id.frag_n_mine_tv_edit:
                if (CommonBizUtils.isLogin(mContext)) {
                    UserSetActivity.startActivity(mContext);
                }
                break;
            case R.id.frag_n_mine_iv_setting:
                if (CommonBizUtils.isLogin(mContext)) {
                    startActivity(new Intent(mContext, UserSetActivity.class));
                }
                break;
            case R.id.frag_n_mine_fl_message:
                if (CommonBizUtils.isLogin(mContext)) {
                    // The flag is cleared before the message list opens, so the dot is already
                    // hidden on return.
                    UserDataCacheManager.getInstance().setIsNewMessge(false);
                    vRed.setVisibility(!UserDataCacheManager.getInstance().isNewMessge() ? View.GONE : View.VISIBLE);
                    MessageActivity.startActivity(mContext);
                }
                break;
            case R.id.frag_n_mine_tv_a_city:
                if (CommonBizUtils.isLogin(mContext)) {
                    startActivity(new Intent(mContext, UserSetActivity.class));
                }
                break;
            case R.id.frag_n_mine_ll_sportRecord:
                if (CommonBizUtils.isLogin(mContext)) {
                    SportDataActivity.startAct(mContext);
                }
                break;
            case R.id.frag_n_mine_ll_fansNumber:
                // The fans row passes 1 and the focus row passes 0 to the same list activity.
                if (CommonBizUtils.isLogin(mContext)) {
                    MineFansFocusListlActivity.startActivity(mContext, 1);
                }
                break;
            case R.id.frag_n_mine_ll_focusNumber:
                if (CommonBizUtils.isLogin(mContext)) {
                    MineFansFocusListlActivity.startActivity(mContext, 0);
                }
                break;
            case R.id.frag_n_mine_ll_medal:
                if (CommonBizUtils.isLogin(mContext)) {
                    NMineMedalActivity.startAct(mContext);
                }
                break;
            case R.id.frag_n_mine_ll_feelback:
                if (CommonBizUtils.isLogin(mContext)) {
                    FeedbackActivity.startActivity(mContext);
                }
                break;
            case R.id.frag_n_mine_ll_mine_active:
                if (CommonBizUtils.isLogin(mContext)) {
                    MineActiveActivity.startActivity(mContext);
                }
                break;
            case R.id.frag_n_mine_ll_reward:
                RewardActivity.startAct(mContext);
                break;
            case R.id.frag_n_mine_ll_kefu:
                // getSystemService may return null, which is handled below.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    try {
                        cmb.setPrimaryClip(ClipData.newPlainText("Label", "932504024"));
                        ToastUtil.showMidleToast("复制QQ群号成功");
                    } catch (Exception e) {
                        ToastUtil.showMidleToast("复制链接失败");
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil.showMidleToast("复制链接失败");
                }
                // Runs after either copy outcome; the boolean it returns is not checked here.
                joinQQGroup("Y7iznHsSJpnt5pQ7eaMxwkj650fqWnmr");
                break;
            case R.id.frag_n_mine_ll_about:
                AboutActivity.startActivity(mContext);
                break;
        }
    }
    /****************
     *
     * 发起添加群流程
     *
     * @param key 加群用的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // The key is appended to the end of an already-encoded URI without further encoding.
        // startActivity throws when no installed app handles the scheme, and the catch turns that
        // into false.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    protected void lazyLoad() {
        if (isInit && isVisible) {

            // Ad visibility is re-read on every visible pass, so a change in MApp's isCanAd result
            // shows or hides the container the next time the page appears.
            boolean canAd = MApp.getInstance().isCanAd();
            if (canAd) {
                flAd.setVisibility(View.VISIBLE);
            } else {
                flAd.setVisibility(View.GONE);
            }

            // First pass only: install the refresh listener, pass flAd to GMAdUtils2.iniAdFeed
            // and, if logged in, load medals.
            if (!isLoad) {
                loadData();
                GMAdUtils2.iniAdFeed(getActivity(), flAd, "102427845");

                // Medals load here if the user is logged in on the first pass; a later login loads
                // them through USER_DATA_UPDATE.
                if (UserDataCacheManager.getInstance().isLogin()) {
                    loadUserMineMedal();
                }
            }
            // On every visible pass while logged in, the cached profile is drawn at once, then
            // fresh user info and the message list are requested.
            if (UserDataCacheManager.getInstance().isLogin()) {
                UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                showUserData(userInfo);
                loadUserInfo();
                loadMessages();
            }

            // Synced from the cache on every pass, so a flag changed elsewhere shows up; isLoad is
            // set only after the first pass's work is done.
            vRed.setVisibility(!UserDataCacheManager.getInstance().isNewMessge() ? View.GONE : View.VISIBLE);
            isLoad = true;
        }
    }

    private void loadUserInfo() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getUserInfo()
                .subscribe(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo info) throws Exception {
                        // The new info is saved to the cache first and then read back, so the
                        // screen shows what the cache holds.
                        mSrlView.finishRefresh();
                        UserDataCacheManager.getInstance().saveUserInfo(info);
                        UserInfo userInfo = UserDataCacheManager.getInstance().getUserInfo();
                        showUserData(userInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mSrlView.finishRefresh();
                        // Errors stop the spinner, call the inherited hideLoadDialog and toast
                        // either the server's message or the throwable's message.
                        hideLoadDialog();
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            String errMessage = ((ESRetrofitUtil.APIException) throwable).message;
                            CustomerToast.showToast(mContext, errMessage, false);
                        } else {
                            String errMessage = throwable.getMessage();
                            CustomerToast.showToast(mContext, errMessage, false);
                        }
                    }
                }));
    }

    private void loadUserMineMedal() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getMineReceivedMedal()
                .subscribe(new Consumer<ArrayList<MedalItem>>() {
                    @Override
                    public void accept(ArrayList<MedalItem> medalItemArrayList) throws Exception {
                        medalItems.clear();
                        medalItems.addAll(medalItemArrayList);
                        if (null == mineMedalRvAdapter) {
                            // The span count equals the medal count, with a minimum of 1 because
                            // GridLayoutManager rejects a span below 1; with 4 medals that gives 4
                            // columns in a single row inside hslMedal. The span is set only here,
                            // so later loads with a different count keep the first span.
                            GridLayoutManager layoutManager = new GridLayoutManager(mContext, medalItems.size() == 0 ? 1 : medalItems.size(), GridLayoutManager.VERTICAL, false);
                            rvMedal.setLayoutManager(layoutManager);
                            ItemDecoration itemDecoration = new ItemDecoration(mContext, getResources().getColor(R.color.transparent), 10f, 10f);
                            // Adding the decoration inside the null check keeps it from being
                            // added again on every reload, which would stack the spacing.
                            rvMedal.addItemDecoration(itemDecoration);

                            mineMedalRvAdapter = new MineMedalRvAdapter(mContext);
                            mineMedalRvAdapter.setOnItemClickListener(new RVAbstractAdapter.OnItemClickListener<MedalItem>() {
                                @Override
                                public void onItemClick(MedalItem data, int position) {
                                }
                            });
                            mineMedalRvAdapter.setList(medalItems);
                            rvMedal.setAdapter(mineMedalRvAdapter);
                        }
                        // Runs on every success, including the first, so the adapter gets the
                        // refilled medalItems.
                        mineMedalRvAdapter.refreshData(medalItems);

                        // The scroll row is hidden when there are no medals; with three medals the
                        // count text reads "共3枚".
                        hslMedal.setVisibility(medalItems.size()>0? View.VISIBLE:View.GONE);
                        tvMedalNumber.setText(new StringBuffer().append("共").append(medalItems.size()).append("枚").toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the previous medal list is kept, so visibility follows
                        // whatever was last loaded.
                        hslMedal.setVisibility(medalItems.size()>0? View.VISIBLE:View.GONE);
                        if (throwable instanceof ESRetrofitUtil.APIException) {
                            String errMessage = ((ESRetrofitUtil.APIException) throwable).message;
                            CustomerToast.showToast(mContext, errMessage, false);
                        } else {
                            String errMessage = throwable.getMessage();
                            CustomerToast.showToast(mContext, errMessage, false);
                        }
                    }
                }));
    }

    /**
     * Delivered on the main thread because the handler updates views; the event's UserInfo is
     * drawn as it is, then medals are reloaded.
     */
    @Subscribe(tags = {@Tag("USER_DATA_UPDATE")},thread = EventThread.MAIN_THREAD)
    public void onUpdateUserInfo(UserInfo userInfo) {
        showUserData(userInfo);
        loadUserMineMedal();
    }

    /** Caches the user's messages; more than were cached raises the red dot until they are seen. */
    private void loadMessages() {
        // Failures are only printed, leaving the cache and the dot unchanged.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getMessageList().subscribe(messages -> {
            UserDataCacheManager cache = UserDataCacheManager.getInstance();
            // Only a larger count raises the flag; an equal or smaller count leaves it as it was.
            // Example: with 5 cached and 7 received the flag is set, and the 7 are then saved as
            // the new baseline.
            if (messages.size() > cache.getMessages().size()) {
                cache.setIsNewMessge(true);
            }
            cache.saveMessages(messages);
            vRed.setVisibility(cache.isNewMessge() ? View.VISIBLE : View.GONE);
        }, Throwable::printStackTrace));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void showUserData(UserInfo userInfo) {
        // Stops the refresh spinner here too, since this runs from lazyLoad, the bus event and the
        // user info request.
        mSrlView.finishRefresh();

        // An empty or null avatarUrl shows the default head image directly; otherwise the same
        // image serves as placeholder and error fallback.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            CommonImageLoader.getInstance().load(userInfo.avatarUrl)
                    .error(R.mipmap.icon_defaut_head)
                    .placeholder(R.mipmap.icon_defaut_head)
                    .into(ivHeadImg);
        } else {
            ivHeadImg.setImageResource(R.mipmap.icon_defaut_head);
        }
        tvName.setText(String.valueOf(userInfo.nickname));
        // Values are joined with spaces, so id 12, province A and city B give "ID: 12 A B";
        // String.valueOf and concatenation print a null value as "null".
        tvAccount.setText("ID: " + userInfo.id + " " + userInfo.province + " " + userInfo.city);
        tvFansNumber.setText(String.valueOf(userInfo.fansCount));
        tvLikeNumber.setText(String.valueOf(userInfo.likeCount));
        tvFocusNumber.setText(String.valueOf(userInfo.focusCount));
    }

    @Override
    public void onPause() {
        super.onPause();
        //统计时长
        MobclickAgent.onPause(getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can measure time spent on this
        // page.
        MobclickAgent.onResume(getActivity());
    }


    @Override
    protected int getChildViewLayoutRes() {
        return R.layout.frag_n_mine;
    }

    /**
     * No presenter or view interface is used, so both hooks return null.
     */
    @Override
    protected AbsBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected IView getIView() {
        return null;
    }
}
