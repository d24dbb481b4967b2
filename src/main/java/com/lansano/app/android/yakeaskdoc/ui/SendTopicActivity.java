/*
 * Lets the user write a topic with a title, body text and an optional photo, then posts it to the
 * server on a background task. Tapping the photo icon hides the keyboard and opens a bottom popup
 * with take, pick and cancel buttons that share this activity's click handler. onActivityResult
 * stores the chosen image path in photoPath and shows a preview, and a camera photo goes through a
 * crop step first. Send checks the text lengths, shows a progress dialog and runs PublishTask,
 * which sends a multipart upload when photoPath is set and a plain request otherwise. The reply
 * string decides the toast and whether the screen closes with result 6.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.util.PhotoHelper;
import com.lansano.app.android.yakeaskdoc.net.ApiClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SendTopicActivity extends BaseActivity implements OnClickListener {

	private TextView cancelView;
	private TextView sendView;
	private EditText titleEdit;
	private EditText contentEdit;
	private ImageView photoView;
	private ImageView selectPhotoView;
	
	private Button takePhotoButton;
	private Button pickPhotoButton;
	private Button cancelButton;
	/**
	 * Rebuilt on every showPhotoDialog call; the take, pick and cancel cases dereference it, which
	 * works because those buttons exist only inside this popup.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Preview decoded from photoPath; it is held so onDestroy can recycle it.
	 */
	private Bitmap bitmap; 
	private PhotoHelper photoHelper;

	/**
	 * Null until a pick or crop returns RESULT_OK; PublishTask uses its nullness to choose between
	 * the file upload and the plain request.
	 */
	private String photoPath;
	
	/**
	 * Request codes matched in onActivityResult; they must stay distinct or a result would be
	 * routed to the wrong branch.
	 */
	private final int requestPick = 1;
	private final int requestTake = 2;
	private final int requestCrop = 3;
	
	/**
	 * Order matters: the layout must be set before views are looked up, listeners need those
	 * views, and init creates the photoHelper that the popup buttons use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_topic);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		cancelView = findViewById(R.id.tv_send_topic_cancel);
		sendView = findViewById(R.id.tv_send_topic_send);
		titleEdit = findViewById(R.id.edt_send_topic_title);
		contentEdit = findViewById(R.id.edt_send_topic_content);
		photoView = findViewById(R.id.iv_send_topic_photo);
		selectPhotoView = findViewById(R.id.iv_send_topic_select_photo);
	}

	@Override
	protected void setListener() {
		cancelView.setOnClickListener(this);
		sendView.setOnClickListener(this);
		// Only photoView opens the chooser; selectPhotoView just displays the chosen image.
		photoView.setOnClickListener(this);
	}

	@Override
	protected void init() {
		photoHelper = new PhotoHelper(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pick_photo:
			popupWindow.dismiss();
    		mApplication.setLeftForOutsideApp(true);
    		startActivityForResult(photoHelper.createPickIntent(false), requestPick);
			break;
		case R.id.btn_take_photo:
			popupWindow.setFocusable(false);
    		popupWindow.dismiss();
    		mApplication.setLeftForOutsideApp(true);
    		// A camera result arrives as requestTake and is sent on to the crop step, not shown
    		// directly.
    		startActivityForResult(photoHelper.createCaptureIntent(), requestTake);
			break;
		case R.id.btn_cancel:
			popupWindow.dismiss();
			break;
		case R.id.tv_send_topic_cancel:
			finish();
			break;
		case R.id.tv_send_topic_send:
			// Lengths are counted after trim in characters, so "  abcde  " has length 5 and gets
			// the first toast.
			String title = titleEdit.getText().toString().trim();
			String content = contentEdit.getText().toString().trim();
			if(title.length() < 6) {
				showShortToast("标题应不少于6个汉字");
			} else if(content.length() < 10) {
				showShortToast("内容应不少于10个汉字");
			} else if(TextUtils.isEmpty(title)) {
				showShortToast("请填写标题");
			} else if(TextUtils.isEmpty(content)) {
				showShortToast("请输入内容");
			} else {
				showAlertDialog("正在发布中，请稍候");
				// The third parameter becomes isanonymous in sendRequest and is always "0" from
				// this screen.
				new PublishTask().execute(title, content, "0");
			}
			break;
		case R.id.iv_send_topic_photo:
			// The soft keyboard is hidden before the popup slides up from the bottom of the
			// screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(photoView.getWindowToken(), 0);
			showPhotoDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh popup each time and rebinds the three button fields to it, so earlier popup
	 * views are not reused.
	 */
	private void showPhotoDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View popView = inflater.inflate(R.layout.edit_icon_alert_dialog, null);
		if(popView != null) {
            takePhotoButton = popView.findViewById(R.id.btn_take_photo);
            pickPhotoButton = popView.findViewById(R.id.btn_pick_photo);
            cancelButton = popView.findViewById(R.id.btn_cancel);
            takePhotoButton.setOnClickListener(this);
            pickPhotoButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Outside-touch dismissal in PopupWindow depends on a background drawable being set, so
        // this empty ColorDrawable is what lets a tap outside close it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // Shown full width at the bottom of the send_topic root view.
        popupWindow.showAtLocation((View) this.findViewById(R.id.send_topic), Gravity.BOTTOM, 0, 0);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so any earlier photoPath and preview stay in
		// place.
		if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestPick:
                	// The path comes from photoHelper.imageUri, not from the returned Intent,
                	// which this method never reads.
                	photoPath = photoHelper.imageUri.getPath();
                	bitmap = PhotoHelper.loadAndCompressBitmap(photoPath);
            		selectPhotoView.setImageBitmap(bitmap);
                    break;
                case requestTake:
                	// A freshly taken photo is cropped before it is shown
                	mApplication.setLeftForOutsideApp(true);
                	startActivityForResult(photoHelper.createCropIntent(false), requestCrop);
                	break;
                case requestCrop:
                	photoPath = photoHelper.imageUri.getPath();
                	bitmap = PhotoHelper.loadAndCompressBitmap(photoPath);
                	selectPhotoView.setImageBitmap(bitmap);
                break;
            }
        }
	}

	/**
	 * Inner class, so it reads the activity's photoPath, mApplication and intent directly;
	 * doInBackground runs off the main thread and onPostExecute runs back on it.
	 */
	class PublishTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return sendRequest(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		/**
		 * Returns the server's reply string, or null when the call throws; the exception is only
		 * printed, and the null falls through to the failure toast.
		 */
		protected String sendRequest(String... params) {
			String result = null;
			String title = params[0];
			String content = params[1];
			String isanonymous = params[2];
			// Parameter keys come from string resources; the group id is read from the "groupid"
			// extra of the Intent that launched this activity.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(getString(R.string.ak), mApplication.getInstallationId());
			map.put(getString(R.string.pp50), getIntent().getStringExtra("groupid"));
			map.put(getString(R.string.pp43), mApplication.getLoginUserId());
			map.put(getString(R.string.pp45), mApplication.getPassword());
			map.put(getString(R.string.pp57), title);
			map.put(getString(R.string.pp58), content);
			map.put(getString(R.string.pp59), isanonymous);
			// The base URL is followed by an endpoint segment that depends on whether a photo is
			// attached, then by the same two trailing tags.
			StringBuffer url = new StringBuffer();
			url.append(getString(R.string.myburl)).append(getString(R.string.murl));
			if(photoPath != null) {
				url.append(getString(R.string.ss64)).append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
				try {
					// The photo is sent as a file part under the pp60 key alongside the text
					// fields.
					result = ApiClient.postWithFile(url.toString(), map, getString(R.string.pp60), new File(photoPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				url.append(getString(R.string.ss63)).append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
				try {
					result = ApiClient.request(url.toString(), map);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * "pubok" closes the screen with result 6, "ew01" keeps it open so the text can be
		 * changed, and anything else, including null, shows the generic failure toast.
		 */
		protected void showResult(String result) {
			super.onPostExecute(result);
			closeAlertDialog();
			if("pubok".equals(result)) {
				showShortToast("发布成功");
				setResult(6);
				finish();
			} else if("ew01".equals(result)) {
				showShortToast("您发布的帖子含有敏感词语，请修改");
			} else {
				showShortToast("发布失败");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
}
