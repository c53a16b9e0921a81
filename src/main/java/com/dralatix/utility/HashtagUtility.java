/*
 * Turns hashtags in a TextView into clickable spans. linkifyHashtags copies the view's text into a
 * SpannableString and attaches one ClickableSpan per match of HASHTAG. It replaces the text and
 * installs LinkMovementMethod only when at least one tag was found. A click on a span logs through
 * the event's QMContext and posts the tag on the shared QMEventBus.
 */
package com.dralatix.utility;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.speakouts.event.QMHashtagClickEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the #hashtags in a text clickable; a click posts a QMHashtagClickEvent with the tag.
 */
public class HashtagUtility {

    /**
     * \w covers ASCII letters, digits and underscore. So in "Hi #Q4_event!" the match is
     * "#Q4_event", a lone "#" matches nothing, and a non-ASCII letter ends the tag. The posted tag
     * keeps its "#".
     */
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");

    /**
     * Colours the text, turns each hashtag into a link of linkColor, and keeps clickListener for
     * clicks on the rest of the view.
     */
    public static void linkifyHashtags(final QMQuickEvent quickEvent, TextView textView, int textColor, final int linkColor,
                                       View.OnClickListener clickListener) {
        // A null view or null text returns before the colour or the listener is touched.
        if (textView == null || textView.getText() == null) {
            return;
        }
        // The copy keeps any spans already on the text, and the new spans go onto the copy, not
        // onto the view's own text.
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = HASHTAG.matcher(text);
        boolean found = false;
        while (matcher.find()) {
            found = true;
            final String tag = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    QL.tag(quickEvent.getQMContext(), "HashtagUtility").d("Hashtag clicked: " + tag);
                    QMEventBus.getInstance().post(new QMHashtagClickEvent(tag));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Links take linkColor with no underline, while the rest of the text gets
                    // textColor below.
                    ds.setColor(linkColor);
                    ds.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setTextColor(textColor);
        // LinkMovementMethod is what routes touches to the ClickableSpans. With no match, the view
        // keeps its own text and movement method.
        if (found) {
            textView.setText(text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A null listener leaves any listener already on the view in place.
        if (clickListener != null) {
            textView.setOnClickListener(clickListener);
        }
    }
}
