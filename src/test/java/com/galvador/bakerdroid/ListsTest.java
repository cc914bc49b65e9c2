/*
 * Walks the list screens against BackendStub's data: settings and orientation, date and tranche,
 * the chooser, trips, customers, goods and label copies. Most tests log on first and then build
 * each screen directly with the extras it needs, rather than navigating to it. opened() and
 * loadedList() wait for background replies. The static helpers build row views straight from the
 * adapter, and BarcodeTest uses them as well.
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvador.bakerdroid.BarCode.BarcodeActivity;
import com.galvador.bakerdroid.DatePicker.DatePickerActivity;
import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.IleKopii.Ilekopii;
import com.galvador.bakerdroid.KontrahentList.Kontrahent;
import com.galvador.bakerdroid.KontrahentList.KontrahentListActivity;
import com.galvador.bakerdroid.Login.LogonScreenActivity;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Settings.SettingsActivity;
import com.galvador.bakerdroid.Towar.TowarActivity;
import com.galvador.bakerdroid.Towar.TowarListActivity;
import com.galvador.bakerdroid.TowarKontrahentChooser.TowarKontrahentChooseActivity;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ListsTest extends AppTestBase {

    /**
     * Builds a fresh row view with no recycled view and reads one TextView in it by id.
     */
    static String rowText(ListView list, int row, int textId) {
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    static void tap(ListView list, int row) {
        // Passes the row index as the item id, unlike the adapter id that AppStart uses.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static void hold(ListView list, int row) {
        // Calls the long-click listener directly, bypassing touch handling.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
    }

    /**
     * The customer object and a separate extra both carry trip W1; the context comes from
     * RuntimeEnvironment, so the helper can be static.
     */
    static Intent customerIntent(Class<? extends Activity> screen, String guid, String name) {
        Kontrahent customer = new Kontrahent();
        customer.setGuid(guid);
        customer.setName(name);
        customer.setWyjazdguid("W1");
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
                .putExtra("wyjazdGuid", "W1").putExtra("kontrahent", customer);
    }

    @Test
    public void settingsAreSavedAndLandscapeIsFollowedByEveryScreen() {
        SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
        // The form shows the server address saved by the base setup.
        assertEquals("127.0.0.1:" + backend.getPort(),
                ((EditText) screen.findViewById(R.id.SettingsActivityServerEdit)).getText().toString());
        ((EditText) screen.findViewById(R.id.SettingsActivityPrinter1Edit)).setText("127.0.0.9");
        ((EditText) screen.findViewById(R.id.SettingsActivityScalePortEdit)).setText("4001");
        ((EditText) screen.findViewById(R.id.SettingsActivityDeviceIdEdit)).setText("T-7");
        ((CheckBox) screen.findViewById(R.id.checkBoxHoryzontal)).setChecked(true);
        screen.findViewById(R.id.SettingsActivitySaveButton).performClick();
        // Saving finishes the settings screen.
        assertTrue(screen.isFinishing());

        Settings saved = settings();
        assertEquals("127.0.0.9", saved.getPrinter1Ip());
        assertEquals(4001, saved.getScalePort());
        assertEquals("T-7", saved.getDeviceId());
        assertTrue(saved.getmHoryzontalnie());

        // Second pass: saving with an empty scale port keeps the stored 4001 instead of failing or
        // storing zero.
        screen = Robolectric.setupActivity(SettingsActivity.class);
        ((EditText) screen.findViewById(R.id.SettingsActivityScalePortEdit)).setText("");
        screen.findViewById(R.id.SettingsActivitySaveButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(4001, settings().getScalePort());

        // Any non-null session lets the session-checking screens open; the requests they send are
        // not awaited.
        app.setSessionId("any");
        List<Class<? extends Activity>> screens = Arrays.asList(LogonScreenActivity.class, DatePickerActivity.class,
                TowarKontrahentChooseActivity.class, GrupaTowarListActivity.class, BarcodeActivity.class);
        // Every listed screen must request landscape after setup; LogonScreenActivity applies it
        // in onResume.
        for (Class<? extends Activity> type : screens) {
            Activity shown = Robolectric.setupActivity(type);
            assertEquals(type.getSimpleName(), ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, shown.getRequestedOrientation());
        }
    }

    @Test
    public void chosenDateAndTrancheAreHandedOn() {
        logOn();
        DatePickerActivity screen = Robolectric.setupActivity(DatePickerActivity.class);
        Spinner tranches = screen.findViewById(R.id.TranszaSpinner);
        // Tranches load asynchronously; the back end offers two.
        waitUntil(() -> tranches.getAdapter() != null);
        assertEquals(2, tranches.getAdapter().getCount());
        // Index 1 hands on tranche id 2, both in the extra and on the application.
        tranches.setSelection(1);
        View button = screen.findViewById(R.id.datePickerBtn);
        // The button is enabled only after the selection; the date defaults to today as ISO text.
        waitUntil(button::isEnabled);
        button.performClick();

        TowarKontrahentChooseActivity chooser = opened(TowarKontrahentChooseActivity.class);
        assertEquals(LocalDate.now().toString(), chooser.getIntent().getStringExtra(DatePickerActivity.DATE_KEY));
        assertEquals(2, chooser.getIntent().getIntExtra(DatePickerActivity.TRANSZA_ID_KEY, 0));
        assertEquals(2, app.getCurrentTransza());
        assertEquals(LocalDate.now().toString(), app.getCurrentDate());
    }

    @Test
    public void chooserOpensTripsOrBarcodeAndGoesBackToLogon() {
        logOn();
        // Each setupActivity builds a new chooser, and each opened() consumes one started screen.
        Robolectric.setupActivity(TowarKontrahentChooseActivity.class).findViewById(R.id.wgGrupTowarowBtn).performClick();
        opened(GrupaTowarListActivity.class);
        Robolectric.setupActivity(TowarKontrahentChooseActivity.class).findViewById(R.id.BarCodeBtn).performClick();
        opened(BarcodeActivity.class);
        // Back from the chooser starts the logon screen.
        Robolectric.setupActivity(TowarKontrahentChooseActivity.class).onBackPressed();
        opened(LogonScreenActivity.class);
    }

    @Test
    public void tripsOfDateAndTrancheOpenTheirCustomers() {
        logOn();
        // The date and tranche are set on the application instead of being chosen in the date
        // picker.
        app.setCurrentDate(LocalDate.now().toString());
        app.setCurrentTransza(1);
        ListView trips = loadedList(Robolectric.setupActivity(GrupaTowarListActivity.class));
        assertEquals(2, trips.getAdapter().getCount());
        // Rows follow the order of BackendStub's data.
        assertEquals("Wyjazd Północ", rowText(trips, 0, R.id.ListElementMainTextView));
        assertEquals("Wyjazd Południe", rowText(trips, 1, R.id.ListElementMainTextView));
        // Tapping the second trip opens its customers, with its guid W2 in the "wyjazdGuid" extra.
        tap(trips, 1);
        KontrahentListActivity customers = opened(KontrahentListActivity.class);
        assertEquals("W2", customers.getIntent().getStringExtra("wyjazdGuid"));
        assertEquals("Bar Mleczny", rowText(loadedList(customers), 0, R.id.ListElementSubTextView));
    }

    @Test
    public void emptyTripListShowsItsMessage() {
        logOn();
        // Tomorrow with tranche 2 has no trips, so the screen only shows the toast and sets no
        // adapter.
        app.setCurrentDate(LocalDate.now().plusDays(1).toString());
        app.setCurrentTransza(2);
        GrupaTowarListActivity screen = Robolectric.setupActivity(GrupaTowarListActivity.class);
        waitUntil(() -> "Lista pusta".equals(toast()));
        assertNull(((ListView) screen.findViewById(R.id.ListView)).getAdapter());
    }

    @Test
    public void refusedRequestIsReportedNotShownAsAnEmptyList() {
        // A session that BackendStub never issued, with no logOn, makes the back end refuse the
        // request; the refusal shows as an error toast rather than an empty list.
        app.setSessionId("wygasła");
        app.setCurrentDate(LocalDate.now().toString());
        app.setCurrentTransza(1);
        GrupaTowarListActivity screen = Robolectric.setupActivity(GrupaTowarListActivity.class);
        waitUntil(() -> toast() != null && toast().startsWith("Błąd podczas pobierania danych z serwera"));
        assertNull(((ListView) screen.findViewById(R.id.ListView)).getAdapter());
    }

    @Test
    public void customerTapOpensGoodsAndLongPressPrintsItsLabel() {
        logOn();
        KontrahentListActivity screen = Robolectric.buildActivity(KontrahentListActivity.class,
                new Intent(app, KontrahentListActivity.class).putExtra("wyjazdGuid", "W1")).setup().get();
        ListView customers = loadedList(screen);
        assertEquals("Sklep Pod Lipą", rowText(customers, 0, R.id.ListElementSubTextView));
        tap(customers, 0);
        assertEquals("Zamowienie dla: Sklep Pod Lipą", opened(TowarListActivity.class).getTitle().toString());

        // A long press prints the customer label, recorded with the printer address and copy 1/1.
        hold(customers, 0);
        waitUntil(() -> backend.getPrinted().contains("[drukarka 127.0.0.1] Etykieta klienta: Sklep Pod Lipą (1/1)"));
    }

    @Test
    public void refusedPrintStatusIsShown() {
        Settings settings = settings();
        // Saved before logOn, so the empty printer address is in place when the long press asks
        // for a print; the refused status appears in the toast and nothing is printed.
        settings.setPrinter1Ip("");
        settings.saveData(app);
        logOn();
        KontrahentListActivity screen = Robolectric.buildActivity(KontrahentListActivity.class,
                new Intent(app, KontrahentListActivity.class).putExtra("wyjazdGuid", "W1")).setup().get();
        hold(loadedList(screen), 0);
        waitUntil(() -> "Błąd wydruku! [err:2]".equals(toast()));
        assertTrue(backend.getPrinted().isEmpty());
    }

    @Test
    public void customerPackedByLongPressComesBackPacked() {
        logOn();
        Intent intent = new Intent(app, KontrahentListActivity.class).putExtra("wyjazdGuid", "W1");
        ListView customers = loadedList(Robolectric.buildActivity(KontrahentListActivity.class, intent).setup().get());
        // A long press on the second customer asks for confirmation, and the positive button packs
        // it.
        hold(customers, 1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Klient spakowany".equals(toast()));

        // A new screen reloads the customers, so the packed state shown comes from the back end.
        ListView again = loadedList(Robolectric.buildActivity(KontrahentListActivity.class, intent).setup().get());
        View row = again.getAdapter().getView(1, null, again);
        // A packed row gets a background color drawable, and an unpacked row has no background.
        assertEquals(0xFF666666, ((ColorDrawable) row.findViewById(R.id.element_layout).getBackground()).getColor());
        View unpacked = again.getAdapter().getView(0, null, again);
        assertNull(unpacked.findViewById(R.id.element_layout).getBackground());
        // Reusing the packed row view for an unpacked row clears its background, so recycled views
        // do not keep the color.
        assertNull(again.getAdapter().getView(0, row, again).findViewById(R.id.element_layout).getBackground());
    }

    @Test
    public void goodsShowAmountsLockPackedRowsAndOpenPackingOrLabels() {
        logOn();
        TowarListActivity screen = Robolectric.buildActivity(TowarListActivity.class,
                customerIntent(TowarListActivity.class, "K1", "Sklep Pod Lipą")).setup().get();
        ListView goods = loadedList(screen);
        // Customer K1 on trip W1 has four goods; piece amounts show no decimals, and weights show
        // two decimals with "kg".
        assertEquals(4, goods.getAdapter().getCount());
        assertEquals("10 szt.", rowText(goods, 0, R.id.ListElementAmountView));
        assertEquals("5.00 kg", rowText(goods, 1, R.id.ListElementAmountView));
        assertEquals("Drożdżówka", rowText(goods, 3, R.id.ListElementSubTextView));

        // Clears earlier starts so the check below sees only what the locked-row tap starts.
        shadowOf(app).clearNextStartedActivities();
        tap(goods, 3);
        // The fourth row is locked: tapping it only shows the toast and starts nothing.
        assertEquals("Pozycja zablokowana!", toast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        tap(goods, 0);
        // Tapping the first row opens packing for that item.
        assertEquals("Chleb żytni", ((TextView) opened(TowarActivity.class).findViewById(R.id.TowarNameTextView)).getText().toString());

        hold(goods, 0);
        // Holding the first row opens the copy-count screen with the item's id, and its quantity
        // 10 is the default count.
        Ilekopii copies = opened(Ilekopii.class);
        assertEquals("T1", copies.getIntent().getStringExtra("towarId"));
        assertEquals("10", ((EditText) copies.findViewById(R.id.IleEdit)).getText().toString());
    }

    @Test
    public void labelCopiesPrintAsManyAsAsked() {
        logOn();
        Intent goodsLabel = new Intent(app, Ilekopii.class).putExtra(Ilekopii.LABEL_TYPE_KEY, "LABEL_TOWAR_SELECT")
                .putExtra("towarId", "T1").putExtra("towarIlosc", 10.0);
        Ilekopii screen = Robolectric.buildActivity(Ilekopii.class, goodsLabel).setup().get();
        assertEquals("Ile kopii nalepki?", ((TextView) screen.findViewById(R.id.IleLabel)).getText().toString());
        ((EditText) screen.findViewById(R.id.IleEdit)).setText("3");
        // OK finishes the screen, and the copies print afterwards, so the test waits for them.
        screen.findViewById(R.id.IleKopiiOKButton).performClick();
        assertTrue(screen.isFinishing());
        waitUntil(() -> backend.getPrinted().size() == 3);
        // Each copy is printed separately and numbered n of 3.
        assertEquals("[drukarka 127.0.0.1] Etykieta towaru: Chleb żytni (3/3)", backend.getPrinted().get(2));

        Intent routeLabel = new Intent(app, Ilekopii.class).putExtra(Ilekopii.LABEL_TYPE_KEY, "LABEL_TRASA_SELECT")
                .putExtra("trasa_id_key", "R1");
        screen = Robolectric.buildActivity(Ilekopii.class, routeLabel).setup().get();
        // A route label defaults to one copy.
        assertEquals("1", ((EditText) screen.findViewById(R.id.IleEdit)).getText().toString());
        ((EditText) screen.findViewById(R.id.IleEdit)).setText("2");
        screen.findViewById(R.id.IleKopiiOKButton).performClick();
        // Printed labels accumulate across both parts: three, then two more, for five.
        waitUntil(() -> backend.getPrinted().size() == 5);
        assertEquals("[drukarka 127.0.0.1] Etykieta trasy: Trasa A (2/2)", backend.getPrinted().get(4));
    }

    @Test
    public void zeroCopiesPrintNothing() {
        logOn();
        Intent routeLabel = new Intent(app, Ilekopii.class).putExtra(Ilekopii.LABEL_TYPE_KEY, "LABEL_TRASA_SELECT")
                .putExtra("trasa_id_key", "R1");
        Ilekopii screen = Robolectric.buildActivity(Ilekopii.class, routeLabel).setup().get();
        ((EditText) screen.findViewById(R.id.IleEdit)).setText("0");
        // Zero copies still finish the screen; the printed list is checked right away.
        screen.findViewById(R.id.IleKopiiOKButton).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(backend.getPrinted().iterator().hasNext());
    }
}
