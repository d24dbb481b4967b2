/*
 * Click handler for a hospital row's refer icon, built on each bind with that hospital and its
 * shangwutongurl. A non-empty url opens SwtActivity with title, url and hospid extras, then logs
 * the visit through the adapter's recordVisit with category "1". A null or empty url opens
 * HospkeshilistActivity with hospid and hospname instead and records nothing.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lansano.app.android.yakeaskdoc.entity.Hospital;
import com.lansano.app.android.yakeaskdoc.ui.HospkeshilistActivity;
import com.lansano.app.android.yakeaskdoc.ui.SwtActivity;

class HospitalClickListener implements View.OnClickListener {

	final String url;
	final Hospital hospital;
	final HospitalListAdapter adapter;
	
	HospitalClickListener(HospitalListAdapter adapter, String url, Hospital hospital) {
		this.adapter = adapter;
		this.url = url;
		this.hospital = hospital;
	}
	
	@Override
	public void onClick(View v) {
		
		if (url != null && !url.equals("")) {
			Bundle bundle = new Bundle();
			bundle.putString("title", hospital.hospname);
			bundle.putString("url", url);
			bundle.putString("hospid",hospital.id);
			Intent intent = new Intent(adapter.context,SwtActivity.class);
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
			// Runs after startActivity returns. The record is written on its own thread, so the
			// click does not wait on the database or network.
			adapter.recordVisit(hospital.id, hospital.hospname, "1");
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("hospid",hospital.id);
			bundle.putString("hospname",hospital.hospname);
			Intent intent = new Intent(adapter.context,HospkeshilistActivity.class);
			intent.putExtras(bundle);
			adapter.context.startActivity(intent);
		}
		
	}
	
}
