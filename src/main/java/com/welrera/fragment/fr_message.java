/*
 * Fragment that lists messages fetched from a SOAP service; the method name comes from the
 * "method" argument. onCreateView inflates the layout and, when online, starts Get_Messages on the
 * thread pool. The task fills message_list in the background, then onPostExecute attaches a
 * MessageAdapter on the UI thread and hides the progress bar. message_list and METHOD are fields
 * shared by both threads. Offline or after a failed call, the list shown is empty or holds only
 * the items parsed so far.
 */
package com.welrera.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.welrera.R;
import com.welrera.adapters.MessageAdapter;
import com.welrera.models.MessageModel;
import com.welrera.utils.Constants;
import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class fr_message extends Fragment {

    ListView list_message;
    MessageAdapter messageAdapter;
    ArrayList<MessageModel> message_list;
    MaterialProgressBar materialProgressBars;
    Context context;
    PreferenceUtils utils;
    /**
     * SOAP method name taken from the arguments; it is used for the request and also handed to the
     * adapter.
     */
    String METHOD;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_messge, container, false);

        context = getActivity();
        utils = new PreferenceUtils(context);
        // getArguments returns null when no bundle was set, so this fragment must be created with
        // a "method" argument.
        METHOD = getArguments().getString("method");
        list_message = view.findViewById(R.id.list_message);
        list_message.setFocusable(false);

        // Starts empty, so the adapter built after a failed fetch still receives a list.
        message_list = new ArrayList<MessageModel>();
        materialProgressBars = view.findViewById(R.id.progressBar2);

        // When offline, no task runs, so the list stays empty and the progress bar is hidden
        // at once.
        if (Functions.isOnline(context)) {

            // Runs on the shared thread pool rather than the default serial executor, so other
            // queued AsyncTasks do not make it wait.
            new Get_Messages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            materialProgressBars.setVisibility(View.GONE);
        }

        return view;
    }


    private class Get_Messages extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Any exception while binding is printed and swallowed; if it comes before the last
            // line, the progress bar stays visible.
            try {

                messageAdapter = new MessageAdapter(context, message_list, METHOD);
                list_message.setAdapter(messageAdapter);
                materialProgressBars.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {


            // Checks connectivity again inside the task; when offline, the list is left as it was
            // and "1" is still returned.
            if (Functions.isOnline(context)) {

                SoapObject request = new SoapObject(Constants.LINK, METHOD);

                try {

                    // A null result fails at hasProperty with NullPointerException, which the
                    // catch below handles.
                    SoapObject result = Functions.loadServiceObjectViewing(request, METHOD);

                    if (result.hasProperty("NewDataSet")) {

                        if (result.getProperty("NewDataSet") != null) {
                            SoapObject newDataSet = (SoapObject) result.getProperty("NewDataSet");
                            // A fresh list replaces the field, so the earlier empty list is
                            // dropped even when no items follow.
                            message_list = new ArrayList<>();

                            if (newDataSet.getPropertyCount() != 0) {
                                int i = 0;
                                while (i < newDataSet.getPropertyCount()) {
                                    Object object = newDataSet.getProperty(i);

                                    // Only nested SoapObject children become messages; plain
                                    // property values in the data set are skipped.
                                    if (object instanceof SoapObject) {
                                        SoapObject soapObject = (SoapObject) object;

                                        MessageModel messageModel = new MessageModel(soapObject);
                                        message_list.add(messageModel);

                                    }
                                    i++;
                                }
                            }
                        }

                    }
                } catch (IOException | XmlPullParserException | NullPointerException e) {
                    // On failure the loop stops, and the items already added stay in message_list
                    // for onPostExecute to show.
                    e.printStackTrace();
                    Log.e("Error_rates", e.toString());
                }
            }
            // onPostExecute only passes this value on to super, so the result is the same whether
            // the fetch worked or not.
            return "1";
        }
    }

}
