/*
 * Checks the zakat calculator opened from home. The number pad builds an amount that is shown as
 * euros together with 2.5 percent of it, the clear key resets both, and the timer button opens the
 * station's web address.
 */
package com.selriro.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selriro.android.activities.HomeActivity;
import com.selriro.android.activities.Timer_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.NumberFormat;
import java.util.Locale;

import cat.xojan.numpad.NumPadButton;

/**
 * The zakat calculator.
 */
public class ZakatTest extends AppTestCase {

    /**
     * Finds each key's button by the NumPadButton it carries as tag and clicks it.
     */
    private static void press(Timer_Activity zakat, NumPadButton... keys) {
        for (NumPadButton key : keys) {
            zakat.findViewById(R.id.custom_number_pad).findViewWithTag(key).performClick();
        }
    }

    @Test
    public void padBuildsTheAmountAndShowsTwoAndAHalfPercentAsZakat() {
        HomeActivity home = home("2020ramazan");
        home.findViewById(R.id.btnZakat).performClick();
        // Home opens the calculator for a result with request code 1.
        assertEquals(1, shadowOf(home).getNextStartedActivityForResult().requestCode);
        // Robolectric doesn't start the activity, so it is built separately.
        Timer_Activity zakat = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        // With a locale of no country, the calculator formats euros the Dutch way.
        NumberFormat euro = NumberFormat.getCurrencyInstance(new Locale("nl", "NL"));
        assertEquals(euro.format(0), text(zakat, R.id.editPrice));

        press(zakat, NumPadButton.NUM_1, NumPadButton.NUM_0, NumPadButton.NUM_0, NumPadButton.NUM_0);
        assertEquals(euro.format(1000), text(zakat, R.id.editPrice));
        // 1000 × 2.5% = 25.
        assertEquals(euro.format(25), text(zakat, R.id.txtZekat));

        // The clear key sets the amount back to 0 and puts the placeholder text back in place of
        // the zakat.
        press(zakat, NumPadButton.CUSTOM_BUTTON_1);
        assertEquals(euro.format(0), text(zakat, R.id.editPrice));
        assertEquals(app.getString(R.string.hesap_dumy), text(zakat, R.id.txtZekat));
        // A 0 on an empty amount keeps it at 0 and still shows no zakat.
        press(zakat, NumPadButton.NUM_0);
        assertEquals(euro.format(0), text(zakat, R.id.editPrice));
        assertEquals(app.getString(R.string.hesap_dumy), text(zakat, R.id.txtZekat));

        zakat.findViewById(R.id.btn_timer).performClick();
        // The button opens the station's "web" address from the server data.
        assertEquals("https://www.radio-site.example/", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
