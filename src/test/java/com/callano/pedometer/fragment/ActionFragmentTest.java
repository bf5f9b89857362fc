/*
 * Robolectric tests cover the challenge tab, its route challenge screens and their rankings
 * against a replacement server. Tests sign in with a device name, open the tab and wait for its
 * two seeded route rows. They join through the web page: joinOnPage checks that the loaded page's
 * script calls app.joinSuccess with the id taken from the URL path, sends the join request itself
 * with the page interface's token and, when asked, calls joinSuccess directly. Steps are seeded in
 * the store under its lock, and exchanges go through the detail screen's button and dialog. Direct
 * HTTP calls let a second user join and exchange, and one test swaps a server handler through
 * reflection and restores it afterwards.
 */
package com.callano.pedometer.fragment;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.active.MineActiveActivity;
import com.callano.pedometer.activity.active.route.RouteActiveDetailActivity;
import com.callano.pedometer.activity.active.route.RouteActiveRankingDetailActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.callano.pedometer.web.ActiveJsInterface;
import com.callano.pedometer.web.activity.KMActiveWebActivity;
import com.callano.pedometer.web.activity.RouteActiveWebActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ActionFragmentTest {
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server is started before every test, so each test begins from the seeded data.
        server = AppTestSupport.startServer();
    }

    @Test
    public void theTabListsTheSeededChallengesAndAPullShowsTheJoin() throws Exception {
        MainActivity main = openTab("device-action-tab");
        // The seeded data gives two km challenges and two route challenges, whose first row names
        // are checked here.
        assertEquals(2, list(main, R.id.frag_action_km_rv).getAdapter().getItemCount());
        assertEquals("春季十公里跑", status(main, R.id.frag_action_km_rv, R.id.item_active_km_tv_name));
        assertEquals("环西湖健步走", status(main, R.id.frag_action_zheng_rv_active, R.id.item_active_index_tv_name));
        assertEquals("钱塘江徒步·第一期", ((TextView) list(main, R.id.frag_action_zheng_rv_active).getChildAt(1).findViewById(R.id.item_active_index_tv_name)).getText().toString());
        assertEquals("去报名", status(main, R.id.frag_action_zheng_rv_active, R.id.item_active_index_tv_status));
        // Joins without telling the app, so the row still shows "去报名" until a pull refresh reloads
        // it from the server as "已报名"; the joined row then opens the detail instead of the web
        // page.
        joinOnPage(main, R.id.frag_action_zheng_rv_active, RouteActiveWebActivity.class, R.id.activity_route_active_web_webView, false);
        ((SmartRefreshLayout) main.findViewById(R.id.frag_action_srl_view)).autoRefresh();
        waitFor(() -> "已报名".equals(status(main, R.id.frag_action_zheng_rv_active, R.id.item_active_index_tv_status)));
        click(list(main, R.id.frag_action_zheng_rv_active).getChildAt(0));
        follow(main, RouteActiveDetailActivity.class);
    }

    @Test
    public void aPullThatFindsNoRouteChallengesEmptiesTheirList() throws Exception {
        MainActivity main = openTab("device-action-none");
        // Answers the route list with an empty array; the handler it replaces is put back in the
        // finally block even when an assertion fails.
        ReplacementServer.Handler seeded = answer("active/getActiveRouteList", call -> new JsonArray());
        try {
            SmartRefreshLayout pull = main.findViewById(R.id.frag_action_srl_view);
            pull.autoRefresh();
            waitFor(() -> !pull.isRefreshing());
            // The route list must empty rather than keep its old rows, while the km list keeps its
            // two rows.
            waitFor(() -> list(main, R.id.frag_action_zheng_rv_active).getChildCount() == 0);
            assertEquals(2, list(main, R.id.frag_action_km_rv).getChildCount());
        } finally {
            answer("active/getActiveRouteList", seeded);
        }
    }

    /** Has the server replacement answer the call with the handler given; the one it had. */
    @SuppressWarnings("unchecked")
    private ReplacementServer.Handler answer(String call, ReplacementServer.Handler handler) throws Exception {
        // The handler map is a private field, so reflection is used to reach it; Map.put returns
        // the previous handler, or null if there was none.
        java.lang.reflect.Field handlers = ReplacementServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        return ((java.util.Map<String, ReplacementServer.Handler>) handlers.get(server)).put(call, handler);
    }

    @Test
    public void joiningOnTheKmPageTellsTheTab() throws Exception {
        MainActivity main = openTab("device-action-km");
        // Here the app is told of the join, so the km row updates without any refresh.
        joinOnPage(main, R.id.frag_action_km_rv, KMActiveWebActivity.class, R.id.activity_km_active_web_webView, true);
        waitFor(() -> "已报名".equals(status(main, R.id.frag_action_km_rv, R.id.item_active_km_tv_status)));
    }

    @Test
    public void exchangingTheDaysStepsMovesTheWalkerOnAndTheEndGivesTheMedal() throws Exception {
        // Seeds 9000 steps before the app starts, so today's step info holds them when the
        // exchange reads them.
        steps("device-action-exchange", 9000);
        MainActivity main = openTab("device-action-exchange");
        waitFor(() -> MApp.getInstance().getTodayStepInfo() != null);
        RouteActiveDetailActivity detail = openDetail(main);
        TextView walked = detail.findViewById(R.id.act_route_active_detail_tvTotalRunKM);
        TextView rank = detail.findViewById(R.id.act_route_active_detail_tvCurRanking);
        // Before any exchange the user stands third with 0.00 li walked.
        waitFor(() -> "3".contentEquals(rank.getText()));
        assertEquals("0.00里", walked.getText().toString());
        exchange(detail);
        // Both exchanges in these tests keep 1.2 li per 1000 steps: 9000 steps become 10.80 li,
        // and 3000 become 3.60 li in the ranking test.
        waitFor(() -> "10.80里".contentEquals(walked.getText()));
        assertEquals("2", rank.getText().toString());

        // Raising the day's steps to 20000 and exchanging again is expected to complete the route,
        // giving the medal dialog, a disabled button that reads completed, and first place.
        steps("device-action-exchange", 20000);
        exchange(detail);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_route_active_medal_tv_medal) != null);
        assertEquals("西湖勋章 X1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_route_active_medal_tv_medal)).getText().toString());
        TextView change = detail.findViewById(R.id.act_route_active_detail_tvChangeKM);
        waitFor(() -> "已完成里程".contentEquals(change.getText()));
        assertFalse(change.isEnabled());
        assertEquals("1", rank.getText().toString());
    }

    @Test
    public void theMapShowsTheRouteItsLandmarksAndTheUser() throws Exception {
        AMap map = ((MapView) openDetail(openTab("device-action-map")).findViewById(R.id.act_route_active_detail_map)).getMap();
        // Markers are added asynchronously; the test expects 10 landmark and user markers and a
        // 12-point route line.
        waitFor(() -> map.getMarkers().size() == 10);
        assertEquals(12, map.getPolylines().get(0).getPoints().size());
        // Clicking the marker at index 2 opens a tips dialog that names that landmark.
        map.clickMarker(map.getMarkers().get(2));
        assertEquals("岳王庙", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_route_mark_tips_tv_name)).getText().toString());
    }

    @Test
    public void myActivitiesListsTheJoinedChallenge() throws Exception {
        MainActivity main = openTab("device-action-mine");
        // Joins with the app told, so "my activities" lists exactly this one challenge, whose row
        // opens its detail.
        joinOnPage(main, R.id.frag_action_zheng_rv_active, RouteActiveWebActivity.class, R.id.activity_route_active_web_webView, true);
        click(main.findViewById(R.id.frag_action_mine_rv_active));
        MineActiveActivity mine = follow(main, MineActiveActivity.class).get();
        waitFor(() -> list(mine, R.id.activity_mine_active_rv).getChildCount() == 1);
        click(list(mine, R.id.activity_mine_active_rv).getChildAt(0));
        follow(mine, RouteActiveDetailActivity.class);
    }

    @Test
    public void anEndedChallengeSaysSoAndTheReplacementRefusesAnExchange() throws Exception {
        // This device signs in as a seeded user whose second route challenge has ended; its
        // exchange is refused with a toast, and the distance walked stays 6.00 li.
        MainActivity main = openTab("seed-10001");
        waitFor(() -> MApp.getInstance().getTodayStepInfo() != null);
        click(list(main, R.id.frag_action_zheng_rv_active).getChildAt(1));
        Activity detail = follow(main, RouteActiveDetailActivity.class).get();
        TextView change = detail.findViewById(R.id.act_route_active_detail_tvChangeKM);
        waitFor(() -> "已结束".contentEquals(change.getText()));
        exchange(detail);
        waitFor(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6.00里", ((TextView) detail.findViewById(R.id.act_route_active_detail_tvTotalRunKM)).getText().toString());
    }

    @Test
    public void theRankingTabsOrderTheDistancesExchangedInAllAndToday() throws Exception {
        // The other user joins challenge 1 and exchanges 3000 steps through direct calls with its
        // own token, without any screen.
        Store.User other = server.store.signIn("device-action-rank-other");
        steps("device-action-rank-other", 3000);
        String record = call("active/joinActive", other.token, "{\"activeId\":\"1\"}").get("recordId").getAsString();
        call("active/updateRouteActiveRecord", other.token, "{\"activeId\":\"1\",\"recordId\":\"" + record + "\"}");
        steps("device-action-rank", 9000);
        MainActivity main = openTab("device-action-rank");
        waitFor(() -> MApp.getInstance().getTodayStepInfo() != null);
        RouteActiveDetailActivity detail = openDetail(main);
        TextView walked = detail.findViewById(R.id.act_route_active_detail_tvTotalRunKM);
        waitFor(() -> "0.00里".contentEquals(walked.getText()));
        exchange(detail);
        waitFor(() -> "10.80里".contentEquals(walked.getText()));
        // The test expects a user without a nickname to be listed as "步友" followed by its id.
        String me = "步友" + UserDataCacheManager.getInstance().getUserInfo().id, them = other.profile.get("nickname").getAsString();

        ViewPager pages = detail.findViewById(R.id.act_route_active_detail_vp);
        // Page 1 holds today's ranking, where the seeded 12.00 li row must not appear but both of
        // today's exchanges must, the larger one first.
        pages.setCurrentItem(1);
        List<String> today = rows(((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView());
        assertTrue(today.indexOf(me + " 10.80里") < today.indexOf(them + " 3.60里"));
        assertTrue(today.indexOf(me + " 10.80里") >= 0 && !today.contains("晨跑的风 12.00里"));
        click(detail.findViewById(R.id.act_route_active_detail_tvCurRanking));
        // The all-time ranking orders every distance: 12.00 > 10.80 > 5.00 > 3.60.
        List<String> all = rows(follow(detail, RouteActiveRankingDetailActivity.class).get().getWindow().getDecorView());
        int first = all.indexOf("晨跑的风 12.00里");
        assertTrue(first >= 0 && first < all.indexOf(me + " 10.80里"));
        assertTrue(all.indexOf(me + " 10.80里") < all.indexOf("小鹿快走 5.00里") && all.indexOf("小鹿快走 5.00里") < all.indexOf(them + " 3.60里"));
    }

    /**
     * The rows of the ranking list under the view, each "name distance", scrolled through once it
     * came. Other tests' users exchange in the same challenge, so callers look for their own rows.
     */
    private static List<String> rows(View root) throws InterruptedException {
        RecyclerView list = root.findViewById(R.id.fragment_route_active_ranking_index_rv);
        // The adapter fills asynchronously, and once it has items the empty-state text must be
        // hidden.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, root.findViewById(R.id.fragment_route_active_ranking_index_tv_no).getVisibility());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView lays out only the rows in view, so each position is scrolled to and
            // waited for before it is read.
            list.scrollToPosition(i);
            int at = i;
            waitFor(() -> list.getLayoutManager().findViewByPosition(at) != null);
            View row = list.getLayoutManager().findViewByPosition(i);
            rows.add(((TextView) row.findViewById(R.id.item_route_ranking_tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.item_route_ranking_tv_km)).getText());
        }
        return rows;
    }

    /** Signs in, starts the app and opens the activities tab once its lists came. */
    private static MainActivity openTab(String device) throws Exception {
        AppTestSupport.signIn(device);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.act_main_tab_action));
        // Waiting for both seeded route rows makes sure the tab's data has arrived before callers
        // click into it.
        waitFor(() -> list(main, R.id.frag_action_zheng_rv_active).getChildCount() == 2);
        return main;
    }

    /** Joins the first route challenge on its page, then opens its row, now the detail. */
    private RouteActiveDetailActivity openDetail(MainActivity main) throws Exception {
        joinOnPage(main, R.id.frag_action_zheng_rv_active, RouteActiveWebActivity.class, R.id.activity_route_active_web_webView, true);
        // The row must show joined before it is clicked, because only a joined row opens the
        // detail rather than the join page.
        waitFor(() -> "已报名".equals(status(main, R.id.frag_action_zheng_rv_active, R.id.item_active_index_tv_status)));
        click(list(main, R.id.frag_action_zheng_rv_active).getChildAt(0));
        return follow(main, RouteActiveDetailActivity.class).get();
    }

    /** Opens the first row's page and does what its script does: the join request, then (if tellApp) the app's interface. */
    private static void joinOnPage(MainActivity main, int list, Class<? extends Activity> web, int webViewId, boolean tellApp) throws Exception {
        click(list(main, list).getChildAt(0));
        WebView webView = follow(main, web).get().findViewById(webViewId);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        // Every non-digit in the path is dropped, so a path containing one number yields that
        // number; digits in several segments would be joined together.
        String id = page.getPath().replaceAll("\\D", "");
        // Fetches the page itself and checks that its script reports this same id.
        assertTrue(new String(page.openStream().readAllBytes(), UTF_8).contains("app.joinSuccess('" + id + "')"));
        ActiveJsInterface app = (ActiveJsInterface) shadowOf(webView).getJavascriptInterface(ActiveJsInterface.NAME);
        // Sends the join request the page would send, with the token of the app's interface.
        call("active/joinActive", app.getToken(), "{\"activeId\":\"" + id + "\"}");
        if (tellApp) {
            app.joinSuccess(id);
        }
    }

    /** A call at the replacement as an app signed in with the token makes it (unencrypted); its answer's data. */
    private static JsonObject call(String path, String token, String body) throws Exception {
        // The path is resolved against the base URL, so a base without a trailing slash would lose
        // its last segment.
        URL base = new URL(ApplicationProvider.getApplicationContext().getString(R.string.server_base_url));
        HttpURLConnection call = (HttpURLConnection) new URL(base, path).openConnection();
        call.setDoOutput(true);
        call.setRequestProperty("token", token);
        call.getOutputStream().write(body.getBytes(UTF_8));
        JsonObject answer = JsonParser.parseString(new String(call.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
        // The HTTP status is not checked; the code inside the JSON body must be "200", and only
        // the data object is returned.
        assertEquals("200", answer.get("code").getAsString());
        return answer.getAsJsonObject("data");
    }

    private void steps(String device, int steps) {
        synchronized (server.store) {
            // Done under the store's lock, like the drink seeding in the water tests.
            server.store.setSteps(server.store.signIn(device).id, Store.today(), steps);
        }
    }

    private static void exchange(Activity detail) {
        click(detail.findViewById(R.id.act_route_active_detail_tvChangeKM));
        // The submit button is looked up in the latest dialog, which is the one the exchange click
        // just opened.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_route_active_change_step_tv_submit));
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String status(Activity activity, int list, int id) {
        View row = list(activity, list).getChildAt(0);
        // Returns null while the list has no rows yet, so waitFor conditions that use it keep
        // waiting instead of throwing.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
