/*
 * Standard button that asks Carnival to launch on every click, passing the clicked view's context;
 * the shorter constructors chain to the three-argument one, which installs the listener.
 */
package com.samsung.carnival.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.samsung.carnival.sdk.Carnival;

/**
 * 
 * Carnival button - extender of standard button
 * 
 */
public class CarnivalButton extends Button {

    public CarnivalButton(Context context) {
        this(context, null);
    }

    public CarnivalButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CarnivalButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The listener is set in the constructor, so a later setOnClickListener call by the caller
        // replaces the launch behavior.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Context context = v.getContext();
                Carnival.tryToLaunch(context);
            }
        });
    }

}
