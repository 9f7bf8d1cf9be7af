/*
 * Robolectric tests of privacy consent, both the PrivacyPolicyActivity screen and the
 * PrivacyPolicyHelper dialog. Agreeing stores user_agreed_privacy in the privacy_policy_prefs
 * preferences. A later start then skips the screen and goes straight to AppActivity, and reset
 * clears the flag. Robolectric gives each test fresh preferences, which is why each test can
 * expect the policy to appear on its first start.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.fuyazhihun.tp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    /**
     * setup drives the activity through create, start and resume, so the policy view or the
     * redirect has already happened on return.
     */
    private static PrivacyPolicyActivity start() {
        return Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsPolicyAgreeOpensGameAndSecondStartSkipsIt() {
        PrivacyPolicyActivity first = start();
        TextView content = first.findViewById(R.id.tv_privacy_content);
        assertTrue(content.getText().toString().contains("《方尖碑游戏用户隐私政策》"));
        assertEquals("同意", ((Button) first.findViewById(R.id.btn_agree)).getText().toString());
        assertEquals("拒绝", ((Button) first.findViewById(R.id.btn_reject)).getText().toString());

        // Agreeing must finish this screen, start AppActivity and persist the flag, all checked
        // below.
        first.findViewById(R.id.btn_agree).performClick();
        assertTrue(first.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.getSharedPreferences("privacy_policy_prefs", Context.MODE_PRIVATE)
                .getBoolean("user_agreed_privacy", false));

        PrivacyPolicyActivity second = start();
        // With consent stored, the screen sets no content view and forwards at once, so the text
        // view is missing.
        assertNull(second.findViewById(R.id.tv_privacy_content));
        assertTrue(second.isFinishing());
        assertEquals(AppActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkOpensItsAgreementRejectFinishesAndResetShowsPolicyAgain() {
        PrivacyPolicyActivity activity = start();
        TextView content = activity.findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        // Each clickable link must open an ACTION_VIEW intent. The privacy-policy title maps to
        // one address and any other title to the other.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String title = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(content);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(title.contains("隐私政策") ? "https://privacy.example/g1/privacy/id/92"
                    : "https://privacy.example/g1/privacy/id/76", intent.getData().toString());
        }
        activity.findViewById(R.id.btn_reject).performClick();
        assertTrue(activity.isFinishing());

        // Agrees on a fresh instance, then resets through the earlier finished activity, which
        // still serves as a Context for the preferences.
        start().findViewById(R.id.btn_agree).performClick();
        PrivacyPolicyActivity.reset(activity);
        assertNotNull(start().findViewById(R.id.tv_privacy_content));
    }

    @Test
    public void helperDialogWaitsForAgreeSkipsOnceAgreedAndRejectFinishes() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        int[] agreed = {0};
        // The counter records how many times the agree callback has run.
        PrivacyPolicyHelper.checkAndShow(host, () -> agreed[0]++);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, agreed[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets any work queued by the click run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, agreed[0]);
        assertTrue(PrivacyPolicyHelper.hasAgreed(host));

        PrivacyPolicyHelper.checkAndShow(host, () -> agreed[0]++);
        // Already agreed: the callback runs at once and no new dialog is created.
        assertEquals(2, agreed[0]);
        assertSame(dialog, ShadowDialog.getLatestDialog());

        PrivacyPolicyHelper.reset(host);
        assertFalse(PrivacyPolicyHelper.hasAgreed(host));
        PrivacyPolicyHelper.checkAndShow(host, () -> agreed[0]++);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // After reset, a new dialog must appear.
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
        // Rejecting finishes the host and never runs the callback, so the count stays 2.
        assertEquals(2, agreed[0]);
    }
}
