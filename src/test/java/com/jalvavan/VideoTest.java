/*
 * Robolectric tests of the video screens. The first opens the main tab's video page and checks
 * several things: rows load from the server, and starting a second row replaces and releases the
 * first row's MediaHelp player. It also checks that the expand button starts FullVideoActivity
 * with the row's VideoBean and that a row click opens the row's link in ZdWebviewDetailsActivity.
 * The second starts FullVideoActivity at a given position, and checks that it plays from there and
 * hands the position back as its result. The @Before step registers the video URL with
 * ShadowMediaPlayer so that the shadow player can prepare it.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvavan.activity.ZdWebviewDetailsActivity;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;
import com.jalvavan.video.FullVideoActivity;
import com.jalvavan.video.MediaHelp;
import com.jalvavan.video.VideoBean;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VideoTest extends AppTest {

    /**
     * The data source the rows' videos must resolve to, or the shadow player holds no media info
     * for it. The second test passes only its path and relies on the app joining that path to this
     * same base.
     */
    private static final String FILE = "http://203.0.113.10:7001/portal/upload/video/park.mp4";

    /**
     * The second MediaInfo argument is a preparation delay of 0 ms, so prepare completes at once.
     */
    @Before
    public void videoFile() {
        // Robolectric's MediaPlayer plays what it is told exists: the stub's file, 60 s long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FILE), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void videoTabPlaysOneRowAtATimeAndOpensLinksAndFullScreen() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // as the manifest asks; Robolectric does not apply a manifest's screenOrientation
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(8);
        // The pager was just moved to page 8, so this list is the one on that page.
        ListView list = activity.findViewById(R.id.listView);
        // Positions 1 and 2 hold episodes 1 and 2, so position 0 is not a video row.
        waitFor(() -> list.getAdapter().getCount() == 10);
        // With a null convertView the adapter builds fresh row views; the clicks below act on
        // these views, not on rows drawn on screen.
        View first = list.getAdapter().getView(1, null, list);
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("园区视频第1集", texts(first).get(0));

        first.findViewById(R.id.play_btn).performClick();
        // Kept so the test can later check that this player was released once another row starts.
        MediaPlayer playing = MediaHelp.getInstance();
        waitFor(playing::isPlaying);
        assertEquals(View.VISIBLE, first.findViewById(R.id.sp_video).getVisibility());
        ViewGroup frame = (ViewGroup) first.findViewById(R.id.sp_video).getParent();
        // A higher child index is drawn later, so the video view sits on top of the play button.
        assertTrue("player drawn over the play icon", frame.indexOfChild(first.findViewById(R.id.sp_video)) > frame.indexOfChild(first.findViewById(R.id.play_btn)));
        second.findViewById(R.id.play_btn).performClick();
        waitFor(() -> MediaHelp.getInstance().isPlaying());
        // A new player instance, plus the old one in END state (the state ShadowMediaPlayer enters
        // after release()), shows that only one row plays.
        assertNotSame(playing, MediaHelp.getInstance());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());

        second.findViewById(R.id.expand).performClick();
        // getNextStartedActivity removes the intent from the queue, so the next call returns the
        // one started by the row click.
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullVideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("园区视频第2集", ((VideoBean) full.getSerializableExtra("video")).getfName());

        // Position 3 is episode 3, whose link is checked below.
        list.performItemClick(null, 3, 3);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZdWebviewDetailsActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://video.park.example/3.html", link.getStringExtra("link"));
    }

    @Test
    public void fullScreenPlaysFromThePositionAndHandsItBack() {
        // 30000 ms is half of the 60000 ms registered for the file.
        Intent intent = new Intent().putExtra("position", 30000)
                .putExtra("video", new Gson().fromJson("{\"fUrl\":\"/upload/video/park.mp4\"}", VideoBean.class));
        FullVideoActivity full = Robolectric.buildActivity(FullVideoActivity.class, intent).setup().get();
        waitFor(() -> MediaHelp.getInstance().isPlaying());
        // At least, not equal, because playback may already have moved on.
        assertTrue(MediaHelp.getInstance().getCurrentPosition() >= 30000);
        full.findViewById(R.id.expand).performClick();
        assertTrue(full.isFinishing());
        // If no position were returned, the default of 0 would fail this check.
        assertTrue(shadowOf(full).getResultIntent().getIntExtra("position", 0) >= 30000);
    }
}
