package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvador.bakerdroid.LoadingScreen.LoadingScreenActivity;
import com.galvador.bakerdroid.Login.LogonScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherOpensLogonScreen() {
        LoadingScreenActivity launcher = Robolectric.setupActivity(LoadingScreenActivity.class);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LogonScreenActivity.class.getName(), next.getComponent().getClassName());
    }
}
