/*
 * Defines the TabItem values that Prefs stores by name as the first tab to show.
 */
package com.oblezo.android.pico.fragments;

import android.app.Fragment;

public class PicoStartTabFragment extends Fragment {

    public enum TabItem { DIALPAD, CONTACTS, RECENTS }
}
