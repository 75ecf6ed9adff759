/*
 * Robolectric tests of the website screens against the stub server. They cover the website tab's
 * site list and notice line, the four category screens with paging, error toasts when offline, the
 * site search, and the notice and about-us pages reached from the 我的 tab. Each test opens a
 * screen, waits for its adapter to fill, and clicks a row or button. It then takes the intent the
 * click started and builds the target activity from that intent. detailPage is the shared last
 * step, checking that the WebView was pointed at PAGE plus the record's wId.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.activity.AboutUsActivity;
import com.jalvavan.activity.InformActivity;
import com.jalvavan.activity.JeiDaoActivity;
import com.jalvavan.activity.JiGuanActivity;
import com.jalvavan.activity.QiYeActivity;
import com.jalvavan.activity.SheQuActivity;
import com.jalvavan.activity.WebsiteSearchActivity;
import com.jalvavan.activity.WebsiteWebviewDetailsActivity;
import com.jalvavan.activity.ZdWebviewDetailsActivity;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;
import com.jalvavan.utils.WebViewWithProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class WebsiteTest extends AppTest {

    /**
     * Base of every record detail page; the record's wId is appended to it.
     */
    private static final String PAGE = "http://203.0.113.10:7001/wnkfq/webs/visitHtml/";

    /** Opens a site record's page as the app does and returns the page's title and the server's page. */
    private String[] detailPage(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        WebView web = ((WebViewWithProgress) page.findViewById(R.id.webview)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        // The intent must carry wId; the loaded URL has to match PAGE plus that value exactly.
        assertEquals(PAGE + intent.getStringExtra("wId"), url);
        // Element 0 is the title shown above the WebView, element 1 is what fetch returns for the
        // loaded URL.
        return new String[]{((TextView) page.findViewById(R.id.web_details)).getText().toString(), fetch(url)};
    }

    @Test
    public void websiteTabListsSitesInSortOrderAndShowsTheFirstNotice() throws Exception {
        MainTabActivity activity = tab("网站");
        activity.findViewById(R.id.llTz).performClick();
        // Before any notice has loaded, the notice line only shows a toast.
        assertEquals("暂无通知", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.website_listView);
        TextView notice = activity.findViewById(R.id.tv_inform);
        // The test waits for both the 18 list entries and the first notice, because the assertions
        // below need both.
        waitFor(() -> list.getAdapter().getCount() == 18 && notice.getText().toString().startsWith("关于"));
        // The first two rows show that the list follows the server's order; each row's texts are
        // the name, then the category·name line.
        assertEquals("[人社局, 机关单位·人社局]", texts(list.getAdapter().getView(0, null, list)).toString());
        assertEquals("[发改局, 机关单位·发改局]", texts(list.getAdapter().getView(1, null, list)).toString());
        // In this list position 0 is already a site row.
        list.performItemClick(null, 0, 0);
        Intent site = next(activity, ZdWebviewDetailsActivity.class);
        assertEquals("网站详情", site.getStringExtra("name"));
        ZdWebviewDetailsActivity zd = Robolectric.buildActivity(ZdWebviewDetailsActivity.class, site).setup().get();
        // A site row opens its own web address, not a PAGE detail page.
        assertEquals("http://site4.park.example/", shadowOf(((WebViewWithProgress) zd.findViewById(R.id.zd_webview)).getWebView()).getLastLoadedUrl());
        assertEquals("网站详情", ((TextView) zd.findViewById(R.id.zd_web_details)).getText().toString());

        assertEquals("关于开展园区消防演练的通知", notice.getText().toString());
        // Now that a notice has loaded, the same click opens AboutUsActivity instead of showing a
        // toast.
        activity.findViewById(R.id.llTz).performClick();
        Intent about = next(activity, AboutUsActivity.class);
        // The type extra, spaces included, is also the title the page shows.
        assertEquals("通    知", about.getStringExtra("type"));
        String[] page = detailPage(AboutUsActivity.class, about);
        assertEquals("通    知", page[0]);
        assertTrue(page[1].contains("定于下周三上午开展消防演练。"));
    }

    @Test
    public void categoryButtonsListTheirSitesAndOpenTheirPages() throws Exception {
        MainTabActivity activity = tab("网站");
        int[] buttons = {R.id.btn_jg, R.id.btn_sq, R.id.btn_jd, R.id.btn_qy};
        Class<?>[] screens = {JiGuanActivity.class, SheQuActivity.class, JeiDaoActivity.class, QiYeActivity.class};
        int[] lists = {R.id.jg_ListView, R.id.sq_ListView, R.id.jd_ListView, R.id.qy_ListView};
        // Site counts per category; the first page shows at most 8 of them.
        int[] counts = {9, 3, 2, 4};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = next(activity, screens[i]);
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
            ListView list = screen.findViewById(lists[i]);
            int shown = Math.min(counts[i], 8);
            // The adapter holds two more entries than the rows shown, e.g. 8 + 2 = 10 for the
            // first category.
            waitFor(() -> list.getAdapter().getCount() == shown + 2);
            if (counts[i] > 8) {
                HomeTest.loadMore(list);
                // Only the first category has more than 8 sites, so counts[0] is the same as
                // counts[i] here: 9 + 2 = 11 after loading more.
                waitFor(() -> list.getAdapter().getCount() == counts[0] + 2);
                HomeTest.pullDown(list);
                // A pull-down reloads only the first page, so the count drops back to 8 + 2.
                waitFor(() -> list.getAdapter().getCount() == 10);
            }
            list.performItemClick(null, 1, 1);
            String[] page = detailPage(WebsiteWebviewDetailsActivity.class, next(screen, WebsiteWebviewDetailsActivity.class));
            assertEquals("网站详情", page[0]);
            // Row 1 is the first site; its detail page must hold that site's name followed by
            // 的简介。.
            assertTrue(page[1].contains(texts(list.getAdapter().getView(1, null, list)).get(0) + "的简介。"));
        }
    }

    @Test
    public void siteScreensTellAFailedRequestAndAskForTheSamePageAgain() throws Exception {
        offline();
        tab("网站");
        waitForNetworkError();
        for (Class<? extends Activity> screen : List.of(JiGuanActivity.class, SheQuActivity.class, JeiDaoActivity.class,
                QiYeActivity.class, InformActivity.class)) {
            // Earlier toasts are cleared so that each screen has to produce its own error.
            ShadowToast.reset();
            Robolectric.buildActivity(screen).setup();
            waitForNetworkError();
        }
        ShadowToast.reset();
        WebsiteSearchActivity search = Robolectric.buildActivity(WebsiteSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_website_search)).setText("社区");
        search.findViewById(R.id.btn_website_search).performClick();
        waitForNetworkError();

        online();
        ListView list = Robolectric.buildActivity(JiGuanActivity.class).setup().get().findViewById(R.id.jg_ListView);
        // A count of 10 means the first page of 8 sites is loaded.
        waitFor(() -> list.getAdapter().getCount() == 10);
        offline();
        ShadowToast.reset();
        // Loading more while offline must fail without adding rows.
        HomeTest.loadMore(list);
        waitForNetworkError();
        online();
        HomeTest.loadMore(list);
        // 11 is all 9 sites plus the two extra entries, so the retry fetched the page that failed,
        // not a later one.
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void siteSearchListsMatchesOrSaysNothingMatched() throws Exception {
        MainTabActivity activity = tab("网站");
        activity.findViewById(R.id.ll_web_search).performClick();
        WebsiteSearchActivity search = Robolectric.buildActivity(WebsiteSearchActivity.class,
                next(activity, WebsiteSearchActivity.class)).setup().get();
        search.findViewById(R.id.btn_website_search).performClick();
        // An empty search shows its toast at once, with no request, so no wait is needed.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_website_search)).setText("火星");
        search.findViewById(R.id.btn_website_search).performClick();
        waitForToast("很抱歉，未查找到您输入的信息！");
        ((EditText) search.findViewById(R.id.et_website_search)).setText("社区");
        search.findViewById(R.id.btn_website_search).performClick();
        ListView list = search.findViewById(R.id.web_xListView);
        // The adapter reaches 3 entries once the 社区 search has filled it.
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 1);
        assertTrue(detailPage(WebsiteWebviewDetailsActivity.class, next(search, WebsiteWebviewDetailsActivity.class))[1].contains("西苑社区"));
    }

    @Test
    public void noticesListAndOpenTheNotice() throws Exception {
        MainTabActivity activity = tab("我的");
        activity.findViewById(R.id.llTongZhi).performClick();
        InformActivity inform = Robolectric.buildActivity(InformActivity.class, next(activity, InformActivity.class)).setup().get();
        ListView list = inform.findViewById(R.id.inform_ListView);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Positions 1 to 3 hold the notices, newest first as listed here.
        assertEquals("[关于开展园区消防演练的通知, 园区道路施工通知, 停水通知]", texts(list).subList(1, 4).toString());
        HomeTest.pullDown(list);
        // A refresh replaces the rows rather than appending, so the count stays 5.
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Position 3 is the 停水通知 row, whose page text is checked below.
        list.performItemClick(null, 3, 3);
        Intent notice = next(inform, AboutUsActivity.class);
        assertTrue(detailPage(AboutUsActivity.class, notice)[1].contains("周六上午停水检修。"));
    }

    @Test
    public void aboutUsShowsTheAboutRecordsPage() throws Exception {
        MainTabActivity activity = tab("我的");
        // A one-element array lets the lambda hand out the last intent it took.
        Intent[] about = new Intent[1];
        // the about record's wId arrives from the server after the tab opens
        waitFor(() -> {
            // Each click starts a new intent, and next removes it, so the loop repeats until an
            // intent carries the wId.
            activity.findViewById(R.id.relAboutus).performClick();
            about[0] = next(activity, AboutUsActivity.class);
            return about[0].getStringExtra("wId") != null;
        });
        assertEquals("关于我们", about[0].getStringExtra("type"));
        String[] page = detailPage(AboutUsActivity.class, about[0]);
        assertEquals("关于我们", page[0]);
        assertTrue(page[1].contains("示例园区位于城市东部"));
    }
}
