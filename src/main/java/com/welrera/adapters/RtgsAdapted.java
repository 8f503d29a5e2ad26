/*
 * Shows RtgsModel entries as a product name and an ask rate whose background turns red or green
 * from the model's rate status. Unlike the other adapters, refill copies into the list it already
 * holds, clearing it and adding the new entries, so the list passed to the constructor is changed
 * in place and stays the one the adapter reads.
 */
package com.welrera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrera.R;
import com.welrera.models.RtgsModel;

import java.util.ArrayList;

public class RtgsAdapted extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<RtgsModel> data;
    private int red, green;

    public RtgsAdapted(Context context, ArrayList<RtgsModel> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);

        red = R.drawable.low_back;
        green = R.drawable.high_back;
    }

    public void refill(ArrayList<RtgsModel> list) {
        this.data.clear();
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public RtgsModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.rtgs_item, null);
            holder.main = convertView.findViewById(R.id.main);
            holder.product = convertView.findViewById(R.id.product_name);
            holder.rate = convertView.findViewById(R.id.product_rate);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        try {
            // Text is set only when both name and ask are present; otherwise a recycled row keeps
            // the text it showed before.
            if ((getItem(position).getProductName() != null) && getItem(position).getAsk() != null) {
                holder.product.setText(getItem(position).getProductName());
                holder.rate.setText(getItem(position).getAsk());
            }

            // down or up picks the low_back or high_back drawable unless the trimmed ask is "--",
            // which clears it; eq clears it and any other status leaves the old background. A null
            // status or ask throws here and is caught below.
            if (getItem(position).getRatestatus().equals("down")) {
                if (getItem(position).getAsk().trim().equals("--"))
                    holder.rate.setBackgroundResource(0);
                else
                    holder.rate.setBackgroundResource(red);
            } else if(getItem(position).getRatestatus().equals("up")) {
                if (getItem(position).getAsk().trim().equals("--"))
                    holder.rate.setBackgroundResource(0);
                else
                    holder.rate.setBackgroundResource(green);
            } else if (getItem(position).getRatestatus().equals("eq")) {
                holder.rate.setBackgroundResource(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class Holder {
        private LinearLayout main;
        private TextView product, rate;
    }
}
