package scratch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.MApp;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.entity.MedalItem;
import com.callano.pedometer.entity.SportRouteItem;
import com.callano.pedometer.entity.SportRouteLatLng;
import com.callano.pedometer.entity.active.route.RouteActiveDetailItem;
import com.callano.pedometer.entity.water.DringWaterInfo;
import com.callano.pedometer.net.EnpcryptionRetrofitWrapper;
import com.callano.pedometer.utils.CommonBizUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class AllActivitiesTrial {

    private final List<String> failures = new ArrayList<>();
    private final List<Throwable> rxErrors = new ArrayList<>();

    private Map<String, Consumer<Activity>> starters() {
        Map<String, Consumer<Activity>> m = new LinkedHashMap<>();
        m.put("SplashKS", c -> c.startActivity(new Intent(c, com.callano.pedometer.activity.SplashKSActivity.class)));
        m.put("SplashT", c -> c.startActivity(new Intent(c, com.callano.pedometer.activity.SplashTActivity.class)));
        m.put("VedioMain", c -> com.callano.pedometer.activity.VedioMainActivity.startActivity(c));
        m.put("About", c -> com.callano.pedometer.activity.user.AboutActivity.startActivity(c));
        m.put("AllSupportAudioApp", c -> c.startActivity(new Intent(c, com.callano.pedometer.audio.player.AllSupportAudioAppActivity.class)));
        m.put("BodyData", c -> com.callano.pedometer.activity.user.BodyDataActivity.startActivity(c));
        m.put("ChangeRouteList", c -> com.callano.pedometer.activity.run.ChangeRouteListActivity.startActivity(c));
        m.put("CreateStepTeam", c -> com.callano.pedometer.activity.stepteam.CreateStepTeamActivity.startActivity(c));
        m.put("DringWater", c -> com.callano.pedometer.activity.water.DringWaterActivity.startActivity(c));
        m.put("DringWaterTipsSetting", c -> com.callano.pedometer.activity.water.DringWaterTipsSettingActivity.startActivity(c));
        m.put("DringWaterTodayRecord", c -> com.callano.pedometer.activity.water.DringWaterTodayRecordActivity.startActivity(c));
        m.put("Feedback", c -> com.callano.pedometer.activity.user.FeedbackActivity.startActivity(c));
        m.put("FitnessCourseDetail", c -> com.callano.pedometer.activity.fitness.FitnessCourseDetailActivity.startActivity(c, 41L));
        m.put("FitnessCourseDetailHasChild", c -> com.callano.pedometer.activity.fitness.FitnessCourseDetailHasChildActivity.startActivity(c, 23L));
        m.put("FitnessCourseMain", c -> com.callano.pedometer.activity.fitness.FitnessCourseMainActivity.startActivity(c));
        m.put("FitnessCourseMain(id)", c -> com.callano.pedometer.activity.fitness.FitnessCourseMainActivity.startActivity(c, 20L));
        m.put("KMActiveWeb", c -> com.callano.pedometer.web.activity.KMActiveWebActivity.startActivity(c, "3"));
        m.put("MedalDetail", c -> {
            MedalItem item = new MedalItem();
            item.id = 5;
            item.medalType = 2;
            item.isReceived = true;
            com.callano.pedometer.activity.medal.MedalDetailActivity.startAct(c, item, "跑步");
        });
        m.put("MedalDetail(notReceived)", c -> {
            MedalItem item = new MedalItem();
            item.id = 6;
            item.medalType = 1;
            com.callano.pedometer.activity.medal.MedalDetailActivity.startAct(c, item, "喝水");
        });
        m.put("Message", c -> com.callano.pedometer.activity.message.MessageActivity.startActivity(c));
        m.put("MineActive", c -> com.callano.pedometer.activity.active.MineActiveActivity.startActivity(c));
        m.put("MineFansFocus(1)", c -> com.callano.pedometer.activity.user.MineFansFocusListlActivity.startActivity(c, 1));
        m.put("MineFansFocus(0)", c -> com.callano.pedometer.activity.user.MineFansFocusListlActivity.startActivity(c, 0));
        m.put("MoreRouteList", c -> com.callano.pedometer.activity.active.nroute.MoreRouteListActivity.startActivity(c));
        m.put("MusicControlView", c -> c.startActivity(new Intent(c, com.callano.pedometer.audio.player.MusicControlViewActivity.class)));
        m.put("MusicList", c -> com.callano.pedometer.activity.health.MusicListActivity.startActivity(c));
        m.put("NMineMedal", c -> com.callano.pedometer.activity.medal.NMineMedalActivity.startAct(c));
        m.put("NeedRead", c -> com.callano.pedometer.activity.stepteam.NeedReadActivity.startActivity(c, "健步团必读", "一\n二\n三"));
        m.put("Reward", c -> com.callano.pedometer.activity.user.RewardActivity.startAct(c));
        m.put("Ride", c -> com.callano.pedometer.activity.ride.RideActivity.startActivity(c));
        m.put("RideMain", c -> com.callano.pedometer.activity.ride.RideMainActivity.startActivity(c));
        m.put("RideMain(id)", c -> com.callano.pedometer.activity.ride.RideMainActivity.startActivity(c, 20L));
        m.put("RideRanking", c -> com.callano.pedometer.activity.ride.RideRankingActivity.startActivity(c));
        m.put("RideTrajectory", c -> com.callano.pedometer.activity.ride.RideTrajectoryActivity.startActivity(c, "7"));
        m.put("RouteActiveDetail", c -> com.callano.pedometer.activity.active.route.RouteActiveDetailActivity.startActivity(c, "3"));
        m.put("RouteActiveRankingDetail", c -> {
            RouteActiveDetailItem item = new RouteActiveDetailItem();
            item.id = 3;
            item.name = "长城";
            item.totalKm = 12.5;
            item.curTotalRanking = 4;
            com.callano.pedometer.activity.active.route.RouteActiveRankingDetailActivity.startActivity(c, item);
        });
        m.put("RouteActiveWeb", c -> com.callano.pedometer.web.activity.RouteActiveWebActivity.startActivity(c, "3"));
        m.put("RouteLatLng", c -> com.callano.pedometer.activity.sport.RouteLatLngActivity.startActivity(c, "1"));
        m.put("RouteList(0)", c -> com.callano.pedometer.activity.sport.RouteListActivity.startActivity(c, 0));
        m.put("RouteList(1)", c -> com.callano.pedometer.activity.sport.RouteListActivity.startActivity(c, 1));
        m.put("Run", c -> com.callano.pedometer.activity.run.RunActivity.startActivity(c, "1", "2"));
        m.put("RunMain", c -> com.callano.pedometer.activity.run.RunMainActivity.startActivity(c));
        m.put("RunMain(id)", c -> com.callano.pedometer.activity.run.RunMainActivity.startActivity(c, 20L));
        m.put("RunRanking", c -> com.callano.pedometer.activity.run.RunRankingActivity.startActivity(c));
        m.put("nroute.RunRoute", c -> com.callano.pedometer.activity.active.nroute.RunRouteActivity.startActivity(c, "1"));
        m.put("sport.RunRoute", c -> com.callano.pedometer.activity.sport.RunRouteActivity.startActivity(c, "1"));
        m.put("RunRouteCircleRanking", c -> com.callano.pedometer.activity.run.RunRouteCircleRankingActivity.startActivity(c, route()));
        m.put("RunRouteDetail", c -> com.callano.pedometer.activity.run.RunRouteDetailActivity.startActivity(c, "1"));
        m.put("RunTrajectory", c -> com.callano.pedometer.activity.run.RunTrajectoryActivity.startActivity(c, "7", "1", "2"));
        m.put("RunTrajectory(empty)", c -> com.callano.pedometer.activity.run.RunTrajectoryActivity.startActivity(c, "7", "", ""));
        m.put("SearchTeam", c -> com.callano.pedometer.activity.stepteam.SearchTeamActivity.startActivity(c));
        m.put("ShareDailyStep", c -> com.callano.pedometer.activity.sport.ShareDailyStepActivity.startActivity(c, 4321));
        m.put("ShareDringWater", c -> com.callano.pedometer.activity.water.ShareDringWaterActivity.startActivity(c, water()));
        m.put("ShareRideTrajectory", c -> com.callano.pedometer.activity.ride.ShareRideTrajectoryActivity.startActivity(c, "7"));
        m.put("ShareRouteActive", c -> com.callano.pedometer.activity.active.route.ShareRouteActiveActivity.startActivity(c, "3"));
        m.put("ShareRoute", c -> com.callano.pedometer.activity.sport.ShareRouteActivity.startActivity(c, route()));
        m.put("ShareRunTrajectory", c -> com.callano.pedometer.activity.run.ShareRunTrajectoryActivity.startActivity(c, "7"));
        m.put("SportData", c -> com.callano.pedometer.activity.user.SportDataActivity.startAct(c));
        m.put("SportRanking", c -> com.callano.pedometer.activity.sport.SportRankingActivity.startActivity(c));
        m.put("SportRankingMore", c -> com.callano.pedometer.activity.sport.SportRankingMoreActivity.startActivity(c));
        for (int t = 0; t < 4; t++) {
            final int tab = t;
            m.put("SportRecord(" + t + ")", c -> com.callano.pedometer.activity.sport.SportRecordActivity.startAct(c, tab));
        }
        m.put("SportStaticRecord", c -> com.callano.pedometer.activity.sport.SportStaticRecordActivity.startAct(c, 0));
        m.put("StepActive", c -> com.callano.pedometer.activity.active.step.StepActiveActivity.startActivity(c));
        m.put("StepTeamDetail", c -> com.callano.pedometer.activity.stepteam.StepTeamDetailActivity.startActivity(c, "9"));
        m.put("UserInfo", c -> com.callano.pedometer.activity.user.UserInfoActivity.startActivity(c, "10001"));
        m.put("UserSet", c -> com.callano.pedometer.activity.user.UserSetActivity.startActivity(c));
        m.put("WaterRanking", c -> com.callano.pedometer.activity.water.WaterRankingActivity.startActivity(c));
        m.put("WaterSetting", c -> com.callano.pedometer.activity.water.WaterSettingActivity.startActivity(c, water()));
        m.put("WaterTips", c -> com.callano.pedometer.activity.water.WaterTipsActivity.startActivity(c));
        m.put("Withdrawal", c -> c.startActivity(new Intent(c, com.callano.pedometer.activity.user.WithdrawalActivity.class)));
        m.put("X5", c -> com.callano.pedometer.tbs.X5Activity.startAct(c, "BMI体重指数", "https://cn.onlinebmicalculator.com/"));
        m.put("X5(noTitle)", c -> com.callano.pedometer.tbs.X5Activity.startAct(c, "", "https://b23.tv/Np4b6g2"));
        return m;
    }

    private static SportRouteItem route() {
        SportRouteItem r = new SportRouteItem();
        r.roadId = 1;
        r.medalId = 2;
        r.title = "西湖环线";
        r.mileage = 10.5;
        r.surplusMileage = 3.2;
        r.latLngList = new ArrayList<>();
        SportRouteLatLng p = new SportRouteLatLng();
        p.latitude = 30.25;
        p.longitude = 120.15;
        r.latLngList.add(p);
        return r;
    }

    private static DringWaterInfo water() {
        DringWaterInfo w = new DringWaterInfo();
        w.todayTarget = 2000L;
        w.todayCapacity = 600L;
        return w;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String top(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        String[] lines = sw.toString().split("\n");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < Math.min(lines.length, 25); i++) b.append("    ").append(lines[i]).append('\n');
        return b.toString();
    }

    private void pass(String label) throws Exception { pass(label, null); }

    private void pass(String label, String only) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        for (Map.Entry<String, Consumer<Activity>> e : starters().entrySet()) {
            if (only != null && !e.getKey().matches(only)) continue;
            String name = label + " " + e.getKey();
            rxErrors.clear();
            try {
                Activity host = Robolectric.buildActivity(Activity.class).setup().get();
                e.getValue().accept(host);
                Intent intent = shadowOf(host).getNextStartedActivity();
                if (intent == null) {
                    failures.add(name + ": starter started nothing");
                    continue;
                }
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent).setup();
                idle(8);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
                idle(4);
                // services the screen started
                Intent svc;
                while ((svc = shadowOf(app).getNextStartedService()) != null) {
                    Class<? extends Service> sc = Class.forName(svc.getComponent().getClassName()).asSubclass(Service.class);
                    System.out.println("TRIAL service " + sc.getName() + " from " + name);
                    Robolectric.buildService(sc, svc).create().startCommand(0, 1);
                    idle(3);
                }
                System.out.println("TRIAL ok " + name + " toast=" + ShadowToast.getTextOfLatestToast());
                ctl.pause().stop().destroy();
                idle(2);
                if (!rxErrors.isEmpty()) {
                    failures.add(name + ": undeliverable rx error\n" + top(rxErrors.get(0)));
                }
            } catch (Throwable t) {
                failures.add(name + ": " + t + "\n" + top(t));
            }
            ShadowToast.reset();
        }
    }

    @Test
    public void all() throws Exception {
        RxJavaPlugins.setErrorHandler(rxErrors::add);
        AppTestSupport.startServer();
        EnpcryptionRetrofitWrapper.getInstance().init().subscribe(r -> {
            MApp.getInstance().setAeskey(r.aesKey);
            UserDataCacheManager.getInstance().setTempAesKey(r.aesKey);
        }, Throwable::printStackTrace);
        AppTestSupport.waitFor(() -> MApp.getInstance().getAeskey() != null);

        for (String sn : new String[]{"com.today.step.lib.TodayStepService", "com.callano.pedometer.server.FootService",
                "com.callano.pedometer.server.RideService", "com.callano.pedometer.server.FloatingMusicService",
                "com.callano.pedometer.audio.player.MusicNotificationListenerService"}) {
            try {
                Class<? extends Service> sc = Class.forName(sn).asSubclass(Service.class);
                org.robolectric.android.controller.ServiceController<? extends Service> c =
                        Robolectric.buildService(sc, new Intent(ApplicationProvider.getApplicationContext(), sc));
                c.create().startCommand(0, 1);
                idle(3);
                c.bind();
                idle(3);
                c.destroy();
                idle(2);
                System.out.println("TRIAL ok service " + sn);
            } catch (Throwable t) {
                failures.add("service " + sn + ": " + t + "\n" + top(t));
            }
        }
        pass("[anon]");
        Context ctx = ApplicationProvider.getApplicationContext();
        shadowOf((Application) ctx).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACTIVITY_RECOGNITION);
        Intent stepIntent = new Intent(ctx, com.today.step.lib.TodayStepService.class);
        Service stepService = Robolectric.buildService(com.today.step.lib.TodayStepService.class, stepIntent).create().get();
        shadowOf((Application) ctx).setComponentNameAndServiceForBindService(stepIntent.getComponent(), stepService.onBind(stepIntent));
        pass("[anon+perm]", ".*(Run|Ride|Route|Step|Water).*");
        CommonBizUtils.isLogin(ctx);
        AppTestSupport.waitFor(() -> UserDataCacheManager.getInstance().isLogin());
        System.out.println("TRIAL logged in");
        pass("[login]");

        StringBuilder b = new StringBuilder("TRIAL SUMMARY: " + failures.size() + " failures\n");
        for (String f : failures) b.append("FAIL ").append(f).append('\n');
        System.out.println(b);
    }
}
