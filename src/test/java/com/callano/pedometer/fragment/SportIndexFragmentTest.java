/*
 * Robolectric tests for the sport tab of MainActivity, the second fragment, which shows today's
 * steps against the goal, a water ring, country and city rankings, and rows that open other
 * screens. start() builds the activity, clicks the sport tab and keeps that fragment's view.
 * rankingPage() reaches into the tab's child fragments for a ranking page's list. Tests seed the
 * server's Store and wait on view text. steps() and assertByStepsDown() check a list's order by
 * parsing the numbers out of texts that end in 步. The home tab, fragment 0, is used where the goal
 * dialog and ranking entries also appear there.
 */
package com.callano.pedometer.fragment;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.dialogWith;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.fitness.FitnessCourseMainActivity;
import com.callano.pedometer.activity.health.MusicListActivity;
import com.callano.pedometer.activity.ride.RideMainActivity;
import com.callano.pedometer.activity.run.RunMainActivity;
import com.callano.pedometer.activity.sport.ShareDailyStepActivity;
import com.callano.pedometer.activity.sport.SportRankingActivity;
import com.callano.pedometer.activity.sport.SportRankingMoreActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.callano.pedometer.activity.sport.SportStaticRecordActivity;
import com.callano.pedometer.activity.user.UserSetActivity;
import com.callano.pedometer.activity.water.DringWaterActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.widget.circleprogress.CircleProgress;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.core.BarChart;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SportIndexFragmentTest {

    private ReplacementServer server;
    /**
     * Kept so tearDown can end the activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View sport;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    /** Ends the screen, and with it its step polling, which would go on into the next test. */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The sport tab is clicked before its view is read, as index 1 of the fragment list.
        click(main.findViewById(R.id.act_main_tab_sport));
        sport = main.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private long me() {
        // Reads the cached user's id, so it needs a prior sign-in.
        return UserDataCacheManager.getInstance().getUserInfo().id;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The step texts of a ranking list's rows, top first. */
    private static List<String> steps(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.item_sport_ranking_tv_value));
        }
        return rows;
    }

    private static void assertByStepsDown(List<String> rows) {
        for (int i = 1; i < rows.size(); i++) {
            // Strips 步 and checks that each row has no fewer steps than the next; the row list
            // serves as the failure message.
            assertTrue(rows.toString(), Integer.parseInt(rows.get(i - 1).replace("步", "")) >= Integer.parseInt(rows.get(i).replace("步", "")));
        }
    }

    private RecyclerView rankingPage(int index) {
        Fragment tab = main.getSupportFragmentManager().getFragments().get(1);
        // Index 0 of the tab's child fragments is the country page and index 1 the city page, as
        // the tests below use them.
        return tab.getChildFragmentManager().getFragments().get(index).getView().findViewById(R.id.fragment_sport_ranking_index_rv);
    }

    @Test
    public void showsCountedStepsAgainstTheGoalAndTheWaterRing() throws Exception {
        AppTestSupport.signIn("device-sport-steps");
        // A drink of 500 stored for today, shown below as 0.50 and as a ring value of 500.
        server.store.drinksOf(me(), Store.today()).add(new long[]{System.currentTimeMillis(), 500});
        // The counter moves from 5000 to 11600, so today's steps read 6600.
        AppTestSupport.stepCounter(5000, 11600);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "6600".equals(text(sport, R.id.frag_sport_index_tv_todayStep)));
        assertEquals("/6000", text(sport, R.id.frag_sport_index_tv_todayTargetStep));
        // 6600 is above the goal of 6000, so the status reads 达标.
        assertEquals("达标", text(sport, R.id.frag_sport_index_tv_stepFinishStatus));
        waitFor(() -> "0.50".equals(text(sport, R.id.frag_sport_index_tv_water)));
        assertEquals(500, ((CircleProgress) sport.findViewById(R.id.frag_sport_index_cp_water)).getValue());
    }

    @Test
    public void rankingsListTheCountryAndTheUsersCityByStoredSteps() throws Exception {
        AppTestSupport.signIn("device-sport-rank");
        // Sets the user's city, so the city ranking lists this user among that city's stored
        // totals.
        server.store.usersByDevice.get("device-sport-rank").profile.addProperty("city", "北京市");
        server.store.setSteps(me(), Store.today(), 9500);
        start();
        RecyclerView country = rankingPage(0);
        // The country page loads after start, so the test waits for more than two rows before
        // checking their order.
        waitFor(() -> country.getChildCount() > 2);
        assertByStepsDown(steps(country));
        assertTrue(steps(country).contains("9500步"));

        ArrayList<View> local = new ArrayList<>();
        sport.findViewsWithText(local, "本地", View.FIND_VIEWS_WITH_TEXT);
        // The first view with text 本地 switches to the city page.
        click(local.get(0));
        RecyclerView city = rankingPage(1);
        waitFor(() -> city.getChildCount() > 0);
        // The city list holds exactly two rows in descending order: this user's 9500 and one other
        // stored total.
        assertEquals("[9500步, 8342步]", steps(city).toString());
    }

    @Test
    public void pullToRefreshReloadsTheRankingsAndStops() throws Exception {
        AppTestSupport.signIn("device-sport-refresh");
        server.store.setSteps(me(), Store.today(), 700);
        start();
        RecyclerView country = rankingPage(0);
        waitFor(() -> country.getChildCount() > 2);
        // The total changes only after the first load, so only a reload can show 49000.
        server.store.setSteps(me(), Store.today(), 49000);
        SmartRefreshLayout refresh = sport.findViewById(R.id.frag_sport_index_srl_view);
        refresh.autoRefresh();
        // isRefreshing is expected to be false right after autoRefresh returns, yet the list still
        // reloads and shows the new total.
        assertFalse(refresh.isRefreshing());
        waitFor(() -> steps(country).contains("49000步"));
    }

    @Test
    public void targetSettingSavesTheGoalAndRedraws() throws Exception {
        AppTestSupport.signIn("device-sport-goal");
        start();
        click(sport.findViewById(R.id.frag_sport_index_tv_targetSetting));
        Dialog picker = dialogWith(R.id.dialog_today_target_tv_finish);
        ((NumberPicker) picker.findViewById(R.id.dialog_today_target_picker)).setValue(7);
        click(picker.findViewById(R.id.dialog_today_target_tv_finish));
        // The goal is saved to the cache and the server profile, and both tabs redraw: the sport
        // tab's target text and the home ring's maximum.
        waitFor(() -> UserDataCacheManager.getInstance().getUserInfo().dailyGoal == 8000);
        assertEquals(8000, server.store.usersByDevice.get("device-sport-goal").profile.get("dailyGoal").getAsInt());
        assertEquals("/8000", text(sport, R.id.frag_sport_index_tv_todayTargetStep));
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(8000, ((SportProgress) home.findViewById(R.id.frag_sport_sp_stepRingBar)).getMaxValue());

        // the home tab's 目标 opens the same goal dialog
        click(home.findViewById(R.id.frag_sport_tv_mb_wiget));
        Dialog homePicker = dialogWith(R.id.dialog_today_target_tv_finish);
        ((NumberPicker) homePicker.findViewById(R.id.dialog_today_target_picker)).setValue(9);
        click(homePicker.findViewById(R.id.dialog_today_target_tv_finish));
        waitFor(() -> UserDataCacheManager.getInstance().getUserInfo().dailyGoal == 10000);
        assertEquals(10000, server.store.usersByDevice.get("device-sport-goal").profile.get("dailyGoal").getAsInt());
    }

    @Test
    public void shareShowsTodaysStepsAndSavesThePoster() throws Exception {
        AppTestSupport.signIn("device-sport-share");
        AppTestSupport.stepCounter(5000, 5321);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 5321 minus 5000 gives 321 steps.
        waitFor(() -> "321".equals(text(sport, R.id.frag_sport_index_tv_todayStep)));
        click(sport.findViewById(R.id.frag_sport_index_tv_ivShare));
        ShareDailyStepActivity share = follow(main, ShareDailyStepActivity.class).get();
        // The share screen's value is read through the decor view and must match the steps on the
        // tab.
        assertEquals("321", text(share.getWindow().getDecorView(), R.id.act_share_daily_step_tv_value));
        // Sharing to friends fails with a toast, since the messaging client is not installed.
        click(share.findViewById(R.id.act_share_daily_step_tv_wxFriend));
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
        // Storage permissions are granted before saving, so the poster is written as a jpg and
        // handed to the media scanner.
        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(share.findViewById(R.id.act_share_daily_step_tv_save));
        assertEquals("保存相册成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().iterator().next().endsWith(".jpg"));
        click(share.findViewById(R.id.act_share_daily_step_tv_cancel));
        // Cancel only closes the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void moreRankingAndTodaysRankingListEveryoneWithLikes() throws Exception {
        AppTestSupport.signIn("device-sport-more");
        server.store.setSteps(me(), Store.today(), 12000);
        start();
        click(sport.findViewById(R.id.frag_sport_index_ll_moreRanking));
        Activity more = follow(main, SportRankingMoreActivity.class).get();
        RecyclerView all = more.findViewById(R.id.fragment_sport_ranking_more_rv);
        // The more ranking lists every user by steps, including this user's 12000.
        waitFor(() -> steps(all).contains("12000步"));
        assertByStepsDown(steps(all));

        // Today's ranking is reached from the home tab; liking its top row selects the icon and
        // stores one like for me.
        click(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frag_sport_tv_todayRanking));
        Activity today = follow(main, SportRankingActivity.class).get();
        RecyclerView list = today.findViewById(R.id.fragment_sport_ranking_more_rv);
        waitFor(() -> steps(list).contains("12000步"));
        click(list.getChildAt(0).findViewById(R.id.item_sport_ranking_iv_like));
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_sport_ranking_iv_like).isSelected());
        assertEquals(1, server.store.likedBy(me()).size());
    }

    @Test
    public void recordsAndStatisticsShowTheStoredSteps() throws Exception {
        AppTestSupport.signIn("device-sport-records");
        server.store.setSteps(me(), Store.today(), 2345);
        start();
        click(sport.findViewById(R.id.frag_sport_index_ll_step));
        Activity records = follow(main, SportRecordActivity.class).get();
        // The record screen's first value shows today's stored 2345 steps.
        waitFor(() -> "2345".equals(text(records.getWindow().getDecorView(), R.id.frag_sport_record_info_tv_value1)));

        click(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frag_sport_fl_tongji));
        Activity statistics = follow(main, SportStaticRecordActivity.class).get();
        // Column index of today in the week chart: Monday is 0, so a Wednesday is 2.
        int day = LocalDate.now().getDayOfWeek().getValue() - 1;
        BarChart steps = statistics.findViewById(R.id.frag_week_static_chart);
        waitFor(() -> steps.getChartData() != null);
        // Column 0 holds the step values, one per weekday.
        assertEquals(2345.0, steps.getChartData().getColumns().get(0).getChartValues().get(day), 0);
    }

    @Test
    public void stepQuestionSignsInAndOpensSettingsAndRowsOpenTheirScreens() throws Exception {
        start();
        // Signed out, the step question shows a dialog; submitting signs in with the device id set
        // just before the tap.
        click(sport.findViewById(R.id.frag_sport_index_jibuyiwen));
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-sport-question");
        click(dialogWith(R.id.dialog_double_tips_tv_submit).findViewById(R.id.dialog_double_tips_tv_submit));
        waitFor(() -> UserDataCacheManager.getInstance().isLogin());
        click(sport.findViewById(R.id.frag_sport_index_jibuyiwen));
        // Now signed in, the same dialog's submit opens the settings screen.
        click(dialogWith(R.id.dialog_double_tips_tv_submit).findViewById(R.id.dialog_double_tips_tv_submit));
        follow(main, UserSetActivity.class);

        // Pairs of a row's view id with the activity class that tapping it should start.
        Object[][] rows = {{R.id.frag_sport_index_ll_water, DringWaterActivity.class}, {R.id.frag_sport_index_ll_run, RunMainActivity.class},
                {R.id.frag_sport_index_ll_qixing, RideMainActivity.class}, {R.id.frag_sport_index_ll_sheep, MusicListActivity.class},
                {R.id.frag_sport_index_ll_fitness, FitnessCourseMainActivity.class}};
        for (Object[] row : rows) {
            click(sport.findViewById((Integer) row[0]));
            // getNextStartedActivity removes each start as it reads it, so every check sees only
            // the start of the row just tapped.
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
