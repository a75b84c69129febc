/*
 * Stand-in for ReadMoreTextView (com.github.colourmoon:readmore-textview, not served): a TextView
 * that trims its text to the set number of lines and ends it with a tappable "more" label; when
 * expanded it shows the whole text and a "less" label. Colours are given as colour resources.
 */
package com.colormoon.readmoretextview;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class ReadMoreTextView extends AppCompatTextView {
    private static final String ELLIPSIS = "... ";

    private CharSequence fullText;
    private int trimLines = 2;
    private boolean collapsed = true;
    private boolean updating;
    private CharSequence collapsedText = "more";
    private CharSequence expandedText = "less";
    private int collapsedTextColor;
    private int expandedTextColor;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapsedTextColor = getCurrentTextColor();
        expandedTextColor = getCurrentTextColor();
        fullText = getText();
    }

    public void setTrimLines(int trimLines) {
        this.trimLines = trimLines;
        refresh();
    }

    public void setCollapsedTextColor(int colorRes) {
        collapsedTextColor = ContextCompat.getColor(getContext(), colorRes);
        refresh();
    }

    public void setExpandedTextColor(int colorRes) {
        expandedTextColor = ContextCompat.getColor(getContext(), colorRes);
        refresh();
    }

    public void setCollapsedText(CharSequence collapsedText) {
        this.collapsedText = collapsedText;
        refresh();
    }

    public void setExpandedText(CharSequence expandedText) {
        this.expandedText = expandedText;
        refresh();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (updating) {
            super.setText(text, type);
            return;
        }
        // The TextView constructor calls this before the fields are set up.
        fullText = text == null ? "" : text;
        super.setText(fullText, type);
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            post(this::refresh);
        }
    }

    /** Shows the full or trimmed text for the current width, or the plain text while unmeasured. */
    private void refresh() {
        if (fullText == null || collapsedText == null) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || trimLines <= 0) {
            return;
        }
        StaticLayout layout = new StaticLayout(fullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        CharSequence shown;
        if (layout.getLineCount() <= trimLines) {
            shown = fullText;
        } else if (collapsed) {
            int end = layout.getLineEnd(trimLines - 1);
            int cut = Math.max(0, end - ELLIPSIS.length() - collapsedText.length() - 1);
            while (cut > 0 && Character.isWhitespace(fullText.charAt(cut - 1))) {
                cut--;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText, 0, cut).append(ELLIPSIS);
            appendLabel(builder, collapsedText, collapsedTextColor);
            shown = builder;
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(fullText).append(' ');
            appendLabel(builder, expandedText, expandedTextColor);
            shown = builder;
        }
        updating = true;
        super.setText(shown, BufferType.SPANNABLE);
        updating = false;
        if (shown != fullText && !(getMovementMethod() instanceof LinkMovementMethod)) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void appendLabel(SpannableStringBuilder builder, CharSequence label, int color) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                collapsed = !collapsed;
                refresh();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
