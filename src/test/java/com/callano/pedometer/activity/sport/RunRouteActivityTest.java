/*
 * Exercises the step-route screens against the replacement server's store. openRoute signs in,
 * writes the day's steps into the store, opens the route from the home tab and waits for its line
 * to be drawn; join then enters the route. The tests cover drawing route 1 with its walkers and
 * the latest like, and spending the day's steps in goes that move the user between route points.
 * They also cover the rewards and dialogs at the route's end, switching routes along with its
 * partners and share, and a go on a map that never loaded.
 */
package com.callano.pedometer.activity.sport;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.dialogWith;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.common.UserDataCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class RunRouteActivityTest {

    /** Route 1 of the seed: its first point, the points at 622 m and 1760 m, its last point. */
    private static final LatLng START = new LatLng(30.2595, 120.1393), AT_622 = new LatLng(30.254, 120.1405),
            AT_1760 = new LatLng(30.244, 120.143), END = new LatLng(30.2335, 120.146);

    private ReplacementServer server;
    /**
     * The home activity opened by openRoute or by the map test; the route-list test clicks its
     * sport fragment again to reopen a route.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Gives every media source a 100 ms duration and no preparation delay, so media played by
        // the route screen can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    private long me() {
        return UserDataCacheManager.getInstance().getUserInfo().id;
    }

    private void steps(int n) {
        // Steps are stored under the same lock that the tests take around other store writes.
        synchronized (server.store) {
            server.store.setSteps(me(), Store.today(), n);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static AMap map(RunRouteActivity route) {
        return route.mapView.getMap();
    }

    /** Signed in with the day's steps stored, from the home tab's "go to my route". */
    private RunRouteActivity openRoute(String device, int daySteps) throws Exception {
        AppTestSupport.signIn(device);
        steps(daySteps);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The go-route button is clicked only after the route list is cached in
        // UserDataCacheManager.
        waitFor(() -> !UserDataCacheManager.getInstance().getRouteList().isEmpty());
        click(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frag_sport_tv_goRoute));
        RunRouteActivity route = follow(main, RunRouteActivity.class).get();
        // A drawn polyline shows that the route has loaded.
        waitFor(() -> !map(route).getPolylines().isEmpty());
        return route;
    }

    private static void join(RunRouteActivity route) throws InterruptedException {
        click(route.findViewById(R.id.act_run_route_tv_go));
        // Joining is complete once the back label shows the my-route text.
        waitFor(() -> "我的路线".equals(text(route, R.id.act_run_route_tv_back)));
    }

    @Test
    public void showsTheRouteItsWalkersAndTheLastLikeReceived() throws Exception {
        AppTestSupport.signIn("device-route-show");
        // Any stored user serves as the liker, and the like is toggled from that user to the
        // signed-in one.
        Store.User liker = server.store.usersByDevice.values().iterator().next();
        synchronized (server.store) {
            server.store.toggleLike(liker.id, me());
        }
        MainActivity mine = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(mine.findViewById(R.id.act_main_tab_mine));
        // Opening the mine tab loads the messages; the one message, the like, must be cached
        // before the route opens.
        waitFor(() -> UserDataCacheManager.getInstance().getMessages().size() == 1);
        RunRouteActivity route = openRoute("device-route-show", 0);
        assertEquals("苏堤春晓", text(route, R.id.act_run_route_tv_title));
        assertEquals("全程2.96KM", text(route, R.id.act_run_route_tv_mileage));
        assertEquals("50", text(route, R.id.item_route_list_tv_prizeCoins));
        List<LatLng> line = map(route).getPolylines().get(0).getPoints();
        assertEquals(6, line.size());
        assertEquals(0, AMapUtils.calculateLineDistance(END, line.get(5)), 0);
        Marker walkers = null;
        int ends = 0;
        // Counts the markers placed exactly on START or END, and checks that at most one marker
        // carries an object (the walkers marker) before it is clicked. Clicking it must leave more
        // than one such marker on the map.
        for (Marker m : map(route).getMarkers()) {
            ends += AMapUtils.calculateLineDistance(m.getPosition(), START) == 0 || AMapUtils.calculateLineDistance(m.getPosition(), END) == 0 ? 1 : 0;
            assertTrue(walkers == null || m.getObject() == null);
            walkers = m.getObject() != null ? m : walkers;
        }
        assertEquals(2, ends);
        map(route).clickMarker(walkers);
        assertTrue(map(route).getMarkers().stream().filter(m -> m.getObject() != null).count() > 1);

        // the barrage item is added once the liker's avatar has loaded from the replacement
        View barrage = route.findViewById(R.id.act_run_route_dmView);
        waitFor(() -> barrage.findViewById(R.id.tvBarrageMsg) != null);
        assertEquals(liker.profile.get("nickname").getAsString(), ((TextView) barrage.findViewById(R.id.tvBarrageName)).getText().toString());
        assertEquals("为你点赞", ((TextView) barrage.findViewById(R.id.tvBarrageMsg)).getText().toString());
    }

    @Test
    public void goSpendsTheDaysStepsAndMovesFromRoutePointToRoutePointUnderAHundredDoesNothing() throws Exception {
        RunRouteActivity route = openRoute("device-route-go", 1100);
        join(route);
        // With 1100 steps stored, the whole day's count is offered for a go.
        waitFor(() -> "1100步".equals(text(route, R.id.act_run_route_tv_canGo)));

        click(route.findViewById(R.id.act_run_route_tv_go));
        // The go spends all 1100 steps on the server; raising the day to 3100 then offers 3100 -
        // 1100 = 2000 and draws the walked part as a second line.
        waitFor(() -> server.store.consumedOf(me(), Store.today()) == 1100);
        steps(3100);
        waitFor(() -> "2000步".equals(text(route, R.id.act_run_route_tv_canGo)) && map(route).getPolylines().size() > 1);

        // 660 m walked put the user on the point at 622 m; 1200 m more reach the point at 1760 m;
        // the second go completes the day's two-go task
        int moves = map(route).getCameraUpdates().size();
        click(route.findViewById(R.id.act_run_route_tv_go));
        waitFor(() -> server.store.consumedOf(me(), Store.today()) == 3100);
        steps(3150);
        waitFor(() -> map(route).getCameraUpdates().size() > moves);
        // The first camera update after the second go frames the walk from the 622 m point to the
        // 1760 m point. Latitude falls and longitude rises along it, so the south-west corner
        // takes AT_1760's latitude with AT_622's longitude, and the north-east corner takes the
        // other pair.
        LatLngBounds walk = map(route).getCameraUpdates().get(moves).getCameraUpdateFactoryDelegate().bounds;
        assertEquals(0, AMapUtils.calculateLineDistance(new LatLng(AT_1760.latitude, AT_622.longitude), walk.southwest), 0);
        assertEquals(0, AMapUtils.calculateLineDistance(new LatLng(AT_622.latitude, AT_1760.longitude), walk.northeast), 0);
        List<Marker> markers = map(route).getMarkers();
        // The last marker added sits exactly on the 1760 m point.
        assertEquals(0, AMapUtils.calculateLineDistance(AT_1760, markers.get(markers.size() - 1).getPosition()), 0);
        Dialog task = dialogWith(R.id.dialog_sign_in_success_tv_coins);
        // The task reward brings the coin balance to 20.
        assertEquals(20, MApp.getInstance().getUserCoinInfo().goldCoins);
        click(task.findViewById(R.id.dialog_sign_in_success_tv_close));

        // 3150 - 3100 = 50 steps are left, under the hundred needed for a go, and the walked line
        // now holds four points.
        waitFor(() -> "还差50步可Go".equals(text(route, R.id.act_run_route_tv_canGo)) && map(route).getPolylines().size() > 1);
        assertEquals(4, map(route).getPolylines().get(1).getPoints().size());
        int shown = map(route).getMarkers().size();
        click(route.findViewById(R.id.act_run_route_tv_go));
        // The sleep and the empty wait give any request from this go time to arrive before the
        // store, the markers and the toasts are checked as unchanged.
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(3100, server.store.consumedOf(me(), Store.today()));
        assertEquals(shown, map(route).getMarkers().size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void reachingTheEndGivesMedalPrizeThenLikesAndAchievement() throws Exception {
        // 6000 steps are enough for a single go to reach the end of the route.
        RunRouteActivity route = openRoute("device-route-end", 6000);
        join(route);
        click(route.findViewById(R.id.act_run_route_tv_go));
        click(dialogWith(R.id.dialog_medal_tv_get).findViewById(R.id.dialog_medal_tv_get));
        // Claiming the medal is checked on the server: medal 701 must be in the user's set.
        waitFor(() -> server.store.medals.getOrDefault(me(), new java.util.HashSet<>()).contains(701L));
        Dialog prize = dialogWith(R.id.dialog_sign_in_success_tv_coins);
        assertEquals(50, MApp.getInstance().getUserCoinInfo().goldCoins);
        // The next-route button is already visible while the prize dialog is open. The dialogs are
        // then closed in order: prize, likes, achievement. The achievement's continue opens the
        // route list, asking for a new route, and finishes this screen.
        assertEquals(View.VISIBLE, route.findViewById(R.id.act_run_route_tv_go_next).getVisibility());
        click(prize.findViewById(R.id.dialog_sign_in_success_tv_close));
        click(dialogWith(R.id.dialog_route_to_like_people_iv_close).findViewById(R.id.dialog_route_to_like_people_iv_close));
        click(dialogWith(R.id.dialog_route_achievement_tv_continue).findViewById(R.id.dialog_route_achievement_tv_continue));
        RouteListActivity list = follow(route, RouteListActivity.class).get();
        assertEquals("请选择新的路线", text(list, R.id.act_route_list_tv_type));
        assertTrue(route.isFinishing());
    }

    @Test
    public void routeListChangesTheCurrentRouteWhosePartnersAndShareFollow() throws Exception {
        RunRouteActivity route = openRoute("device-route-list", 0);
        join(route);
        click(route.findViewById(R.id.act_run_route_tv_route));
        RouteListActivity list = follow(route, RouteListActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.act_route_list_rv);
        // The list holds two routes; the second is chosen and the list closes.
        waitFor(() -> rows.getChildCount() == 2);
        click(rows.getChildAt(1).findViewById(R.id.item_run_route_tv_change));
        waitFor(list::isFinishing);
        Intent[] opened = new Intent[1];
        // The home fragment takes the new route asynchronously, so go-route is clicked until a
        // started intent carries route id 2; each poll takes the next started intent off the
        // shadow.
        waitFor(() -> {
            click(main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.frag_sport_tv_goRoute));
            opened[0] = shadowOf(main).getNextStartedActivity();
            return opened[0] != null && "2".equals(opened[0].getStringExtra(RunRouteActivity.ROUTE_ID));
        });
        // The route screen is built from that intent rather than followed, since the intent has
        // already been taken off the shadow.
        RunRouteActivity second = Robolectric.buildActivity(RunRouteActivity.class, opened[0]).setup().get();
        waitFor(() -> "白堤孤山".equals(text(second, R.id.act_run_route_tv_title)) && "我的路线".equals(text(second, R.id.act_run_route_tv_back)));

        click(second.findViewById(R.id.act_run_route_tv_partner));
        RecyclerView partners = dialogWith(R.id.dialog_route_ranking_rv).findViewById(R.id.dialog_route_ranking_rv);
        waitFor(() -> partners.getChildCount() == 2);
        assertEquals("西湖散步", ((TextView) partners.getChildAt(0).findViewById(R.id.item_route_ranking_tv_name)).getText().toString());

        shadowOf(MApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(second.findViewById(R.id.act_run_route_iv_share));
        ShareRouteActivity share = follow(second, ShareRouteActivity.class).get();
        // Nothing is walked on route 2 yet, so the share text shows 0.00 km walked and 2.23 km
        // left.
        assertEquals("已走0.00KM，还剩2.23KM", text(share, R.id.act_share_route_tv_progress));
        click(share.findViewById(R.id.act_share_route_tv_save));
        assertEquals("保存相册成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goOnARouteMapThatDidNotLoadDoesNothing() throws Exception {
        AppTestSupport.signIn("device-route-map");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Route id 99 gets the refusal toast, so the map never loads; go must then neither close
        // the screen nor start another.
        RouteLatLngActivity.startActivity(main, "99");
        RouteLatLngActivity map = follow(main, RouteLatLngActivity.class).get();
        waitFor(() -> "路线不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(map.findViewById(R.id.act_run_route_tv_go));
        assertTrue(!map.isFinishing() && shadowOf(map).getNextStartedActivity() == null);
    }
}
