/*
 * Connects WithdrawalActivity to its layout. The constructor looks up each required view by id,
 * stores eleven of them in the activity's fields, and attaches debouncing click listeners to six
 * views that all forward to the activity's single onClick(View). The six listened views are also
 * kept in this object's own fields, because unbind needs them to detach the listeners after it
 * nulls the activity's fields. Binding needs the layout to be in the window already, and unbind
 * may be called at most once.
 */
package com.callano.pedometer.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.callano.pedometer.R;
import com.callano.pedometer.widget.recy.AutoPollRecyclerView;

public class WithdrawalActivity_ViewBinding implements Unbinder {
  private WithdrawalActivity target;

  /**
   * Held only so unbind can remove the listeners. ivBackView, withdrawalSubmitView and
   * tvWithdrawalRecordView have no matching field on the activity, because those views are bound
   * to the click method alone.
   */
  private View tvQQView;
  private View tvToCoinsDetailView;
  private View tvBindZfbView;
  private View ivBackView;
  private View withdrawalSubmitView;
  private View tvWithdrawalRecordView;

  /**
   * Binds against the window's decor view, so setContentView must already have run or the required
   * lookups below fail.
   */
  public WithdrawalActivity_ViewBinding(WithdrawalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WithdrawalActivity_ViewBinding(final WithdrawalActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired calls throw IllegalStateException naming the quoted field when
    // the id is absent from the view tree. The type-checked variants also throw when the view is
    // not of the given class, so a layout change shows up at bind time rather than as a later
    // null.
    target.recyclerViewConfig = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_red_config, "field 'recyclerViewConfig'", RecyclerView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_tvMoney, "field 'tvMoney'", TextView.class);
    // A view that is both a field and a click target is fetched once untyped, then cast for the
    // field, and the same reference gets the listener.
    view = Utils.findRequiredView(source, R.id.activity_withdrawal_wx_tv_qq, "field 'tvQQ' and method 'onClick'");
    target.tvQQ = Utils.castView(view, R.id.activity_withdrawal_wx_tv_qq, "field 'tvQQ'", TextView.class);
    tvQQView = view;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // has processed the current one, so a double tap reaches onClick once. onClick tells the
    // sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.recyclerViewLetters = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_rey_letters, "field 'recyclerViewLetters'", AutoPollRecyclerView.class);
    target.tvCoins = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_tvCoins, "field 'tvCoins'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_withdrawal_tvToCoinsDetail, "field 'tvToCoinsDetail' and method 'onClick'");
    target.tvToCoinsDetail = Utils.castView(view, R.id.activity_withdrawal_tvToCoinsDetail, "field 'tvToCoinsDetail'", TextView.class);
    tvToCoinsDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_et_account, "field 'etAccount'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_et_trueName, "field 'etName'", EditText.class);
    target.tvNoLetters = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_tv_no_letters, "field 'tvNoLetters'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_withdrawal_tvBindZfb, "field 'tvBindZfb' and method 'onClick'");
    target.tvBindZfb = Utils.castView(view, R.id.activity_withdrawal_tvBindZfb, "field 'tvBindZfb'", TextView.class);
    tvBindZfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvZfb = Utils.findRequiredViewAsType(source, R.id.activity_withdrawal_tvZfb, "field 'tvZfb'", TextView.class);
    // The back, submit and record views get only a listener and no activity field.
    view = Utils.findRequiredView(source, R.id.activity_withdrawal_ivBack, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_withdrawal_withdrawalSubmit, "method 'onClick'");
    withdrawalSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_withdrawal_tvWithdrawalRecord, "method 'onClick'");
    tvWithdrawalRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithdrawalActivity target = this.target;
    // A second unbind fails here rather than calling setOnClickListener on the view fields that
    // the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as used before any other field is touched.
    this.target = null;

    target.recyclerViewConfig = null;
    target.tvMoney = null;
    target.tvQQ = null;
    target.recyclerViewLetters = null;
    target.tvCoins = null;
    target.tvToCoinsDetail = null;
    target.etAccount = null;
    target.etName = null;
    target.tvNoLetters = null;
    target.tvBindZfb = null;
    target.tvZfb = null;

    // Detaching the listeners drops the anonymous classes, which capture target, so the views no
    // longer hold on to the activity.
    tvQQView.setOnClickListener(null);
    tvQQView = null;
    tvToCoinsDetailView.setOnClickListener(null);
    tvToCoinsDetailView = null;
    tvBindZfbView.setOnClickListener(null);
    tvBindZfbView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    withdrawalSubmitView.setOnClickListener(null);
    withdrawalSubmitView = null;
    tvWithdrawalRecordView.setOnClickListener(null);
    tvWithdrawalRecordView = null;
  }
}
