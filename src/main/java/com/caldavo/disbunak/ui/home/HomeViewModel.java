package com.caldavo.disbunak.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel of HomeFragment. The fragment reads everything it shows straight from the "Login"
 * preferences and the database, so this holds nothing.
 */
public class HomeViewModel extends ViewModel {
}
