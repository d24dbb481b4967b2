/*
 * Lets the user report another user. It shows the reported name from the launching intent's
 * "username" extra. Tapping the title bar's right-hand text posts the typed text and the intent's
 * "userid" extra to the server on a background thread. onCreate binds the views, wires the two
 * click targets and fills the labels in that order, because setListener and init use the views
 * that findViewById assigns. ReportTask builds and sends the request in doInBackground, and
 * showReportResult handles the raw reply string on the UI thread.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 举报用户
 */
public class ReportUserActivity extends BaseActivity implements OnClickListener {
	private TextView userNameView;
	private EditText contentEdit;

	private TextView titleView;
	private ImageView backButton;
	private TextView rightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_user);

		findViewById();
		setListener();
		init();

	}

	@Override
	protected void findViewById() {
		backButton = findViewById(R.id.iv_common_back);
		titleView = findViewById(R.id.tv_common_title);
		rightView = findViewById(R.id.tv_common_right);
		userNameView = findViewById(R.id.tv_report_user_name);
		contentEdit = findViewById(R.id.edt_report_user_content);
	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		rightView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		titleView.setText(getString(R.string.ISTR192));
		rightView.setText(getString(R.string.ISTR203));
		// With no "username" extra this is null, and string concatenation renders it as the word
		// "null" after the label prefix.
		String username = getIntent().getStringExtra("username");
		userNameView.setText(getString(R.string.ISTR201) + username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.tv_common_right:
			String content = contentEdit.getText().toString();
			// TextUtils.isEmpty only rejects a zero-length string, so text made only of spaces
			// still goes to the server.
			if (TextUtils.isEmpty(content)) {
				showShortToast("请输入举报内容！");
				return;
			}
			// The id is read at click time and passed on unchanged; it is null if the intent lacks
			// the extra.
			String userid = getIntent().getStringExtra("userid");
			// submitReport reads the values by position, so the order userid then content must
			// match params[0] and params[1].
			new ReportTask().execute(userid, content);
			break;
		}
	}

	class ReportTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return submitReport(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showReportResult(result);
		}

		protected String submitReport(String... params) {
			String userid = params[0];
			String content = params[1];
			String responseStr = null;

			// Keys come from string resources, and the reporter's credentials are read from the
			// shared application object on the worker thread.
			Map<String, Object> reportParams = new HashMap<String, Object>();
			reportParams.put(getString(R.string.ak),
					mApplication.getInstallationId());
			reportParams.put(getString(R.string.pp43), userid);
			reportParams.put(getString(R.string.pp77),
					mApplication.getLoginUserId());
			reportParams.put(getString(R.string.pp45), mApplication.getPassword());
			reportParams.put(getString(R.string.pp58), content);
			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss94))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			// Any exception is printed and leaves responseStr null, so onPostExecute receives null
			// instead of a reply.
			try {
				responseStr = ApiClient.request(url.toString(),
						reportParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStr;
		}

		protected void showReportResult(String result) {
			super.onPostExecute(result);
			// Only the exact reply "reportok" shows the success toast and closes the screen. Any
			// other reply, including null after a failed request, shows nothing and leaves the
			// form open.
			if ("reportok".equals(result)) {
				showShortToast("举报成功");
				ReportUserActivity.this.finish();
			}
		}
	}
}
