/*
 * Composes a reply to a topic: the text, an optional "reply to" header when a username extra is
 * present, and an optional photo. The photo is either picked from the gallery or taken with the
 * camera and then cropped. onCreate binds views, then listeners, then intent data, because
 * setListener and init use the bound views. Picture results are read back through the shared
 * PhotoHelper's imageUri into photoPath and photoBitmap. Send runs SendReplyTask, which posts in
 * the background, uploading the photo as a file when photoPath is set, and maps the server's reply
 * string to a toast and, on success, result code 6.
 */
package com.lansano.app.android.yakeaskdoc.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TopicReplyActivity extends BaseActivity implements View.OnClickListener {
    /**
    * 回复 取消 发送
    */
    private TextView cancelText, sendText;

    /**
    * 回复主题是否有标题 回复主题的标题
    */
    private EditText titleEdit;

    /**
     * Hidden unless a username extra arrives; then it is shown together with titleEdit.
     */
    private View separatorLine;

    /**
    * 回复主题内容
    */
    private EditText contentEdit;

    /**
    * 选择上传照片 图标
    */
    private ImageView photoView, selectPhotoView;

    /**
    * 选择图片 拍照片所在的PopupWindow
    */
    private PopupWindow photoPopup;

    /**
     * Rebound each time showPhotoDialog inflates a new popup view.
     */
    private Button takePhotoButton, pickPhotoButton, cancelButton;

    /**
    * 照片的bitmap对象
    */
    private Bitmap photoBitmap;

    /**
    * 照片的路径
    */
    private String photoPath;

    /**
    * 选择本地照片 拍照 裁剪 拍照和裁剪的请求码
    */
    private final int requestPickPhoto = 1, requestTakePhoto = 2,
            requestCrop = 3;

    /**
    * 照片助手对象
    */
    private PhotoHelper photoHelper;
    /**
     * From the "topicid" extra; sent with every reply.
     */
    private String topicId;
    /**
     * From the "referid" extra; when absent, the request sends 0 in its place.
     */
    private String referId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_reply);
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById() {
        cancelText = findViewById(R.id.tv_reply_topic_cancel);
        sendText = findViewById(R.id.tv_reply_topic_send);
        titleEdit = findViewById(R.id.edt_reply_topic_title);
        separatorLine=findViewById(R.id.tv_reply_topic_line1);
        contentEdit = findViewById(R.id.edt_reply_topic_content);
        photoView = findViewById(R.id.iv_reply_topic_photo);
        selectPhotoView = findViewById(R.id.iv_reply_topic_select_photo);
    }

    @Override
    protected void setListener() {
        cancelText.setOnClickListener(this);
        sendText.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        topicId = intent.getStringExtra("topicid");
        referId = intent.getStringExtra("referid");
        String replyToName =intent.getStringExtra("username");
        // Only a non-null username reveals the header, which is prefilled and tinted; otherwise
        // the layout's own visibility stands.
        if(replyToName!=null){
        	separatorLine.setVisibility(View.VISIBLE);
        	titleEdit.setVisibility(View.VISIBLE);
        	titleEdit.setText("回复： "+replyToName);
        	titleEdit.setTextColor(getResources().getColor(R.color.topicreplycolor));
        }
        // Its imageUri is where onActivityResult reads each chosen or cropped picture.
        photoHelper = new PhotoHelper(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // These three button ids exist only in the popup, so photoPopup is already set whenever
        // these cases run.
        case R.id.btn_pick_photo:
            photoPopup.dismiss();
            // The application flag is set before each activity started for a result here,
            // including the later crop step.
            mApplication.setLeftForOutsideApp(true);
            startActivityForResult(photoHelper.createPickIntent(false), requestPickPhoto);
            break;
        case R.id.btn_take_photo:
            photoPopup.dismiss();
            mApplication.setLeftForOutsideApp(true);
            startActivityForResult(photoHelper.createCaptureIntent(), requestTakePhoto);
            break;
        case R.id.btn_cancel:
            photoPopup.dismiss();
            break;
        case R.id.tv_reply_topic_cancel:
            this.finish();
            break;
        case R.id.tv_reply_topic_send:
            // Trimmed first, so text made only of spaces counts as empty and nothing is sent.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showShortToast("请输入内容");
                return;
            }
            // The waiting dialog stays up until handleReplyResult closes it.
            showAlertDialog("正在发布中，请稍等");
            new SendReplyTask().execute(content);
            break;
        case R.id.iv_reply_topic_photo:
            // Hides the keyboard before the bottom popup opens.
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // 强制隐藏键盘
            imm.hideSoftInputFromWindow(photoView.getWindowToken(),0);
            showPhotoDialog();
            break;
        }
    }

    @Override
    protected void onResume() {
        contentEdit.clearFocus();
        titleEdit.clearFocus();
        super.onResume();
    }

    /**
    * 弹出照片获取的对话框
    */
    private void showPhotoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.edit_icon_alert_dialog, null);

        if (view != null) {
            takePhotoButton = view.findViewById(R.id.btn_take_photo);
            pickPhotoButton = view.findViewById(R.id.btn_pick_photo);
            cancelButton = view.findViewById(R.id.btn_cancel);

            takePhotoButton.setOnClickListener(this);
            pickPhotoButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        // A new focusable popup is built on every call, spanning the full width and sized to its
        // content.
        photoPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        photoPopup.setFocusable(true);
        photoPopup.setTouchable(true);
        photoPopup.setOutsideTouchable(true);
        // An empty ColorDrawable background is set with outside touch enabled, letting a tap
        // outside the popup dismiss it.
        photoPopup.setBackgroundDrawable(new ColorDrawable());
        photoPopup.setAnimationStyle(R.style.AnimBottom);
        photoPopup.showAtLocation((View) findViewById(R.id.reply_topic), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results leave photoPath and the preview unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case requestPickPhoto:
                // The path comes from photoHelper.imageUri, not from the returned intent, which
                // this code never reads.
                photoPath = photoHelper.imageUri.getPath();
                photoBitmap = PhotoHelper.loadAndCompressBitmap(photoPath);
                selectPhotoView.setImageBitmap(photoBitmap);
                break;
            case requestTakePhoto:
                // A camera shot is not used directly; it goes to the crop activity, whose result
                // arrives as requestCrop.
                mApplication.setLeftForOutsideApp(true);
                startActivityForResult(photoHelper.createCropIntent(false), requestCrop);
                break;
            case requestCrop:
                photoPath = photoHelper.imageUri.getPath();
                photoBitmap = PhotoHelper.loadAndCompressBitmap(photoPath);
                selectPhotoView.setImageBitmap(photoBitmap);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the preview bitmap's pixels; the null check covers screens closed without a photo.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
    }

    class SendReplyTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread; sendReply builds the request from fields that were set
            // before the task started.
            return sendReply(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleReplyResult(result);
        }

        /** 发送主题和内容 **/
        protected String sendReply(String... params) {
            // The caller passes exactly one value, the trimmed reply text.
            String content = params[0];

            String result = null;
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put(getString(R.string.ak), mApplication.getInstallationId());
            paramMap.put(getString(R.string.pp43), mApplication.getLoginUserId());
            paramMap.put(getString(R.string.pp45), mApplication.getPassword());
            paramMap.put(getString(R.string.pp55), topicId);
            paramMap.put(getString(R.string.pp58), content);
            // A missing referId is sent as the integer 0 rather than left out.
            if (referId != null) {
                paramMap.put(getString(R.string.pp61), referId);
            } else {
                paramMap.put(getString(R.string.pp61), 0);
            }
            // 拼接地址
            StringBuffer sb = new StringBuffer();
            sb.append(getString(R.string.myburl));
            sb.append(getString(R.string.murl));
            // With a photo, the address ends in ss67 and the file goes up under the pp60 field;
            // without one, it ends in ss66 and a plain request is made.
            if (photoPath != null) {
                sb.append(getString(R.string.ss67)).append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
                try {
                    result = ApiClient.postWithFile(sb.toString(), paramMap, getString(R.string.pp60), new File(photoPath));
                } catch (Exception e) {
                    // On failure result stays null, which handleReplyResult reports as a failed
                    // reply.
                    e.printStackTrace();
                }
            } else {
                sb.append(getString(R.string.ss66)).append(getString(R.string.sevtag1)).append(getString(R.string.sevtag2));
                try {
                    result = ApiClient.request(sb.toString(), paramMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * 处理发送回复返回值
         *
         * @param result
         */
        protected void handleReplyResult(String result) {
            super.onPostExecute(result);
            closeAlertDialog();
            // "commentok" sets result code 6 and closes the screen; "ew01" asks the user to edit
            // flagged wording; any other value, including null, reports failure.
            if ("commentok".equals(result)) {
                showShortToast("回复成功");
                setResult(6);
                finish();
            } else if ("ew01".equals(result)) {
                showShortToast("您的回复含有敏感词语，请修改");
            } else {
                showShortToast("回复失败");
            }
        }
    }
}
