/*
 * Sends a private message to the user whose id arrives in the "userid" extra. Tapping send trims
 * the text and, when it is non-empty, starts SendLetterTask. The task posts the text in a
 * background thread along with the installation id, the logged-in user's id and password, the
 * receiver id and a fixed "809" value. showSendResult then turns the reply into a toast. Only the
 * reply "sendok" closes the screen; "e105" and every other reply leave it open for another try.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送私信
 */
public class SendLetterActivity extends BaseActivity implements OnClickListener {

	private TextView cancelView;
	private TextView sendView;
	private EditText contentEdit;
	/**
	 * Read once in init, so every send from this screen goes to the same receiver; null if the
	 * extra is missing.
	 */
	private String receiverId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.send_letter);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		cancelView = findViewById(R.id.tv_send_letter_cancel);
		sendView = findViewById(R.id.tv_send_letter_send);
		contentEdit = findViewById(R.id.edt_send_letter_content);
	}

	@Override
	protected void setListener() {
		cancelView.setOnClickListener(this);
		sendView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		receiverId = getIntent().getStringExtra("userid");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_send_letter_cancel:
			finish();
			break;

		case R.id.tv_send_letter_send:
			// Trimming means that text of spaces alone counts as empty and gets the prompt toast
			// instead of being sent.
			String content = contentEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(content)) {
				// Each tap starts its own task, so repeated taps before the screen closes send the
				// message more than once.
				new SendLetterTask().execute(content);
			} else {
				showShortToast("请输入内容");
			}
			
			break;
		}
	}


	class SendLetterTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return sendLetter(params);
		}
		@Override
		protected void onPostExecute(String result) {
			showSendResult(result);
		}

		protected String sendLetter(String... params) {
			String content = params[0];
			String responseStr = null;

			Map<String, Object> requestParams = new HashMap<String, Object>();
			requestParams.put(getString(R.string.ak),
					mApplication.getInstallationId());
			requestParams.put(getString(R.string.pp43),
					mApplication.getLoginUserId());
			requestParams.put(getString(R.string.pp45), mApplication.getPassword());
			requestParams.put(getString(R.string.pp83), receiverId);
			requestParams.put(getString(R.string.pp55), "809");
			requestParams.put(getString(R.string.pp58), content);
			StringBuffer url = new StringBuffer(getString(R.string.myburl))
					.append(getString(R.string.murl))
					.append(getString(R.string.ss89))
					.append(getString(R.string.sevtag1))
					.append(getString(R.string.sevtag2));
			// An exception is printed and leaves responseStr null, which falls through to the
			// generic failure toast.
			try {
				responseStr = ApiClient.request(url.toString(),
						requestParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseStr;
		}

		protected void showSendResult(String result) {
			super.onPostExecute(result);
			if ("sendok".equals(result)) {
				showShortToast("发送成功");
				SendLetterActivity.this.finish();
			} else if ("e105".equals(result)) {
				showShortToast("对方已被你加入黑名单。不能发送私信");
			} else {
				showShortToast("发送失败");
			}
		}
	}
}
