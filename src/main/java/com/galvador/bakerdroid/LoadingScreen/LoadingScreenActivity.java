/*
 * Splash step that logs once, starts LogonScreenActivity and finishes itself, so pressing back
 * does not return here.
 */
package com.galvador.bakerdroid.LoadingScreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvador.bakerdroid.Login.LogonScreenActivity;

public class  LoadingScreenActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent mainIntent;

        Log.i(LoadingScreenActivity.class.getSimpleName(), "SplashScreen");

        mainIntent = new Intent(this, LogonScreenActivity.class);

        startActivity(mainIntent);
        finish();
    }
}
