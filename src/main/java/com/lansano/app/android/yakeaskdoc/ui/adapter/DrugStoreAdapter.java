/*
 * Binds each DrugStore in the constructor's list to a row showing its name, address and distance.
 * getView inflates a row once, keeps its child views in a DrugStoreViewHolder set as the view's
 * tag, and rebinds those views whenever the list view hands the row back for reuse.
 */
package com.lansano.app.android.yakeaskdoc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansano.app.android.yakeaskdoc.GlobalApp;
import com.lansano.app.android.yakeaskdoc.R;
import com.lansano.app.android.yakeaskdoc.entity.DrugStore;

import java.util.ArrayList;

public class DrugStoreAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DrugStore> drugStores;
    private GlobalApp app;

    public DrugStoreAdapter(Context context, ArrayList<DrugStore> drugStores) {
        super();
        this.context = context;
        this.drugStores = drugStores;
        // The application context is cast to GlobalApp, so this adapter only works in an app whose
        // Application is a GlobalApp.
        this.app = (GlobalApp) context.getApplicationContext();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.drugStores.size();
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
        DrugStore drugStore = drugStores.get(position);
        app.getSelectedRow();
        DrugStoreViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its views are
        // looked up once; a recycled row returns its holder through getTag.
        if (convertView == null){
            convertView = this.inflater.inflate(R.layout.nearbydrugstore_group, null);
            holder = new DrugStoreViewHolder();
            if (convertView != null){
                holder.rootLayout = convertView.findViewById(R.id.rl_nearby_drugstore);
                holder.nameView = convertView.findViewById(R.id.tv_drugstore_name);
                holder.addressView = convertView.findViewById(R.id.tv_drugstore_addr);
                holder.distanceView = convertView.findViewById(R.id.tv_drugstore_dis);
                holder.arrowView = convertView.findViewById(R.id.tv_drugstore_right);
            }
            convertView.setTag(holder);
        }else{
            holder = (DrugStoreViewHolder) convertView.getTag();
        }
        holder.nameView.setText(drugStore.name);
        // R.string.ISTR238 is put in front of the address text.
        holder.addressView.setText(context.getString(R.string.ISTR238)+drugStore.address);
        // parseDouble throws NumberFormatException on non-numeric text and NullPointerException on
        // a null distance.
        Double dis = Double.parseDouble(drugStore.distance);
        // From 1000 up the value is divided by 1000 and shown with two decimals, e.g. 1534 becomes
        // "1.53 公里"; below that Double's own text is used, so 850 shows "850.0 米".
        if(dis>=1000){
            holder.distanceView.setText(String.format("%1$.2f", dis/1000.0)+" 公里");
        }else{
            holder.distanceView.setText(dis+" 米");
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that rebinding a reused row needs no findViewById.
     */
    class DrugStoreViewHolder{
        RelativeLayout rootLayout;
        TextView nameView;
        TextView addressView;
        TextView extraView;
        TextView distanceView;
        ImageView arrowView;
    }
}
