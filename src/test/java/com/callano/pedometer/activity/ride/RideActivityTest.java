package com.callano.pedometer.activity.ride;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RideActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        org.robolectric.shadows.ShadowLog.stream = System.out;//TMP
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RideMainActivity openRideHome() throws Exception {
        click(main.findViewById(R.id.act_main_tab_sport));
        click(main.findViewById(R.id.frag_sport_index_ll_qixing));
        return follow(main, RideMainActivity.class).get();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts a ride from the ride home, rides north in steps of the given degrees, then stops it. */
    private RideActivity ride(RideMainActivity home, int steps, double degrees) throws Exception {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(home.findViewById(R.id.act_ride_main_iv_start));
        RideActivity ride = follow(home, RideActivity.class).get();
        idle(4);
        LocationManager lm = ride.getSystemService(LocationManager.class);
        for (int i = 0; i <= steps; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.2741 + i * degrees);
            fix.setLongitude(120.1551);
            fix.setAccuracy(3);
            fix.setTime(System.currentTimeMillis() + i * 3000L);
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            idle(3);
        }
        ((ViewPager) ride.findViewById(R.id.act_ride_vp_btn)).setCurrentItem(0);
        idle(1);
        click(ride.findViewById(R.id.fragment_ride_to_resume_tv_stop));
        return ride;
    }

    @Test
    public void rideIsSavedWithItsDistanceAndShownInTrajectoryRecordsRankingAndHome() throws Exception {
        AppTestSupport.signIn("device-ride-save");
        RideActivity ride = ride(openRideHome(), 6, 0.0005);
        RideTrajectoryActivity trajectory = follow(ride, RideTrajectoryActivity.class).get();
        double metres = 6 * AMapUtils.calculateLineDistance(new LatLng(30.2741, 120.1551), new LatLng(30.2746, 120.1551));
        String km = String.format("%.2f", metres / 1000);
        assertEquals(km, ((TextView) trajectory.findViewById(R.id.act_foot_trajectory_tv_km)).getText().toString());
        String tag = trajectory.getIntent().getStringExtra("trajectoryTag");
        assertNotNull(new DataManager(new RealmHelper()).queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id, 1, tag));

        RideMainActivity home = openRideHome();
        waitFor(() -> km.equals(((TextView) home.findViewById(R.id.act_ride_main_tv_total_km)).getText().toString()));
        waitFor(() -> ((TextView) home.findViewById(R.id.frag_foot_ranking_mine_tv_number)).getText().toString().matches("第[1-5]名"));
        click(home.findViewById(R.id.act_ride_main_iv_record));
        SportRecordActivity records = follow(home, SportRecordActivity.class).get();
        assertEquals(2, ((ViewPager) records.findViewById(R.id.act_sport_record_vp)).getCurrentItem());
        waitFor(() -> ((RecyclerView) records.findViewById(R.id.frag_ride_record_rv)).getChildCount() == 1);
        click(home.findViewById(R.id.act_ride_main_tv_lookAll));
        RideRankingActivity ranking = follow(home, RideRankingActivity.class).get();
        waitFor(() -> ((TextView) ranking.findViewById(R.id.frag_foot_ranking_mine_more_tv_km)).getText().toString().equals(km + " 公里"));
    }

    @Test
    public void rideUnderHundredMetresIsRefused() throws Exception {
        AppTestSupport.signIn("device-ride-short");
        RideActivity ride = ride(openRideHome(), 2, 0.0003);
        assertEquals("距离太短，不能保存。", ShadowToast.getTextOfLatestToast());
        assertTrue(ride.isFinishing());
    }
}
