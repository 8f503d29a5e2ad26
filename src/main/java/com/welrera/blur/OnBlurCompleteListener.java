package com.welrera.blur;

/**
 * Called on the UI thread when BlurBehind has finished blurring.
 */
public interface OnBlurCompleteListener {
    void onBlurComplete();
}
