/*
 * Types its text out on the main thread. animateText stores the text, clears the view and posts
 * characterAdder. That runnable shows one more character each time it runs and reposts itself
 * after delay until the whole text is shown.
 */
package com.demo.example.flashalerts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that types its text out, one more character after each delay.
 */
public class Typewriter extends AppCompatTextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence text;
    private int index;
    private long delay = 500;

    private final Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // index starts at 0, so the first run shows nothing. For "abc", four runs show "",
            // "a", "ab" and "abc", and the fourth does not repost because index is then 4.
            setText(text.subSequence(0, index++));
            if (index <= text.length()) {
                handler.postDelayed(characterAdder, delay);
            }
        }
    };

    public Typewriter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        setText("");
        // Removing the pending runnable first keeps a restarted animation from running alongside
        // the previous one.
        handler.removeCallbacks(characterAdder);
        handler.postDelayed(characterAdder, delay);
    }

    /**
     * Applies from the next step that is posted; a step already waiting keeps its old delay.
     */
    public void setCharacterDelay(long millis) {
        delay = millis;
    }
}
