package com.melvatro.android.melvatro;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.MenuItem;
import android.view.View;

/**
 * Activity with a navigation drawer. It sets its own content view: the navigation fragment sits in
 * the drawer and the content fragment in navigation_drawer_content_fragment_container.
 */
public abstract class AbstractNavigationDrawerActivity extends AbstractFragmentActivity {

    protected DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_drawer);

        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerClosed();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        // The hooks are asked only for empty containers: after recreation the restored fragments
        // stay.
        if (getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_navigation_fragment_container) == null) {
            addInitialFragment(R.id.navigation_drawer_navigation_fragment_container, createNavigationFragment());
        }
        if (getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_content_fragment_container) == null) {
            addInitialFragment(R.id.navigation_drawer_content_fragment_container, createInitialContentFragment());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    protected void drawerClosed() {
        //Override as desired...
    }

    protected abstract Fragment createInitialContentFragment();

    protected abstract Fragment createNavigationFragment();
}
