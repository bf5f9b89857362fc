/*
 * Checks the route detail screen reached from the run home's route card: its title, length, prize,
 * progress bar, the share screen and the route's finishers ranking. Progress is first reported
 * through the app's own network wrapper.
 */
package com.callano.pedometer.activity.run;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static com.callano.pedometer.activity.run.RunTests.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.sport.ShareRouteActivity;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

@RunWith(RobolectricTestRunner.class)
public class RunRouteDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void routeShowsItsProgressSharesAndRanksItsFinishers() throws Exception {
        AppTestSupport.signIn("device-run-route");
        RunMainActivity home = RunTests.home(RunTests.main());
        // A one-element array lets the subscriber lambda set a flag that the wait below can read.
        boolean[] lap = new boolean[1];
        // Reports 12500 on route 201; the wait holds until the server answers with aBoolean true.
        EnpcryptionRetrofitWrapper.getInstance().runRoute("201", "12500").subscribe(r -> lap[0] = r.aBoolean);
        waitFor(() -> lap[0]);

        click(home.findViewById(R.id.act_run_main_rl_route));
        RunRouteDetailActivity detail = follow(home, RunRouteDetailActivity.class).get();
        waitFor(() -> text(detail, R.id.act_run_route_detail_tv_title).equals("西湖环湖跑"));
        assertEquals("全程10.0KM", text(detail, R.id.act_run_route_detail_tv_mileage));
        assertEquals("200", text(detail, R.id.item_route_list_tv_prizeCoins));
        // On the 10.0 km route, 12500 is one full lap of 10000 plus 2500, which fits the bar at 25
        // and the one lap shown in the ranking below.
        assertEquals(25, ((ZzHorizontalProgressBar) detail.findViewById(R.id.act_run_route_detail_pb_step)).getProgress());
        click(detail.findViewById(R.id.act_run_route_detail_iv_share));
        follow(detail, ShareRouteActivity.class);

        click(detail.findViewById(R.id.act_run_route_detail_tv_ranking));
        RunRouteCircleRankingActivity ranking = follow(detail, RunRouteCircleRankingActivity.class).get();
        assertEquals("西湖环湖跑完成排行榜", text(ranking, R.id.act_common_ranking_tv_title));
        View country = ranking.getSupportFragmentManager().getFragments().get(0).getView();
        // The ranking fills in asynchronously, so the wait is on the km text before the rank is
        // checked.
        waitFor(() -> text(country, R.id.frag_foot_ranking_mine_more_tv_km).equals("1圈"));
        assertEquals("第1名", text(country, R.id.frag_foot_ranking_mine_more_tv_number));
    }
}
