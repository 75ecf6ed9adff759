/*
 * Runs a daily quiz. On start it requests the user's paper, keeps the returned question array with
 * one answer slot per question, and shows the question at index current. showQuestion rebuilds the
 * header with up to four options; tapping an option stores "qId:oId" for the current question and
 * highlights only that option. Continue moves current forward only when the current slot is
 * filled, and on the last question the submit button replaces it. submit joins all answers with
 * commas and posts them with uId and pId; on success it opens QuestionResultActivity with the same
 * pId and uId and closes itself.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.http.MyCallBack;
import com.jalvavan.http.XUtil;
import com.jalvavan.utils.LoadingProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日答题：一次显示一道题和它的四个选项，继续到下一题，最后一题提交
 */
public class QuestionActivity extends Activity implements View.OnClickListener {
	/**
	 * Parallel arrays indexed by option position 0 to 3: the option row, its marker image, its
	 * text, and the marker's normal and selected drawables. All of them must keep the same length
	 * and order.
	 */
	private static final int[] LAYOUTS = {R.id.activity_prepare_test_layout_a, R.id.activity_prepare_test_layout_b,
			R.id.activity_prepare_test_layout_c, R.id.activity_prepare_test_layout_d};
	private static final int[] IMAGES = {R.id.vote_submit_select_image_a, R.id.vote_submit_select_image_b,
			R.id.vote_submit_select_image_c, R.id.vote_submit_select_image_d};
	private static final int[] TEXTS = {R.id.vote_submit_select_text_a, R.id.vote_submit_select_text_b,
			R.id.vote_submit_select_text_c, R.id.vote_submit_select_text_d};
	private static final int[] NORMAL = {R.drawable.test_a, R.drawable.test_b, R.drawable.test_c, R.drawable.test_d};
	private static final int[] SELECTED = {R.drawable.test_select_a, R.drawable.test_select_b,
			R.drawable.test_select_c, R.drawable.test_select_d};

	private LinearLayout ll_question;
	private Button btncontinue, btnsubmit;
	private LoadingProgressDialog pd = null;
	private String uId, pId;
	/**
	 * Starts empty so the field is not null before the paper arrives; it is then replaced by the
	 * server's question array.
	 */
	private JSONArray questions = new JSONArray();
	/**
	 * One slot per question, null until an option is chosen; allocated only once a paper has
	 * loaded.
	 */
	private String[] answers;
	/**
	 * Index of the question on screen, from 0 to questions.length() - 1.
	 */
	private int current;
	/**
	 * Header of the question on screen; the option click listeners read it to update the marker
	 * images.
	 */
	private View header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		uId = getSharedPreferences("user", MODE_PRIVATE).getString("uId", "");
		pd = LoadingProgressDialog.createDialog(this);
		pd.setMessage("正在加载中...");
		((TextView) findViewById(R.id.title)).setText("每日答题");
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		btncontinue = (Button) findViewById(R.id.btncontinue);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);
		findViewById(R.id.left).setOnClickListener(this);
		btncontinue.setOnClickListener(this);
		btnsubmit.setOnClickListener(this);
		ListDataMessage();
	}

	private void ListDataMessage() {
		pd.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId", uId);
		XUtil.Post("http://203.0.113.10:7001/wnkfq/answer/paper", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				pd.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					// Only a reply with flag true and a readable pId and question array starts the
					// quiz and returns early. Any other reply, or a parse error, falls through to
					// the toast below.
					if (json.getBoolean("flag")) {
						pId = json.getString("pId");
						questions = json.getJSONArray("question");
						answers = new String[questions.length()];
						current = 0;
						showQuestion();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(QuestionActivity.this, "未获取到今日答题", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
				Toast.makeText(QuestionActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showQuestion() throws JSONException {
		final JSONObject question = questions.getJSONObject(current);
		// The whole header is rebuilt for each question, so the listeners and highlighted markers
		// of the previous question are dropped.
		ll_question.removeAllViews();
		header = LayoutInflater.from(this).inflate(R.layout.question_header, ll_question, false);
		ll_question.addView(header);
		((TextView) header.findViewById(R.id.activity_prepare_test_question))
				.setText((current + 1) + "、" + question.getString("title"));
		final JSONArray options = question.getJSONArray("options");
		// Loops over the four option slots rather than the server's options, so options beyond the
		// fourth are never shown.
		for (int i = 0; i < LAYOUTS.length; i++) {
			final int index = i;
			View layout = header.findViewById(LAYOUTS[i]);
			// Slots without an option are hidden. For a question with three options, slot 3 (D) is
			// hidden, and slots 0 to 2 get the labels A, B and C from 'A' plus the slot index.
			if (i >= options.length()) {
				layout.setVisibility(View.GONE);
				continue;
			}
			((TextView) header.findViewById(TEXTS[i])).setText((char) ('A' + i) + "、" + options.getJSONObject(i).getString("oName"));
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Stores the answer as qId and oId joined by a colon; for example,
						// question q7 with option o2 gives "q7:o2". Choosing again overwrites the
						// slot.
						answers[current] = question.getString("qId") + ":" + options.getJSONObject(index).getString("oId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Only the tapped option shows its selected drawable; all the others revert to
					// normal.
					for (int j = 0; j < IMAGES.length; j++) {
						((ImageView) header.findViewById(IMAGES[j])).setImageResource(j == index ? SELECTED[j] : NORMAL[j]);
					}
				}
			});
		}
		// With a single question, the first screen is already the last, so only submit is shown.
		boolean last = current == questions.length() - 1;
		btncontinue.setVisibility(last ? View.GONE : View.VISIBLE);
		btnsubmit.setVisibility(last ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.btncontinue:
			// Continue is refused until the current question has an answer, so every slot before
			// current is filled.
			if (answers[current] == null) {
				Toast.makeText(this, "请选择答案", Toast.LENGTH_SHORT).show();
			} else {
				current++;
				try {
					showQuestion();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btnsubmit:
			if (answers[current] == null) {
				Toast.makeText(this, "请选择答案", Toast.LENGTH_SHORT).show();
			} else {
				submit();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every slot is filled by the time this runs, because moving past a question and the submit
	 * check itself both require an answer.
	 */
	private void submit() {
		pd.show();
		StringBuilder all = new StringBuilder();
		for (String answer : answers) {
			// Commas go only between answers: "q1:o3" and "q2:o1" become "q1:o3,q2:o1".
			all.append(all.length() == 0 ? "" : ",").append(answer);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uId", uId);
		map.put("pId", pId);
		map.put("answers", all.toString());
		XUtil.Post("http://203.0.113.10:7001/wnkfq/answer/submit", map, new MyCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				pd.dismiss();
				boolean flag = false;
				try {
					flag = new JSONObject(result).getBoolean("flag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The result screen is started before finish, so going back does not return to the
				// quiz.
				if (flag) {
					Intent intent = new Intent(QuestionActivity.this, QuestionResultActivity.class);
					intent.putExtra("pId", pId);
					intent.putExtra("uId", uId);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(QuestionActivity.this, "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				pd.dismiss();
				Toast.makeText(QuestionActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
