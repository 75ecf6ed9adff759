/*
 * Lets the user pick a file with the system picker and uploads it, with the user's uId, as a
 * multipart POST. getPath turns the picker result into a local file path, which is stored in path
 * and shown in tv_path. The upload button refuses to send until path is set. A loading dialog is
 * shown during the upload, and onFinished dismisses it after either outcome. The reply's flag
 * chooses between a success toast and a retry toast.
 */
package com.jalvavan.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvavan.framents.R;
import com.jalvavan.utils.LoadingProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 投稿箱：通过系统文件选择器选择稿件，上传到服务器
 */
public class ContributionBoxActivity extends Activity implements View.OnClickListener {
	private TextView tv_path;
	/**
	 * Local path of the chosen file. It is null until a pick succeeds, and null again if copying
	 * the picked content failed, which keeps the upload button from sending.
	 */
	private String path;
	private String uId;
	private LoadingProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_contribution_box);
		// Read from the user preferences; an empty string is sent when no uId is stored.
		uId = getSharedPreferences("user", MODE_PRIVATE).getString("uId", "");
		pd = LoadingProgressDialog.createDialog(this);
		pd.setMessage("正在上传中,请耐心等待...");
		tv_path = (TextView) findViewById(R.id.tv_path);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_browse)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_uploading)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_browse:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			// Request code 1 is matched in onActivityResult to recognise this picker's result.
			startActivityForResult(Intent.createChooser(intent, "选择稿件"), 1);
			break;
		case R.id.btn_uploading:
			if (path == null) {
				Toast.makeText(this, "请先选择要上传的文件", Toast.LENGTH_SHORT).show();
			} else {
				ListDataMessage();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, leaves the previous path and label
		// unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
			path = getPath(data.getData());
			tv_path.setText(path);
		}
	}

	/** 文件直接取路径，内容提供者的文件先复制到缓存目录 */
	private String getPath(Uri uri) {
		// A file Uri already names a path on disk, so it is returned as is without copying.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Fallback file name, used when the provider reports no display name.
		String name = "contribution";
		Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst() && cursor.getString(0) != null) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		// The copy lives in the app cache under the display name, so picking two files with the
		// same name overwrites the earlier copy.
		File file = new File(getCacheDir(), name);
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the copy loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// Any read or write failure yields null, which the upload button treats as no file
			// chosen.
			return null;
		}
		return file.getPath();
	}

	private void ListDataMessage() {
		pd.show();
		RequestParams params = new RequestParams("http://203.0.113.10:7001/wnkfq/news/contribute");
		// Multipart is needed so the file is sent as an upload part rather than as a plain form
		// field.
		params.setMultipart(true);
		params.addBodyParameter("uId", uId);
		params.addBodyParameter("file", new File(path), "multipart/form-data");
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				boolean flag = false;
				try {
					flag = new JSONObject(result).getBoolean("flag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(ContributionBoxActivity.this, flag ? "上传成功!" : "上传失败，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(ContributionBoxActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Dismissing here instead of in onSuccess and onError covers both outcomes in one
				// place.
				pd.dismiss();
			}
		});
	}
}
