/*
 * Covers how the app starts and how screens frame their content. The launcher screen starts the
 * logon screen. Screens that show a bar title get it from their own data, such as the customer
 * named in the intent. A screen opened without a session sends the user to logon. BaseLayout
 * places a version bar at the bottom, with the list above it.
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvador.bakerdroid.CustomViews.BaseLayout;
import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.KontrahentList.Kontrahent;
import com.galvador.bakerdroid.LoadingScreen.LoadingScreenActivity;
import com.galvador.bakerdroid.Login.LogonScreenActivity;
import com.galvador.bakerdroid.Towar.TowarListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTestBase {
    @Test
    public void launcherOpensLogonScreen() {
        // opened() waits for the launcher to start the next screen and checks that it is the logon
        // screen.
        Robolectric.setupActivity(LoadingScreenActivity.class);
        assertNotNull(opened(LogonScreenActivity.class).findViewById(R.id.LogonCodeEdit));
    }

    @Test
    public void navbarScreenShowsContentAreaAndBarText() {
        logOn();
        // setup() runs onPostCreate, where NavbarActivity sets the title, so the title is already
        // in place here.
        GrupaTowarListActivity trips = Robolectric.setupActivity(GrupaTowarListActivity.class);
        assertEquals("Wybierz wyjazd", trips.getTitle().toString());
        assertNotNull(trips.findViewById(R.id.ListView));

        Kontrahent customer = new Kontrahent();
        customer.setName("Sklep Pod Lipą");
        // The title is built from the customer name carried in the "kontrahent" extra.
        Intent intent = new Intent(app, TowarListActivity.class).putExtra("kontrahent", customer);
        TowarListActivity goods = Robolectric.buildActivity(TowarListActivity.class, intent).setup().get();
        assertEquals("Zamowienie dla: Sklep Pod Lipą", goods.getTitle().toString());
    }

    @Test
    public void screenWithoutSessionSendsToLogon() {
        // No logOn here, so the application holds no session id.
        Robolectric.setupActivity(DatePickerActivity.class);
        opened(LogonScreenActivity.class);
    }

    @Test
    public void baseLayoutShowsVersionBarBelowList() {
        // Inflated without a parent; the root is a BaseLayout, and its second child is the version
        // bar.
        BaseLayout root = (BaseLayout) LayoutInflater.from(app).inflate(R.layout.list_layout, null);
        ListView list = root.findViewById(R.id.ListView);
        TextView bar = (TextView) root.getChildAt(1);
        assertEquals("Wersja: 4.14.0", bar.getText().toString());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bar.getLayoutParams();
        // Checked through RelativeLayout rules: the bar is aligned to the parent's bottom, and the
        // list sits above the bar's id.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        int above = ((RelativeLayout.LayoutParams) list.getLayoutParams()).getRules()[RelativeLayout.ABOVE];
        assertEquals(bar.getId(), above);
        assertTrue(bar.getVisibility() == View.VISIBLE);
    }
}
