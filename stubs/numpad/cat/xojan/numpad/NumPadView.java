/*
 * Stand-in for the number pad library that Timer_Activity imports, which no registry serves.
 * A grid of the keys 1 to 9, CUSTOM_BUTTON_1 ("C") and 0; each key's button carries its
 * NumPadButton as tag and reports it to the listener when pressed.
 */
package cat.xojan.numpad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Lays the keys out in rows of three inside a vertical layout, so the eleven keys fill four rows
 * with C and 0 alone in the last, and drops presses while no listener is set.
 */
public class NumPadView extends LinearLayout {

    private static final NumPadButton[] KEYS = {
            NumPadButton.NUM_1, NumPadButton.NUM_2, NumPadButton.NUM_3,
            NumPadButton.NUM_4, NumPadButton.NUM_5, NumPadButton.NUM_6,
            NumPadButton.NUM_7, NumPadButton.NUM_8, NumPadButton.NUM_9,
            NumPadButton.CUSTOM_BUTTON_1, NumPadButton.NUM_0};

    private OnNumPadClickListener listener;

    public NumPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final NumPadButton key = KEYS[i];
            Button button = new Button(context);
            button.setTag(key);
            button.setText(label(key));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPadClicked(key);
                    }
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static String label(NumPadButton key) {
        switch (key) {
            case CUSTOM_BUTTON_1:
                return "C";
            default:
                return key.name().substring(4);
        }
    }

    public void setNumberPadClickListener(OnNumPadClickListener listener) {
        this.listener = listener;
    }
}
