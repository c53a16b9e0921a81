/*
 * Extends Html.fromHtml with list and strike-through tags. fromHtml calls handleTag, in document
 * order, for each tag it does not handle itself, passing the Editable built so far. The lists
 * stack and strikeStart carry state between those calls, so an instance holds state left over from
 * the conversion it served.
 */
package com.dralatix.utility;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles the HTML tags Html.fromHtml leaves out: lists (ul, ol, li) become indented bullet or
 * numbered lines, and strike/del/s become struck-through text.
 */
public class HtmlTagHandler implements Html.TagHandler {

    /** One entry per open list: -1 for a bullet list, else the last number used. */
    private final Deque<Integer> lists = new ArrayDeque<>();
    private int strikeStart = -1;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Lower-casing makes "UL" and "ul" the same tag.
        tag = tag.toLowerCase();
        if (tag.equals("ul") || tag.equals("ol")) {
            if (opening) {
                // An ol starts at 0 so that its first item is numbered 1.
                lists.push(tag.equals("ul") ? -1 : 0);
            } else if (!lists.isEmpty()) {
                lists.pop();
            }
            ensureLineBreak(output);
        } else if (tag.equals("li") && opening) {
            ensureLineBreak(output);
            StringBuilder prefix = new StringBuilder();
            // One four-space indent per enclosing list beyond the first, so an li in a ul nested
            // inside an ol gets four spaces.
            for (int i = 1; i < lists.size(); i++) {
                prefix.append("    ");
            }
            // The top entry is popped, counted up and pushed back, so <ol><li>a<li>b gives "1. a"
            // and "2. b". An li outside any list gets a bullet, and nothing is pushed.
            Integer number = lists.isEmpty() ? null : lists.pop();
            if (number == null || number < 0) {
                prefix.append("\u2022 ");
            } else {
                number++;
                prefix.append(number).append(". ");
            }
            if (number != null) {
                lists.push(number);
            }
            output.append(prefix);
        } else if (tag.equals("li")) {
            ensureLineBreak(output);
        } else if (tag.equals("strike") || tag.equals("del") || tag.equals("s")) {
            if (opening) {
                // Only one start is held. A closing strike, del or s spans from it to the current
                // end, and a closing tag with no recorded start adds nothing.
                strikeStart = output.length();
            } else if (strikeStart >= 0) {
                output.setSpan(new StrikethroughSpan(), strikeStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strikeStart = -1;
            }
        }
    }

    private static void ensureLineBreak(Editable output) {
        // No newline is added at the very start or after an existing one, so back-to-back tags
        // don't leave blank lines.
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }
}
