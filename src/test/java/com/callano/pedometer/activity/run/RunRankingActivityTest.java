/*
 * Checks the run ranking screen. After a 20000 m run the signed-in user is first on the country
 * page with 20.00 km, and a like on the second row raises its count by one. The country page holds
 * rows from more than one city, while the city page (page 1) holds only rows ending with that
 * city.
 */
package com.callano.pedometer.activity.run;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static com.callano.pedometer.activity.run.RunTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunRankingActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    /**
     * Returns the list of the given ranking page once it has more than one row, so row 1 can be
     * read; each call looks the fragment up again and waits again.
     */
    private static RecyclerView rows(RunRankingActivity ranking, int page) throws InterruptedException {
        View tab = ranking.getSupportFragmentManager().getFragments().get(page).getView();
        RecyclerView rows = tab.findViewById(R.id.fragment_foot_ranking_list_rv);
        waitFor(() -> rows.getChildCount() > 1);
        return rows;
    }

    @Test
    public void weekRankingShowsOwnRowTakesLikesAndKeepsTheCity() throws Exception {
        AppTestSupport.signIn("device-run-rank");
        RunTests.addRun(20000);
        RunMainActivity home = RunTests.home(RunTests.main());
        click(home.findViewById(R.id.act_run_main_tv_runRanking));
        RunRankingActivity ranking = follow(home, RunRankingActivity.class).get();
        View second = rows(ranking, 0).getChildAt(1);
        View country = ranking.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("第1名", text(country, R.id.frag_foot_ranking_mine_more_tv_number));
        assertEquals("20.00 公里", text(country, R.id.frag_foot_ranking_mine_more_tv_km));
        // The expected count is read before the like, so the check works whatever starting number
        // the seed gives that row.
        String likes = String.valueOf(Integer.parseInt(text(second, R.id.item_foot_ranking_tv_likeNumber)) + 1);
        click(second.findViewById(R.id.item_foot_ranking_iv_like));
        waitFor(() -> text(second, R.id.item_foot_ranking_tv_likeNumber).equals(likes));

        // Becomes true once any row on the country page is from another city.
        boolean other = false;
        for (int i = 0; i < rows(ranking, 0).getChildCount(); i++) {
            other |= !text(rows(ranking, 0).getChildAt(i), R.id.item_foot_ranking_tv_city).endsWith("杭州市");
        }
        assertTrue(other);
        ((ViewPager) ranking.findViewById(R.id.act_foot_ranking_vp)).setCurrentItem(1);
        RecyclerView city = rows(ranking, 1);
        for (int i = 0; i < city.getChildCount(); i++) {
            assertTrue(text(city.getChildAt(i), R.id.item_foot_ranking_tv_city).endsWith("杭州市"));
        }
    }
}
