/*
 * Checks the run home screen against the replacement server's seed data. The first test covers the
 * route card, the run totals, the course list, the goal picker and route switching. The second
 * covers how the screen behaves when the seed has no routes, and how a refresh redraws the course
 * list. The server handle is kept so the second test can edit the seed in place and restore it in
 * a finally block.
 */
package com.callano.pedometer.activity.run;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static com.callano.pedometer.activity.run.RunTests.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.fitness.FitnessCourseDetailActivity;
import com.callano.pedometer.common.UserDataCacheManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RunMainActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void homeShowsDistanceRouteCoursesAndMedalSetsGoalAndChangesRoute() throws Exception {
        AppTestSupport.signIn("device-run-home");
        // A saved 1500 m run makes both the total and today's distance read 1.50 km; the total
        // arrives later, hence the wait before it is read.
        RunTests.addRun(1500);
        RunMainActivity home = RunTests.home(RunTests.main());
        assertEquals("西湖环湖跑", text(home, R.id.act_run_main_tv_title));
        assertEquals("全程10000.0米", text(home, R.id.act_run_main_tv_licheng));
        waitFor(() -> text(home, R.id.act_run_main_tv_totalRunM).equals("1.50"));
        assertEquals("1.50", text(home, R.id.act_run_main_tv_todayRunM));
        click(AppTestSupport.dialogWith(R.id.dialog_n_medal_tv_get).findViewById(R.id.dialog_n_medal_tv_get));

        RecyclerView courses = home.findViewById(R.id.act_run_main_tv_rv);
        waitFor(() -> courses.getChildCount() == 2);
        assertEquals("动态拉伸", text(courses.getChildAt(0), R.id.item_fitness_course_child_tv_title));
        click(courses.getChildAt(0).findViewById(R.id.item_fitness_course_child_ll_parent));
        assertEquals(57L, follow(home, FitnessCourseDetailActivity.class).get().getIntent().getLongExtra("courseId", 0));

        click(home.findViewById(R.id.act_run_main_ll_mubiao));
        Dialog goal = AppTestSupport.dialogWith(R.id.dialog_foot_target_picker);
        ((NumberPicker) goal.findViewById(R.id.dialog_foot_target_picker)).setValue(4);
        click(goal.findViewById(R.id.dialog_foot_target_tv_submit));
        // Picker value 4 is stored as a foot target of 5.
        assertEquals(5, UserDataCacheManager.getInstance().getFootTarget());

        click(home.findViewById(R.id.act_run_main_tv_changeRoute));
        ChangeRouteListActivity list = follow(home, ChangeRouteListActivity.class).get();
        RecyclerView routes = list.findViewById(R.id.act_change_route_list_rv);
        // The route list loads three routes; choosing the second updates the home card's title
        // once the change has been applied.
        waitFor(() -> routes.getChildCount() == 3);
        click(routes.getChildAt(1).findViewById(R.id.item_run_route_tv_change));
        waitFor(() -> text(home, R.id.act_run_main_tv_title).equals("钱塘江滨江跑"));
    }

    @Test
    public void homeWithoutRoutesKeepsItsCardAndRefreshRedrawsTheCourses() throws Exception {
        // Keeps the seed's routes and the first child of course 25, so the finally block can put
        // them back after the test empties the routes and renames that course.
        JsonObject run = server.store.seed.getAsJsonObject("run");
        JsonArray routes = run.getAsJsonArray("routes");
        JsonObject stretch = null;
        for (JsonElement course : server.store.seed.getAsJsonObject("fitness").getAsJsonArray("courses")) {
            if (course.getAsJsonObject().get("id").getAsLong() == 25) {
                stretch = course.getAsJsonObject().getAsJsonArray("children").get(0).getAsJsonObject();
            }
        }
        run.add("routes", new JsonArray());
        try {
            // The home screen is opened directly rather than through RunTests.home, because that
            // helper waits for a non-empty route title, which never comes without routes.
            MainActivity main = RunTests.main();
            click(main.findViewById(R.id.act_main_tab_sport));
            click(main.findViewById(R.id.frag_sport_index_ll_run));
            RunMainActivity home = follow(main, RunMainActivity.class).get();
            RecyclerView courses = home.findViewById(R.id.act_run_main_tv_rv);
            waitFor(() -> courses.getChildCount() == 2);
            // no route came, signed out or in: the card stays empty and no failure is reported
            AppTestSupport.signIn("device-run-no-route");
            // Signing in after the screen is open, then refreshing, checks the signed-in reload
            // path as well.
            home.mSrlView.autoRefresh();
            waitFor(() -> !home.mSrlView.isRefreshing());
            assertEquals("", text(home, R.id.act_run_main_tv_title));
            // a route picked (CHANGE_RUN_ROUTE) before any route has loaded is asked for, and its refusal told
            home.changeRunRoute("201");
            waitFor(() -> "路线不存在".equals(ShadowToast.getTextOfLatestToast()));

            stretch.addProperty("title", "动态拉伸进阶");
            home.mSrlView.autoRefresh();
            waitFor(() -> text(courses.getChildAt(0), R.id.item_fitness_course_child_tv_title).equals("动态拉伸进阶"));
            // A refresh replaces the course list rather than adding to it: there are still two
            // items and the first has the new title. The only toast shown in the whole test is the
            // route refusal, so the empty-route loads raised none.
            assertEquals(2, courses.getAdapter().getItemCount());
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            run.add("routes", routes);
            stretch.addProperty("title", "动态拉伸");
        }
    }
}
