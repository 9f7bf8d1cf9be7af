/*
 * Shows a blocking consent dialog once and remembers the user's choice in private shared
 * preferences. checkAndShow reads the stored flag through hasAgreed. If it is set, the callback
 * runs at once. Otherwise showDialog builds a non-cancelable dialog whose message has two tappable
 * links. Agreeing stores the flag and then runs the callback, refusing ends the process, and reset
 * clears the flag so the dialog appears again.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * 隐私政策弹窗帮助类
 */
public class PrivacyPolicyHelper {

    private static final String PREFS_NAME = "privacy_policy_prefs";
    /**
     * A missing key reads as false, so a fresh install or a reset counts as not agreed.
     */
    private static final String KEY_AGREED = "user_agreed_privacy";
    private static final String TAG = "PrivacyPolicyHelper";

    // -------------------------------------------------------------------------
    // 公开方法
    // -------------------------------------------------------------------------

    /**
     * 检查用户是否已同意隐私政策，未同意则弹出弹窗。
     *
     * @param context    上下文（Activity）
     * @param onAgreed   用户同意后的回调
     */
    public static void checkAndShow(final Context context, final Runnable onAgreed) {
        // When the flag is set, the callback runs synchronously on the caller's thread. Otherwise
        // it runs later, and only from the positive button.
        if (hasAgreed(context)) {
            Log.d(TAG, "用户已同意隐私政策，跳过弹窗");
            if (onAgreed != null) {
                onAgreed.run();
            }
        } else {
            Log.d(TAG, "用户尚未同意隐私政策，展示弹窗");
            showDialog(context, onAgreed);
        }
    }

    /**
     * 判断用户是否已同意隐私政策。
     */
    public static boolean hasAgreed(Context context) {
        return getPrefs(context).getBoolean(KEY_AGREED, false);
    }

    /**
     * 重置同意状态。
     */
    public static void reset(Context context) {
        // Removing the key rather than writing false still makes hasAgreed return false through
        // its default.
        getPrefs(context).edit().remove(KEY_AGREED).apply();
        Log.d(TAG, "隐私政策同意状态已重置");
    }

    // -------------------------------------------------------------------------
    // 内部实现
    // -------------------------------------------------------------------------

    private static void showDialog(final Context context, final Runnable onAgreed) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("用户协议与隐私政策提示");
        // Back presses and outside taps cannot dismiss the dialog, so only the two buttons can
        // close it.
        builder.setCancelable(false);

        // 构造可点击文本
        TextView messageView = buildMessageView(context);
        builder.setView(messageView);

        builder.setPositiveButton("同意", (dialog, which) -> {
            // The flag is saved before the callback runs, so a callback that calls hasAgreed
            // already sees true. The apply call updates memory at once and writes to disk in the
            // background.
            saveAgreed(context);
            Log.d(TAG, "用户点击【同意】");
            if (onAgreed != null) {
                onAgreed.run();
            }
        });

        builder.setNegativeButton("拒绝", (dialog, which) -> {
            Log.d(TAG, "用户点击【拒绝】，退出应用");
            // A non-Activity context skips finish, but the process is killed either way.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // 让链接可点击生效
        if (messageView != null) {
            // ClickableSpan taps are only dispatched when the TextView has a link movement method.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 构造可点击的超链接文本视图。
     */
    private static TextView buildMessageView(final Context context) {
        TextView tv = new TextView(context);
        // The padding scales with screen density, so 20 dp at density 3.0 becomes 60 px on each
        // side.
        int padding = dpToPx(context, 20);
        tv.setPadding(padding, padding, padding, padding);
        // This adds no extra spacing and multiplies the line height by 1.6.
        tv.setLineSpacing(0, 1.6f);
        // The single-argument setTextSize treats 14 as scaled pixels.
        tv.setTextSize(14);
        tv.setTextColor(0xFF333333);

        String rawText =
            "亲爱的用户，感谢您体验本游戏。为了给您提供更优质的游戏体验，我们将会使用您的个人信息，" +
            "并按法律法规要求，采取严格的安全保护措施，保护您的个人隐私。在此，我们郑重提醒您：\n\n" +
            "1. 请您在使用游戏前，务必仔细阅读、充分理解《示例工作室使用许可及用户协议》、《示例工作室用户隐私政策》" +
            "，特别是其中的加粗条款，当您点击同意并进入时，即表示您已理解并同意该条款内容，该条款将对您产生法律约束力。" +
            "如您不同意，将无法进入游戏。\n\n" +
            "2. 本游戏内嵌了第三方 SDK，用于提供和优化我们的服务。这些第三方 SDK 在配合我们向您提供更全面的服务时，" +
            "可能会收集您的个人信息。具体第三方 SDK 及信息收集内容请详见《隐私政策》附件一部分。\n\n" +
            "3. 我们尊重您的选择权，您可随时访问、更正、删除您的个人信息或获取您的个人信息副本，" +
            "我们也在隐私政策中为您提供注销账户和更正信息渠道。\n\n" +
            "请您知悉，为保障 App 的安全稳定运行及正常数据统计，在您同意 APP 隐私政策后，我们将进行集成 SDK 的初始化工作，" +
            "我们会收集并记录您的设备信息，包括 IMEI、IMSI、Android ID、Mac 地址、应用安装列表。";

        SpannableString spannable = new SpannableString(rawText);

        // 高亮《示例工作室使用许可及用户协议》
        final String agreementUrl = "https://www.youdao.com/user-agreement";
        setLink(spannable, rawText, "《示例工作室使用许可及用户协议》", agreementUrl, context);

        // 高亮《示例工作室用户隐私政策》
        final String privacyUrl = "https://www.baidu.com/privacy-policy";
        setLink(spannable, rawText, "《示例工作室用户隐私政策》", privacyUrl, context);

        tv.setText(spannable);
        return tv;
    }

    private static void setLink(SpannableString spannable, String rawText, String keyword,
                                 final String url, final Context context) {
        // Only the first occurrence is linked. If the keyword is absent, the text stays plain
        // without any error.
        int start = rawText.indexOf(keyword);
        if (start < 0) return;
        // The end index is exclusive, so a 5-character keyword found at index 10 spans characters
        // 10 through 14.
        int end = start + keyword.length();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(context, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The color overrides the default link color, and the underline that ClickableSpan
                // adds is removed.
                ds.setColor(0xFF6C5CE7);
                ds.setUnderlineText(false);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // This flag lets the call work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no app can open the link, the failure is only logged and the dialog stays open.
            Log.e(TAG, "无法打开链接: " + url, e);
        }
    }

    private static void saveAgreed(Context context) {
        getPrefs(context).edit().putBoolean(KEY_AGREED, true).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Using the application context returns the same preferences file whichever context is
        // passed, and keeps no reference to the Activity.
        return context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 将 dp 转换为 px */
    private static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The value is rounded to the nearest pixel, so 20 dp at density 2.75 gives 55.
        return Math.round(dp * density);
    }
}
