/*
 * Drives the run screen under Robolectric against the test server started in setUp. A step-counter
 * baseline of 100000 is set before each test. steps() raises the reading and waits out the step
 * poll, fix() feeds GPS fixes that each move 0.001 degrees north, and stop() ends the run from the
 * button pager. One test checks that a run of 370 steps and two fixes is shown, paused, saved with
 * its path and thumbnail and then shown on the trajectory screen. The other checks that a
 * too-short run is refused and the screen closes.
 */
package com.callano.pedometer.activity.run;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.callano.pedometer.activity.run.RunTests.text;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.idst.nui.NativeNui;
import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunActivityTest {

    private ActivityController<RunActivity> controller;
    private RunActivity run;
    /**
     * Latitude of the next simulated fix; fix() adds 0.001 before using it, so the first fix lands
     * at 30.2751 and each later one 0.001 degrees further north.
     */
    private double lat = 30.2741;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Baseline step reading; steps(n) reports 100000 + n, so the numbers passed to steps() are
        // counts above this baseline.
        AppTestSupport.stepCounter(100000);
    }

    /** Signs in, opens the run home from the sport tab and starts a run, through the countdown. */
    private void start(String device) throws Exception {
        AppTestSupport.signIn(device);
        RunMainActivity home = RunTests.home(RunTests.main());
        click(home.findViewById(R.id.act_run_main_iv_start));
        controller = follow(home, RunActivity.class);
        run = controller.get();
        // Advances the main looper four seconds so the countdown has finished before any steps or
        // fixes are sent.
        idle(4);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Today's step counter reading, then time for the run's 2 s step poll to read it. */
    private void steps(int n) throws InterruptedException {
        AppTestSupport.stepCounter(100000 + n);
        // Waits 2300 ms of wall-clock time, 300 ms more than the 2 s poll period, so at least one
        // poll can see the new reading.
        long until = System.currentTimeMillis() + 2300;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat += 0.001);
        fix.setLongitude(120.1551);
        fix.setAccuracy(3);
        // Wall-clock time and elapsed realtime are both set to now, so the fix carries current
        // timestamps.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(run.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle(3);
    }

    private void stop() {
        ((ViewPager) run.findViewById(R.id.act_run_vp_btn)).setCurrentItem(0);
        // One looper second lets the pager settle on its first page, where the stop button is,
        // before that button is clicked.
        idle(1);
        click(run.findViewById(R.id.fragment_ride_to_resume_tv_stop));
    }

    @Test
    public void runFromStepsAndFixesIsSavedWithItsPathAndPauseStopsTheClock() throws Exception {
        start("device-run-save");
        steps(30);
        steps(330);
        fix();
        steps(400);
        fix();
        // The step total is the last reading minus the first one seen in the run: 400 - 30 = 370.
        assertEquals("370", text(run, R.id.act_run_tv_total_step));
        assertEquals("0.22", text(run, R.id.act_run_tv_km));
        ((ViewPager) run.findViewById(R.id.act_run_vp_btn)).setCurrentItem(0);
        // With the pager on page 0, the clock must already show elapsed time and must then stay
        // the same over five idled seconds.
        String clock = text(run, R.id.act_run_tv_total_time);
        assertNotEquals("00:00", clock);
        idle(5);
        assertEquals(clock, text(run, R.id.act_run_tv_total_time));
        click(run.findViewById(R.id.fragment_ride_to_resume_tv_stop));
        // the user leaves the app while the run is being saved: the screen's state is saved
        controller.pause().stop().saveInstanceState(new Bundle());

        RunTrajectoryActivity trajectory = follow(run, RunTrajectoryActivity.class).get();
        controller.destroy();
        // Once the run is saved, the cached last foot record is cleared, and the loop below checks
        // that no log message contains the accessKeySecret text.
        assertNull(UserDataCacheManager.getInstance().getFootLastRecord());
        assertNotEquals(0, NativeNui.GetInstance().startTts("1", "", "已跑步1公里"));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, String.valueOf(log.msg).contains("accessKeySecret"));
        }
        assertEquals("0.22", text(trajectory, R.id.act_run_trajectory_tv_km));
        assertEquals("第1次跑步", text(trajectory, R.id.act_run_trajectory_tv_number));
        // The saved record is read back from the local database by user id, by type 2 (the type
        // RunTests.addRun also sets for runs) and by the trajectory tag handed to the trajectory
        // screen.
        SportTrajectoryRecord saved = new DataManager(new RealmHelper()).queryRecordType(
                UserDataCacheManager.getInstance().getUserInfo().id, 2, trajectory.getIntent().getStringExtra("trajectoryTag"));
        assertEquals(220, saved.getDistance(), 0.01);
        // Two path points, one per simulated fix; the thumbnail address must then serve a JPEG
        // with status 200.
        assertEquals(2, saved.getPathLine().split(";").length);
        HttpURLConnection thumbnail = (HttpURLConnection) new URL(saved.getThumbnail()).openConnection();
        assertEquals(200, thumbnail.getResponseCode());
        assertEquals("image/jpeg", thumbnail.getContentType());
    }

    @Test
    public void twentyMetreRunIsRefused() throws Exception {
        start("device-run-short");
        steps(30);
        steps(64);
        // Only 34 steps above the first reading and a single fix are recorded before the run is
        // stopped.
        fix();
        stop();
        assertEquals("距离太短，不能保存。", ShadowToast.getTextOfLatestToast());
        assertTrue(run.isFinishing());
    }
}
