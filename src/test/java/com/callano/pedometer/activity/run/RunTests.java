package com.callano.pedometer.activity.run;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

import org.robolectric.Robolectric;

/** Run test helpers: a run saved through the app's own call, the run home opened from the sport tab. */
public class RunTests {

    /** Saves a 10-minute run of the signed-in user, two points 500 m apart; its server id. */
    public static String addRun(double metres) throws InterruptedException {
        SportTrajectoryRecord r = new SportTrajectoryRecord();
        r.setType(2);
        r.setDistance(metres);
        r.setDuration(600);
        r.setmStartTime(System.currentTimeMillis() - 600000);
        r.setmEndTime(System.currentTimeMillis());
        r.setSpeed(metres / 1000 * 6);
        r.setStratPoint("30.27,120.15");
        r.setEndPoint("30.2745,120.15");
        r.setPathLine("30.27,120.15;30.2745,120.15");
        String[] id = new String[1];
        EnpcryptionRetrofitWrapper.getInstance().addRunRecord(r).subscribe(resp -> id[0] = String.valueOf(resp.id));
        waitFor(() -> id[0] != null);
        return id[0];
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The sport tab's run row: the run home, once its route card has loaded. */
    static RunMainActivity home(MainActivity main) throws InterruptedException {
        click(main.findViewById(R.id.act_main_tab_sport));
        click(main.findViewById(R.id.frag_sport_index_ll_run));
        RunMainActivity home = follow(main, RunMainActivity.class).get();
        waitFor(() -> text(home, R.id.act_run_main_tv_title).length() > 0);
        return home;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
