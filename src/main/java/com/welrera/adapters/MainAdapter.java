/*
 * Binds live SymbolModel quotes to rows of symbol, bid, ask, high, low and change, then colours
 * them by direction. The change text is tinted from its sign, and the bid and ask cells get a red
 * or green background drawable from the status strings the model carries. The two drawable ids are
 * resolved once in the constructor, and refill replaces the list reference before
 * notifyDataSetChanged triggers a rebind.
 */
package com.welrera.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrera.R;
import com.welrera.models.SymbolModel;

import java.util.ArrayList;

public class MainAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<SymbolModel> data;
    private Context context;
    /**
     * Drawable resource ids, not colours: red holds low_back and green holds high_back, applied
     * with setBackgroundResource.
     */
    private int red, green;

    public MainAdapter(Context context, ArrayList<SymbolModel> data) {
        this.data = data;
        this.context = context;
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
            convertView = inflater.inflate(R.layout.main_product_live, null);
            holder.product = convertView.findViewById(R.id.product_head);
            holder.buy = convertView.findViewById(R.id.buy_head);
            holder.sell = convertView.findViewById(R.id.sell_head);
            holder.high = convertView.findViewById(R.id.high);
            holder.low = convertView.findViewById(R.id.low);
            holder.change = convertView.findViewById(R.id.change);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Each getter's value is shown as it is; getDiff and the status getters must not return
        // null, since contains and equals are called on them below.
        holder.product.setText(getItem(position).getSymbol());
        holder.buy.setText(getItem(position).getBid());
        holder.sell.setText(getItem(position).getAsk());
        holder.high.setText(getItem(position).getHigh());
        holder.low.setText(getItem(position).getLow());
        holder.change.setText(getItem(position).getDiff());

        // The minus sign is checked first, so "-0.5" is tinted low, "+1.2" high, and a value with
        // neither sign, such as "0.00", white; a string holding both signs also counts as low.
        if (getItem(position).getDiff().contains("-")) {
            holder.change.setTextColor(ContextCompat.getColor(context, R.color.low));
        } else if (getItem(position).getDiff().contains("+")) {
            holder.change.setTextColor(ContextCompat.getColor(context, R.color.high));
        } else {
            holder.change.setTextColor(Color.WHITE);
        }

        // A status of down or up picks red or green, but a bid that trims to "--" clears the
        // background instead, so a placeholder is never highlighted. Status eq clears it too; any
        // other status leaves whatever background the recycled view had.
        if (getItem(position).getBidStatus().equals("down")) {
            if (getItem(position).getBid().trim().equals("--"))
                holder.buy.setBackgroundResource(0);
            else
                holder.buy.setBackgroundResource(red);
        } else if (getItem(position).getBidStatus().equals("up")) {
            if (getItem(position).getBid().trim().equals("--"))
                holder.buy.setBackgroundResource(0);
            else
                holder.buy.setBackgroundResource(green);
        } else if (getItem(position).getBidStatus().equals("eq")) {
            holder.buy.setBackgroundResource(0);
        }

        // The ask cell follows the same rules, driven by getAskStatus and getAsk.
        if (getItem(position).getAskStatus().equals("down")) {
            if (getItem(position).getAsk().trim().equals("--"))
                holder.sell.setBackgroundResource(0);
            else
                holder.sell.setBackgroundResource(red);
        } else if (getItem(position).getAskStatus().equals("up")) {
            if (getItem(position).getAsk().trim().equals("--"))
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
        private TextView product, buy, sell, high, low, change;
    }
}
