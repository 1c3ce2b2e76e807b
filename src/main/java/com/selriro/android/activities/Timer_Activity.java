/*
 * Works out 2.5 percent of an amount typed on an on-screen number pad and shows both amounts as
 * currency in the device locale; the button opens the stored station web address in a browser. The
 * amount field is edited only through the pad: each digit is appended by parsing the formatted
 * text back to a whole number, so the field always holds a formatted integer amount. The reset pad
 * key clears both values.
 */
package com.selriro.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cat.xojan.numpad.NumPadButton;
import cat.xojan.numpad.NumPadView;
import cat.xojan.numpad.OnNumPadClickListener;

import com.selriro.android.AppController;
import com.selriro.android.R;
import com.selriro.android.utils.LocaleHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class Timer_Activity extends AppCompatActivity implements View.OnClickListener {

    private EditText edtPrice;
    private Button btnDonar;
    private NumPadView customNumberPad;
    private TextView txZekat;
    private String digit;
    SharedPreferences mpref;
    NumberFormat formatter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        findViewById(R.id.text_toolbar_back_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        init();
        listener();

    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleHelper.onAttach(context));
        LocaleHelper.setLocale(Timer_Activity.this, AppController.LANGUAGE);
    }

    /**
     * API 24 and up reads the first entry of the locale list; older versions use the single
     * deprecated locale field.
     */
    Locale getCurrentLocale(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }
    private void init(){
        Locale locale   = getCurrentLocale(this);
        // A locale without a country gives the currency formatter no country to pick a currency
        // from, so Dutch/Netherlands is used instead.
        if(locale.getCountry().isEmpty())
            locale = new Locale("nl", "NL");

        formatter = NumberFormat.getCurrencyInstance(locale);

        mpref = PreferenceManager.getDefaultSharedPreferences(this);
        btnDonar = findViewById(R.id.btn_timer);
        txZekat = findViewById(R.id.txtZekat);

        edtPrice = findViewById(R.id.editPrice);
        // Starts at zero; the pad handler parses this formatted text back on every key.
        edtPrice.setText(formatter.format(0.00));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Stops the soft keyboard opening on focus (API 21+), leaving the number pad as the
            // input.
            edtPrice.setShowSoftInputOnFocus(false);
        }
        edtPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(edtPrice);
            }
        });

        customNumberPad = findViewById(R.id.custom_number_pad);
        customNumberPad.setNumberPadClickListener(new OnNumPadClickListener() {
            @Override
            public void onPadClicked(NumPadButton button) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                String value = button.toString();
                // The custom key resets both the amount and the result text.
                if(value.equalsIgnoreCase("CUSTOM_BUTTON_1")) {
                    edtPrice.setText(formatter.format(0.00));
                    txZekat.setText(R.string.hesap_dumy);
                }else{
                    // Takes the character at index 4 of the button's name as the digit to append.
                    digit = value.substring(4,5);
                    try{
                            imm.hideSoftInputFromWindow(edtPrice.getWindowToken(), 0);
                            // Appends by text: the formatted field is parsed to a number, printed
                            // plainly and the digit added. Example: a field showing 12 as currency
                            // parses to 12, and digit 3 gives "123"; from zero, "0" plus "5" gives
                            // "05", parsed to 5.
                            String number = formatter.parse(edtPrice.getText().toString()).toString().concat(digit);
                            Log.d("selriRo","editPrice "+edtPrice.getText().toString());
                            Log.d("selriRo","number "+number);
                            Log.d("selriRo","digit "+digit);
                            // Past the int range parseInt throws; the catch logs it and the field
                            // keeps its previous value.
                            int num = Integer.parseInt(number);
                            edtPrice.setText(formatter.format(num));
                            edtPrice.setSelection(edtPrice.getText().length());

                            if(num != 0 ) {
                                // 2.5 percent as a float factor; for 123 that is about 3.075
                                // before currency rounding.
                                double zekat = 0.025f * num;
                                txZekat.setText(formatter.format(zekat));
                            }
                            else{
                                txZekat.setText(R.string.hesap_dumy);
                            }
                            Log.d("selriRo","edit: "+edtPrice.getText()+" / "+value);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        Log.e("selriRo","edit: ",ex);
                    }
                }
            }
        });
        btnDonar.setEnabled(true);
        btnDonar.setVisibility(View.VISIBLE);
    }
    private void hideKeyboard(EditText e) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
    }
    private void listener() {
        btnDonar.setOnClickListener(this);
    }

    @Override
     public void onClick(View v) {
         if (v.getId() == R.id.btn_timer) {
             Intent i = new Intent(Intent.ACTION_VIEW);
             // Opens the stored station web address in a browser; the fixed fallback applies only
             // when the key is missing, not when LoginActivity stored an empty string.
             i.setData(Uri.parse(mpref.getString("web", "https://donations.example/bagis/")));
             startActivity(i);
         }
    }
}
