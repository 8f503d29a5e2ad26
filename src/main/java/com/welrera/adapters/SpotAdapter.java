/*
 * Binds SymbolModel quotes to spot rows of symbol, bid, ask, high and low, with the bid and ask
 * backgrounds coloured from the model's status strings. It uses the same model type and drawables
 * as MainAdapter but its own layout, no change column and no try/catch, so a null status or value
 * throws out of getView. refill swaps the held list reference and notifies the list view.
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
import com.welrera.models.SymbolModel;

import java.util.ArrayList;

public class SpotAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SymbolModel> data;
    /**
     * Resource ids of the low_back and high_back drawables, resolved once in the constructor.
     */
    private int red, green;

    public SpotAdapter(Context context, ArrayList<SymbolModel> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);

        red = R.drawable.low_back;
        green = R.drawable.high_back;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SymbolModel getItem(int position) {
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
            convertView = inflater.inflate(R.layout.spot_item, null);
            holder.main = convertView.findViewById(R.id.main);
            holder.product = convertView.findViewById(R.id.product);
            holder.buy = convertView.findViewById(R.id.bid);
            holder.sell = convertView.findViewById(R.id.ask);
            holder.low = convertView.findViewById(R.id.low);
            holder.high = convertView.findViewById(R.id.high);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Values are shown as the model holds them; high and low get no colouring.
        holder.product.setText(getItem(position).getSymbol());
        holder.buy.setText(getItem(position).getBid());
        holder.sell.setText(getItem(position).getAsk());
        holder.high.setText(getItem(position).getHigh());
        holder.low.setText(getItem(position).getLow());

        // down and up choose red or green unless the bid is exactly "--"; it is not trimmed, so "
        // -- " is still coloured. The down branch compares with "--".equals, which tolerates a
        // null bid, while the up branch calls equals on the bid itself. eq clears the background
        // and other statuses keep the recycled one.
        if (getItem(position).getBidStatus().equals("down")) {
            if ("--".equals(getItem(position).getBid()))
                holder.buy.setBackgroundResource(0);
            else
                holder.buy.setBackgroundResource(red);
        } else if (getItem(position).getBidStatus().equals("up")) {
            if (getItem(position).getBid().equals("--"))
                holder.buy.setBackgroundResource(0);
            else
                holder.buy.setBackgroundResource(green);
        } else if (getItem(position).getBidStatus().equals("eq")) {
            holder.buy.setBackgroundResource(0);
        }

        // The ask cell uses the same rules, comparing the untrimmed ask against "--".
        if (getItem(position).getAskStatus().equals("down")) {
            if (getItem(position).getAsk().equals("--"))
                holder.sell.setBackgroundResource(0);
            else
                holder.sell.setBackgroundResource(red);
        } else if (getItem(position).getAskStatus().equals("up")) {
            if (getItem(position).getAsk().equals("--"))
                holder.sell.setBackgroundResource(0);
            else
                holder.sell.setBackgroundResource(green);
        } else if (getItem(position).getAskStatus().equals("eq")) {
            holder.sell.setBackgroundResource(0);
        }

        return convertView;
    }

    public void refill(ArrayList<SymbolModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private class Holder {
        private LinearLayout main;
        private TextView product, buy, sell, high, low;
    }
}
