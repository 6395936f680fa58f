package app.records;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Writes each change of a text field under its key at once, since the edit screen's Save reads
 * the preferences.
 */
class PrefTextWatcher implements TextWatcher {
    final SharedPreferences prefs;
    final String key;

    PrefTextWatcher(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        prefs.edit().putString(key, s.toString()).commit();
    }
}
