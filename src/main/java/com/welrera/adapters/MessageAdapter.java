/*
 * Lists MessageModel entries with title, description, time and date, and picks one icon for every
 * row from the type string given at construction. Title and description go through Html.fromHtml,
 * so markup in them is rendered as styled text rather than shown literally. Rows are recycled
 * through a tagged Holder, and the list passed to the constructor is the only one this adapter
 * reads.
 */
package com.welrera.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrera.R;
import com.welrera.models.MessageModel;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<MessageModel> data;
    private String type;

    public MessageAdapter(Context context, ArrayList<MessageModel> data, String type) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MessageModel getItem(int position) {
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
            convertView = inflater.inflate(R.layout.row_message, null);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.title);
            holder.desc = convertView.findViewById(R.id.Details);
            holder.time = convertView.findViewById(R.id.time);
            holder.date = convertView.findViewById(R.id.date);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.title.setText(Html.fromHtml(getItem(position).getTitle()));
        holder.desc.setText(Html.fromHtml(getItem(position).getDescription()));
        holder.time.setText(getItem(position).getTime());
        // The date is shown with a trailing " /", so a value D displays as "D /".
        holder.date.setText(getItem(position).getDate() + " /");

        // Matching is exact and case-sensitive: MessageDetail, TipsDetail and TechnicalDetail each
        // choose their own icon and any other value falls back to news_i; type must not be null,
        // since equals is called on it.
        if (type.equals("MessageDetail")) {
            holder.imageView.setImageResource(R.drawable.msg);
        } else if (type.equals("TipsDetail")) {
            holder.imageView.setImageResource(R.drawable.tips);
        } else if (type.equals("TechnicalDetail")) {
            holder.imageView.setImageResource(R.drawable.technicals);
        } else {
            holder.imageView.setImageResource(R.drawable.news_i);
        }

        return convertView;
    }

    private class Holder {
        private ImageView imageView;
        private TextView title, desc, time, date;
    }
}
