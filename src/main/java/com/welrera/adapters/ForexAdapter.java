/*
 * Binds a list of ForexModel entries to list rows, each showing a product name and its rate as
 * text. The adapter holds a reference to the caller's list rather than a copy, so refill swaps in
 * a new list and notifyDataSetChanged makes the list view call getCount and getView again.
 */
package com.welrera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrera.R;
import com.welrera.models.ForexModel;

import java.util.ArrayList;

public class ForexAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ForexModel> data;

    public ForexAdapter(Context context, ArrayList<ForexModel> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ForexModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled: a view is inflated and its two TextViews looked up only once, then
        // the Holder stored as the view's tag saves the findViewById calls on every later bind.
        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.forex_item, null);
            holder.product = convertView.findViewById(R.id.product_name);
            holder.rate = convertView.findViewById(R.id.product_rate);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.product.setText(getItem(position).getProduct());
        holder.rate.setText(getItem(position).getRates());

        return convertView;
    }

    public void refill(ArrayList<ForexModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private class Holder {
        private TextView product, rate;
    }
}
