/*
 * Reads the stored decoder name from the app-private settings file into a new store on each call.
 * Nothing here writes it back.
 */
package com.draletro.play.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored player settings; decoderSetting names a decoder to prefer (empty for none).
 */
public class PreferenceStore {
    private static final String PREFS = "lp_player_prefs";
    private static final String KEY_DECODER = "decoder";

    public String decoderSetting;

    public static PreferenceStore load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        PreferenceStore store = new PreferenceStore();
        // A missing key reads as the empty default, so decoderSetting is not null after load.
        store.decoderSetting = prefs.getString(KEY_DECODER, "");
        return store;
    }
}
