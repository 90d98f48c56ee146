/*
 * Accumulates plain text together with style ranges, then build creates a SpannableStringBuilder
 * and applies every recorded range to it. Each range's offsets are fixed at append time from the
 * text length so far. A text appended without styles still moves later offsets but records no
 * span.
 */
package ir.drararia.AmmaJoz.cls;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.List;

public class SimpleSpanBuilder {
    private StringBuilder stringBuilder;
    private List<SpanSection> spanSections;

    public SimpleSpanBuilder() {
        stringBuilder = new StringBuilder();
        spanSections = new ArrayList<>();
    }

    /**
     * An end of -1 means the span covers the whole appended piece. apply resolves it once the text
     * length is known.
     */
    public SimpleSpanBuilder append(String text, CharacterStyle... styles) {
        if (styles != null && styles.length > 0) {
            spanSections.add(new SpanSection(text, stringBuilder.length(), -1, styles));
        }
        this.stringBuilder.append(text);
        return this;
    }

    /**
     * startIndex and endIndex are relative to the appended text. Example: with 5 characters
     * already held, append("hello", 1, 3, s) records the span 6..8.
     */
    public SimpleSpanBuilder append(String text, int startIndex, int endIndex, CharacterStyle... styles) {
        if (styles != null && styles.length > 0) {
            spanSections.add(new SpanSection(text, stringBuilder.length() + startIndex, stringBuilder.length() + endIndex, styles));
        }
        this.stringBuilder.append(text);
        return this;
    }

    public SimpleSpanBuilder appendWithSpace(String text, CharacterStyle... styles) {
        // The added space falls inside the styled range.
        return append(text.concat(" "), styles);
    }

    public SimpleSpanBuilder appendWithLineBreak(String text, CharacterStyle... styles) {
        return append(text.concat("\n"), styles);
    }


    public SpannableStringBuilder build() {
        SpannableStringBuilder ssb = new SpannableStringBuilder(stringBuilder.toString());
        for (SpanSection span : spanSections) {
            span.apply(ssb);
        }
        return ssb;
    }

    @Override
    public String toString() {
        return stringBuilder.toString();
    }

    private class SpanSection {
        private CharacterStyle[] styles;
        private String text;
        private int startIndex, endIndex;

        private SpanSection(String text, int startIndex, int endIndex, CharacterStyle... styles) {
            this.styles = styles;
            this.text = text;
            this.endIndex = endIndex;
            this.startIndex = startIndex;
        }

        /**
         * Each style covers the same range. SPAN_INCLUSIVE_EXCLUSIVE lets text later inserted at
         * the start take the style, but not text inserted at the end.
         */
        private void apply(SpannableStringBuilder ssb) {
            if (ssb == null) {
                return;
            }
            for (CharacterStyle style : styles) {
                if (endIndex == -1) endIndex = startIndex + text.length();
                ssb.setSpan(style, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
