/*
 * Renders an ArrayList of Hospital entities into hosp_list_item rows and owns the helpers those
 * rows need. getView fills a ViewHolder and starts an async icon load through the app's shared
 * bitmapUtils, using a placeholder config and the rounding callback. It also attaches a fresh
 * HospitalClickListener to the refer icon. That listener calls back into recordVisit, which starts
 * a VisitRecordTask thread; the task reads this adapter's package-visible context and separator
 * fields and calls downloadText to send its report.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Hospital;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;

public class HospitalListAdapter extends BaseAdapter
{
	/**
	 * Package-visible because HospitalClickListener, HospitalImageLoadCallBack and VisitRecordTask
	 * read it directly.
	 */
	Context context = null;
	/**
	 * Separators that VisitRecordTask uses to assemble its report URL.
	 */
	String QUERY_MARK = "?";
	String PATH_SEPARATOR = "/";
	String PARAM_SEPARATOR = "&";
	
	private BitmapDisplayConfig displayConfig;
	/**
	 * One callback shared by all rows. It is given this adapter so it can read the context.
	 */
	BitmapLoadCallBack<ImageView> bitmapLoadCallBack = new HospitalImageLoadCallBack(this);
	
	private GlobalApp app;
	private ArrayList<Hospital> hospitals;
	private LayoutInflater inflater;
	
	public HospitalListAdapter(Context context,GlobalApp app,ArrayList<Hospital> hospitals)
	{
		this.context = context;
		this.hospitals = hospitals;
		this.app = app;
		this.inflater = LayoutInflater.from(context);
		
		// The same placeholder drawable is shown while an icon loads and when loading fails.
		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(R.drawable.placeholder);
		
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);
	}
	
	@Override
	public int getCount()
	{
		// The constructor stores the caller's list itself, so changes to it show after
		// notifyDataSetChanged.
		return hospitals.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns null for every position, and getItemId returns 0. getView reads hospitals
		// directly, so items cannot be looked up through these two methods.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		Hospital hospital = hospitals.get(position);
		
		app.getSelectedRow();
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.hosp_list_item, null);
			
			holder = new ViewHolder();
			if (convertView != null)
			{
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_hosp_item);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_hosp_icon);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_hosp_name);
				holder.traitText = (TextView) convertView.findViewById(R.id.tv_hosp_trait);
				holder.referText = (TextView) convertView.findViewById(R.id.tv_hosp_refer);
				holder.satisfyText = (TextView) convertView.findViewById(R.id.tv_hosp_satisfy);
				holder.referIcon = (ImageView) convertView.findViewById(R.id.iv_hosp_refer);
			}
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A null or empty shangwutongurl picks the zhuanjia icon, otherwise the zixun icon.
		// HospitalClickListener tests the same url the same way, so the icon matches the screen a
		// click opens.
		String shangwutongurl = hospital.shangwutongurl;
		if (shangwutongurl == null || "".equals(shangwutongurl))
			holder.referIcon.setImageResource(R.drawable.hosp_item_zhuanjia_sel);
		else
			holder.referIcon.setImageResource(R.drawable.hosp_item_zixun_sel);
		
		// 医院图标地址
		String url = new StringBuffer(context.getString(R.string.appu))
		.append(context.getString(R.string.sprit))
		.append(context.getString(R.string.appename))
		.append(context.getString(R.string.sprit))
		.append(context.getString(R.string.ss20))
		.append(context.getString(R.string.sprit))
		.append(hospital.smallpic)
		.toString();

		// The URL above joins the appu, appename and ss20 resources and the hospital's smallpic,
		// with the sprit resource between each. The load is asynchronous, so a recycled row may
		// show the placeholder until the new image arrives.
		app.bitmapUtils.display(holder.icon, url, displayConfig,bitmapLoadCallBack);
		
		holder.nameText.setText(hospital.hospname);
		// A new listener is made on every bind so a recycled row clicks through to the hospital it
		// now shows, not the one it was created for.
		holder.referIcon.setOnClickListener(new HospitalClickListener(this, shangwutongurl, hospital));
		
		String trait = hospital.tesezhuanke;
		// An empty or null tesezhuanke falls back to keshiitem. The empty-string check is written
		// as "".equals(trait), so a null trait does not throw before the null test.
		if ("".equals(trait) || trait == null) {
			trait = hospital.keshiitem;
		}
		holder.traitText.setText(context.getString(R.string.ISTR231)+trait);
		// ISTR232 is a format string that receives the hit count as an Integer.
		holder.referText.setText(context.getString(R.string.ISTR232, Integer.valueOf(hospital.hits)));
		// pingjia must be non-null. It is divided by 10 and shown as a whole percent in the
		// default locale: 8.76 becomes 0.876 and displays as 88%.
		holder.satisfyText.setText(context.getString(R.string.ISTR233) +  NumberFormat.getPercentInstance().format(hospital.pingjia.doubleValue()/10.0));
		
		return convertView;
	}
	
	/**
	 * Moves the database insert and server report onto a new thread so the click handler on the UI
	 * thread does not block. Nothing keeps or joins that thread.
	 */
	final void recordVisit(String hospitalId, String hospitalName, String category) {
		new Thread(new VisitRecordTask(this, hospitalId, category, hospitalName)).start();
	}
	
	/**
	 * Blocking fetch: opens url with HttpURLConnection's default GET and returns the whole body
	 * decoded as UTF-8. It is called from VisitRecordTask's own thread, off the UI thread.
	 */
	public String downloadText(String url) throws IOException,InterruptedException
	{
		InputStream inputStream = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			URL urlv = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) urlv.openConnection();
			// Connecting and reading each give up after 20 seconds by throwing a
			// SocketTimeoutException, which is an IOException.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			inputStream = conn.getInputStream();
			byte[] buf = new byte[512];
			int byteread = 0;
			int totalRead = 0;
			// Copies in 512-byte chunks until read returns -1 at end of stream, buffering the
			// whole body in memory.
			while ((byteread = inputStream.read(buf)) != -1)
			{
				baos.write(buf, 0, byteread);
				totalRead += byteread;
			}
		} 
		catch (MalformedURLException e)
		{
			// Rethrown without a stack trace. This catch must stay before the IOException one,
			// because Java rejects catching a subclass after its superclass.
			throw e;
		} 
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Runs on success and on failure. If openConnection or getInputStream threw, the
			// stream is still null and nothing is closed.
			if (inputStream!=null) {
				inputStream.close();
			}
		}
		// Decoding waits until every byte is in, so a multi-byte UTF-8 character split across two
		// 512-byte reads still decodes correctly.
		return new String(baos.toByteArray(), "UTF-8");
	}
	
	/**
	 * Caches a row's child views. It is stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder
	{
		RelativeLayout layout;
		ImageView icon;
		TextView nameText;
		TextView traitText;
		TextView referText;
		TextView satisfyText;
		ImageView referIcon;
	}
	
}
