/*
 * Robolectric tests for the home tab of MainActivity, the first fragment, which shows today's
 * steps, a ranking with likes, a week chart and shortcut tiles. Each test starts a server through
 * AppTestSupport, optionally signs a device in and seeds steps in the server's Store. It then
 * calls start() to build the activity and keep the home fragment's view. Step counts come from a
 * bound step service through timed polls, so tests advance the main looper. One test also swaps
 * RxJava's computation scheduler for a TestScheduler, so the poll timing can be driven directly.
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

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.active.route.RouteActiveDetailActivity;
import com.callano.pedometer.activity.health.MusicListActivity;
import com.callano.pedometer.activity.sport.RunRouteActivity;
import com.callano.pedometer.activity.sport.SportStaticRecordActivity;
import com.callano.pedometer.activity.water.WaterTipsActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.tbs.X5Activity;
import com.callano.pedometer.utils.DateUtils;
import com.callano.pedometer.web.activity.RouteActiveWebActivity;
import com.callano.pedometer.widget.view.SportProgress;
import com.daivd.chart.core.LineChart;
import com.daivd.chart.data.ChartData;
import com.hwangjr.rxbus.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NStepFragmentTest {

    private ReplacementServer server;
    /**
     * Kept so tests can pause and resume the activity, and so tearDown can end it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View home;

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
        // Index 0 of the fragment list is the home tab; its view is read without clicking any tab.
        home = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private long me() {
        // Reads the cached user's id, so it needs a prior sign-in.
        return UserDataCacheManager.getInstance().getUserInfo().id;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countsSensorStepsShowsStoresAndSyncsThem() throws Exception {
        AppTestSupport.signIn("device-nstep-count");
        // The first stepCounter call comes before start so the step service is ready; the second
        // moves the counter from 5000 to 5600 once today's step info exists.
        AppTestSupport.stepCounter();
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> MApp.getInstance().getTodayStepInfo() != null);
        AppTestSupport.stepCounter(5000, 5600);
        // Pausing and resuming makes the screen read the step service again, picking up the new
        // counter value.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        SportProgress ring = home.findViewById(R.id.frag_sport_sp_stepRingBar);
        // 5600 minus 5000 gives the 600 steps expected on the ring and in the server's record for
        // today.
        waitFor(() -> ring.getValue() == 600 && server.store.stepsOf(me(), Store.today()) == 600);
        assertEquals("22.4", text(home, R.id.frag_sport_tv_kaluli));
        assertEquals("0.4", text(home, R.id.frag_sport_tv_gonli));
        // The same 600 steps are also saved locally, read back with 0 and today's date string.
        assertEquals(600, new DataManager(new RealmHelper()).queryStepRecordList(0L, DateUtils.getCurTodayDateStr()).get(0).getStepNumber());
    }

    @Test
    public void stepPollsStopWhileAwayAndOneAScreenRunsAgainOnReturn() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler becomes the TestScheduler, so the polls tick only when the
        // test advances its clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // the step service, counting the reads of the screens' step polls
            Application app = ApplicationProvider.getApplicationContext();
            AtomicInteger reads = new AtomicInteger();
            // Binding the step service yields this stub, so each poll of the current step count
            // adds one to reads.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class), new ISportStepInterface.Stub() {
                @Override
                public int getCurrentTimeSportStep() {
                    reads.incrementAndGet();
                    return 0;
                }
            });
            start();
            // Three extra pause and resume cycles check that repeated resumes leave no extra polls
            // running.
            for (int i = 0; i < 3; i++) {
                controller.pause().resume();
            }
            settle(clock);
            // While paused, sixty seconds of test time must cause no reads at all.
            controller.pause();
            reads.set(0);
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, reads.get());

            // After one resume, ten seconds bring two reads, one for each screen that polls.
            controller.resume();
            settle(clock);
            reads.set(0);
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, reads.get());
        } finally {
            // Restores the default handler so later tests use the normal RxJava schedulers.
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    /** Lets the delayed binds and the connections run, the polls subscribe, and their first ticks pass. */
    private static void settle(TestScheduler clock) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A real-time sleep gives work on other threads time to finish, since idling the looper
        // does not wait for it.
        Thread.sleep(1000);
        // Advances past the first ticks, so each counter reset that follows starts from a settled
        // state.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rankingListsStoredStepsAndStoresLikes() throws Exception {
        AppTestSupport.signIn("device-nstep-rank");
        // Seeds 9000 steps for the signed-in user today, which the ranking and the user's own row
        // show.
        server.store.setSteps(me(), Store.today(), 9000);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = home.findViewById(R.id.frag_sport_rv_ranking);
        waitFor(() -> list.getChildCount() > 1 && MApp.getInstance().getTodayStepInfo() != null);
        int last = Integer.MAX_VALUE;
        int other = -1;
        // Walks the rows, checking that steps never rise, and remembers the first row whose steps
        // differ from 9000 as another user.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            int steps = Integer.parseInt(text(row, R.id.item_sport_ranking_tv_value).replace("步", ""));
            assertTrue(steps <= last);
            last = steps;
            if (steps != 9000 && other < 0) {
                other = i;
            }
        }

        int likes = Integer.parseInt(text(list.getChildAt(other), R.id.item_sport_ranking_tv_likeNumber));
        // Liking that other user adds one entry to the set of users that me has liked.
        click(list.getChildAt(other).findViewById(R.id.item_sport_ranking_iv_like));
        waitFor(() -> server.store.likedBy(me()).size() == 1);
        // Liking oneself from the own row puts me in that set and makes the own count read 1.
        click(home.findViewById(R.id.frag_n_step_ranking_iv_like));
        waitFor(() -> "1".equals(text(home, R.id.frag_n_step_ranking_tv_likeNumber)));
        assertTrue(server.store.likedBy(me()).contains(me()));

        SmartRefreshLayout refresh = home.findViewById(R.id.frag_sport_srl_view);
        // A refresh rebuilds the rows from the server; the liked row is expected at the same
        // position, with one more like and its icon selected.
        refresh.autoRefresh();
        waitFor(() -> !refresh.isRefreshing());
        View liked = list.getChildAt(other);
        assertEquals(String.valueOf(likes + 1), text(liked, R.id.item_sport_ranking_tv_likeNumber));
        assertTrue(liked.findViewById(R.id.item_sport_ranking_iv_like).isSelected());
        assertEquals("9000步", text(home, R.id.frag_n_step_ranking_tv_step));
    }

    @Test
    public void weekChartShowsTheStoredStepsOfEachWeek() throws Exception {
        AppTestSupport.signIn("device-nstep-week");
        // Monday of this week: the ISO day value runs from 1 for Monday to 7 for Sunday, so on a
        // Wednesday, value 3, it steps back two days.
        LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
        server.store.setSteps(me(), monday.toString(), 4321);
        server.store.setSteps(me(), monday.minus(1, ChronoUnit.WEEKS).toString(), 1234);
        start();
        LineChart chart = home.findViewById(R.id.frag_n_step_lineChart);
        waitFor(() -> home.findViewById(R.id.frag_n_step_ll_week).getVisibility() == View.VISIBLE && chart.getChartData() != null);
        ChartData<?> week = chart.getChartData();
        // Labels join MM-dd, cut from the ISO date after the year and dash, with the weekday name;
        // the first column's first value is Monday's steps.
        assertEquals(monday.toString().substring(5) + "|周一", week.getLabels().get(0));
        assertEquals(4321.0, week.getColumns().get(0).getChartValues().get(0), 0);

        // Going to the previous week replaces the chart data object, which the wait detects by
        // identity; that week's Monday holds 1234.
        click(home.findViewById(R.id.frag_n_step_tv_upWeek));
        waitFor(() -> chart.getChartData() != week);
        assertEquals(1234.0, chart.getChartData().getColumns().get(0).getChartValues().get(0), 0);
    }

    @Test
    public void goRouteOpensTheCurrentRoute() throws Exception {
        AppTestSupport.signIn("device-nstep-route");
        start();
        // The route list arrives from the server after start, so the test waits before reading its
        // first id.
        waitFor(() -> !UserDataCacheManager.getInstance().getRouteList().isEmpty());
        String roadId = UserDataCacheManager.getInstance().getRouteList().get(0);
        click(home.findViewById(R.id.frag_sport_tv_goRoute));
        Intent route = follow(main, RunRouteActivity.class).getIntent();
        assertEquals(roadId, route.getStringExtra(RunRouteActivity.ROUTE_ID));
        // Posting the TO_GO_ROUTE event on the bus must also open the route screen.
        RxBus.get().post("TO_GO_ROUTE", "");
        follow(main, RunRouteActivity.class);
    }

    @Test
    public void longMarchOpensTheChallengePageThenItsDetailOnceJoined() throws Exception {
        start();
        View entry = home.findViewById(R.id.frag_sport_fl_changzheng);
        // The entry does nothing until its data has loaded, so the test clicks it repeatedly until
        // an activity start is recorded.
        waitFor(() -> {
            click(entry);
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        follow(main, RouteActiveWebActivity.class);
        // After the TO_REFRESH_FIND_DATA event and an idle looper, the same entry opens the detail
        // screen instead of the web page.
        RxBus.get().post("TO_REFRESH_FIND_DATA", "");
        shadowOf(Looper.getMainLooper()).idle();
        click(entry);
        follow(main, RouteActiveDetailActivity.class);
    }

    @Test
    public void shortcutsOpenTheirScreensAndDialogs() throws Exception {
        AppTestSupport.signIn("device-nstep-shortcuts");
        start();
        click(home.findViewById(R.id.frag_sport_fl_bmi));
        // The BMI tile opens the web activity with a fixed url extra.
        assertEquals("https://cn.onlinebmicalculator.com/", follow(main, X5Activity.class).getIntent().getStringExtra("url"));
        click(home.findViewById(R.id.frag_sport_fl_xw));
        follow(main, X5Activity.class);
        click(home.findViewById(R.id.frag_sport_fl_yj));
        follow(main, MusicListActivity.class);
        click(home.findViewById(R.id.frag_sport_fl_tongji));
        follow(main, SportStaticRecordActivity.class);
        click(home.findViewById(R.id.frag_sport_fl_dring));
        follow(main, WaterTipsActivity.class);
        // Closing the ad asks for confirmation in a dialog.
        click(home.findViewById(R.id.frag_sport_iv_closeAD));
        dialogWith(R.id.dialog_close_ad_tip_tv_submit);
    }

    @Test
    public void statisticsAsksToSignInWhenLoggedOut() throws Exception {
        start();
        click(home.findViewById(R.id.frag_sport_fl_tongji));
        // Signed out, statistics shows a sign-in tip; agreeing signs in with the device id set
        // just before.
        Dialog tip = dialogWith(R.id.dialog_static_tip_login_agree);
        Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "device-nstep-static");
        click(tip.findViewById(R.id.dialog_static_tip_login_agree));
        waitFor(() -> UserDataCacheManager.getInstance().isLogin());
        // A second agree, now signed in, only closes the tip; statistics then opens its screen.
        click(tip.findViewById(R.id.dialog_static_tip_login_agree));
        assertFalse(tip.isShowing());
        click(home.findViewById(R.id.frag_sport_fl_tongji));
        follow(main, SportStaticRecordActivity.class);
    }

    @Test
    public void stepMedalIsGivenOnceAndShown() throws Exception {
        AppTestSupport.signIn("device-nstep-medal");
        // 1500 steps today are enough for the medal dialog to show on start, and the store then
        // lists medal 201 for me.
        server.store.setSteps(me(), Store.today(), 1500);
        start();
        dialogWith(R.id.dialog_n_medal_tv_get);
        assertTrue(server.store.medals.get(me()).contains(201L));
    }

    @Test
    public void miniProgramButtonAsksForWeChat() throws Exception {
        start();
        click(home.findViewById(R.id.frag_sport_iv_mubiao));
        // With the messaging client not installed, the button only shows a toast.
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }
}
