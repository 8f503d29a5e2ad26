// Stand-in for the CookieBar library (org.aviran.cookiebar2), written for this project.
package org.aviran.cookiebar2;

/**
 * Called when the action of a CookieBar is clicked; the bar is removed afterwards.
 */
public interface OnActionClickListener {
    void onClick();
}
