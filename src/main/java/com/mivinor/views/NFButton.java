package com.mivinor.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button. Its user-interaction switch dims it to half alpha and disables it (like
 * SelectableTextView); callers use both setUserInteractionEnabled(..) and the Kotlin property
 * isUserInteractionEnabled, so the pair is declared here in Java.
 */
public class NFButton extends AppCompatButton {

    public NFButton(Context context) {
        super(context);
    }

    public NFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NFButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isUserInteractionEnabled() {
        return isEnabled();
    }

    public void setUserInteractionEnabled(boolean enabled) {
        setAlpha(enabled ? 1.0f : 0.5f);
        setEnabled(enabled);
    }
}
