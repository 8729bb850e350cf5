/*
 * Keeps the four option values that MainActivity holds in static fields in a private preferences
 * file, and records in a second file whether the app has run before.
 */
package com.alnetec.chordvoicing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AppCompatActivity;

@SuppressLint("Registered")
public class PrefsHandler extends AppCompatActivity {

    Context mContext;
    MainActivity mainActivity;
    SharedPreferences optionSetting;
    SharedPreferences.Editor optionEditor;

    @SuppressLint("CommitPrefEdits")
    PrefsHandler(Context context) {
        mContext = context;
        // The context must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
        optionSetting = mContext.getSharedPreferences("optionSetting", MODE_PRIVATE);
        // One editor is kept for the object's life, and every method that writes through it ends
        // with apply.
        optionEditor = optionSetting.edit();
    }

    /**
     * Returns true only while the stored flag is missing or false. That same call writes true, so
     * every later call returns false.
     */
    public boolean CheckAppFirstExecute(){
        SharedPreferences IsFirst = mContext.getSharedPreferences("IsFirst", MODE_PRIVATE);

        boolean isFirst;
        isFirst = IsFirst.getBoolean("isFirst",false);

        if(!isFirst) {
            SharedPreferences.Editor editor = IsFirst.edit();
            editor.putBoolean("isFirst", true);
            editor.apply();
        }

        return !isFirst;
    }

    void setDefaultPrefs() {
        optionEditor.putInt("guitar_num", 26);
        optionEditor.putBoolean("sound", true);
        optionEditor.putBoolean("arpeggio", true);
        optionEditor.putBoolean("bass", true);
        optionEditor.apply();
    }

    void getPrefsOption() {
        // The read defaults match setDefaultPrefs, so reading before any save yields the same
        // values.
        MainActivity.SELE_BANK_NUM = optionSetting.getInt("guitar_num", 26);
        MainActivity.SOUND= optionSetting.getBoolean("sound", true);
        MainActivity.ARPEGGIO = optionSetting.getBoolean("arpeggio",true);
        MainActivity.BASS = optionSetting.getBoolean("bass",true);
    }

    void savePrefsOption() {
        optionEditor.putInt("guitar_num", MainActivity.SELE_BANK_NUM);
        optionEditor.putBoolean("sound", MainActivity.SOUND);
        optionEditor.putBoolean("arpeggio", MainActivity.ARPEGGIO);
        optionEditor.putBoolean("bass", MainActivity.BASS);
        optionEditor.apply();
    }
}
