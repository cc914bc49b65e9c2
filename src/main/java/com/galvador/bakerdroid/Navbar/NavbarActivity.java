package com.galvador.bakerdroid.Navbar;

import android.os.Bundle;

import com.galvador.bakerdroid.Auth.LoginAbstractActivity;

/**
 * Screen with a content area and a bar text; the bar shows getNavBarString() as it stands once
 * the subclass's onCreate has run.
 */
public abstract class NavbarActivity extends LoginAbstractActivity {

    protected abstract int getContentAreaLayoutId();

    protected abstract String getNavBarString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, so a subclass can call findViewById right after super.onCreate.
        setContentView(getContentAreaLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title is set after the subclass's onCreate, so getNavBarString may use values read
        // there, such as intent extras.
        setTitle(getNavBarString());
    }
}
