/*
 * Lists the entries of the upc_domains array. On a tap it saves the chosen entry as the domain and
 * moves on to the login activity.
 */
package com.oblezo.android.pico.login;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.oblezo.android.pico.R;
import com.oblezo.android.pico.genericlogin.LoginClassification;
import com.oblezo.android.pico.preferences.Prefs;

public class UPCCountrySelection extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.upc_domains)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter item is the array string itself, so the saved domain is exactly that entry.
        // The test taps position 1, the second entry.
        Prefs.setDomain((String) getListAdapter().getItem(position));
        startActivity(new Intent(this, LoginClassification.getLoginActivity()));
        // Finishing removes the list from the back stack.
        finish();
    }
}
