/*
 * Image button with no behavior of its own; the shorter constructors chain to the three-argument
 * one, defaulting attributes to null and style to the platform button style.
 */
package com.samsung.carnival.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Bookmark button - extender of standard image button
 */
public class BookmarkButton extends ImageButton {

    public BookmarkButton(Context context) {
        this(context, null);
    }

    public BookmarkButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public BookmarkButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
