/*
 * Checks that the launcher shows the four tab labels with the first one selected, and that the
 * first category's list fills from the stub server.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentTabHost;

import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;
import com.jalvavan.waterdrop.list.WaterDropListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsFourTabsAndTheFirstCategorysNews() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertTrue(texts(tabHost).containsAll(Arrays.asList("首页", "学习", "网站", "我的")));
        assertEquals("首页", tabHost.getCurrentTabTag());
        WaterDropListView list = activity.findViewById(R.id.jd_xListView);
        // Waiting for more than two rows skips the moment when only the header and footer exist.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // header + the first page of 8 + footer; the top news comes first
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(texts(list).toString(), texts(list).contains("园区热点第3期：服务中心启用"));
    }
}
