/*
 * Offers two ways to pick goods: by goods group or by barcode scan. Each button opens its screen
 * and finishes this one. Back goes to the logon screen. The orientation set in Settings is applied
 * in onCreate and again on every resume.
 */
package com.galvador.bakerdroid.TowarKontrahentChooser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;

import com.galvador.bakerdroid.Auth.LoginAbstractActivity;
import com.galvador.bakerdroid.BarCode.BarcodeActivity;
import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.Login.LogonScreenActivity;
import com.galvador.bakerdroid.R;
import com.galvador.bakerdroid.Settings.Settings;

public class TowarKontrahentChooseActivity extends LoginAbstractActivity {


    @Override
    protected void onResume() {
        // Settings are read again on each resume, so an orientation changed on another screen
        // applies on return.
        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        if (settings.getmHoryzontalnie()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Reuses this screen's own intent with a new target class, so its extras travel to the
        // logon screen.
        startActivity(getIntent().setClass(TowarKontrahentChooseActivity.this, LogonScreenActivity.class));
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.towar_kontrahent_chooser);
        Button wgGrupTowarowBtn = findViewById(R.id.wgGrupTowarowBtn);
        Button barCodeBtn = findViewById(R.id.BarCodeBtn);
        wgGrupTowarowBtn.setOnClickListener(v -> {
            Intent intent = new Intent(TowarKontrahentChooseActivity.this, GrupaTowarListActivity.class);
            startActivity(intent);
            // Finishing here keeps this screen off the back stack behind the group list.
            finish();
        });

        barCodeBtn.setOnClickListener(v -> {
            startActivity(new Intent(TowarKontrahentChooseActivity.this, BarcodeActivity.class));
            finish();
        });

        Settings settings = new Settings();
        settings.readData(getApplicationContext());
        if (settings.getmHoryzontalnie()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }
}
