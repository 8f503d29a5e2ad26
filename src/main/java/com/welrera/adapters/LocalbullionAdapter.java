/*
 * Renders GoldrateModel entries as rows of a header and two rates, sharing the model type with
 * GoldratesAdapter but reading different getters into a different layout. Views are cached in a
 * tagged Holder so lookups happen only when a row is first inflated.
 */
package com.welrera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrera.R;
import com.welrera.models.GoldrateModel;

import java.util.ArrayList;

public class LocalbullionAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<GoldrateModel> data;

    public LocalbullionAdapter(Context context, ArrayList<GoldrateModel> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GoldrateModel getItem(int position) {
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
            convertView = inflater.inflate(R.layout.local_item, null);
            holder.product = convertView.findViewById(R.id.product_name);
            holder.rate = convertView.findViewById(R.id.product_rate);
            holder.rate2 = convertView.findViewById(R.id.product_rate2);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Any exception during binding is printed and swallowed, leaving a recycled row's old text
        // in place.
        try {
            holder.product.setText(getItem(position).getProductHeader());
            // The first rate carries a " / " suffix so the two views read as a pair: rates 100 and
            // 102 show as "100 / " followed by "102".
            holder.rate.setText(getItem(position).getProductRate() + " / ");
            holder.rate2.setText(getItem(position).getProductRate2());
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    public void refill(ArrayList<GoldrateModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private class Holder {
        private TextView product, rate, rate2;
    }
}
