/*
 * Gates entry to AppActivity behind a one-time privacy consent stored in SharedPreferences. On
 * create, a stored true flag skips the UI and forwards at once. Otherwise the consent layout is
 * shown, with body text built as a SpannableString whose two agreement titles become clickable
 * links. Agree writes the flag and then forwards; reject finishes and kills the process. The
 * static reset removes the flag, so the next launch shows the screen again.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fuyazhihun.tp.R;

/**
 * 隐私政策授权 Activity。
 *
 * <p>【流程】
 * <ol>
 *   <li>已授权时直接跳转 {@link AppActivity}</li>
 *   <li>未授权时显示隐私政策内容</li>
 *   <li>用户点击【同意】→ 保存授权状态并跳转 AppActivity</li>
 *   <li>用户点击【拒绝】→ 退出应用</li>
 * </ol>
 */
public class PrivacyPolicyActivity extends Activity {

    private static final String TAG = "PrivacyPolicyActivity";
    private static final String PREFS_NAME = "privacy_policy_prefs";
    /**
     * hasAgreed reads this file and key, saveAgreed writes them and reset removes them, so
     * renaming either makes earlier consents invisible.
     */
    private static final String KEY_AGREED = "user_agreed_privacy";

    private static final String URL_PRIVACY_POLICY = "https://privacy.example/g1/privacy/id/92";         // 方尖碑游戏用户隐私政策
    private static final String  URL_USER_AGREEMENT = "https://privacy.example/g1/privacy/id/76";              // 方尖碑游戏使用许可及用户协议
    private static final String URL_CHILD_PRIVACY = "https://www.example.com/child-privacy";           // 未成年人保护声明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView so an agreed user never inflates the consent layout; the
        // return keeps listeners from being bound on a finishing activity.
        if (hasAgreed()) {
            Log.d(TAG, "用户已同意隐私政策，直接跳转");
            proceedToApp();
            return;
        }
        setContentView(R.layout.activity_privacy_policy);
        TextView tvContent = findViewById(R.id.tv_privacy_content);
        tvContent.setText(buildContentSpan());
        // Without LinkMovementMethod the ClickableSpans are drawn, but taps on them never reach
        // onClick.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // The flag is written before forwarding because this activity finishes right away;
            // apply persists it asynchronously.
            saveAgreed();
            Log.d(TAG, "用户点击【同意】");
            proceedToApp();
        });
        findViewById(R.id.btn_reject).setOnClickListener(v -> {
            Log.d(TAG, "用户点击【拒绝】，退出应用");
            finish();
            // finish alone would only close this screen; killing the process ends the whole app.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    private void proceedToApp() {
        Intent cocosIntent = new Intent(this, AppActivity.class);
        cocosIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(cocosIntent);
        // Finishing after the start removes this screen from the back stack, so Back from
        // AppActivity does not return here.
        finish();
    }

    private boolean hasAgreed() {
        // A missing key defaults to false, so both a first launch and a launch after reset show
        // the consent screen.
        return getPrefs().getBoolean(KEY_AGREED, false);
    }

    private void saveAgreed() {
        getPrefs().edit().putBoolean(KEY_AGREED, true).apply();
    }

    /** 重置同意状态 */
    @SuppressWarnings("unused")
    public static void reset(Context context) {
        // Uses the application context so any caller's context reaches the same per-app file that
        // getPrefs opens.
        context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().remove(KEY_AGREED).apply();
        Log.d(TAG, "隐私政策同意状态已重置");
    }

    private SharedPreferences getPrefs() {
        return getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // =========================================================================
    // 文案内容区：正文及其中的协议链接
    // setLink() 的参数对应：(span, fullText, linkText, url)
    // =========================================================================
    private SpannableString buildContentSpan() {
        String p1 = "亲爱的用户，感谢您体验本游戏。为了给您提供更优质的游戏体验，我们将会使用您的个人信息，并按法律法规要求，采取严格的安全保护措施，保护您的个人隐私。在此，我们郑重提醒您：\n\n"
                +    "1. 请您在使用游戏前，务必仔细阅读、充分理解《方尖碑游戏使用许可及用户协议》、《方尖碑游戏用户隐私政策》,特别是其中的加粗条款，当您点击同意并进入时，即表示您已理解并同意该条款内容，该条款将对您产生法律约束力。如您不同意，将无法进入游戏。\n\n"
                +    "2. 本游戏内嵌了第三方 SDK，用于提供和优化我们的服务。这些第三方 SDK 在配合我们向您提供更全面的服务时，可能会收集您的个人信息。具体第三方 SDK 及信息收集内容请详见《隐私政策》附件一部分。\n\n"
                +    "3. 我们尊重您的选择权，您可随时访问、更正、删除您的个人信息或获取您的个人信息副本，我们也在隐私政策中为您提供注销账户和更正信息渠道。\n\n"
                +    "请您知悉，为保障 App 的安全稳定运行及正常数据统计，在您同意 APP 隐私政策后，我们将进行集成 SDK 的初始化工作，我们会收集并记录您的设备信息，包括 IMEI、IMSI、Android ID、Mac 地址、应用安装列表。";
        SpannableString span = new SpannableString(p1);

        //  《方尖碑游戏使用许可及用户协议》链接
        setLink(span, p1, "《方尖碑游戏使用许可及用户协议》",
                URL_USER_AGREEMENT);
        //  《方尖碑游戏用户隐私政策》链接
        setLink(span, p1, "《方尖碑游戏用户隐私政策》",
                URL_PRIVACY_POLICY);
        return span;
    }

    // =========================================================================
    // setLink：在 SpannableString 中将 fullText 里首次出现的 linkText
    // 设为可点击文字（无下划线），点击后用浏览器打开 url；找不到则不处理
    // =========================================================================
    private void setLink(SpannableString span, String fullText,
                         String linkText, String url) {
        // indexOf matches only the first occurrence, so a title that appears twice is linked once.
        // A missing title gives -1 and the text stays plain, so edits to p1 must keep the titles
        // identical to the setLink arguments.
        int start = fullText.indexOf(linkText);
        if (start < 0) return;
        // The span covers start to start plus linkText length, and EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge outside the link.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Catching keeps a device with no handler for ACTION_VIEW from crashing; the
                // failure is only logged.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e(TAG, "无法打开链接: " + url, e);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after super, so this opaque ARGB colour replaces the default link colour,
                // and the underline is turned off.
                ds.setColor(0xFF6C5CE7);
                ds.setUnderlineText(false);
            }
        }, start, start + linkText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
