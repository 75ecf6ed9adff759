/*
 * Drives the article detail screen and the favourites list against the stub server that AppTest
 * starts and reseeds before each test. Helpers open an article by id, then read back the URL its
 * embedded web view was given and the drawable behind the star icon, so tests can check state that
 * only appears after a background request. Tests that need a login call loggedInAs before building
 * a screen, because the screens read the stored login when they are created. The favourites helper
 * adds articles through the star button before opening the list, so the list's rows come from what
 * the server stored.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalvavan.activity.CommentActivity;
import com.jalvavan.activity.LoginActivity;
import com.jalvavan.activity.NewsWebviewDetailsActivity;
import com.jalvavan.activity.ShouCangActivity;
import com.jalvavan.framents.R;
import com.jalvavan.utils.WebViewWithProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ArticleTest extends AppTest {

    /**
     * The article id is appended to this base, and when logged in a dash and the user id follow
     * it, as traced below.
     */
    private static final String VISIT = "http://203.0.113.10:7001/wnkfq/news/visitHtml/";

    /**
     * Builds and sets up the detail activity with an aId and a title extra. The title matches the
     * seeded page, so the share test can compare against it.
     */
    private NewsWebviewDetailsActivity article(String aId) {
        Intent intent = new Intent().putExtra("aId", aId).putExtra("title", "园区热点第3期：服务中心启用");
        return Robolectric.buildActivity(NewsWebviewDetailsActivity.class, intent).setup().get();
    }

    /**
     * Reads the last URL handed to the web view inside WebViewWithProgress. It shows what was
     * requested, not what was rendered.
     */
    private static String loadedUrl(android.app.Activity activity) {
        WebView web = ((WebViewWithProgress) activity.findViewById(R.id.webview)).getWebView();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * The resource id the star's background was created from tells the selected state from the
     * unselected one. That state is set after a request, so callers wait on this value instead of
     * reading it once.
     */
    private int starResource(NewsWebviewDetailsActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imgShouCang)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void articlePageShowsTheArticleAndCountsTheVisit() throws Exception {
        // Logged out, the URL is the base plus the bare id "3".
        assertEquals(VISIT + "3", loadedUrl(article("3")));
        // Each direct GET counts one visit, so two fetches in a row read 24 and then 25.
        String html = fetch(VISIT + "3");
        assertTrue(html.contains("园区热点第3期：服务中心启用"));
        assertTrue(html, html.contains("浏览 24"));
        assertTrue(fetch(VISIT + "3").contains("浏览 25"));
        // With user id "1" stored, the same article loads base + "3-1", which is the article id, a
        // dash, then the user id. The comment test reads "3-2" the same way for user 2.
        loggedInAs("1", 1, "张伟");
        assertEquals(VISIT + "3-1", loadedUrl(article("3")));
    }

    @Test
    public void starAsksForLoginWhenLoggedOut() {
        // Logged out, both buttons open LoginActivity, with a dl extra that differs by button:
        // "shoucang" for the star and "comment" for the comment link.
        NewsWebviewDetailsActivity activity = article("3");
        activity.findViewById(R.id.imgShouCang).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("shoucang", login.getStringExtra("dl"));
        activity.findViewById(R.id.tv_comment).performClick();
        assertEquals("comment", shadowOf(activity).getNextStartedActivity().getStringExtra("dl"));
    }

    @Test
    public void starTogglesTheFavouriteOnTheServer() {
        loggedInAs("1", 1, "张伟");
        NewsWebviewDetailsActivity activity = article("3");
        // Waits for the unselected star, which shows the favourite state has arrived, so the click
        // below toggles from a known state.
        waitFor(() -> starResource(activity) == R.drawable.shoucang_not_selected);
        activity.findViewById(R.id.imgShouCang).performClick();
        waitForToast("收藏成功");

        // A fresh activity reads the favourite back from the server, which proves the add was
        // stored and not only drawn.
        NewsWebviewDetailsActivity again = article("3");
        waitFor(() -> starResource(again) == R.drawable.shoucang_selected);
        again.findViewById(R.id.imgShouCang).performClick();
        waitForToast("取消收藏");
        waitFor(() -> starResource(again) == R.drawable.shoucang_not_selected);
    }

    @Test
    public void commentIsPostedAndShowsOnTheArticlePage() throws Exception {
        loggedInAs("2", 2, "王芳");
        NewsWebviewDetailsActivity activity = article("3");
        // The comment link opens CommentActivity, and it is built from that very intent so it gets
        // the article's extras.
        activity.findViewById(R.id.tv_comment).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Sending with an empty box must not finish the screen. waitFor(() -> true) idles the main
        // looper once, so any posted callback has run before the check.
        comment.findViewById(R.id.btn_comment).performClick();
        waitFor(() -> true);
        assertFalse(comment.isFinishing());
        ((EditText) comment.findViewById(R.id.et_comment)).setText("服务中心很方便");
        comment.findViewById(R.id.btn_comment).performClick();
        waitForToast("评论成功");
        assertTrue(comment.isFinishing());
        // The page for user 2 now contains the stored name, a full-width colon and the posted
        // text.
        assertTrue(fetch(VISIT + "3-2").contains("王芳：服务中心很方便"));
    }

    @Test
    public void shareOpensTheShareSheetWithTitleAndLink() {
        // Sharing needs no login. The chooser wraps a send intent whose text is the title, a
        // newline and the logged-out article URL.
        NewsWebviewDetailsActivity activity = article("3");
        activity.findViewById(R.id.imgFenXiang).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("园区热点第3期：服务中心启用\n" + VISIT + "3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Logs in as user 1, stars each given article through its detail screen, then opens the
     * favourites list and waits for one row per id. ShadowToast.reset between ids is required
     * because waitForToast checks only the latest toast, which would still match from the previous
     * id. Returns the controller so callers can pause and resume the screen.
     */
    private ActivityController<ShouCangActivity> favourites(String... aIds) throws Exception {
        loggedInAs("1", 1, "张伟");
        for (String aId : aIds) {
            NewsWebviewDetailsActivity activity = article(aId);
            waitFor(() -> starResource(activity) == R.drawable.shoucang_not_selected);
            activity.findViewById(R.id.imgShouCang).performClick();
            waitForToast("收藏成功");
            ShadowToast.reset();
        }
        ActivityController<ShouCangActivity> list = Robolectric.buildActivity(ShouCangActivity.class).setup();
        ListView view = list.get().findViewById(R.id.sc_ListView);
        // With ids "3", "4", "5" this waits for exactly 3 rows.
        waitFor(() -> view.getAdapter().getCount() == aIds.length);
        return list;
    }

    /**
     * Asks the server directly for user 1's favourites, so removals are checked where they are
     * stored rather than on screen.
     */
    private static String keepList() throws Exception {
        return post("http://203.0.113.10:7001/wnkfq/news/keepList", "uId=1");
    }

    @Test
    public void favouritesOpenSwipeToDeleteAndLongPressDialog() throws Exception {
        ActivityController<ShouCangActivity> screen = favourites("3", "4", "5");
        ShouCangActivity activity = screen.get();
        ListView list = activity.findViewById(R.id.sc_ListView);
        // Pausing and resuming reloads the list. assertNotified then checks that the list's count
        // matches its adapter's, which a layout pass needs.
        screen.pause().resume();
        assertNotified(list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The first row shows only the title of article 3, the first id starred.
        assertEquals("[园区热点第3期：服务中心启用]", texts(list.getChildAt(0)).toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping a row opens the article with that row's aId.
        assertEquals("3", shadowOf(activity).getNextStartedActivity().getStringExtra("aId"));

        // a left swipe on the first row shows 删除, which removes it on the server
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // The swipe is a press at x 250, a move to x 100 and a release there: a 150-pixel drag to
        // the left. Every event uses the vertical middle of row 0, so all of them land on that
        // row.
        long t = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y, 0));
        // The row's second child is the menu the swipe reveals, and its only text is the delete
        // label.
        View menu = row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals("[删除]", texts(menu).toString());
        ((ViewGroup) menu).getChildAt(0).performClick();
        waitForToast("取消收藏");
        // The id is matched with its quotes so that "3" does not also match inside a longer value
        // such as "33".
        assertFalse(keepList().contains("\"3\""));

        // long press: cancel keeps the favourite, confirm removes it; the press does not also open it
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        // After the swipe delete, row 0 is article 4. textview_one closes the dialog without
        // removing it: two rows stay and "4" stays on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_one).performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(keepList().contains("\"4\""));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Cleared so the wait below needs a new toast, not the one left over from the swipe
        // delete.
        ShadowToast.reset();
        // textview_two removes the favourite: a toast appears, the server drops "4" and one row
        // remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_two).performClick();
        waitForToast("取消收藏");
        assertFalse(keepList().contains("\"4\""));
        assertEquals(1, list.getAdapter().getCount());
        // With the server stopped, the reload on resume must show the network error and leave no
        // loading dialog open.
        offline();
        screen.pause().resume();
        waitForNetworkError();
    }
}
