/*
 * Shows the one screen for a single MenuOption outside the navigation drawer. The option arrives
 * as a serializable intent extra, and FragmentFactory builds the fragment placed in the container.
 */
package com.melvatro.android.melvatro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvatro.android.melvatro.AbstractFragmentActivity;
import com.melvatro.android.melvatro.R;
import com.melvatro.android.melvatro.navigation.FragmentFactory;
import com.melvatro.android.melvatro.navigation.MenuOption;

public class MenuOptionActivity extends AbstractFragmentActivity {
    public static final String MENU_OPTION_EXTRA_KEY = "menuOption";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_option);

        Intent intent = getIntent();

        // A missing option is rejected with an exception, since there is no screen to build.
        if (!intent.hasExtra(MENU_OPTION_EXTRA_KEY)) {
            throw new IllegalArgumentException("MenuOptionActivity has to have a MenuOption for the MENU_OPTION_EXTRA_KEY (menuOption) key!");
        }
        // The cast assumes the extra was put as a MenuOption; any other serializable value throws
        // ClassCastException here.
        MenuOption menuOption = (MenuOption) intent.getSerializableExtra(MENU_OPTION_EXTRA_KEY);

        Fragment fragment = FragmentFactory.createFragment(menuOption);
        addInitialFragment(R.id.menu_option_fragment_container, fragment);
    }
}
