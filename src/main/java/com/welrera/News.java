/*
 * Lists news items on top of the MainActivity shell, with its content inflated into
 * frame_container. A background SOAP request named "NewsDetail" turns each row of the returned
 * data set into a MessageModel. onPostExecute then binds that list to a MessageAdapter in "news"
 * mode. Back goes to Home unless the drawer is open, and it marks Home as the current drawer
 * position.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.welrera.adapters.MessageAdapter;
import com.welrera.models.MessageModel;
import com.welrera.ui.NonScrollListView;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class News extends MainActivity implements View.OnClickListener {
    Context context;
    ArrayList<MessageModel> message_list;
    NonScrollListView list_message;
    MessageAdapter newsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_news, frame_container);
        context = this;
        // Replaces the PreferenceUtils that the parent onCreate created with a new one for this
        // same context.
        utils = new PreferenceUtils(context);
        list_message = findViewById(R.id.list_message);
        list_message.setFocusable(false);
        // Starts empty so the adapter still gets a list when the request fails before producing
        // rows.
        message_list = new ArrayList<>();
        new Get_News().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        selectedPos = 0;
        if (mDrawerLayout.isDrawerOpen(drawar_layout)) {
            mDrawerLayout.closeDrawer(drawar_layout);
        } else {
            Intent i = new Intent(context, Home.class);
            startActivity(i);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * The task always returns "1", and onPostExecute does not use the value; the list is passed
     * through the message_list field instead.
     */
    private class Get_News extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {

            SoapObject request = new SoapObject(Constants.LINK, "NewsDetail");
            try {
                SoapObject document = Functions.loadServiceObjectViewing(request, "NewsDetail");
                // Rows are read only when a non-null NewDataSet is present, and properties that
                // are not SoapObject rows are skipped.
                if (document.hasProperty("NewDataSet")
                        && document.getProperty("NewDataSet") != null) {
                    SoapObject result_obj = (SoapObject) document.getProperty("NewDataSet");
                    // A fresh list replaces the field. If an exception happens while rows are
                    // being added, the rows added so far are kept and shown.
                    message_list = new ArrayList<>();
                    if (result_obj.getPropertyCount() != 0) {
                        for (int i = 0; i < result_obj.getPropertyCount(); i++) {
                            Object property = result_obj.getProperty(i);
                            if (property instanceof SoapObject) {
                                SoapObject row = (SoapObject) property;
                                MessageModel model = new MessageModel(row);
                                message_list.add(model);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Error_rates", e.toString());
            }
            return "1";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Runs on the main thread after the request ends, whether it succeeded or failed,
                // so the list may be empty.
                newsAdapter = new MessageAdapter(context, message_list, "news");
                list_message.setAdapter(newsAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
