/*
 * Checks the run trajectory screen and its share poster on runs saved through RunTests.addRun. A
 * 500 m run is drawn from the server with its two-point line and two markers, and shows a medal
 * dialog when opened with the extra arguments 203 and 713. Opened again, it is stored only once
 * locally, and its poster is saved into the DCIM folder. The second test makes the poster with an
 * avatar that answers 404, then checks that a download that can't be written adds no media scan.
 */
package com.callano.pedometer.activity.run;

import static com.callano.pedometer.AppTestSupport.click;
import static com.callano.pedometer.AppTestSupport.follow;
import static com.callano.pedometer.AppTestSupport.waitFor;
import static com.callano.pedometer.activity.run.RunTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.DatabaseUtils;
import android.os.Environment;

import com.callano.pedometer.AppTestSupport;
import com.callano.pedometer.R;
import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.db.RealmHelper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class RunTrajectoryActivityTest {

    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @Test
    public void serverRunIsDrawnStoredOnceFinishesItsRouteAndIsShared() throws Exception {
        AppTestSupport.signIn("device-run-trajectory");
        String id = RunTests.addRun(500);
        MainActivity main = RunTests.main();
        RunTrajectoryActivity.startActivity(main, id, "203", "713");
        RunTrajectoryActivity run = follow(main, RunTrajectoryActivity.class).get();
        waitFor(() -> text(run, R.id.act_run_trajectory_tv_km).equals("0.50"));
        // The line has the two points that addRun saved, and the map carries two markers.
        assertEquals(2, run.mapView.getMap().getPolylines().get(0).getPoints().size());
        assertEquals(2, run.mapView.getMap().getMarkers().size());
        AppTestSupport.dialogWith(R.id.dialog_n_medal_tv_get);

        // Opened again with empty extra arguments, the screen shows the distance without waiting,
        // and the local table holds a single row whose date_tag is the server id.
        RunTrajectoryActivity.startActivity(main, id, "", "");
        RunTrajectoryActivity again = follow(main, RunTrajectoryActivity.class).get();
        assertEquals("0.50", text(again, R.id.act_run_trajectory_tv_km));
        assertEquals(1, DatabaseUtils.queryNumEntries(new RealmHelper().getReadableDatabase(), "sport_trajectory_record", "date_tag = ?", new String[]{id}));

        click(again.findViewById(R.id.act_run_trajectory_iv_share));
        ShareRunTrajectoryActivity share = follow(again, ShareRunTrajectoryActivity.class).get();
        assertEquals("第1次跑步", text(share, R.id.act_share_run_trajectory_tv_number));
        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the poster file is the saved result: this host's media store refuses a gallery row naming a path
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // Download is clicked again on each poll until the DCIM folder exists and holds a file,
        // since the first clicks may not yet have produced one.
        waitFor(() -> {
            click(share.findViewById(R.id.act_share_run_trajectory_iv_download));
            return dcim.list() != null && dcim.list().length > 0;
        });
        assertTrue(dcim.listFiles()[0].getName().startsWith("foot_trajectory") && dcim.listFiles()[0].length() > 0);
        click(share.findViewById(R.id.act_share_run_trajectory_iv_wxFriend));
        click(share.findViewById(R.id.act_share_run_trajectory_tv_cancel));
        assertTrue(share.isFinishing());
    }

    @Test
    public void posterIsMadeWithoutTheAvatarAndOnlyAWrittenPosterReachesTheGallery() throws Exception {
        // the user's avatar address answers 404
        server.store.signIn("device-run-share-no-avatar").profile.addProperty("avatarUrl",
                ApplicationProvider.getApplicationContext().getString(R.string.oss_trail_bucket_url) + "missing-avatar.png");
        AppTestSupport.signIn("device-run-share-no-avatar");
        String id = RunTests.addRun(500);
        MainActivity main = RunTests.main();
        ShareRunTrajectoryActivity.startActivity(main, id);
        ShareRunTrajectoryActivity share = follow(main, ShareRunTrajectoryActivity.class).get();
        shadowOf(share.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        waitFor(() -> {
            click(share.findViewById(R.id.act_share_run_trajectory_iv_download));
            return dcim.list() != null && dcim.list().length > 0;
        });

        // a poster that can't be written is not handed to the gallery
        long scans = AppTestSupport.scans(share);
        for (File saved : dcim.listFiles()) {
            assertTrue(saved.delete());
        }
        // Replacing the DCIM folder with a plain file of the same name makes writing the poster
        // there fail.
        assertTrue(dcim.delete() && dcim.createNewFile());
        click(share.findViewById(R.id.act_share_run_trajectory_iv_download));
        assertEquals(scans, AppTestSupport.scans(share));
    }
}
