/*
 * Drives the ride screens from MainActivity's sport tab against the server replacement. ride()
 * starts a ride and feeds GPS fixes on the main looper's simulated clock, and stop() ends it
 * through the paused page. The tests check how a ride is saved or refused and where it then shows:
 * trajectory, records, ranking and the ride home's total. They also cover the distance goal,
 * likes, the music button, and sharing a record saved elsewhere. All tests but the music one sign
 * in as their own device, so their rides and ranks stay apart at the server replacement. The
 * server handle is kept so a test can edit a user's profile there before signing in.
 */
package com.callano.pedometer.activity.ride;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.idst.nui.NativeNui;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;
import com.callano.pedometer.audio.player.AllSupportAudioAppActivity;
import com.callano.pedometer.audio.player.MusicControlViewActivity;
import com.callano.pedometer.common.SpManager;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.DataManager;
import com.callano.pedometer.db.RealmHelper;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.foot.MapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RideActivityTest {

    /**
     * Every ride starts here and moves only north, so each fix's distance depends on latitude
     * alone.
     */
    private static final LatLng START = new LatLng(30.2741, 120.1551);
    private MainActivity main;
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // Kept so a test can reach the server replacement's store directly.
        server = AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RideMainActivity openRideHome() throws Exception {
        click(main.findViewById(R.id.act_main_tab_sport));
        click(main.findViewById(R.id.frag_sport_index_ll_qixing));
        return follow(main, RideMainActivity.class).get();
    }

    /**
     * Advances the main looper's clock and runs whatever falls due, which is how the ride screen's
     * timers see time pass.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Starts a ride from the ride home and rides north with a GPS fix each few seconds. */
    private ActivityController<RideActivity> ride(RideMainActivity home, int steps, double degrees) throws Exception {
        // Granted up front, so the ride screen gets no permission prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(home.findViewById(R.id.act_ride_main_iv_start));
        ActivityController<RideActivity> ride = follow(home, RideActivity.class);
        // Gives the ride screen 4 s of clock before the first fix.
        idle(4);
        LocationManager lm = ride.get().getSystemService(LocationManager.class);
        // steps + 1 fixes make steps legs of the given degrees each. Six legs of 0.0005 degrees
        // (about 56 m each) come to about 0.33 km, while two legs of 0.0003 (about 33 m each) stay
        // under 100 m.
        for (int i = 0; i <= steps; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(START.latitude + i * degrees);
            fix.setLongitude(START.longitude);
            fix.setAccuracy(3);
            // Fix times are 3 s apart, matching the 3 s the looper is advanced after each fix.
            fix.setTime(System.currentTimeMillis() + i * 3000L);
            // Elapsed time comes from the simulated clock, which idle has already moved on.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            idle(3);
        }
        return ride;
    }

    /** Swipes to the paused page and taps its stop button. */
    private static RideActivity stop(ActivityController<RideActivity> ride) {
        ((ViewPager) ride.get().findViewById(R.id.act_ride_vp_btn)).setCurrentItem(0);
        // Lets the pager settle on the page before its stop button is looked up.
        idle(1);
        click(ride.get().findViewById(R.id.fragment_ride_to_resume_tv_stop));
        return ride.get();
    }

    @Test
    public void rideIsSavedWithItsDistanceAndShownInTrajectoryRecordsRankingAndHome() throws Exception {
        AppTestSupport.signIn("device-ride-save");
        // Six legs north of 0.0005 degrees each.
        ActivityController<RideActivity> riding = ride(openRideHome(), 6, 0.0005);
        RideActivity ride = stop(riding);
        // the user leaves the app while the ride is being saved: the screen's state is saved
        riding.pause().stop().saveInstanceState(new Bundle());
        RideTrajectoryActivity trajectory = follow(ride, RideTrajectoryActivity.class).get();
        // The ride screen is destroyed only after the trajectory screen has opened.
        riding.destroy();
        // No last ride record remains cached once the ride is saved.
        assertNull(UserDataCacheManager.getInstance().getFootLastRecord());
        // the speech engine no longer answers to the closed screen
        assertNotEquals(0, NativeNui.GetInstance().startTts("1", "", "已骑行1公里"));
        // The expected distance repeats the ride's geometry: six legs, each as long as START to
        // 0.0005 degrees north, divided by 1000 and shown to two decimals (about 0.33).
        String km = String.format("%.2f", 6 * AMapUtils.calculateLineDistance(START, new LatLng(30.2746, 120.1551)) / 1000);
        assertEquals(km, text(trajectory.findViewById(R.id.act_foot_trajectory_tv_km)));
        // Looks the saved ride up in Realm by user id, type 1 and the tag the trajectory screen
        // was started with.
        SportTrajectoryRecord saved = new DataManager(new RealmHelper()).queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id,
                1, trajectory.getIntent().getStringExtra("trajectoryTag"));
        // The thumbnail URL must answer 200, showing that the picture reached the server
        // replacement.
        assertEquals(200, ((HttpURLConnection) new URL(saved.getThumbnail()).openConnection()).getResponseCode());

        RideMainActivity home = openRideHome();
        // The reloaded ride home must total this ride's km and rank the user between first and
        // fifth.
        waitFor(() -> km.equals(text(home.findViewById(R.id.act_ride_main_tv_total_km)))
                && text(home.findViewById(R.id.frag_foot_ranking_mine_tv_number)).matches("第[1-5]名"));
        // Saving this ride also brings up a medal dialog on the ride home.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_n_medal_tv_get));
        click(home.findViewById(R.id.act_ride_main_iv_record));
        SportRecordActivity records = follow(home, SportRecordActivity.class).get();
        // Records open on page 2 and list the one saved ride.
        assertEquals(2, ((ViewPager) records.findViewById(R.id.act_sport_record_vp)).getCurrentItem());
        waitFor(() -> ((RecyclerView) records.findViewById(R.id.frag_ride_record_rv)).getChildCount() == 1);
        click(home.findViewById(R.id.act_ride_main_tv_lookAll));
        RideRankingActivity ranking = follow(home, RideRankingActivity.class).get();
        // The user's own row in the full ranking shows the same km.
        waitFor(() -> text(ranking.findViewById(R.id.frag_foot_ranking_mine_more_tv_km)).equals(km + " 公里"));
    }

    @Test
    public void rideUnderHundredMetresIsRefusedAndOneLeftWithBackKeepsNoPoints() throws Exception {
        AppTestSupport.signIn("device-ride-short");
        RideMainActivity home = openRideHome();
        // Two legs of 0.0003 degrees, about 67 m, fall under the 100 m the app needs to save a
        // ride.
        RideActivity ride = stop(ride(home, 2, 0.0003));
        assertEquals("距离太短，不能保存。", ShadowToast.getTextOfLatestToast());
        assertTrue(ride.isFinishing());

        // A second ride on the same ride home, this time left with back instead of stop.
        ActivityController<RideActivity> left = ride(home, 2, 0.0003);
        // State is saved before back, as when the user has stepped away first.
        left.saveInstanceState(new Bundle());
        left.get().onBackPressed();
        // Confirming the leave dialog ends the ride without saving it.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_double_tips_tv_submit));
        assertTrue(left.get().isFinishing());
        // No record of the abandoned ride remains.
        assertNull(UserDataCacheManager.getInstance().getFootLastRecord());
    }

    @Test
    public void rideHomeSetsTheDistanceGoalAndLikesARiderOfThePreview() throws Exception {
        AppTestSupport.signIn("device-ride-home");
        RideMainActivity home = openRideHome();
        click(home.findViewById(R.id.act_ride_main_iv_mubiao));
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_foot_target_picker)).setValue(4);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_foot_target_tv_submit));
        // A freshly opened ride home shows the goal, so it was stored and not only drawn.
        assertEquals("目标: 5 公里", text(openRideHome().findViewById(R.id.act_ride_main_iv_mubiao)));

        // The ride home's first fragment is the ranking preview.
        RecyclerView preview = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.fragment_foot_ranking_list_index_rv);
        waitFor(() -> preview.getChildCount() >= 2);
        View first = preview.getChildAt(0);
        int likes = Integer.parseInt(text(first.findViewById(R.id.item_foot_ranking_tv_likeNumber)));
        click(first.findViewById(R.id.item_foot_ranking_iv_like));
        // The first rider's like count rises by exactly one, and the like button stays selected.
        waitFor(() -> text(preview.getChildAt(0).findViewById(R.id.item_foot_ranking_tv_likeNumber)).equals(String.valueOf(likes + 1)));
        assertTrue(preview.getChildAt(0).findViewById(R.id.item_foot_ranking_iv_like).isSelected());
    }

    @Test
    public void musicButtonChoosesAnAudioAppOnceThenOpensItsControls() throws Exception {
        // A VIEW intent for an audio file resolves to one made-up player, so the app finds exactly
        // one audio app.
        Intent audio = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file:///sdcard/music.mp3"), "audio/*");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.example.player";
        player.activityInfo.name = "com.example.player.Play";
        player.activityInfo.applicationInfo = new ApplicationInfo();
        player.activityInfo.applicationInfo.packageName = "com.example.player";
        player.nonLocalizedLabel = "Player";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(audio, player);
        RideMainActivity home = openRideHome();
        click(home.findViewById(R.id.act_ride_main_iv_audio));
        AllSupportAudioAppActivity apps = follow(home, AllSupportAudioAppActivity.class).get();
        RecyclerView list = apps.findViewById(R.id.act_all_support_audio_app_rv);
        // Picking the only app stores its package under "musicplayer" and moves on to the controls
        // screen.
        click(list.getChildAt(0));
        assertEquals("com.example.player", SpManager.getInstance().get("musicplayer", ""));
        follow(apps, MusicControlViewActivity.class);
        // With a player stored, the music button skips the app list and opens the controls
        // directly.
        click(home.findViewById(R.id.act_ride_main_iv_audio));
        follow(home, MusicControlViewActivity.class);
    }

    @Test
    public void rideSavedElsewhereOpensFromRecordsIsKeptLocallyAndShared() throws Exception {
        // the user's avatar address answers 404: the poster is made with the default head
        server.store.signIn("device-ride-records").profile.addProperty("avatarUrl",
                main.getString(R.string.oss_trail_bucket_url) + "missing-avatar.png");
        AppTestSupport.signIn("device-ride-records");
        // A ride of distance 2500 and duration 600, added straight through the app's API so that
        // it exists only at the server replacement. 2500 metres shows as "2.50" km.
        SportTrajectoryRecord other = new SportTrajectoryRecord();
        other.setDistance(2500);
        other.setDuration(600);
        other.setmStartTime(System.currentTimeMillis());
        other.setStratPoint(MapUtils.amapLocationToString(START));
        other.setEndPoint(MapUtils.amapLocationToString(new LatLng(30.2966, 120.1551)));
        other.setPathLine(MapUtils.getLatLngPathLineString(Arrays.asList(START, new LatLng(30.2966, 120.1551))));
        long[] id = {0};
        EnpcryptionRetrofitWrapper.getInstance().addFootRecord(other).subscribe(saved -> id[0] = saved.id);
        // The id is above 0 once the server replacement has answered the add.
        waitFor(() -> id[0] > 0);
        // The share screen writes its poster to external storage.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        RideMainActivity home = openRideHome();
        click(home.findViewById(R.id.act_ride_main_iv_record));
        SportRecordActivity records = follow(home, SportRecordActivity.class).get();
        RecyclerView list = records.findViewById(R.id.frag_ride_record_rv);
        waitFor(() -> list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.item_foot_record_ll_parent));
        RideTrajectoryActivity trajectory = follow(records, RideTrajectoryActivity.class).get();
        waitFor(() -> "2.50".equals(text(trajectory.findViewById(R.id.act_foot_trajectory_tv_km))));
        String tag = trajectory.getIntent().getStringExtra("trajectoryTag");
        // Opening the record from the list also stored it in Realm under its tag.
        assertNotNull(new DataManager(new RealmHelper()).queryRecordType(UserDataCacheManager.getInstance().getUserInfo().id, 1, tag));

        click(trajectory.findViewById(R.id.act_foot_trajectory_iv_share));
        ShareRideTrajectoryActivity share = follow(trajectory, ShareRideTrajectoryActivity.class).get();
        assertEquals("2.50", text(share.findViewById(R.id.act_share_foot_trajectory_tv_km)));
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The download click repeats until a file lands in DCIM, since the poster may not be ready
        // at the first click.
        waitFor(() -> {
            click(share.findViewById(R.id.act_share_foot_trajectory_iv_download));
            return dcim.list() != null && dcim.list().length > 0;
        });
        File saved = dcim.listFiles()[0];
        // Exactly one poster is written, and its name starts with foot_trajectory.
        assertTrue(dcim.list().length == 1 && saved.getName().startsWith("foot_trajectory"));
        // a poster that can't be written is not handed to the gallery
        long scans = AppTestSupport.scans(share);
        // DCIM is replaced by a plain file of that name, so the next poster cannot be written.
        assertTrue(saved.delete() && dcim.delete() && dcim.createNewFile());
        click(share.findViewById(R.id.act_share_foot_trajectory_iv_download));
        // The scan broadcast count stays unchanged.
        assertEquals(scans, AppTestSupport.scans(share));
        // Cancel closes the share screen.
        click(share.findViewById(R.id.act_share_foot_trajectory_tv_cancel));
        assertTrue(share.isFinishing());
    }

    @Test
    public void rankingListsTheWeeksRidersOfCountryAndCityWithOwnRow() throws Exception {
        AppTestSupport.signIn("device-ride-ranking");
        RideMainActivity home = openRideHome();
        click(home.findViewById(R.id.act_ride_main_tv_lookAll));
        RideRankingActivity ranking = follow(home, RideRankingActivity.class).get();
        View countryPage = ranking.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView country = countryPage.findViewById(R.id.fragment_foot_ranking_list_rv);
        // Waits for at least two rows of the country ranking.
        waitFor(() -> country.getChildCount() >= 2);
        // The top rider's distance and the user's own rank text come from the server replacement's
        // week data.
        assertEquals("15.20公里", text(country.getChildAt(0).findViewById(R.id.item_foot_ranking_tv_step)));
        assertEquals("第10+名", text(countryPage.findViewById(R.id.frag_foot_ranking_mine_more_tv_number)));
        ((ViewPager) ranking.findViewById(R.id.act_foot_ranking_vp)).setCurrentItem(1);
        RecyclerView city = ranking.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.fragment_foot_ranking_list_rv);
        waitFor(() -> city.getChildCount() >= 1);
        // Every row on the city page must end with the same city name.
        for (int i = 0; i < city.getChildCount(); i++) {
            assertTrue(text(city.getChildAt(i).findViewById(R.id.item_foot_ranking_tv_city)).endsWith("杭州市"));
        }
    }
}
