package com.welrera.async;

/**
 * Holds the callback Register implements for when the device token has been sent.
 */
public class DeviceToken {

    public interface OnPostListener {
        void onPost();
    }
}
