/*
 * Bottom popup with a NumberPicker whose slot i shows targets[i], so the picked index maps
 * straight back to the list. onCreate binds the views, sets the title and, when the list is not
 * empty, fills the picker and selects the current goal. Cancel only dismisses; confirm dismisses
 * and passes the selected string to the listener.
 */
package com.callano.pedometer.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.callano.pedometer.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom picker for the run/ride distance goal in kilometres. It offers the given values, starts
 * on the current goal (the first value when the current goal is not among them) and hands the
 * picked value back on confirm.
 */
public class FootTargetDialogView extends BottomPopupView implements View.OnClickListener {

    @BindView(R.id.dialog_foot_target_tv_title)
    TextView tvTitle;
    @BindView(R.id.dialog_foot_target_picker)
    NumberPicker picker;
    private final String title;
    private final List<String> targets;
    private final String curTarget;
    private FinishListener finishListener;

    public FootTargetDialogView(Context context, String title, List<String> targets, String curTarget) {
        super(context);
        this.title = title;
        // A null list becomes empty so later code needs only isEmpty checks, never null checks.
        this.targets = targets == null ? new ArrayList<String>() : targets;
        this.curTarget = curTarget;
    }

    @OnClick({R.id.dialog_foot_target_tv_cancel, R.id.dialog_foot_target_tv_submit})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_foot_target_tv_cancel:
                dismiss();
                break;
            case R.id.dialog_foot_target_tv_submit:
                dismiss();
                // An empty list leaves the picker unfilled, and targets.get(0) would throw, so no
                // value is reported then.
                if (finishListener != null && !targets.isEmpty()) {
                    finishListener.onFinish(targets.get(picker.getValue()));
                }
                break;
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this);
        tvTitle.setText(title);
        if (targets.isEmpty()) {
            return;
        }
        // Keeps the picker's inner edit field from taking focus, so it acts as a pure scroll wheel
        // and no keyboard opens.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The wheel stops at the first and last entries instead of looping around.
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues(targets.toArray(new String[0]));
        picker.setMinValue(0);
        // Range 0 to size-1 matches the displayed array, so each picker value is a valid list
        // index.
        picker.setMaxValue(targets.size() - 1);
        // Example: targets "5", "10", "21" with curTarget "10" gives index 1; curTarget "8" is
        // absent, gives -1 and falls back to slot 0.
        int index = targets.indexOf(curTarget);
        picker.setValue(index < 0 ? 0 : index);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_foot_target;
    }

    public void setOnClickFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onFinish(String target);
    }
}
