/*
 * Covers the study tab's rankings, the login and permission gate before answering, a full daily
 * quiz and its scored result, the history list, error toasts on every study screen, and paging
 * through the online learning questions. correct() reads the answer index from stubs/seed.json,
 * the same directory the stub server is started on. As a result, expected answers and colours
 * follow the seed instead of being written into the tests. Each quiz and result check derives its
 * numbers from the answers the test chose.
 */
package com.jalvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvavan.activity.HistoryAnswerActivity;
import com.jalvavan.activity.LoginActivity;
import com.jalvavan.activity.QuestionActivity;
import com.jalvavan.activity.QuestionResultActivity;
import com.jalvavan.activity.StudyActivity;
import com.jalvavan.framents.MainTabActivity;
import com.jalvavan.framents.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StudyTest extends AppTest {

    private MainTabActivity studyTab() {
        return tab("学习");
    }

    @Test
    public void studyTabShowsThisMonthsAndAllTimeRankings() {
        MainTabActivity activity = studyTab();
        ListView month = activity.findViewById(R.id.dy_ranking_ListView);
        ListView all = activity.findViewById(R.id.lj_ranking_ListView);
        // The month list is expected to hold 2 rows and the all-time list 3. Each row reads as the
        // rank, a 、 mark, the name, two spaces and the count of right answers.
        waitFor(() -> month.getAdapter().getCount() == 2 && all.getAdapter().getCount() == 3);
        assertEquals("[1、张伟  答对4道题, 2、王芳  答对1道题]", texts(month).toString());
        assertEquals("[1、陈静  答对9道题, 2、王芳  答对6道题, 3、张伟  答对4道题]", texts(all).toString());
    }

    @Test
    public void startAnsweringNeedsALoginAndTheRight() {
        // Logged out, Start opens LoginActivity with dl "study". User 6 is refused with a toast,
        // while user 3 reaches QuestionActivity. Online learning opens StudyActivity.
        MainTabActivity activity = studyTab();
        activity.findViewById(R.id.start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("study", next.getStringExtra("dl"));
        loggedInAs("6", 6, "赵强");
        activity.findViewById(R.id.start).performClick();
        assertEquals("尊敬的用户您好，很抱歉，您没有答题相关权限！", ShadowToast.getTextOfLatestToast());
        loggedInAs("3", 3, "李娜");
        activity.findViewById(R.id.start).performClick();
        next(activity, QuestionActivity.class);
        activity.findViewById(R.id.online_learning).performClick();
        next(activity, StudyActivity.class);
    }

    /** Index of the right option of a question in the seed. */
    private static int correct(String title) throws Exception {
        // Questions are matched with endsWith because the screen puts a number and 、 before the
        // seeded title. The first option whose correct field is 1 gives the index. A title with no
        // such option fails with an AssertionError naming it.
        JsonObject seed = JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/seed.json")), "UTF-8")).getAsJsonObject();
        for (var q : seed.getAsJsonArray("questions")) {
            if (title.endsWith(q.getAsJsonObject().get("title").getAsString())) {
                var options = q.getAsJsonObject().getAsJsonArray("options");
                for (int i = 0; i < options.size(); i++) if (options.get(i).getAsJsonObject().get("correct").getAsInt() == 1) return i;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void dailyQuizIsAnsweredOneQuestionAtATimeThenScored() throws Exception {
        // With no login stored, the quiz reports that there is no quiz today and hides the
        // continue button.
        QuestionActivity none = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        waitForToast("未获取到今日答题");
        assertEquals(View.GONE, none.findViewById(R.id.btncontinue).getVisibility());
        loggedInAs("3", 3, "李娜");
        QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        int[] options = {R.id.activity_prepare_test_layout_a, R.id.activity_prepare_test_layout_b,
                R.id.activity_prepare_test_layout_c, R.id.activity_prepare_test_layout_d};
        // The question view appears only after the paper arrives, so the test waits for it before
        // pressing anything.
        waitFor(() -> quiz.findViewById(R.id.activity_prepare_test_question) != null);
        // Continuing without a choice is refused with a toast.
        quiz.findViewById(R.id.btncontinue).performClick();
        assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
        int right = 0;
        for (int n = 0; n < 5; n++) {
            String title = ((TextView) quiz.findViewById(R.id.activity_prepare_test_question)).getText().toString();
            assertTrue(title, title.startsWith((n + 1) + "、"));
            assertTrue(texts(quiz.findViewById(R.id.activity_prepare_test_layout_d)).get(0).startsWith("D、"));
            // The first three questions are answered right, and the last two with the next option,
            // wrapping from D to A: a correct index of 3 gives pick 0. So right ends at 3.
            int pick = n < 3 ? correct(title) : (correct(title) + 1) % 4;
            if (pick == correct(title)) right++;
            quiz.findViewById(options[pick]).performClick();
            // Only options a and b have their selected image checked. The check takes
            // test_select_a plus pick as b's drawable id, so b's id must follow a's.
            ImageView chosen = quiz.findViewById(pick == 0 ? R.id.vote_submit_select_image_a : R.id.vote_submit_select_image_b);
            if (pick < 2) assertEquals(R.drawable.test_select_a + pick, shadowOf(chosen.getDrawable()).getCreatedFromResId());
            // The submit button shows only on the fifth question. Before that, continue moves to
            // the next one.
            assertEquals(n == 4, quiz.findViewById(R.id.btnsubmit).getVisibility() == View.VISIBLE);
            quiz.findViewById(n == 4 ? R.id.btnsubmit : R.id.btncontinue).performClick();
        }
        // Submitting finishes the quiz and starts QuestionResultActivity with uId "3".
        waitFor(quiz::isFinishing);
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuestionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("3", result.getStringExtra("uId"));

        QuestionResultActivity page = Robolectric.buildActivity(QuestionResultActivity.class, result).setup().get();
        ListView list = page.findViewById(R.id.question_ListView);
        // The result lists all 5 questions, and the score line uses the same right count, here 3,
        // with two spaces on each side.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("李娜", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("共有5道题", ((TextView) page.findViewById(R.id.number_title)).getText().toString());
        assertEquals("您总共答对  " + right + "  道题", ((TextView) page.findViewById(R.id.score_title)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        String firstTitle = ((TextView) first.findViewById(R.id.tv_dz_subject)).getText().toString();
        int[] texts = {R.id.tv_dz_subject_a, R.id.tv_dz_subject_b, R.id.tv_dz_subject_c, R.id.tv_dz_subject_d};
        int[] marks = {R.id.av, R.id.bv, R.id.cv, R.id.dv};
        // In the result, the correct option of the first question is drawn in #2b89e9 with its
        // mark shown, while the next option's mark stays hidden.
        int c = correct(firstTitle);
        assertEquals(Color.parseColor("#2b89e9"), ((TextView) first.findViewById(texts[c])).getCurrentTextColor());
        assertEquals(View.VISIBLE, first.findViewById(marks[c]).getVisibility());
        assertEquals(View.GONE, first.findViewById(marks[(c + 1) % 4]).getVisibility());

        // The month ranking now has a third row for user 3 with the same count. The test accepts
        // rank 1 or 2.
        MainTabActivity tab = studyTab();
        ListView month = tab.findViewById(R.id.dy_ranking_ListView);
        waitFor(() -> month.getAdapter().getCount() == 3);
        assertTrue(texts(month).toString(), texts(month).contains("2、李娜  答对" + right + "道题") || texts(month).contains("1、李娜  答对" + right + "道题"));
    }

    @Test
    public void resultOfAnUnknownPaperSaysNothingFound() {
        // A paper id absent from the seed gives the not-found toast.
        Intent intent = new Intent().putExtra("pId", "999").putExtra("uId", "3");
        Robolectric.buildActivity(QuestionResultActivity.class, intent).setup();
        waitForToast("未查找到您的今日答题");
    }

    @Test
    public void studyScreensTellAFailedRequest() {
        // With the server stopped, each study screen must report the network error on creation.
        // The toast is cleared between screens so each wait needs a fresh toast.
        loggedInAs("5", 5, "陈静");
        offline();
        tab("学习");
        waitForNetworkError();
        ShadowToast.reset();
        Robolectric.buildActivity(StudyActivity.class).setup();
        waitForNetworkError();
        ShadowToast.reset();
        Robolectric.buildActivity(HistoryAnswerActivity.class).setup();
        waitForNetworkError();
        ShadowToast.reset();
        Robolectric.buildActivity(QuestionResultActivity.class, new Intent().putExtra("pId", "1").putExtra("uId", "5")).setup();
        waitForNetworkError();
    }

    @Test
    public void historyListsTheUsersPapersAndOpensTheirResults() {
        loggedInAs("5", 5, "陈静");
        // The history holds 10 rows at first, with the user's name shown above the list. One
        // load-more makes it 11, and a pull-down brings it back to 10.
        HistoryAnswerActivity activity = Robolectric.buildActivity(HistoryAnswerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_listView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("陈静", ((TextView) activity.findViewById(R.id.tv_history_name)).getText().toString());
        HomeTest.loadMore(list);
        waitFor(() -> list.getAdapter().getCount() == 11);
        HomeTest.pullDown(list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is the newest paper, with one right answer. Its date is computed from today
        // because the seed dates are relative.
        assertEquals("正确：1", ((TextView) row.findViewById(R.id.tv_history_right)).getText().toString());
        // newest first: the seed's latest attempt for this user was 41 days ago
        assertEquals(java.time.LocalDate.now().minusDays(41).toString(), ((TextView) row.findViewById(R.id.tv_history_beginTime)).getText().toString());
        // Tapping a paper opens its result for user "5".
        list.performItemClick(row, 1, 1);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuestionResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("5", result.getStringExtra("uId"));
    }

    @Test
    public void onlineLearningPagesThroughAQuestionType() throws Exception {
        // The first page holds 10 rows, and the type grid has 3 entries. Idling the main looper
        // lets the grid create its 3 child views.
        StudyActivity activity = Robolectric.buildActivity(StudyActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.study_ListView);
        waitFor(() -> list.getAdapter().getCount() == 10);
        android.widget.GridView types = activity.findViewById(R.id.study_gridView);
        assertEquals(3, types.getAdapter().getCount());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(3, types.getChildCount());
        View first = list.getAdapter().getView(0, null, list);
        String title = ((TextView) first.findViewById(R.id.tv_dz_subject)).getText().toString();
        assertTrue(title.startsWith("1、党建知识第1题"));
        int c = correct(title);
        int[] texts = {R.id.tv_dz_subject_a, R.id.tv_dz_subject_b, R.id.tv_dz_subject_c, R.id.tv_dz_subject_d};
        // In learning mode the correct option is drawn in red, unlike the blue used on the result
        // screen.
        assertEquals(Color.RED, ((TextView) first.findViewById(texts[c])).getCurrentTextColor());

        Button left = activity.findViewById(R.id.btnLeft);
        Button right = activity.findViewById(R.id.btnRight);
        // On page 1 the left button is disabled. Right moves to page 2, numbered from 11, and then
        // to page 3 with 5 rows, where right is disabled. Two presses of left return to page 1.
        assertFalse(left.isEnabled());
        right.performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).get(0).startsWith("11、"));
        assertTrue(left.isEnabled() && right.isEnabled());
        right.performClick();
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertFalse(right.isEnabled());
        left.performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        left.performClick();
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertFalse(left.isEnabled());

        // Skipping with an empty box is refused. Page 4 is refused as past the last page, which is
        // page 3 here.
        activity.findViewById(R.id.tv_page_skip).performClick();
        assertEquals("请输入您想要跳转的页面", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ev_page_skip)).setText("4");
        activity.findViewById(R.id.tv_page_skip).performClick();
        assertEquals("您输入的页面大于当前项总页数", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.ev_page_skip)).setText(" 3 ");
        activity.findViewById(R.id.tv_page_skip).performClick();
        assertNotified(list);
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).get(0).startsWith("21、"));

        assertFalse(right.isEnabled());
        // Choosing the second question type starts at its first page: left is disabled, right is
        // enabled, and numbering starts again at 1.
        types.performItemClick(null, 1, 1);
        assertNotified(list);
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertTrue(!left.isEnabled() && right.isEnabled());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).get(0).startsWith("1、法律法规第1题"));
    }
}
