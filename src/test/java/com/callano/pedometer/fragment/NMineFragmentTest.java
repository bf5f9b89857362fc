/*
 * Robolectric tests for the mine tab of MainActivity and the screens it opens, run against a
 * server started through AppTestSupport before each test. A test seeds the server's Store for a
 * device id and signs that device in. It then builds MainActivity, switches to the mine tab,
 * clicks through to a screen and waits until its views or toasts show what the store holds.
 * Seeding and reading back go through user(), which signs a device in on the store side under the
 * store's monitor. openMine() gives each test a signed-in tab, and list() and text() read views by
 * id.
 */
package com.callano.pedometer.fragment;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.medal.MedalDetailActivity;
import com.callano.pedometer.activity.medal.NMineMedalActivity;
import com.callano.pedometer.activity.message.MessageActivity;
import com.callano.pedometer.activity.user.AboutActivity;
import com.callano.pedometer.activity.user.BodyDataActivity;
import com.callano.pedometer.activity.user.FeedbackActivity;
import com.callano.pedometer.activity.user.MineFansFocusListlActivity;
import com.callano.pedometer.activity.user.RewardActivity;
import com.callano.pedometer.activity.user.SportDataActivity;
import com.callano.pedometer.activity.user.UserInfoActivity;
import com.callano.pedometer.activity.user.UserSetActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.db.bean.SportTrajectoryRecord;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NMineFragmentTest {
    /**
     * Server the app under test talks to; the tests seed and read its store directly.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void signingInFromTheTabShowsTheUserAndTheMedalsReceived() throws Exception {
        // Creates this device's user on the store before the app runs, so the tab's later sign-in
        // with the same device id lands on this user and its medal.
        Store.User me = user("device-mine-tab");
        // Store changes are made while holding the store's monitor, the same lock user() takes.
        synchronized (server.store) {
            server.store.award(me.id, 201);
        }
        // Setting ANDROID_ID to the seeded device makes the app sign in as that stored user rather
        // than as some other device.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "device-mine-tab");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.act_main_tab_mine));
        // Tapping the head image while signed out starts the sign-in; the name then turns into the
        // default nickname, 步友 followed by the user id.
        click(main.findViewById(R.id.frag_n_mine_iv_headImg));
        waitFor(() -> ("步友" + me.id).contentEquals(text(main, R.id.frag_n_mine_tv_name)));
        assertEquals("ID: " + me.id + " 浙江省 杭州市", text(main, R.id.frag_n_mine_tv_account));
        // One medal was awarded, so the count reads 共1枚 and the medal strip becomes visible.
        waitFor(() -> "共1枚".contentEquals(text(main, R.id.frag_n_mine_tv_medal_number)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frag_n_mine_hsl_medal).getVisibility());
    }

    @Test
    public void aProfileSavedInSettingsShowsOnTheTab() throws Exception {
        MainActivity main = openMine("device-mine-set");
        click(main.findViewById(R.id.frag_n_mine_iv_setting));
        // openMine signed in first, so the settings screen edits an existing profile.
        UserSetActivity set = follow(main, UserSetActivity.class).get();
        ((EditText) set.findViewById(R.id.activity_user_set_et_nickname)).setText("新昵称");
        ((EditText) set.findViewById(R.id.activity_user_set_et_city)).setText("宁波市");
        ((EditText) set.findViewById(R.id.activity_user_set_et_height)).setText("180");
        // Saving is expected to update the tab, the cached user and the server profile, and to
        // close the settings screen; the checks below confirm each in turn.
        click(set.findViewById(R.id.activity_user_set_tv_save));
        waitFor(() -> "新昵称".contentEquals(text(main, R.id.frag_n_mine_tv_name)));
        // Only the city was edited, so the province part stays as it was at sign-in.
        assertTrue(text(main, R.id.frag_n_mine_tv_account).endsWith(" 浙江省 宁波市"));
        assertEquals(180, UserDataCacheManager.getInstance().getUserInfo().height);
        // A second signIn with the same device returns the stored user, whose profile now holds
        // the saved height.
        assertEquals(180, user("device-mine-set").profile.get("height").getAsInt());
        assertTrue(set.isFinishing());
    }

    @Test
    public void theStepServiceSwitchOffUnbindsTheSportTabsService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Prepares the step counter before the activity is built, so the tabs can bind the step
        // service when they start.
        AppTestSupport.stepCounter();
        MainActivity main = openMine("device-mine-switch");
        // Reads the sport tab's private connection by reflection, to tell its bind apart from any
        // other; index 1 of the fragment list is the sport tab.
        Field field = SportIndexFragment.class.getDeclaredField("stepServiceConnection");
        field.setAccessible(true);
        ServiceConnection sportTab = (ServiceConnection) field.get(main.getSupportFragmentManager().getFragments().get(1));
        // Runs half a second of delayed main looper work, then waits until that connection shows
        // among the bound ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shadowOf(app).getBoundServiceConnections().contains(sportTab));
        click(main.findViewById(R.id.frag_n_mine_iv_setting));
        Switch step = follow(main, UserSetActivity.class).get().findViewById(R.id.activity_user_set_sw_step);
        assertTrue(step.isChecked());
        // Turning the switch off must unbind that same connection and store the notify flag as
        // false.
        step.setChecked(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !shadowOf(app).getBoundServiceConnections().contains(sportTab));
        assertFalse(UserDataCacheManager.getInstance().getNotify());
    }

    @Test
    public void aLikeReceivedShowsAsAMessageAndSetsTheDotTillSeen() throws Exception {
        // liker is whichever user the store yields first; its nickname is needed later to match
        // the message row.
        Store.User me = user("device-mine-message"), liker = server.store.usersByDevice.values().iterator().next();
        synchronized (server.store) {
            // A stored like from liker to me, which the app is expected to report as one message.
            server.store.toggleLike(liker.id, me.id);
        }
        MainActivity main = openMine("device-mine-message");
        View dot = main.findViewById(R.id.frag_n_mine_v_red);
        // The red dot shows while the message is unseen; opening the messages hides it at once,
        // before the list has loaded.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.frag_n_mine_fl_message));
        assertEquals(View.GONE, dot.getVisibility());
        MessageActivity messages = follow(main, MessageActivity.class).get();
        waitFor(() -> list(messages).getChildCount() == 1);
        assertEquals(liker.profile.get("nickname").getAsString(), text(messages, R.id.item_user_row_tv_title));
        assertEquals("为你点赞", text(messages, R.id.item_user_row_tv_text));
        assertEquals(1, UserDataCacheManager.getInstance().getMessages().size());
    }

    @Test
    public void theCardAndTheFansListShowWhatTheServerStores() throws Exception {
        Store.User me = user("device-mine-fans"), fan = user("device-mine-fan");
        synchronized (server.store) {
            // follows maps a follower id to the ids it follows, so this gives me one fan and no
            // followed users.
            server.store.follows.computeIfAbsent(fan.id, k -> new HashSet<>()).add(me.id);
        }
        MainActivity main = openMine("device-mine-fans");
        click(main.findViewById(R.id.frag_n_mine_ll_fansNumber));
        MineFansFocusListlActivity fans = follow(main, MineFansFocusListlActivity.class).get();
        waitFor(() -> list(fans).getChildCount() == 1);
        assertEquals("步友" + fan.id, text(fans, R.id.item_user_row_tv_title));
        click(main.findViewById(R.id.frag_n_mine_ll_focusNumber));
        MineFansFocusListlActivity focus = follow(main, MineFansFocusListlActivity.class).get();
        Intent card = new Intent(main, UserInfoActivity.class).putExtra(UserInfoActivity.USER_ID, String.valueOf(me.id));
        // The card opened by id shows the stored counts: one fan from the seed, no likes and no
        // follows.
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, card).setup().get();
        waitFor(() -> list(info).getChildCount() == 1);
        assertEquals("ID: " + me.id + " 浙江省 杭州市\n粉丝 1  获赞 0  关注 0", text(info, R.id.item_user_row_tv_text));
        // me follows nobody, so the focus list opened earlier has no rows by the time the card has
        // loaded.
        assertEquals(0, list(focus).getChildCount());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        MainActivity main = openMine("device-mine-feedback");
        click(main.findViewById(R.id.frag_n_mine_ll_feelback));
        FeedbackActivity feedback = follow(main, FeedbackActivity.class).get();
        // Submitting with an empty field only shows a prompt toast and keeps the screen open.
        click(feedback.findViewById(R.id.activity_feedback_tv_submit));
        waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) feedback.findViewById(R.id.activity_feedback_et_content)).setText("希望增加夜间模式");
        click(feedback.findViewById(R.id.activity_feedback_tv_submit));
        // With text the feedback is sent, and the screen finishes before the success toast is
        // checked.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sportDataShowsTheStoredTotalsAndOpensBodyData() throws Exception {
        Store.User me = user("device-mine-sport");
        JsonObject ride = new JsonObject();
        // The ride distance of 2500 is shown later as 2.50.
        ride.addProperty("distance", 2500);
        ride.addProperty("startTime", System.currentTimeMillis());
        synchronized (server.store) {
            // Two step days, yesterday and the day before, so the cached user's totalExerciseDays
            // becomes 2.
            server.store.setSteps(me.id, LocalDate.now().minusDays(1).toString(), 6000);
            server.store.setSteps(me.id, LocalDate.now().minusDays(2).toString(), 4000);
            server.store.rides.computeIfAbsent(me.id, k -> new ArrayList<>()).add(ride);
        }
        MainActivity main = openMine("device-mine-sport");
        SportTrajectoryRecord run = new SportTrajectoryRecord();
        run.setDistance(1500);
        run.setmStartTime(System.currentTimeMillis());
        boolean[] saved = {false};
        // Posts a run of 1500 through the app's own network wrapper; saved turns true when the
        // call emits a result.
        EnpcryptionRetrofitWrapper.getInstance().addRunRecord(run).subscribe(r -> saved[0] = true);
        // Waits for both the saved run and the two counted step days, so the totals below include
        // all the seeded data.
        waitFor(() -> saved[0] && UserDataCacheManager.getInstance().getUserInfo().totalExerciseDays == 2);
        click(main.findViewById(R.id.frag_n_mine_ll_sportRecord));
        SportDataActivity data = follow(main, SportDataActivity.class).get();
        // The total sums the three kinds: 6.00 from steps, 1.50 from the run and 2.50 from the
        // ride make 10.00.
        waitFor(() -> "10.00".contentEquals(text(data, R.id.act_sport_data_tvTotalKm)));
        assertEquals("2", text(data, R.id.act_sport_data_tvDays));
        assertEquals("621.60", text(data, R.id.act_sport_data_tvCalories));
        assertEquals("6.00", text(data, R.id.act_run_map_tv_total_stepKM));
        assertEquals("1.50", text(data, R.id.act_run_map_tv_total_runKM));
        assertEquals("2.50", text(data, R.id.act_run_map_tv_total_rideKM));
        // The BMI shown here must match the one on the body data screen reached from this row.
        assertEquals("20.76", text(data, R.id.act_sport_data_tvBMI));
        click(data.findViewById(R.id.act_sport_data_tvBodyData));
        assertEquals("20.76", text(follow(data, BodyDataActivity.class).get(), R.id.activity_body_data_tv_bmi));
    }

    @Test
    public void theMedalWallGroupsTheMedalsAndOpensOnesDetail() throws Exception {
        Store.User me = user("device-mine-medals");
        synchronized (server.store) {
            // Two medals are awarded, so the wall's count reads 2.
            server.store.award(me.id, 802);
            server.store.award(me.id, 1001);
        }
        MainActivity main = openMine("device-mine-medals");
        click(main.findViewById(R.id.frag_n_mine_ll_medal));
        NMineMedalActivity wall = follow(main, NMineMedalActivity.class).get();
        waitFor(() -> "2".contentEquals(text(wall, R.id.activity_n_mine_medal_tvNumber)));
        RecyclerView ride = wall.findViewById(R.id.activity_n_mine_medal_rvRide);
        // The ride group is expected to hold three medals; its second row is an earned one, with
        // its name and status in one text.
        waitFor(() -> ride.getChildCount() == 3);
        assertEquals("骑行十公里\n已获得", ((TextView) ride.getChildAt(1).findViewById(R.id.item_n_medal_tv_status)).getText().toString());
        // Tapping an earned row opens its detail with the group title, the medal name and the
        // status.
        click(ride.getChildAt(1));
        MedalDetailActivity detail = follow(wall, MedalDetailActivity.class).get();
        assertEquals("骑行", text(detail, R.id.activity_medal_detail_tv_title));
        assertEquals("骑行十公里", text(detail, R.id.activity_medal_detail_tv_name));
        assertEquals("已获得", text(detail, R.id.activity_medal_detail_tv_status));
    }

    @Test
    public void aRewardNeedsAnAmountAndEndsUnpaid() throws Exception {
        MainActivity main = openMine("device-mine-reward");
        click(main.findViewById(R.id.frag_n_mine_ll_reward));
        RewardActivity reward = follow(main, RewardActivity.class).get();
        // An empty amount is refused with a toast; resetting the toasts makes sure the next check
        // sees a toast from the second try.
        click(reward.findViewById(R.id.activity_reward_tvReward));
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) reward.findViewById(R.id.activity_reward_etMoney)).setText(".");
        click(reward.findViewById(R.id.activity_reward_tvReward));
        assertEquals("请输入打赏金额", ShadowToast.getTextOfLatestToast());
        RecyclerView presets = reward.findViewById(R.id.activity_reward_config);
        // Picking the third preset amount starts an order, which ends with the failed payment
        // toast.
        click(presets.getChildAt(2).findViewById(R.id.item_reward_config_tv_money));
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void customerServiceCopiesTheQqGroupAndAboutShowsTheVersion() throws Exception {
        MainActivity main = openMine("device-mine-kefu");
        // The customer service row copies a group number to the clipboard, shows a toast and
        // starts an activity whose data URI has the expected scheme.
        click(main.findViewById(R.id.frag_n_mine_ll_kefu));
        assertEquals("932504024", ((ClipboardManager) main.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制QQ群号成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(main).getNextStartedActivity().getData().toString().startsWith("mqqopensdkapi://bizAgent/qm/qr?"));
        click(main.findViewById(R.id.frag_n_mine_ll_about));
        // The about screen's version text starts with 版本 and the version follows.
        assertTrue(text(follow(main, AboutActivity.class).get(), R.id.activity_about_tv_version).startsWith("版本 "));
    }

    /**
     * Signs the device in on the store under its lock; used both to seed users and to read back a
     * stored user.
     */
    private Store.User user(String device) {
        synchronized (server.store) {
            return server.store.signIn(device);
        }
    }

    /** Signs the device's user in, starts the app and opens the mine tab once it shows the user. */
    private static MainActivity openMine(String device) throws Exception {
        AppTestSupport.signIn(device);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.act_main_tab_mine));
        // The nickname comes from the cache that sign-in fills, so the wait ends once the tab
        // shows that user.
        String name = UserDataCacheManager.getInstance().getUserInfo().nickname;
        waitFor(() -> name.contentEquals(text(main, R.id.frag_n_mine_tv_name)));
        return main;
    }

    /**
     * Container of user rows shared by the message, fan, focus and user card screens.
     */
    private static ViewGroup list(Activity activity) {
        return activity.findViewById(R.id.activity_user_list_ll);
    }

    /**
     * Casts the view to TextView, so an id that is not a TextView fails with a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
