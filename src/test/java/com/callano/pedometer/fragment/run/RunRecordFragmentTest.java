/*
 * Robolectric tests for the run records page. Each test signs in, adds one run, goes from the main
 * screen's sport tab to the record screen and switches its pager to page 1. They then read that
 * page's totals, its week bar chart and its history list. The first test also taps the history row
 * through to the trajectory screen. The second runs under a German default locale and checks the
 * chart's values and axis range, then restores the locale.
 */
package com.callano.pedometer.fragment.run;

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
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.run.RunTests;
import com.callano.pedometer.activity.run.RunTrajectoryActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.daivd.chart.core.BarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Locale;

/**
 * The h800dp qualifier fixes the emulated screen height at 800dp for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class RunRecordFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test signs in against a server started for it.
        AppTestSupport.startServer();
    }

    @Test
    public void runTabShowsTotalsTheWeekAndTheRecordsOpeningTheirTrack() throws Exception {
        AppTestSupport.signIn("device-run-records");
        // The returned id is compared at the end with the trajectoryTag extra of the trajectory
        // screen. The 3000 is expected to show as the total "3.00" and as a 3.0 chart value.
        String id = RunTests.addRun(3000);
        MainActivity main = RunTests.main();
        click(main.findViewById(R.id.act_main_tab_sport));
        click(main.findViewById(R.id.frag_sport_index_ll_step));
        SportRecordActivity records = follow(main, SportRecordActivity.class).get();
        ((ViewPager) records.findViewById(R.id.act_sport_record_vp)).setCurrentItem(1);
        // The fragment at index 1 of the manager's list is taken as the page just selected, so
        // this depends on the order in which the pager adds its fragments.
        View tab = records.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> text(tab, R.id.frag_foot_record_tv_totalKm).equals("3.00"));
        assertEquals("1", text(tab, R.id.frag_foot_record_tv_cumulativeNumber));
        BarChart chart = tab.findViewById(R.id.frag_foot_record_barlinechart);
        // The chart data is still null until it loads, so the null check must come before reading
        // column 0.
        waitFor(() -> chart.getChartData() != null && chart.getChartData().getColumns().get(0).getChartValues().contains(3.0));
        click(tab.findViewById(R.id.frag_foot_record_tv_upWeek));
        // The previous week holds no runs, so the expected column is seven zero values, one per
        // day.
        waitFor(() -> chart.getChartData().getColumns().get(0).getChartValues().equals(Collections.nCopies(7, 0.0)));

        RecyclerView list = tab.findViewById(R.id.frag_foot_record_rv_history);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("3.00", text(list.getChildAt(0), R.id.item_foot_record_tv_km));
        click(list.getChildAt(0).findViewById(R.id.item_foot_record_ll_parent));
        assertEquals(id, follow(records, RunTrajectoryActivity.class).get().getIntent().getStringExtra("trajectoryTag"));
    }

    @Test
    public void weekChartInACommaLocaleDrawsItsBarsWithinTheAxis() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal mark. The test checks that the 6000 run
        // still comes out as a 6.0 bar, with a left axis maximum of 12.0.
        Locale.setDefault(Locale.GERMANY);
        try {
            AppTestSupport.signIn("device-run-records-de");
            RunTests.addRun(6000);
            MainActivity main = RunTests.main();
            click(main.findViewById(R.id.act_main_tab_sport));
            click(main.findViewById(R.id.frag_sport_index_ll_step));
            SportRecordActivity records = follow(main, SportRecordActivity.class).get();
            ((ViewPager) records.findViewById(R.id.act_sport_record_vp)).setCurrentItem(1);
            BarChart chart = records.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.frag_foot_record_barlinechart);
            waitFor(() -> chart.getChartData() != null);
            assertTrue(chart.getChartData().getColumns().get(0).getChartValues().contains(6.0));
            assertEquals(12.0, chart.getLeftVerticalAxis().getMaxValue(), 0.001);
        } finally {
            // Restores the saved default so the German locale does not leak into later tests in
            // the same JVM.
            Locale.setDefault(locale);
        }
    }
}
