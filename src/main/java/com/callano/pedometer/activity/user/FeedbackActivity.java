/*
 * Takes free text from one field and, on submit, sends it through
 * EnpcryptionRetrofitWrapper.addFeedback while a loading dialog is up. Success closes the screen.
 * Failure keeps it open with the text still in place, so it can be sent again.
 */
package com.callano.pedometer.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.frank.androidlib.mvp.baseView.activity.AbsTemplateActivity;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import cn.frank.androidlib.utils.ToastUtil;

import com.callano.pedometer.R;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

/**
 * Feedback screen, opened from the mine tab: the text typed is sent to the server.
 */
public class FeedbackActivity extends AbsTemplateActivity {

    @BindView(R.id.activity_feedback_et_content)
    EditText etContent;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    public TitleBarOptions getTitleBarOptions() {
        return new TitleBarOptions("意见反馈");
    }

    @Override
    protected int getChildContentLayoutRes() {
        return R.layout.activity_feedback;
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
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.activity_feedback_tv_submit)
    public void onSubmit() {
        showLoadDialog();
        // The text is sent exactly as typed, with no trimming or length check here. The
        // subscription goes into the base class's mSubscriptions collection rather than being
        // dropped.
        mSubscriptions.add(EnpcryptionRetrofitWrapper.getInstance().addFeedback(etContent.getText().toString()).subscribe(o -> {
            hideLoadDialog();
            ToastUtil.showMidleToast("提交成功，感谢您的反馈");
            finish();
        }, e -> {
            // Both outcomes hide the dialog first, so it never stays up after a reply. On failure
            // the error's own message is shown and the screen stays open.
            hideLoadDialog();
            ToastUtil.showMidleToast(e.getMessage());
        }));
    }
}
