package com.shlogin.sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.shlogin.sdk.listener.CustomInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the one-key login SDK's login page style. It keeps each setting under its setter's
 * name (without "set") and the custom views in order; the stand-in draws no page.
 */
public class LoginUIConfig {
    public final Map<String, List<Object>> settings;
    public final List<View> customViews;

    private LoginUIConfig(Builder builder) {
        settings = builder.settings;
        customViews = builder.customViews;
    }

    public static class Builder {
        private final Map<String, List<Object>> settings = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String name, Object... values) {
            settings.put(name, Arrays.asList(values));
            return this;
        }

        public Builder addCustomView(View view, boolean finishOnClick, boolean inTitleBar, CustomInterface listener) {
            customViews.add(view);
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return put("DialogTheme", isDialog, width, height, offsetX, offsetY, isBottom);
        }

        public Builder setAuthBGImgPath(Drawable drawable) {
            return put("AuthBGImgPath", drawable);
        }

        public Builder setNavText(String text) {
            return put("NavText", text);
        }

        public Builder setNavReturnBtnOffsetRightX(int x) {
            return put("NavReturnBtnOffsetRightX", x);
        }

        public Builder setNavReturnBtnWidth(int width) {
            return put("NavReturnBtnWidth", width);
        }

        public Builder setNavReturnBtnHeight(int height) {
            return put("NavReturnBtnHeight", height);
        }

        public Builder setLogoHidden(boolean hidden) {
            return put("LogoHidden", hidden);
        }

        public Builder setNumFieldOffsetY(int y) {
            return put("NumFieldOffsetY", y);
        }

        public Builder setNumberBold(boolean bold) {
            return put("NumberBold", bold);
        }

        public Builder setNumberSize(int size) {
            return put("NumberSize", size);
        }

        public Builder setSloganOffsetY(int y) {
            return put("SloganOffsetY", y);
        }

        public Builder setSloganTextSize(int size) {
            return put("SloganTextSize", size);
        }

        public Builder setLogBtnOffsetY(int y) {
            return put("LogBtnOffsetY", y);
        }

        public Builder setLogBtnWidth(int width) {
            return put("LogBtnWidth", width);
        }

        public Builder setLogBtnText(String text) {
            return put("LogBtnText", text);
        }

        public Builder setLogBtnTextSize(int size) {
            return put("LogBtnTextSize", size);
        }

        public Builder setLogBtnImgPath(Drawable drawable) {
            return put("LogBtnImgPath", drawable);
        }

        public Builder setPrivacyState(boolean checked) {
            return put("PrivacyState", checked);
        }

        public Builder setCheckedImgPath(Drawable drawable) {
            return put("CheckedImgPath", drawable);
        }

        public Builder setUncheckedImgPath(Drawable drawable) {
            return put("UncheckedImgPath", drawable);
        }

        public Builder setCheckBoxWH(int width, int height) {
            return put("CheckBoxWH", width, height);
        }

        public Builder setPrivacyOffsetX(int x) {
            return put("PrivacyOffsetX", x);
        }

        public Builder setcheckBoxOffsetXY(int x, int y) {
            return put("checkBoxOffsetXY", x, y);
        }

        public Builder setPrivacyOffsetBottomY(int y) {
            return put("PrivacyOffsetBottomY", y);
        }

        public Builder setPrivacyOffsetGravityLeft(boolean left) {
            return put("PrivacyOffsetGravityLeft", left);
        }

        public Builder setPrivacyTextSize(int size) {
            return put("PrivacyTextSize", size);
        }

        public Builder setOperatorPrivacyAtLast(boolean last) {
            return put("OperatorPrivacyAtLast", last);
        }

        public Builder setPrivacySmhHidden(boolean hidden) {
            return put("PrivacySmhHidden", hidden);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("AppPrivacyColor", baseColor, linkColor);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", name, url);
        }

        public Builder setPrivacyText(String before, String separator, String and, String after, String end) {
            return put("PrivacyText", before, separator, and, after, end);
        }

        public LoginUIConfig build() {
            return new LoginUIConfig(this);
        }
    }
}
