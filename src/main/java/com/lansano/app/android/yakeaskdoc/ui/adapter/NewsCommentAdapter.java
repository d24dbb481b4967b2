/*
 * Shows CommentItem objects in rows of news_comment_group, caching view lookups in a
 * NewsCommentHolder kept in each row's tag. Each row's vote-count label acts as a vote button. A
 * click goes through CommentVoteListener to submitVote, which starts a CommentVoteTask thread.
 * That task calls fetchContent and posts a "dingok" result to voteHandler, whose
 * CommentVoteHandler then calls refreshComments on the NewsCommentActivity cast in the
 * constructor.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.ui.NewsCommentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NewsCommentAdapter extends ArrayAdapter<CommentItem> {
	/**
	 * Message code shared by CommentVoteTask when posting and CommentVoteHandler when matching.
	 */
	static final int VOTE_WHAT = 4;
	/**
	 * These separators are read by CommentVoteTask when it joins URL parts.
	 */
	String queryMark="?";
	String slash="/";
	String ampersand="&";
	NewsCommentActivity activity;
	private ListView listView;
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so this adapter
	 * must be built on a thread that has one, such as the UI thread.
	 */
	Handler voteHandler = new CommentVoteHandler(this);

	public NewsCommentAdapter(Activity activity, List<CommentItem> items, ListView listView) {
		super(activity, 0, items);
		// Passing any other Activity type throws ClassCastException here.
		this.activity = (NewsCommentActivity) activity;
		this.listView = listView;

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		NewsCommentHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.news_comment_group, null);
			holder = new NewsCommentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsCommentHolder) convertView.getTag();
		}
		CommentItem item = getItem(position);
		holder.getIdView().setText(item.getId());
		// The title is the app name, then the user label, then "网友：".
		holder.getTitleView().setText(getContext().getString(R.string.app_name)+item.getUserLabel()+"网友：");

		TextView txtDing=holder.getTypeView();
		txtDing.setText(item.getDingCount());
		txtDing.setOnClickListener(new CommentVoteListener(this, item.getId(), item.getPostId()));

		holder.getDescriptionView().setText(item.getContent());
		return convertView;
	}

	/**
	 * Downloads a URL with 20-second connect and read timeouts and returns the whole body decoded
	 * as UTF-8; a body of "dingok" returns exactly that string. Exceptions are rethrown after the
	 * input stream is closed in finally.
	 */
	public String fetchContent(String url) throws IOException, InterruptedException {
		InputStream in = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			URL address = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) address.openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			in = conn.getInputStream();
			byte[] buffer = new byte[512];
			int len = 0;
			// read returns -1 at the end of the stream; each pass writes only the len bytes
			// actually read.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}

		}catch(MalformedURLException e){
			e.getMessage();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if(in!=null){
				in.close();
			}

		}

		// Decoding happens once at the end, so a multi-byte character split across two 512-byte
		// chunks is still decoded whole.
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * Each click starts a new thread because fetchContent blocks on the network.
	 */
	final void submitVote(String pId, String postId) {
		new Thread(new CommentVoteTask(this, pId, postId)).start();
	}

}
