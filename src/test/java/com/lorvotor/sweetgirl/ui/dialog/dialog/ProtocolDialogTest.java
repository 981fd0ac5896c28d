/*
 * Checks the consent dialog that MainActivity shows at launch under the zh-rCN locale. Its title
 * and button use the _cn strings. The clickable phrases in its text open the terms and privacy
 * dialogs. In the privacy text each link is found in text order, its span is checked to cover
 * exactly the expected phrase, and the tap is checked for the intent it starts. The mail link is
 * also checked for its address fields. The activity is kept in a field so that open can read its
 * strings.
 */
package com.lorvotor.sweetgirl.ui.dialog.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvotor.sweetgirl.R;
import com.lorvotor.sweetgirl.ui.activity.MainActivity;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProtocolDialogTest {
    private MainActivity launcher;

    @Test
    public void cnSpansOpenTheirTextsAndTheInnerLinksStartTheirIntents() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch itself shows the consent dialog, so it is the newest dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(launcher.getString(R.string.protocol_title_UserInfo_cn),
                ((TextView) consent.findViewById(R.id.uniform_dialog_title)).getText().toString());
        assertEquals(launcher.getString(R.string.ok_cn), ((Button) consent.findViewById(R.id.base_okBtn)).getText().toString());
        TextView consentText = consent.findViewById(R.id.protocol_center_content);

        TextView terms = open(consentText, "服务协议", R.string.protocol_title_server_cn);
        assertTrue(terms.getText().toString().startsWith("欢迎使用" + launcher.getString(R.string.app_name)));
        // The terms text contains no links.
        assertEquals(0, links(terms).length);

        TextView privacy = open(consentText, "隐私政策", R.string.protocol_title_privacy_cn);
        assertTrue(privacy.getText().toString().startsWith(launcher.getString(R.string.app_name) + "隐私政策"));
        // Each row holds the linked phrase and the data string its intent must carry, in text
        // order.
        String[][] expected = {
                {"隐私协议", "https://static.bugly.qq.com/bugly-sdk-privacy-statement.pdf"},
                {"隐私协议", "https://imgcache.qq.com/gdt/cdn/adn/uniondoc/ylh_sdk_privacy_statement.html"},
                {"隐私协议", "https://www.pangle.cn/support/doc/5fc4f25f7b550100157c01d0"},
                {"某地示例游戏开发工作室", "http://www.company.example/"},
                {"mail@app1.example", "mailto:"},
                {"1000000000", "mqqwpa://im/chat?chat_type=wpa&uin=1000000000"}};
        ClickableSpan[] links = links(privacy);
        assertEquals(expected.length, links.length);
        Spanned text = (Spanned) privacy.getText();
        // Each phrase is searched for after the end of the previous match, so repeated phrases map
        // to successive spans.
        int from = 0;
        for (int i = 0; i < links.length; i++) {
            from = text.toString().indexOf(expected[i][0], from);
            assertEquals(from, text.getSpanStart(links[i]));
            from += expected[i][0].length();
            assertEquals(from, text.getSpanEnd(links[i]));
            links[i].onClick(privacy);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            // A link may start a chooser, and then the intent inside it is the one compared.
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(expected[i][1], started.getDataString());
            // Row 4, the mail link, must put the same single address in the to, cc and bcc extras.
            if (i == 4) for (String to : new String[]{Intent.EXTRA_EMAIL, Intent.EXTRA_CC, Intent.EXTRA_BCC})
                assertArrayEquals(new String[]{"mail@app1.example"}, started.getStringArrayExtra(to));
        }
    }

    /** Taps the span over the phrase and returns the text of the dialog it opens. */
    private TextView open(TextView consentText, String phrase, int title) {
        Spanned text = (Spanned) consentText.getText();
        int at = text.toString().indexOf(phrase);
        // Exactly one span may cover the phrase, and it must end where the phrase ends.
        ClickableSpan[] spans = text.getSpans(at, at + phrase.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals(at + phrase.length(), text.getSpanEnd(spans[0]));
        spans[0].onClick(consentText);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(launcher.getString(title), ((TextView) shown.findViewById(R.id.alertTitle)).getText().toString());
        // The text view is the first child of the dialog's custom frame.
        return (TextView) ((ViewGroup) shown.findViewById(R.id.custom)).getChildAt(0);
    }

    /**
     * Returns all clickable spans of the text sorted by start offset, so they line up with the
     * expected rows.
     */
    private static ClickableSpan[] links(TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }
}
