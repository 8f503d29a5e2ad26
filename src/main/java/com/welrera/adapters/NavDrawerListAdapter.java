/*
 * Builds navigation drawer rows from each NavDrawerItem's icon and title, highlighting the row
 * whose position equals the static MainActivity.selectedPos. Because that selection lives outside
 * the adapter, a change to it shows only when rows are bound again, for example after
 * notifyDataSetChanged or scrolling. Rows are inflated once and their four views cached in a
 * tagged Holder.
 */
package com.welrera.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrera.MainActivity;
import com.welrera.R;
import com.welrera.models.NavDrawerItem;

import java.util.ArrayList;

public class NavDrawerListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<NavDrawerItem> data;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public NavDrawerItem getItem(int position) {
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
            convertView = inflater.inflate(R.layout.drawer_item, null);
            holder.image = convertView.findViewById(R.id.image);
            holder.text = convertView.findViewById(R.id.text);
            holder.main = convertView.findViewById(R.id.main);
            holder.kek_view = convertView.findViewById(R.id.kek_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.image.setImageResource(getItem(position).getIcon());
        holder.text.setText(getItem(position).getTitle());
        // Both branches set a background so a recycled view never keeps a highlight from another
        // position.
        if (position == MainActivity.selectedPos) {
            holder.main.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryLite));
        } else {
            holder.main.setBackgroundColor(Color.TRANSPARENT);
        }

        // kek_view is shown only on the second-to-last row: with six items it appears at position
        // 4 and is hidden on every other row, set in both branches because views are reused. With
        // a single item the check compares against -1 and never matches.
        if (position == getCount() - 2) {
            holder.kek_view.setVisibility(View.VISIBLE);
        } else {
            holder.kek_view.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class Holder {
        private ImageView image;
        private TextView text;
        private LinearLayout main;
        private View kek_view;
    }
}
