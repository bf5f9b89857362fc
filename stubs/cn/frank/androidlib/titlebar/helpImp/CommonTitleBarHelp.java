// Stand-in for the maker's helper library (cn.frank.androidlib): the template's title bar, a back
// button and a title above the screen's content.
package cn.frank.androidlib.titlebar.helpImp;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTitleBarHelp {
    private final LinearLayout bar;
    public final TextView titleView;
    private final TextView back;

    public CommonTitleBarHelp(final Activity activity, String title) {
        bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        back = new TextView(activity);
        back.setText("返回");
        back.setPadding(0, 0, pad, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        bar.addView(back);
        bar.addView(titleView);
    }

    public View getView() {
        return bar;
    }

    public void hiddenTitleBar() {
        bar.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Shows or hides the back button on the left. */
    public void setLeftImageVisibility(int visibility) {
        back.setVisibility(visibility);
    }

    /** Replaces the back button's default (the activity's back press). */
    public void setOnLeftClickListener(final LeftClickListener listener) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(v);
            }
        });
    }

    public interface LeftClickListener {
        void onLeftClick(View v);
    }
}
