/*
 * Walks two flows reached from the tab tagged 我的, each through its login gate. For feedback, the
 * test adds an entry, checks validation, finds the entry in the list, opens its reply page and
 * posts a reply that then shows on that page. For the contribution box, the test checks the
 * permission refusal, the pick of a file through a chooser, and the upload, which it confirms
 * through the stub server's record of uploads. Each next screen is built from the intent the
 * previous one started, so extras pass along as in the app.
 */
package com.jalvavan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvavan.activity.ContributionBoxActivity;
import com.jalvavan.activity.LoginActivity;
import com.jalvavan.activity.YiJianActivity;
import com.jalvavan.activity.YiJianCommentActivity;
import com.jalvavan.activity.YiJianListActivity;
import com.jalvavan.activity.YiJianWebviewDetailsActivity;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;
import com.jalvavan.utils.WebViewWithProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FeedbackTest extends AppTest {

    @Test
    public void feedbackIsAddedListedAndRepliedTo() throws Exception {
        // Logged out, the feedback row opens LoginActivity with dl "yijian". After loggedInAs, the
        // same click opens the list. next() both checks the class and returns the intent used to
        // build it.
        MainTabActivity activity = tab("我的");
        activity.findViewById(R.id.relYijian).performClick();
        assertEquals("yijian", next(activity, LoginActivity.class).getStringExtra("dl"));
        loggedInAs("1", 1, "张伟");
        activity.findViewById(R.id.relYijian).performClick();
        ActivityController<YiJianListActivity> listScreen = Robolectric.buildActivity(YiJianListActivity.class,
                next(activity, YiJianListActivity.class)).setup();
        ListView list = listScreen.get().findViewById(R.id.yijian_ListView);

        // A title with no content is refused at once with a toast. The add screen finishes only
        // after the server accepts the entry.
        listScreen.get().findViewById(R.id.rl_yijian).performClick();
        YiJianActivity add = Robolectric.buildActivity(YiJianActivity.class, next(listScreen.get(), YiJianActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_yjTitle)).setText("路灯不亮");
        add.findViewById(R.id.btn_yjtj).performClick();
        assertEquals("标题和内容都不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_yj)).setText("园区一路的路灯坏了");
        add.findViewById(R.id.btn_yjtj).performClick();
        waitForToast("反馈成功");
        assertTrue(add.isFinishing());

        // Resuming reloads from the freshly seeded server, where the new entry is the only one.
        listScreen.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 1);
        // getView with a null convertView inflates a fresh row, so its fields can be read without
        // a layout pass.
        android.view.View view = list.getAdapter().getView(0, null, list);
        assertEquals("路灯不亮", ((TextView) view.findViewById(R.id.tv_yijian_title)).getText().toString());
        // The content is shown with two full-width spaces in front of the typed text.
        assertEquals("　　园区一路的路灯坏了", ((TextView) view.findViewById(R.id.tv_yijian_content)).getText().toString());
        assertEquals("张伟", ((TextView) view.findViewById(R.id.tv_yijian_name)).getText().toString());
        // Only the time's length, 19 characters, is compared, so the check does not depend on when
        // the test runs.
        assertEquals(19, ((TextView) view.findViewById(R.id.tv_yijian_time)).getText().length());
        // A second resume must keep the list in step with its adapter and still show one row.
        listScreen.pause().resume();
        assertNotified(list);
        waitFor(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(view, 0, 0);
        // The detail intent carries a qId, and the page loads replyHtmls/ followed by that id.
        // Fetching it shows the feedback content.
        Intent detail = next(listScreen.get(), YiJianWebviewDetailsActivity.class);
        YiJianWebviewDetailsActivity page = Robolectric.buildActivity(YiJianWebviewDetailsActivity.class, detail).setup().get();
        WebView web = ((WebViewWithProgress) page.findViewById(R.id.webview)).getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://203.0.113.10:7001/wnkfq/questions/replyHtmls/" + detail.getStringExtra("qId"), url);
        assertTrue(fetch(url).contains("园区一路的路灯坏了"));

        page.findViewById(R.id.rl_yijian_xq).performClick();
        YiJianCommentActivity reply = Robolectric.buildActivity(YiJianCommentActivity.class,
                next(page, YiJianCommentActivity.class)).setup().get();
        // An empty reply must not finish the screen. Idling once lets any callback run before the
        // check.
        reply.findViewById(R.id.btn_comment_yijian).performClick();
        waitFor(() -> true);
        assertFalse(reply.isFinishing());
        ((EditText) reply.findViewById(R.id.et_comment_yijian)).setText("已安排维修");
        // Once text is entered, the send button's background is the login_red colour.
        assertEquals(reply.getResources().getColor(R.color.login_red),
                ((ColorDrawable) reply.findViewById(R.id.btn_comment_yijian).getBackground()).getColor());
        // Cleared because the latest toast already holds the same success text from adding the
        // feedback, which would end the wait at once.
        ShadowToast.reset();
        reply.findViewById(R.id.btn_comment_yijian).performClick();
        waitForToast("反馈成功");
        assertTrue(reply.isFinishing());
        // The reply shows on the reply page as the user's name, a full-width colon and the text.
        assertTrue(fetch(url).contains("张伟：已安排维修"));
        // With the server stopped, resuming the list must report the network error.
        offline();
        listScreen.pause().resume();
        waitForNetworkError();
    }

    @Test
    public void contributionBoxNeedsTheRightThenUploadsThePickedFile() throws Exception {
        MainTabActivity activity = tab("我的");
        activity.findViewById(R.id.relXinwen).performClick();
        // Logged out, the contribution row opens LoginActivity with dl "tgx".
        assertEquals("tgx", next(activity, LoginActivity.class).getStringExtra("dl"));
        // User 6 is refused with a toast and no screen opens. User 2 gets through to
        // ContributionBoxActivity.
        loggedInAs("6", 6, "赵强");
        activity.findViewById(R.id.relXinwen).performClick();
        assertEquals("尊敬的用户您好，很抱歉，您没有发布新闻权限！", ShadowToast.getTextOfLatestToast());
        loggedInAs("2", 2, "王芳");
        activity.findViewById(R.id.relXinwen).performClick();
        ContributionBoxActivity box = Robolectric.buildActivity(ContributionBoxActivity.class,
                next(activity, ContributionBoxActivity.class)).setup().get();

        // Uploading before a file is picked only shows a toast.
        box.findViewById(R.id.btn_uploading).performClick();
        assertEquals("请先选择要上传的文件", ShadowToast.getTextOfLatestToast());
        box.findViewById(R.id.btn_browse).performClick();
        // Browse starts a chooser for a result, wrapping an ACTION_GET_CONTENT intent.
        Intent chooser = shadowOf(box).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        File file = File.createTempFile("contribution", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "园区新闻稿".getBytes(StandardCharsets.UTF_8));
        // The chooser's result is delivered with a file URI, as if that file had been picked, and
        // its path then shows in tv_path.
        shadowOf(box).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(file.getPath(), ((TextView) box.findViewById(R.id.tv_path)).getText().toString());
        box.findViewById(R.id.btn_uploading).performClick();
        waitForToast("上传成功!");
        // uploads() maps each stored path to the uploader's id. After this single upload the first
        // key is the file just sent, stored under user "2" with the same bytes.
        String path = server.uploads().keySet().iterator().next();
        assertEquals("2", server.uploads().get(path));
        assertArrayEquals("园区新闻稿".getBytes(StandardCharsets.UTF_8), server.file(path));
    }
}
