/*
 * Drives the fitness course screens from MainActivity's sport tab against the server replacement's
 * course data. It covers the paged course list and its fixed shortcuts, a course with children,
 * and an unknown course id. It also covers a finished course whose minutes show up in the sport
 * records, together with a medal dialog. Each test starts from a fresh server replacement and a
 * new MainActivity, and open() is the shared path into the course list. Each follow takes the next
 * started intent in order, so every click must be followed before the next one.
 */
package com.callano.pedometer.activity.fitness;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.sport.SportRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The 800dp-tall screen lays out the rows that the tests pick by child index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class FitnessCourseMainActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switching to the sport tab first puts its fitness entry on screen so it can be clicked.
     */
    private FitnessCourseMainActivity open() throws InterruptedException {
        click(main.findViewById(R.id.act_main_tab_sport));
        click(main.findViewById(R.id.frag_sport_index_ll_fitness));
        return follow(main, FitnessCourseMainActivity.class).get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Gives 0 when the extra is missing, so a start without an id fails the id checks.
     */
    private static long courseId(Activity activity) {
        return activity.getIntent().getLongExtra("courseId", 0);
    }

    @Test
    public void listPagesOnAndOpensCoursesWithAndWithoutChildren() throws Exception {
        FitnessCourseMainActivity home = open();
        RecyclerView list = home.findViewById(R.id.act_fitness_main_rv_course);
        // The first page holds 10 courses.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("体态矫正", text(list.getChildAt(0), R.id.item_fitness_course_tv_title));
        assertEquals("共2个课程", text(list.getChildAt(0), R.id.item_fitness_course_tv_childNumber));
        // Each check scrolls another 1000 px, so the list keeps asking for more until the second
        // page brings the count to 12.
        waitFor(() -> {
            list.scrollBy(0, 1000);
            return list.getAdapter().getItemCount() == 12;
        });
        list.scrollToPosition(0);
        // After jumping back to the top, row 1 must be laid out again before it is clicked.
        waitFor(() -> list.getChildAt(1) != null);
        // A course with children opens the with-children screen (id 20); the next one, without
        // children, opens the detail screen (id 21).
        click(list.getChildAt(0).findViewById(R.id.item_fitness_course_ll_parent));
        assertEquals(20, courseId(follow(home, FitnessCourseDetailHasChildActivity.class).get()));
        click(list.getChildAt(1).findViewById(R.id.item_fitness_course_ll_parent));
        assertEquals(21, courseId(follow(home, FitnessCourseDetailActivity.class).get()));
        // The header shortcuts open fixed course ids, each on the screen that matches whether it
        // has children.
        click(home.findViewById(R.id.act_fitness_main_reshen));
        assertEquals(25, courseId(follow(home, FitnessCourseDetailHasChildActivity.class).get()));
        click(home.findViewById(R.id.act_fitness_main_2fj));
        assertEquals(43, courseId(follow(home, FitnessCourseDetailActivity.class).get()));
    }

    @Test
    public void courseWithChildrenListsThemAndAnUnknownOneShowsTheEmptyView() throws Exception {
        FitnessCourseMainActivity home = open();
        click(home.findViewById(R.id.act_fitness_main_jianfei));
        FitnessCourseDetailHasChildActivity course = follow(home, FitnessCourseDetailHasChildActivity.class).get();
        RecyclerView children = course.findViewById(R.id.act_fitness_detail_has_child_rv_course);
        // The course opened here lists exactly two children.
        waitFor(() -> children.getChildCount() == 2);
        assertEquals("减脂燃脂", text(course.getWindow().getDecorView(), R.id.act_fitness_detail_has_child_tv_title));
        assertEquals("HIIT燃脂", text(children.getChildAt(0), R.id.item_fitness_course_child_tv_title));
        click(children.getChildAt(0).findViewById(R.id.item_fitness_course_child_ll_parent));
        // A child opens the detail screen with its own id, not the parent's.
        assertEquals(53, courseId(follow(course, FitnessCourseDetailActivity.class).get()));

        // Id 99 is unknown to the server replacement, so the screen shows its empty view and a
        // toast.
        FitnessCourseDetailHasChildActivity.startActivity(home, 99L);
        FitnessCourseDetailHasChildActivity unknown = follow(home, FitnessCourseDetailHasChildActivity.class).get();
        waitFor(() -> unknown.findViewById(R.id.act_fitness_detail_rl_no).getVisibility() == View.VISIBLE);
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishingACourseAddsItsTimeToTheFitnessTabAndGivesTheMedal() throws Exception {
        // Signed in, so the finished time is recorded for this device's user.
        AppTestSupport.signIn("device-fitness");
        FitnessCourseMainActivity home = open();
        click(home.findViewById(R.id.act_fitness_main_2tui));
        FitnessCourseDetailActivity course = follow(home, FitnessCourseDetailActivity.class).get();
        waitFor(() -> text(course.getWindow().getDecorView(), R.id.act_fitness_course_detail_tv_title).equals("腿部塑形"));
        assertEquals("紧致大腿，拉长腿部线条", text(course.getWindow().getDecorView(), R.id.act_fitness_course_detail_tv_des));
        // Advances the clock 12 minutes while the course is open; this is the time that later
        // reads "12" on the record tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
        click(course.findViewById(R.id.act_fitness_course_detail_tv_finish));
        // The screen closes once the finish has been handled.
        waitFor(course::isFinishing);

        // Clears the old dialogs, so the wait below sees only the medal dialog shown on reopening.
        ShadowDialog.reset();
        home = open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_n_medal_tv_get) != null);
        // main still shows the sport tab, so its step entry opens the sport records.
        click(main.findViewById(R.id.frag_sport_index_ll_step));
        SportRecordActivity records = follow(main, SportRecordActivity.class).get();
        ViewPager pages = records.findViewById(R.id.act_sport_record_vp);
        // Page 3 is the fitness record tab; its first value is the 12 minutes spent above.
        pages.setCurrentItem(3);
        View tab = ((FragmentPagerAdapter) pages.getAdapter()).getItem(3).getView();
        waitFor(() -> text(tab, R.id.frag_sport_record_info_tv_value1).equals("12"));
    }
}
