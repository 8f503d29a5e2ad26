/*
 * Shows contact details kept in preferences: two phone numbers and an email address, read in
 * addData. Each one is shown only when it is not empty, and the whole phone block is hidden when
 * both numbers are empty. Tapping a shown number passes that number to Functions.AlertDial. The
 * layout is inflated into the container inherited from MainActivity. Back closes the inherited
 * drawer if it is open and otherwise opens Home.
 */
package com.welrera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrera.utils.Functions;
import com.welrera.utils.PreferenceUtils;

public class ContactUs extends MainActivity implements View.OnClickListener {

    Context context;
    TextView bn1, bn2, about_us;
    String BN1, BN2, MAIL;
    LinearLayout contact_layout, email_layout;
    TextView tv_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_contact_us, frame_container);
        context = this;
        // utils is inherited rather than declared here, and it must be set before addData reads
        // the three preference keys.
        utils = new PreferenceUtils(context);
        about_us = findViewById(R.id.aboutus);
        contact_layout = findViewById(R.id.contact_layout);
        bn1 = findViewById(R.id.bn1);
        bn1.setOnClickListener(this);
        bn2 = findViewById(R.id.bn2);
        bn2.setOnClickListener(this);
        email_layout=findViewById(R.id.email_layout);
        tv_email = findViewById(R.id.tv_email);

        // Runs after every view lookup, because addData writes to all of these views.
        addData();

    }

    private void addData() {
        BN1 = utils.getPrefrence("MobileNo1", "");
        BN2 = utils.getPrefrence("MobileNo2", "");
        MAIL = utils.getPrefrence("EmailId", "");

        about_us.setText(Html.fromHtml(getString(R.string.about)));
        // Example: if "MobileNo1" is stored and "MobileNo2" is missing, the block is visible, bn1
        // shows the number and bn2 is gone. If both are missing, the block is hidden so no empty
        // phone row is left.
        if (Functions.checkForEmpty(BN1) && Functions.checkForEmpty(BN2)) {
            contact_layout.setVisibility(View.GONE);
        } else {
            contact_layout.setVisibility(View.VISIBLE);

            if (Functions.checkForEmpty(BN1)) {
                bn1.setVisibility(View.GONE);
            } else {
                bn1.setVisibility(View.VISIBLE);
                bn1.setText(BN1);
            }
            if (Functions.checkForEmpty(BN2)) {
                bn2.setVisibility(View.GONE);
            } else {
                bn2.setVisibility(View.VISIBLE);
                bn2.setText(BN2);
            }

        }
        if(Functions.checkForEmpty(MAIL)){
            email_layout.setVisibility(View.GONE);
        }else{
            email_layout.setVisibility(View.VISIBLE);
            tv_email.setText(MAIL);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // BN1 and BN2 hold the values read in addData. A button is visible, and so can be
            // tapped, only when its value was not empty.
            case R.id.bn1:
                Functions.AlertDial(context, BN1);
                break;
            case R.id.bn2:
                Functions.AlertDial(context, BN2);
                break;


        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // The inherited selection index is reset to 0 on every back press, whether or not the
        // drawer is open.
        selectedPos = 0;
        if (mDrawerLayout.isDrawerOpen(drawar_layout)) {
            mDrawerLayout.closeDrawer(drawar_layout);
        } else {

            // super.onBackPressed is not called, so this screen is not finished here; Home is
            // started on top of it with a fade.
            startActivity(new Intent(context, Home.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        }
    }


}
