// Stand-in for the ShanYan one-key login SDK's auth page theme (the SDK is not served). It keeps
// what the builder is given; the stand-in auth page has no screen, only its privacy check box and
// the added views, which call their ShanYanCustomInterface when clicked.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;

import java.util.ArrayList;
import java.util.List;

public class ShanYanUIConfig {

    private final Context context;
    private final Drawable authBGImg;
    private final int navColor;
    private final String navText;
    private final Drawable logoImg;
    private final int numberColor;
    private final String logBtnText;
    private final int logBtnTextColor;
    private final Drawable logBtnImg;
    private final String privacyOneName;
    private final String privacyOneUrl;
    private final boolean privacyState;
    private final List<CustomView> customViews;

    private ShanYanUIConfig(Builder builder) {
        context = builder.context;
        authBGImg = builder.authBGImg;
        navColor = builder.navColor;
        navText = builder.navText;
        logoImg = builder.logoImg;
        numberColor = builder.numberColor;
        logBtnText = builder.logBtnText;
        logBtnTextColor = builder.logBtnTextColor;
        logBtnImg = builder.logBtnImg;
        privacyOneName = builder.privacyOneName;
        privacyOneUrl = builder.privacyOneUrl;
        privacyState = builder.privacyState;
        customViews = new ArrayList<>(builder.customViews);
    }

    /** The context the auth page's views are made in. */
    public Context getContext() {
        return context;
    }

    /** Whether the privacy check box starts checked. */
    public boolean isPrivacyState() {
        return privacyState;
    }

    /** Lets each added view call its ShanYanCustomInterface when clicked, as on the auth page. */
    public void bindCustomViews() {
        for (final CustomView customView : customViews) {
            if (customView.listener == null) {
                continue;
            }
            customView.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customView.listener.onClick(v.getContext(), v);
                }
            });
        }
    }

    private static class CustomView {
        final View view;
        final boolean isFinish;
        final boolean type;
        final ShanYanCustomInterface listener;

        CustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            this.view = view;
            this.isFinish = isFinish;
            this.type = type;
            this.listener = listener;
        }
    }

    public static class Builder {
        private final Context context;
        private Drawable authBGImg;
        private int navColor;
        private String navText;
        private Drawable logoImg;
        private int numberColor;
        private String logBtnText;
        private int logBtnTextColor;
        private Drawable logBtnImg;
        private String privacyOneName;
        private String privacyOneUrl;
        private boolean privacyState;
        private final List<CustomView> customViews = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            authBGImg = drawable;
            return this;
        }

        public Builder setNavColor(int color) {
            navColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            navText = text;
            return this;
        }

        public Builder setLogoImgPath(Drawable drawable) {
            logoImg = drawable;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setLogBtnText(String text) {
            logBtnText = text;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            logBtnImg = drawable;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            privacyOneName = name;
            privacyOneUrl = url;
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder addCustomView(View view, boolean isFinish, boolean type, ShanYanCustomInterface listener) {
            customViews.add(new CustomView(view, isFinish, type, listener));
            return this;
        }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(this);
        }
    }
}
