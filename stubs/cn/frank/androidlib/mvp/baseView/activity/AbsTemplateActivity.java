// Stand-in for the maker's helper library (cn.frank.androidlib): the screen template. It lays a
// title bar over the child layout of a screen that gives title bar options, binds the views with
// ButterKnife, creates the presenter, calls initView then initData, shows a load dialog on demand
// and disposes the Rx subscriptions at the end.
package cn.frank.androidlib.mvp.baseView.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import cn.frank.androidlib.mvp.presenter.AbsBasePresenter;
import cn.frank.androidlib.mvp.view.IView;
import cn.frank.androidlib.titlebar.helpImp.CommonTitleBarHelp;
import cn.frank.androidlib.titlebar.options.TitleBarOptions;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public abstract class AbsTemplateActivity extends AppCompatActivity {
    public Context mContext;
    protected ArrayList<Disposable> mSubscriptions = new ArrayList<>();
    protected CommonTitleBarHelp mAbsTitleBarHelp;
    protected AbsBasePresenter mPresenter;
    private ProgressDialog mLoadDialog;

    protected abstract int getChildContentLayoutRes();

    protected abstract IView getIView();

    protected abstract AbsBasePresenter createPresenter();

    protected abstract void initData();

    protected abstract void initView(Bundle savedInstanceState);

    public TitleBarOptions getTitleBarOptions() {
        return null;
    }

    protected void initTitleBar() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarOptions options = getTitleBarOptions();
        mAbsTitleBarHelp = new CommonTitleBarHelp(this, options != null ? options.title : String.valueOf(getTitle()));
        // Only a screen that gives title bar options gets the bar; the others draw their own header.
        if (options != null) {
            root.addView(mAbsTitleBarHelp.getView());
        }
        LayoutInflater.from(this).inflate(getChildContentLayoutRes(), root, true);
        setContentView(root);
        ButterKnife.bind(this);
        initTitleBar();
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(getIView());
        }
        initView(savedInstanceState);
        initData();
    }

    public void showLoadDialog() {
        showLoadDialog("加载中...");
    }

    public void showLoadDialog(String message) {
        if (mLoadDialog == null) {
            mLoadDialog = new ProgressDialog(this);
        }
        mLoadDialog.setMessage(message);
        if (!isFinishing()) {
            mLoadDialog.show();
        }
    }

    public void hideLoadDialog() {
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideLoadDialog();
        for (Disposable disposable : mSubscriptions) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mSubscriptions.clear();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // The bound views are not unbound: the screens call super.onDestroy() first and then
        // still use them (mapView.onDestroy()); they go with the destroyed activity.
        super.onDestroy();
    }

    /** The screen itself, as the context its popups and loaders are given. */
    public Context getContext() {
        return this;
    }
}
