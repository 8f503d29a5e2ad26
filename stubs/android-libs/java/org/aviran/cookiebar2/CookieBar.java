// Stand-in for the CookieBar library (org.aviran.cookiebar2), written for this project. It shows a
// bar built in code over the activity's content frame and removes it after a delay or when its
// action is clicked.
package org.aviran.cookiebar2;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message bar at the top or bottom of an activity. Use {@link #Build(Activity)} and the
 * builder's setters, then {@link Builder#show()}.
 */
public class CookieBar {

    private static final long DEFAULT_DURATION = 2000;
    private static final int DEFAULT_BACKGROUND = 0xFF323232;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final Activity activity;
    private final Builder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View bar;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private CookieBar(Builder builder) {
        this.activity = builder.activity;
        this.builder = builder;
    }

    public static Builder Build(Activity activity) {
        return new Builder(activity);
    }

    private void show() {
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return;
        }
        bar = createBar();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.layoutGravity);
        ((ViewGroup) content).addView(bar, params);
        // The bar appears and disappears at once, with none of the slide animation the CookieBar
        // library plays.
        handler.postDelayed(dismissRunnable, builder.duration);
    }

    private void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (bar != null && bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        bar = null;
    }

    private View createBar() {
        int padding = dp(16);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(backgroundColor());
        // Touches on the bar do not reach the views under it.
        layout.setClickable(true);

        if (builder.iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(builder.iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
            iconParams.rightMargin = padding;
            layout.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            TextView title = new TextView(activity);
            title.setText(builder.title);
            title.setTextColor(TEXT_COLOR);
            title.setTextSize(16);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            texts.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(activity);
            message.setText(builder.message);
            message.setTextColor(TEXT_COLOR);
            message.setTextSize(14);
            texts.addView(message);
        }
        layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        if (builder.actionText != null) {
            TextView action = new TextView(activity);
            action.setText(builder.actionText);
            action.setTextColor(TEXT_COLOR);
            action.setTypeface(Typeface.DEFAULT_BOLD);
            action.setPadding(padding, dp(8), 0, dp(8));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.actionListener != null) {
                        builder.actionListener.onClick();
                    }
                    dismiss();
                }
            });
            layout.addView(action);
        }
        return layout;
    }

    @SuppressWarnings("deprecation")
    private int backgroundColor() {
        if (builder.backgroundColorRes == 0) {
            return DEFAULT_BACKGROUND;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.getColor(builder.backgroundColorRes);
        }
        return activity.getResources().getColor(builder.backgroundColorRes);
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    /**
     * Collects the bar's settings; every setter returns the builder.
     */
    public static class Builder {

        private final Activity activity;
        private int backgroundColorRes;
        private String title;
        private String message;
        private int iconRes;
        private String actionText;
        private OnActionClickListener actionListener;
        private long duration = DEFAULT_DURATION;
        private int layoutGravity = Gravity.TOP;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /** @param colorRes a colour resource id, e.g. R.color.colorPrimary */
        public Builder setBackgroundColor(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** @param drawableRes a drawable resource id */
        public Builder setIcon(int drawableRes) {
            this.iconRes = drawableRes;
            return this;
        }

        /** How long the bar stays, in milliseconds (2000 when not set). */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** Gravity.TOP (the default) or Gravity.BOTTOM. */
        public Builder setLayoutGravity(int layoutGravity) {
            this.layoutGravity = layoutGravity;
            return this;
        }

        public Builder setAction(String actionText, OnActionClickListener listener) {
            this.actionText = actionText;
            this.actionListener = listener;
            return this;
        }

        /**
         * Shows the bar; call it on the main thread.
         */
        public CookieBar show() {
            CookieBar cookieBar = new CookieBar(this);
            cookieBar.show();
            return cookieBar;
        }
    }
}
