/*
 * Shows GoldrateModel entries as rows with a header and the two values from getGM1 and getGM8,
 * placed in the views with ids buy and sell. It follows the same recycle-and-tag pattern as the
 * other adapters, and refill replaces the held list reference before asking the list view to
 * redraw.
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

public class GoldratesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<GoldrateModel> data;

    public GoldratesAdapter(Context context, ArrayList<GoldrateModel> data) {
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
        // The id is just the position, so it does not follow an item when refill reorders the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;

        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.gold_rate_item, null);
            holder.product = convertView.findViewById(R.id.product);
            holder.gm1 = convertView.findViewById(R.id.buy);
            holder.gm8 = convertView.findViewById(R.id.sell);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // A failure while reading the model or setting text is only printed; the row is still
        // returned with whatever text a recycled view showed before, so one bad entry does not
        // stop the list.
        try {
            holder.product.setText(getItem(position).getProductHeader());
            holder.gm1.setText(getItem(position).getGM1());
            holder.gm8.setText(getItem(position).getGM8());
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
        private TextView product, gm1, gm8;
    }
}
