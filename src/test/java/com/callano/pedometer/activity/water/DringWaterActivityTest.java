/*
 * Robolectric tests drive the water-drinking screens end to end against a replacement server that
 * is started before each test. Each test seeds the server's store directly, with drinks recorded
 * under the user that a device name signs in as. It then signs in, builds the main activity and
 * moves through the app by clicking views and following the activities they start. Because answers
 * arrive asynchronously, the test waits for them before asserting on shown text, toasts, dialogs,
 * scheduled alarms or notifications. Small helpers read a TextView's text by id and fill in and
 * submit the latest dialog.
 */
package com.callano.pedometer.activity.water;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.widget.circleprogress.CircleProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class DringWaterActivityTest {

    /**
     * Assigned in setUp before every test; helpers and tests reach its store to seed drinks and to
     * check stored medals.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be running before any activity is built, since each screen loads its
        // data from it.
        server = AppTestSupport.startServer();
    }

    /** Signs in as the device, with the ml it drank today stored at the replacement, and opens the drink screen from the sport tab. */
    private ActivityController<DringWaterActivity> open(String device, long... drunk) throws Exception {
        // Seeding comes before sign-in and before the main activity exists, so the drink screen's
        // first load already includes these amounts.
        for (long ml : drunk) {
            drink(device, ml);
        }
        AppTestSupport.signIn(device);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.act_main_tab_sport));
        click(main.findViewById(R.id.frag_sport_index_ll_water));
        ActivityController<DringWaterActivity> water = follow(main, DringWaterActivity.class);
        // The target text reads "0 L" until the server's data has been applied, so waiting for any
        // other value means the screen has loaded before the caller continues.
        waitFor(() -> !"0 L".equals(text(water.get(), R.id.act_dring_water_tv_targetWater)));
        return water;
    }

    private void drink(String device, long ml) {
        // Synchronizes on the store object, as the step-seeding helper in the other test does, so
        // the list change is made under that object's lock.
        synchronized (server.store) {
            // Each drink is kept as a pair {time in ms, ml} in today's list of the user that
            // signIn(device) returns for this device.
            server.store.drinksOf(server.store.signIn(device).id, Store.today()).add(new long[]{System.currentTimeMillis(), ml});
        }
    }

    private static CircleProgress ring(Activity water) {
        return water.findViewById(R.id.act_dring_water_cp_water);
    }

    private static String text(Activity activity, int id) {
        // Starts from the decor view so that the View overload below serves both whole activities
        // and single list rows.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void submitDialog(int editId, String value, int submitId) {
        // Uses the most recently shown dialog, so it must be called right after the click that
        // opened the wanted dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(editId)).setText(value);
        click(dialog.findViewById(submitId));
    }

    @Test
    public void twoCupsShowOnTheRingAndInTodaysRecord() throws Exception {
        DringWaterActivity water = open("device-water-cups").get();
        click(water.findViewById(R.id.act_dring_water_tv_waterJian));
        // The cup count starts at one, and minus on one cup is refused with a toast instead of
        // going to zero.
        assertEquals("至少1杯！", ShadowToast.getTextOfLatestToast());
        click(water.findViewById(R.id.act_dring_water_tv_waterJia));
        // One plus click gives 2 cups; the label shows 250 ml per cup, so 2 × 250 = 500 ml.
        assertEquals("2杯 = 500ml", text(water, R.id.act_dring_water_tv_waterRongLiang));
        click(water.findViewById(R.id.act_dring_water_tv_submit));
        // The submit is answered asynchronously, so the test waits for the ring before reading the
        // litre text, where 500 ml shows as 0.50.
        waitFor(() -> ring(water).getValue() == 500);
        assertEquals("0.50", text(water, R.id.act_dring_water_tv_water));

        click(water.findViewById(R.id.act_dring_water_tv_waterRecord));
        DringWaterTodayRecordActivity record = follow(water, DringWaterTodayRecordActivity.class).get();
        LinearLayout rows = record.findViewById(R.id.act_dring_water_today_record_ll_list);
        // The record screen loads its rows on its own, so the test waits until the single 500 ml
        // drink appears as one row.
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals("500ml", text(rows.getChildAt(0), R.id.item_dring_water_record_tv_value));
        assertEquals("500", text(record, R.id.act_dring_water_today_record_tv_capacity));
    }

    @Test
    public void reachingTheTargetGivesTheWaterMedal() throws Exception {
        // Seeds 1200 + 800 = 2000 ml before opening; the test expects this total to trigger the
        // medal dialog and the store to hold medal 1001 for the user.
        open("device-water-medal", 1200, 800);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_n_medal_tv_get) != null);
        assertTrue(server.store.medals.get(server.store.signIn("device-water-medal").id).contains(1001L));
    }

    @Test
    public void targetAndCupSizeSetInSettingsShowOnTheDrinkScreenAfterBack() throws Exception {
        ActivityController<DringWaterActivity> water = open("device-water-settings");
        click(water.get().findViewById(R.id.activity_dring_water_iv_setting));
        WaterSettingActivity settings = follow(water.get(), WaterSettingActivity.class).get();
        // Pausing the drink screen now and resuming it once settings have finished mirrors going
        // back, so the values shown afterwards come from its resume path.
        water.pause();
        click(settings.findViewById(R.id.act_water_set_ll_dringTarget));
        submitDialog(R.id.dialog_water_target_et_value, "3000", R.id.dialog_water_target_tv_submit);
        click(settings.findViewById(R.id.act_water_set_ll_beiRongLiang));
        submitDialog(R.id.dialog_water_bei_rong_liang_et_value, "300", R.id.dialog_water_bei_rong_liang_tv_submit);
        // The app-wide drink info changes only once the save has been answered, which is why the
        // test waits on it.
        waitFor(() -> com.callano.pedometer.MApp.getInstance().getDringWaterInfo().todayTarget == 3000);
        assertEquals("3000ml", text(settings, R.id.act_water_set_tv_dringTarget));

        click(settings.findViewById(R.id.act_water_set_ivBack));
        assertTrue(settings.isFinishing());
        water.resume();
        // A 3000 ml target shows as "3.00 L" and becomes the ring's maximum; the 300 ml cup size
        // shows as one cup.
        assertEquals("3.00 L", text(water.get(), R.id.act_dring_water_tv_targetWater));
        assertEquals(3000, ring(water.get()).getMaxValue());
        assertEquals("1杯 = 300ml", text(water.get(), R.id.act_dring_water_tv_waterRongLiang));
    }

    @Test
    public void rankingOrdersUsersByIntakeAndTakesLikes() throws Exception {
        // A second device's 9000 ml is seeded first so that the ranking has someone above this
        // user's 8000 ml.
        drink("device-water-rank-top", 9000);
        DringWaterActivity water = open("device-water-rank", 8000).get();
        click(water.findViewById(R.id.act_dring_water_tv_waterRanking));
        WaterRankingActivity ranking = follow(water, WaterRankingActivity.class).get();
        View page = ranking.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.fragment_foot_ranking_list_rv);
        // Rows arrive asynchronously; they are ordered by intake, so 9.00L comes first and the
        // user's own bar shows second place.
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals("9.00L", text(list.getChildAt(0), R.id.item_sport_ranking_tv_value));
        assertEquals("8.00L", text(list.getChildAt(1), R.id.item_sport_ranking_tv_value));
        assertEquals("第2名", text(page, R.id.frag_foot_ranking_mine_more_tv_number));
        assertEquals("8.00L", text(page, R.id.frag_foot_ranking_mine_more_tv_km));

        // Liking the top row is expected to raise its like count to 1 and mark the icon as
        // selected.
        click(list.getChildAt(0).findViewById(R.id.item_sport_ranking_iv_like));
        waitFor(() -> "1".equals(text(list.getChildAt(0), R.id.item_sport_ranking_tv_likeNumber)));
        assertTrue(list.getChildAt(0).findViewById(R.id.item_sport_ranking_iv_like).isSelected());
    }

    @Test
    public void shareShowsTodaysIntake() throws Exception {
        DringWaterActivity water = open("device-water-share", 750).get();
        click(water.findViewById(R.id.act_dring_water_ivShare));
        ShareDringWaterActivity share = follow(water, ShareDringWaterActivity.class).get();
        // Today's 750 ml shows in litres as 0.75, together with the percentage of the target
        // reached.
        assertEquals("0.75", text(share, R.id.act_share_dring_water_tv_value));
        assertEquals("完成 37%", text(share, R.id.act_share_dring_water_tv_info2));
        click(share.findViewById(R.id.act_share_dring_water_tv_wxFriend));
        // No client for that chat service is installed in the test environment, so sharing to a
        // friend ends in this toast.
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeDrinkShortcutLeadsToRemindersThatAreKeptAndRemind() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.frag_sport_fl_dring));
        WaterTipsActivity tips = follow(main, WaterTipsActivity.class).get();
        click(tips.findViewById(R.id.act_water_tips_tv_setting));
        DringWaterTipsSettingActivity setting = follow(tips, DringWaterTipsSettingActivity.class).get();
        LinearLayout times = setting.findViewById(R.id.act_dring_water_tips_setting_ll_times);
        // Turning on the first time switch schedules a repeating alarm, which is expected to fire
        // at 07:00 with a one-day interval.
        click(times.getChildAt(0));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) setting.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Trigger time and interval are joined into one string so that a single assertion checks
        // both.
        assertEquals("07:00 " + AlarmManager.INTERVAL_DAY, new SimpleDateFormat("HH:mm").format(at.getTime()) + " " + alarm.getIntervalMs());
        // Firing the alarm's pending intent and then idling the main looper lets the receiver post
        // its notification before it is read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification reminder = shadowOf((NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("07:00了，该喝一杯水了", shadowOf(reminder).getContentText().toString());

        // A freshly built settings activity still shows the switch on, which shows the choice was
        // stored; clicking it again cancels the alarm.
        LinearLayout again = Robolectric.buildActivity(DringWaterTipsSettingActivity.class).setup().get().findViewById(R.id.act_dring_water_tips_setting_ll_times);
        assertTrue(((Switch) again.getChildAt(0)).isChecked());
        click(again.getChildAt(0));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // The tips screen's drink button leads on to the drink screen.
        click(tips.findViewById(R.id.act_water_tips_tv_dring));
        follow(tips, DringWaterActivity.class);
    }
}
