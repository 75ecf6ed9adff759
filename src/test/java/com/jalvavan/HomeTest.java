/*
 * Exercises the home tab's news lists against the stub server: first-page loading, load-more,
 * back-to-top and pull-to-refresh on the first category. The tests also cover the layouts of rows
 * with one image and with several, and check that each pager page lists its own category. Further
 * tests cover error toasts followed by retries, a fresh first page after the tab's fragment is
 * recreated, and search. pullDown and loadMore are package-level statics, so StudyTest reuses them
 * on its history list.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvavan.activity.NewsSearchActivity;
import com.jalvavan.activity.NewsWebviewDetailsActivity;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class HomeTest extends AppTest {

    private MainTabActivity home() {
        return Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    /**
     * Simulates a pull-to-refresh at fixed x: a press at y 20, moves to y 200 and y 400, and a
     * release at 400, a 380-pixel drag downward.
     */
    static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Taps the load-more footer, the list's last row. */
    static void loadMore(ListView list) {
        ((View) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).performClick();
    }

    @Test
    public void newsListRefreshesLoadsMoreAndOpensTheTappedArticle() {
        // Ten rows are the header, the first page of eight and the footer. One load-more brings
        // 14, that is four more rows, and shows the back-to-top button.
        MainTabActivity activity = home();
        ListView list = activity.findViewById(R.id.jd_xListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        View top = activity.findViewById(R.id.img_top);
        loadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 14);
        assertEquals(View.VISIBLE, top.getVisibility());
        // Back-to-top returns the list to its first page of 10 rows and hides the button again.
        top.performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals(View.GONE, top.getVisibility());
        loadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 14);
        // After loading more again, a pull-down also brings the list back to its first page.
        pullDown(list);
        waitFor(() -> list.getAdapter().getCount() == 10);

        // Position 0 is the header, so position 1 is the first news row, article 3. A null view is
        // enough because the listener is checked only through the intent it starts.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebviewDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("aId"));
        assertEquals("园区热点第3期：服务中心启用", next.getStringExtra("title"));
    }

    @Test
    public void rowsWithOneImageAndWithSeveralShowTheirDetails() {
        MainTabActivity activity = home();
        ListView list = activity.findViewById(R.id.jd_xListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        // row 1 is the top news, with one image
        View single = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, single.findViewById(R.id.imgShielding_img).getVisibility());
        assertEquals("[园区热点第3期：服务中心启用, 园区热点办, 23 浏览]", texts(single).subList(0, 3).toString());
        assertTrue(texts(single).get(3).endsWith("10:14"));
        int grids = 0;
        // Rows 2 to 8 are scanned for a grid of three images. The test needs only one such row, so
        // the check does not depend on which row holds it.
        for (int i = 2; i < 9; i++) {
            GridView grid = list.getAdapter().getView(i, null, list).findViewById(R.id.jd_gridView);
            if (grid != null && grid.getAdapter().getCount() == 3) grids++;
        }
        assertTrue(grids > 0);
    }

    @Test
    public void everyNewsTabListsItsOwnCategory() {
        MainTabActivity activity = home();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The lists and words arrays are paired by index, and pager page i+1 holds lists[i], since
        // page 0 is the first category.
        int[] lists = {R.id.bdListView, R.id.dtListView, R.id.jj_listView, R.id.kj_listView, R.id.society_listView,
                R.id.sh_xListView, R.id.tp_xListView};
        String[] words = {"高新技术", "党建工作", "经济发展", "科技创新", "社会民生", "园区生活", "图片新闻"};
        for (int i = 0; i < lists.length; i++) {
            pager.setCurrentItem(i + 1);
            ListView list = activity.findViewById(lists[i]);
            // The list is looked up once, before the wait. The null check turns a missing list
            // into a timeout rather than a NullPointerException.
            waitFor(() -> list != null && list.getAdapter().getCount() == 5);
            List<String> shown = texts(list);
            assertTrue(shown.toString(), shown.contains(words[i] + "第1期：企业座谈会召开"));
        }
    }

    @Test
    public void newsTabsTellAFailedRequestAndAskForTheSamePageAgain() throws Exception {
        // Offline from the start, the first category and then each of pages 1 to 7 must report the
        // error. The toast is cleared before each page so every wait needs a new toast.
        offline();
        MainTabActivity activity = home();
        waitForNetworkError();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 1; i < 8; i++) {
            ShadowToast.reset();
            pager.setCurrentItem(i);
            waitForNetworkError();
        }
        // Back online, returning to page 0 asks again and fills the first page.
        online();
        pager.setCurrentItem(0);
        ListView list = activity.findViewById(R.id.jd_xListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        offline();
        ShadowToast.reset();
        // A load-more that fails shows the error. Once back online, the next load-more reaches 14,
        // the same count a single successful load-more gives from the first page.
        loadMore(list);
        waitForNetworkError();
        online();
        loadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 14);
    }

    @Test
    public void aRecreatedNewsTabStartsAgainFromItsFirstPage() {
        // After loading more, switching to another tab and back recreates the home fragment. The
        // new list view is a different object and starts again at 10 rows with the top news.
        MainTabActivity activity = home();
        ListView list = activity.findViewById(R.id.jd_xListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        loadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 14);
        FragmentTabHost host = activity.findViewById(android.R.id.tabhost);
        for (String tag : new String[]{"我的", "首页"}) {
            host.setCurrentTabByTag(tag);
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        ListView again = activity.findViewById(R.id.jd_xListView);
        waitFor(() -> again != list && again.getAdapter().getCount() == 10);
        assertTrue(texts(again).contains("园区热点第3期：服务中心启用"));
    }

    @Test
    public void searchListsMatchingNewsOrSaysNothingMatched() {
        MainTabActivity activity = home();
        activity.findViewById(R.id.imagSearch).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, intent).setup().get();
        ListView list = search.findViewById(R.id.news_xListView);
        // An empty query is refused at once with a toast.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这条新闻");
        // A query with no match shows a toast and hides the list.
        search.findViewById(R.id.btn_search).performClick();
        waitForToast("很抱歉，未查找到您输入的信息！");
        assertEquals(View.GONE, list.getVisibility());

        ((EditText) search.findViewById(R.id.et_search)).setText("安全生产");
        // A matching query makes the list visible again with three rows. Position 1 opens article
        // 33 with its title.
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(null, 1, 1);
        Intent article = shadowOf(search).getNextStartedActivity();
        assertEquals("33", article.getStringExtra("aId"));
        assertEquals("园区安全生产月活动启动", article.getStringExtra("title"));
        // The same search with the server stopped reports the network error.
        offline();
        search.findViewById(R.id.btn_search).performClick();
        waitForNetworkError();
    }
}
