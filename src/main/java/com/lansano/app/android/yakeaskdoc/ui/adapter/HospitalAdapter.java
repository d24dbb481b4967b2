/*
 * Binds each Hospital in the constructor's list to a row with an icon, name, address, phone number
 * and distance. The constructor builds one BitmapDisplayConfig with a placeholder image, and the
 * GlobalApp passed in supplies the bitmapUtils that load every row's icon. getView inflates a row
 * once, keeps its child views in a HospitalViewHolder set as the view's tag, and rebinds all of
 * them on every call, including the icon URL.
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
import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.Hospital;

import java.util.ArrayList;

public class HospitalAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Hospital> hospitals;
    private GlobalApp app;
    private BitmapDisplayConfig displayConfig;

    public HospitalAdapter(Context context, GlobalApp app, ArrayList<Hospital> hospitals) {
        super();
        this.context = context;
        this.hospitals = hospitals;
        this.app = app;

        // One config is shared by every row, and the same placeholder drawable is shown while an
        // icon loads and when loading fails.
        displayConfig = new BitmapDisplayConfig();
        Drawable drawable = context.getResources().getDrawable(R.drawable.placeholder);
        displayConfig.setLoadFailedDrawable(drawable);
        displayConfig.setLoadingDrawable(drawable);
    }

    @Override
    public int getCount() {
        return this.hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Hospital hospital = hospitals.get(position);
        app.getSelectedRow();
        HospitalViewHolder holder;
        if (convertView == null){
            // The inflater is fetched from the context on each inflation rather than held in a
            // field, and this happens only when there is no row to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.nearbyhosp_group, null);
            holder = new HospitalViewHolder();
            if (convertView != null){
                holder.rootLayout = convertView.findViewById(R.id.rl_nearby_hosp);
                holder.iconView = convertView.findViewById(R.id.iv_nearby_hosp_icon);
                holder.nameView = convertView.findViewById(R.id.tv_nearby_hosp_name);
                holder.addressView = convertView.findViewById(R.id.tv_nearby_hosp_addr);
                holder.telView = convertView.findViewById(R.id.tv_nearby_hosp_tel);
                holder.distanceView = convertView.findViewById(R.id.tv_nearby_hosp_dis);
                holder.arrowView = convertView.findViewById(R.id.tv_nearby_hosp_right);
            }
            convertView.setTag(holder);
        }else{
            holder = (HospitalViewHolder) convertView.getTag();
        }
        // The icon URL joins R.string.appu, R.string.appename, R.string.ss20 and
        // hospital.smallpic, with R.string.sprit placed between each pair.
        StringBuffer buffer = new StringBuffer(context.getString(R.string.appu));
        buffer.append(context.getString(R.string.sprit));
        buffer.append(context.getString(R.string.appename));
        buffer.append(context.getString(R.string.sprit));
        buffer.append(context.getString(R.string.ss20));
        buffer.append(context.getString(R.string.sprit));
        buffer.append(hospital.smallpic);
        final String imageUrl = buffer.toString();

        // The icon is loaded through the app's shared bitmapUtils, and the call is repeated on
        // every bind so that a reused row's image view asks for the current hospital's picture.
        app.bitmapUtils.display(holder.iconView, imageUrl, displayConfig);

        holder.nameView.setText(hospital.hospname);
        // The address gets the R.string.ISTR238 prefix and the phone number the R.string.ISTR239
        // prefix.
        holder.addressView.setText(context.getString(R.string.ISTR238)+hospital.addr);
        holder.telView.setText(context.getString(R.string.ISTR239)+hospital.tel);
        // The distance follows the same rule as the drug store rows: 2500 shows "2.50 公里" and 300
        // shows "300.0 米". Text that cannot be parsed throws.
        Double dis = Double.parseDouble(hospital.distance);
        if(dis>=1000){
            holder.distanceView.setText(String.format("%1$.2f", dis/1000.0)+" 公里");
        }else{
            holder.distanceView.setText(dis+" 米");
        }
        return convertView;
    }

    /**
     * Holds a row's child views between binds.
     */
    class HospitalViewHolder{
        RelativeLayout rootLayout;
        ImageView iconView;
        TextView nameView;
        TextView addressView;
        TextView telView;
        TextView distanceView;
        ImageView arrowView;
    }
}
