/*
 * Checks the splash screen's consent flow against the server replacement. Agreeing opens
 * MainActivity, records that the first start has happened and leaves each of the five tabs usable;
 * a second launch then goes straight on without a dialog. Closing the dialog instead finishes the
 * splash screen with a toast and starts nothing.
 */
package com.callano.pedometer.activity;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.MApp;
import com.callano.pedometer.R;
import com.callano.pedometer.common.UserDataCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server replacement, with cleared schedulers and image loads.
        AppTestSupport.startServer();
    }

    @Test
    public void firstStartAsksConsentThenOpensMainAndLaterStartsSkipIt() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        // The agree click comes only after MApp reports an AES key.
        waitFor(() -> MApp.getInstance().getAeskey() != null);

        click(consent.findViewById(R.id.dialog_permission_tips_agree));
        MainActivity main = follow(splash, MainActivity.class).get();
        assertTrue(splash.isFinishing());
        // Agreeing clears the first-start flag that the second launch below depends on.
        assertFalse(UserDataCacheManager.getInstance().isFirst());
        // MApp's stored time difference must be at most 2 in either direction.
        assertTrue(Math.abs(MApp.getInstance().getDiffTime()) <= 2);
        int[] tabs = {R.id.act_main_tab_step, R.id.act_main_tab_sport, R.id.act_main_tab_action, R.id.act_main_tab_team, R.id.act_main_tab_mine};
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            // Fragments are looked up by index, so tab i must match both the i-th fragment added
            // and ViewPager page i.
            androidx.fragment.app.Fragment tab = main.getSupportFragmentManager().getFragments().get(i);
            assertEquals(i, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.act_main_vp)).getCurrentItem());
            // A tab counts as usable only when resumed, visible to the user and inflated.
            assertTrue(tab.isResumed() && tab.getUserVisibleHint() && tab.getView() != null);
        }

        // Clears the last dialog, so the null check below can only see one from the second launch.
        ShadowDialog.reset();
        // The first-start flag is already cleared, so this launch shows no consent dialog.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        follow(again, MainActivity.class);
    }

    @Test
    public void closingConsentLeavesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_permission_tips_close));
        // The toast says the agreement must be accepted before the app can be used.
        assertEquals("阅读并同意协议后才能正常使用", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // Finishing without a next activity means closing the dialog leaves the app.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
