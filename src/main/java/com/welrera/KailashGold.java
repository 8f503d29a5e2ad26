/*
 * Opens or creates the private database at process start, unless already set, and stores it in
 * MasterDatabase.mDatabase.
 */
package com.welrera;

import android.app.Application;

import com.welrera.database.MasterDatabase;

public class KailashGold extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        if (MasterDatabase.mDatabase == null) {
            MasterDatabase.mDatabase = openOrCreateDatabase("WelreRa.db", MODE_PRIVATE, null);
        }

    }
}
