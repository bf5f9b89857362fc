/*
 * Robolectric tests for the step team tab and the screens it opens. teamTab signs in a device and
 * writes that user's steps for today into the server's store. It then builds MainActivity, taps
 * the team tab and returns the StepTeamFragment; it also stores the activity in main, which the
 * tests pass to follow. row, text and indexOf read list items by binding them through the adapter.
 * The tests cover the must-read text, joining from the ranking, creating a team, search, and a
 * head approving a join request.
 */
package com.callano.pedometer.fragment.stepteam;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.stepteam.CreateStepTeamActivity;
import com.callano.pedometer.activity.stepteam.NeedReadActivity;
import com.callano.pedometer.activity.stepteam.SearchTeamActivity;
import com.callano.pedometer.activity.stepteam.StepTeamDetailActivity;
import com.callano.pedometer.common.UserDataCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class StepTeamFragmentTest {

    /**
     * Set in setUp before each test; its store holds the seed data and the step counts the tests
     * set and read.
     */
    private ReplacementServer server;
    /**
     * Set by teamTab and reassigned on each call, so a test must call teamTab before using
     * follow(main, ...).
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    private StepTeamFragment teamTab(String device, int steps) throws Exception {
        AppTestSupport.signIn(device);
        // The steps are written before MainActivity is built, so the tab's first load already sees
        // them.
        server.store.setSteps(server.store.signIn(device).id, Store.today(), steps);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.act_main_tab_team));
        return find(main.getSupportFragmentManager().getFragments(), StepTeamFragment.class);
    }

    /**
     * Returns the first fragment of the type. If there is none it throws an AssertionError naming
     * the type, so the test fails at the lookup.
     */
    private static <T> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    /** Row i of a list as its adapter draws it. */
    private static View row(RecyclerView rv, int i) {
        // A fresh holder of view type 0 is bound to item i, so any item can be read even when it
        // is not laid out on screen; the returned view is not attached to rv.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Binds rows one by one from 0 and returns the first index whose title matches exactly, or -1
     * if none does.
     */
    private static int indexOf(RecyclerView rv, int titleId, String title) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (title.equals(text(row(rv, i), titleId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the text directly on the EditText, with no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void mustReadOpensWithTheServersText() throws Exception {
        StepTeamFragment tab = teamTab("device-team-tab", 0);
        // Waits for the common team info to arrive before checking that the no-team layout is
        // visible.
        waitFor(() -> MApp.getInstance().getStepTeamCommonInfo() != null);
        assertEquals(View.VISIBLE, tab.llNoTeam.getVisibility());
        click(tab.getView().findViewById(R.id.frag_step_team_tvNeedReadN));
        NeedReadActivity read = follow(main, NeedReadActivity.class).get();
        assertEquals("健步团必读", text(read.getWindow().getDecorView(), R.id.act_need_read_tv_title));
        // The content must equal stepTeams.needRead in the server's seed JSON.
        assertEquals(server.store.seed.getAsJsonObject("stepTeams").get("needRead").getAsString(),
                text(read.getWindow().getDecorView(), R.id.act_need_read_tv_content));
    }

    @Test
    public void rankingOrdersTeamsByMembersStepsAndATapJoins() throws Exception {
        StepTeamFragment tab = teamTab("device-team-join", 40000);
        TeamRankingFragment ranking = find(tab.getChildFragmentManager().getFragments(), TeamRankingFragment.class);
        // Polls until the ranking adapter holds 西湖健步团, since the list fills after a network load.
        waitFor(() -> indexOf(ranking.rvTeam, R.id.item_step_team_tv_title, "西湖健步团") >= 0);
        View xihu = row(ranking.rvTeam, indexOf(ranking.rvTeam, R.id.item_step_team_tv_title, "西湖健步团"));
        assertEquals("加入", text(xihu, R.id.item_step_team_tv_teamStatus));

        // Tapping the row's parent layout joins the team. The test then expects the has-team
        // layout with no pending status, and "1 1" for the two member counts.
        click(xihu.findViewById(R.id.item_step_team_rl_parent));
        waitFor(() -> tab.llHasTeam.getVisibility() == View.VISIBLE);
        assertEquals("西湖健步团", tab.tvTitle.getText().toString());
        assertEquals(View.GONE, tab.tvTeamStatus.getVisibility());
        assertEquals("1 1", tab.tvTeamMan.getText() + " " + tab.tvTeamFaleMan.getText());
        // Reloads the ranking so the new member's 40000 steps are counted in the team's total.
        ranking.mSrlView.autoRefresh();
        // Expected team total = today's steps of users 10001 and 10003 plus this user's 40000. For
        // example, 5000 + 7000 + 40000 = 52000.
        long total = server.store.stepsOf(10001, Store.today()) + server.store.stepsOf(10003, Store.today()) + 40000;
        waitFor(() -> text(row(ranking.rvTeam, 0), R.id.item_step_team_tv_step).equals(String.valueOf(total)));
        assertEquals("西湖健步团", text(row(ranking.rvTeam, 0), R.id.item_step_team_tv_title));
        assertEquals("已加入", text(row(ranking.rvTeam, 0), R.id.item_step_team_tv_teamStatus));
        // Every adjacent pair must be in non-increasing step order, so the whole list is sorted by
        // steps.
        for (int i = 1; i < ranking.rvTeam.getAdapter().getItemCount(); i++) {
            assertTrue(Long.parseLong(text(row(ranking.rvTeam, i - 1), R.id.item_step_team_tv_step))
                    >= Long.parseLong(text(row(ranking.rvTeam, i), R.id.item_step_team_tv_step)));
        }

        tab.mViewPager.setCurrentItem(1);
        // The news fragment is looked up only after switching the pager to page 1.
        TeamNewsFragment news = find(tab.getChildFragmentManager().getFragments(), TeamNewsFragment.class);
        waitFor(() -> indexOf(news.rvTeam, R.id.item_step_team_tv_title, "西湖健步团") >= 0);
        assertTrue(indexOf(news.rvTeam, R.id.item_step_team_tv_title, "京城快走队") < indexOf(news.rvTeam, R.id.item_step_team_tv_title, "西湖健步团"));
    }

    @Test
    public void createdTeamShowsOnTheTab() throws Exception {
        StepTeamFragment tab = teamTab("device-team-create", 0);
        click(tab.getView().findViewById(R.id.frag_step_team_createTeam));
        CreateStepTeamActivity create = follow(main, CreateStepTeamActivity.class).get();
        type(create, R.id.act_create_step_team_et_title, "滨江夜跑团");
        type(create, R.id.act_create_step_team_et_des, "晚上沿江走");
        type(create, R.id.act_create_step_team_et_targetStep, "9000");
        type(create, R.id.act_create_step_team_et_maxPeople, "20");
        click(create.findViewById(R.id.act_create_step_team_tv_submit));
        // Submitting is expected to finish the create screen; after that the tab must already show
        // the new team.
        waitFor(create::isFinishing);
        assertEquals(View.VISIBLE, tab.llHasTeam.getVisibility());
        assertEquals("滨江夜跑团", tab.tvTitle.getText().toString());
        assertEquals("9000", tab.tvTeamTarget.getText().toString());
        assertEquals("团长:" + UserDataCacheManager.getInstance().getUserInfo().nickname, tab.tvTeamHead.getText().toString());
    }

    @Test
    public void searchFindsTeamsByTitleOrShowsEmpty() throws Exception {
        StepTeamFragment tab = teamTab("device-team-search", 0);
        click(tab.getView().findViewById(R.id.frag_step_team_tvSearch));
        SearchTeamActivity search = follow(main, SearchTeamActivity.class).get();
        RecyclerView rv = search.findViewById(R.id.act_search_team_rv);
        // Only 京城快走队 has 快走 in its title, so exactly one result is expected.
        type(search, R.id.act_search_team_et_keyword, "快走");
        click(search.findViewById(R.id.act_search_team_tv_search));
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("京城快走队", text(row(rv, 0), R.id.item_step_team_tv_title));

        // A keyword matching no title must empty the list and show the no-result view.
        type(search, R.id.act_search_team_et_keyword, "没有这个团");
        click(search.findViewById(R.id.act_search_team_tv_search));
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.act_search_team_tv_no).getVisibility());
    }

    @Test
    public void headAgreesToARequestAndMembersRankByTheirSteps() throws Exception {
        // Read before any sign-in. The applicant gets 1000 more steps than the head, so the
        // applicant ranks first in the team later on.
        int headSteps = server.store.stepsOf(10002, Store.today());
        StepTeamFragment tab = teamTab("device-team-applicant", headSteps + 1000);
        String applicant = UserDataCacheManager.getInstance().getUserInfo().nickname;
        // Mirrors the ranking's name display: a name longer than 6 characters keeps its first 6
        // and gets "...". For example, an 8-character name shows as 6 characters plus "...".
        String shown = applicant.length() > 6 ? applicant.substring(0, 6) + "..." : applicant;
        TeamRankingFragment ranking = find(tab.getChildFragmentManager().getFragments(), TeamRankingFragment.class);
        waitFor(() -> indexOf(ranking.rvTeam, R.id.item_step_team_tv_title, "京城快走队") >= 0);
        click(row(ranking.rvTeam, indexOf(ranking.rvTeam, R.id.item_step_team_tv_title, "京城快走队")).findViewById(R.id.item_step_team_rl_parent));
        waitFor(() -> tab.llHasTeam.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tab.tvTeamStatus.getVisibility());
        // The pending-status view and this toast show that the tap sent a request rather than
        // joining directly.
        assertEquals("已申请加入，等待团长审核", ShadowToast.getTextOfLatestToast());

        // Clears the saved token and the cached team, so the next teamTab starts without the
        // applicant's session or team.
        UserDataCacheManager.getInstance().saveToken(null);
        MApp.getInstance().setMineStepTeam(null);
        // Signs in with device seed-10002 at the step count read for user 10002. This call
        // reassigns main, so the follow below uses this screen.
        StepTeamFragment headTab = teamTab("seed-10002", headSteps);
        waitFor(() -> headTab.llHasTeam.getVisibility() == View.VISIBLE);
        click(headTab.llHasTeam);
        StepTeamDetailActivity detail = follow(main, StepTeamDetailActivity.class).get();
        RecyclerView audit = detail.findViewById(R.id.act_step_team_detail_rv_audit);
        // Exactly one pending request is expected: the applicant's.
        waitFor(() -> audit.getAdapter().getItemCount() == 1);
        View request = row(audit, 0);
        assertEquals(applicant, text(request, R.id.layout_step_team_people_audit_tv_title));
        click(request.findViewById(R.id.layout_step_team_people_audit_tv_agree));

        RecyclerView people = detail.findViewById(R.id.act_step_team_detail_rv_ranking);
        RecyclerView finish = detail.findViewById(R.id.act_step_team_detail_rv_finish);
        // After agreeing, both member lists hold 2 people and the count label reads "2/30".
        waitFor(() -> people.getAdapter().getItemCount() == 2 && finish.getAdapter().getItemCount() == 2
                && text(detail.getWindow().getDecorView(), R.id.act_step_team_detail_tv_people).equals("2/30"));
        // With no requests left, the audit section is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.act_step_team_detail_ll_audit).getVisibility());
        assertEquals(shown, text(row(people, 0), R.id.layout_step_team_people_ranking_tv_title));
        // The head sits in row 1 because the applicant has 1000 more steps.
        assertEquals(View.VISIBLE, row(people, 1).findViewById(R.id.layout_step_team_people_ranking_tv_teamHead).getVisibility());
        assertEquals(shown, text(row(finish, 0), R.id.layout_step_team_people_ranking_finish_item_tv_title));
        // Expected completion = steps / 100 with two decimals and a percent sign. For example,
        // 8000 + 1000 = 9000 steps gives "90.00%". Locale.US keeps the decimal mark a dot.
        assertEquals(String.format(java.util.Locale.US, "%.2f%%", (headSteps + 1000) / 100.0), text(row(finish, 0), R.id.layout_step_team_people_ranking_finish_item_tv_finish));
    }
}
