/*
 * Shows a parent fitness course and the list of its child courses. initView reads the course id
 * from the launching intent, and initData then sends one detail request. On success the title,
 * description and cover image are filled in, and the child courses are copied into
 * fitnessCourseItems, which backs a vertical list whose adapter is built on that first success.
 * Tapping a child opens FitnessCourseDetailActivity for that child's id. A failed request shows
 * the empty-state layout and a toast.
 */
package com.callano.pedometer.activity.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.imageloader.CommonImageLoader;
import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;

import com.callano.pedometer.R;
import com.callano.pedometer.adapter.fitness.FitnessCourseChildRvAdapter;
import com.callano.pedometer.entity.fitness.FitnessCourseItem;
import com.callano.pedometer.net.ESRetrofitUtil;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.FStatusBarUtil;
import com.callano.pedometer.widget.recy.GridItemDecoration;
import com.callano.pedometer.widget.view.CustomerToast;
import com.hwangjr.rxbus.RxBus;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class FitnessCourseDetailHasChildActivity extends AbsTemplateActivity{
    @BindView(R.id.act_fitness_detail_has_child_iv_img)
    ImageView ivImg;
    @BindView(R.id.act_fitness_detail_has_child_tv_title)
    TextView tvTitle;
    @BindView(R.id.act_fitness_detail_has_child_tv_des)
    TextView tvDes;
    @BindView(R.id.act_fitness_detail_has_child_rv_course)
    RecyclerView rvCourse;
    @BindView(R.id.act_fitness_detail_rl_no)
    RelativeLayout rlNo;

    public static final String ROUTE_ID = "ROUTE_ID";

    private FitnessCourseItem fitnessCourseItem;
    private FitnessCourseChildRvAdapter fitnessCourseChildRvAdapter;

    private Long courseId;
    private List<FitnessCourseItem> fitnessCourseItems = new ArrayList<>();

    /**
     * Stores the id under the "courseId" key, which is the key initView reads back, so both must
     * change together.
     */
    public static void startActivity(Context context, Long fitnessId){
        Intent intent = new Intent(context,FitnessCourseDetailHasChildActivity.class);
        intent.putExtra("courseId",fitnessId);
        context.startActivity(intent);
    }

    @OnClick(R.id.act_fitness_detail_has_child_iv_back)
    public void onViewClicked(View view) {
        int id = view.getId();
        if(id == R.id.act_fitness_detail_has_child_iv_back){
            finish();
        }
    }

    @Override
    public void initData() {
        getFitnessCourseDetail();
    }

    /**
     * Reads courseId, so it depends on initView having run first, because until then the field is
     * still null. Results arrive in the success consumer and errors in the failure consumer, and
     * both dismiss the loading dialog before touching any view.
     */
    private void getFitnessCourseDetail() {
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().getFitnessCourseDetail(courseId).subscribe(new Consumer<FitnessCourseItem>() {
            @Override
            public void accept(FitnessCourseItem courseItem) throws Exception {
                hideLoadDialog();
                fitnessCourseItem = courseItem;

                tvTitle.setText(fitnessCourseItem.title);
                tvDes.setText(fitnessCourseItem.des);
                // A null or empty cover URL sets the loading image directly and skips the loader.
                // A non-empty URL uses that same image as the placeholder and as the fallback if
                // loading fails.
                if(!TextUtils.isEmpty(fitnessCourseItem.coverImg)){
                    CommonImageLoader.getInstance().load(fitnessCourseItem.coverImg).error(R.mipmap.image_loading_img).placeholder(R.mipmap.image_loading_img).into(ivImg);
                }else{
                    ivImg.setImageResource(R.mipmap.image_loading_img);
                }

                // A missing or empty child list adds nothing, so the list below stays empty
                // instead of failing.
                if(fitnessCourseItem != null && fitnessCourseItem.childCourseList != null && fitnessCourseItem.childCourseList.size() > 0){
                    fitnessCourseItems.addAll(fitnessCourseItem.childCourseList);
                }

                // The layout manager, divider and adapter are set up only when no adapter exists
                // yet, so a repeated success would not stack a second divider. The adapter is
                // handed the fitnessCourseItems list itself, after the children were added above.
                if(fitnessCourseChildRvAdapter == null){
                    LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,false);
                    rvCourse.setLayoutManager(manager);
                    GridItemDecoration rvDecoration = new GridItemDecoration(mContext, LinearLayoutManager.VERTICAL);
                    rvDecoration.setDrawable(ContextCompat.getDrawable(mContext,R.drawable.bg_course_divier_line_tran));
                    rvCourse.addItemDecoration(rvDecoration);

                    fitnessCourseChildRvAdapter = new FitnessCourseChildRvAdapter(mContext);
                    // Each child row opens the plain detail screen, whatever the child holds, so
                    // this screen is not reused for deeper levels.
                    fitnessCourseChildRvAdapter.setOnItemClickListener(new FitnessCourseChildRvAdapter.OnItemClickListener<FitnessCourseItem>() {
                        @Override
                        public void onClickItem(FitnessCourseItem fitnessCourseItem, int pos) {
                            FitnessCourseDetailActivity.startActivity(mContext,fitnessCourseItem.id);
                        }
                    });
                    rvCourse.setAdapter(fitnessCourseChildRvAdapter);
                    fitnessCourseChildRvAdapter.setChangedData(fitnessCourseItems);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                hideLoadDialog();
                // On failure the empty-state layout is shown. An APIException carries its own
                // message field, while other errors fall back to getMessage, which can be null for
                // some exceptions.
                rlNo.setVisibility(View.VISIBLE);
                if(throwable instanceof ESRetrofitUtil.APIException){
                    ESRetrofitUtil.APIException e = (ESRetrofitUtil.APIException) throwable;
                    CustomerToast.showToast(mContext,e.message,false);
                }else{
                    CustomerToast.showToast(mContext,throwable.getMessage(),false);
                }
            }
        }));
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.act_fitness_course_detail_has_child;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);

        FStatusBarUtil.setTransparentForImageView(this, null);

        // A missing extra yields 0, which is boxed into courseId and sent as the course id.
        courseId = getIntent().getLongExtra("courseId",0);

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
        // Finishes directly instead of calling super, which matches what the back icon does.
        finish();
    }

}
