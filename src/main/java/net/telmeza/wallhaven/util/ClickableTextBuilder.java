package net.telmeza.wallhaven.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;

import androidx.annotation.StringRes;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * helper class for building ClickableTextViews,
 * applies specified font and colors;
 * the clickable text must be a substring of the full text
 */
public class ClickableTextBuilder {
    /**
     * Package-private so ListenerClickableSpan can read the current listener when clicked.
     */
    SpanClickListener clickListener;

    /**
     * clickable text and rest of text
     */
    private String text;
    /**
     * where the text starts in the full text
     */
    private int start = 0;
    /**
     * where the text ends in the full text
     */
    private int end = 0;
    /**
     * clickable text color
     */
    private int color = 0xFF0E84FC;
    /**
     * the font path to use
     */
    private String fontPath = null;
    /**
     * the context
     */
    private Context context;

    public ClickableTextBuilder(Context context, @StringRes int fullText, @StringRes int substring) {
        this.context = context;
        this.text = context.getString(fullText);

        String subString = context.getString(substring);

        // Only the first occurrence is made clickable. An empty substring matches at 0 and gives
        // an empty span.
        int start = text.indexOf(subString);
        int end = start + subString.length();

        // Fail here, rather than let setSpan reject a negative range later in build().
        if (start == -1) {
            throw new StringIndexOutOfBoundsException("text is not a substring");
        }
        this.start = start;
        this.end = end;
    }

    public ClickableTextBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public ClickableTextBuilder setClickListener(SpanClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Each call makes a new string with new spans, so the builder can be reused.
     */
    public SpannableString build() {
        SpannableString spannableString = new SpannableString(text);

        // The span holds this builder, not the listener, so strings already built see later
        // listener changes.
        ClickableSpan clickableSpan = new ListenerClickableSpan(this, color);
        if (fontPath != null) {
            Typeface typeface = TypefaceUtils.load(context.getAssets(), fontPath);
            spannableString.setSpan(new CalligraphyTypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The clickable span covers the same start/end range as the typeface span.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
