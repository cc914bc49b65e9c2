/*
 * Exercises the packing screen for one customer's goods: reading a scale with tare and rounding,
 * counting pieces, typed and scanned weights, tolerance colouring, batch lookup by SSCC,
 * confirming into a basket and stepping to the next weighed item. packing(row) logs on, opens the
 * goods list and taps a row, so each test starts on that item's packing screen. It stores screen
 * and scaleView, which the helpers below read. The dialog helpers take the latest alert dialog,
 * fill its text field, confirm it and drain the main looper so the resulting work runs before the
 * assertions.
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvador.bakerdroid.CustomViews.CounterView;
import com.galvador.bakerdroid.CustomViews.ScaleView;
import com.galvador.bakerdroid.ErrorHandling.ErrorHelper;
import com.galvador.bakerdroid.Towar.TowarActivity;
import com.galvador.bakerdroid.Towar.TowarListActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PackingTest extends AppTestBase {
    private TowarActivity screen;
    private ScaleView scaleView;

    /** Opens row N of customer K1's goods: 0 bread (pieces, 10), 1 rolls (kg, 5, ±10 %, tare 0.2), 2 croissants (kg, 3). */
    private TowarActivity packing(int row) {
        logOn();
        TowarListActivity goods = Robolectric.buildActivity(TowarListActivity.class,
                ListsTest.customerIntent(TowarListActivity.class, "K1", "Sklep Pod Lipą")).setup().get();
        ListsTest.tap(loadedList(goods), row);
        screen = opened(TowarActivity.class);
        scaleView = screen.findViewById(R.id.ScaleView);
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void typeWeight(String typed) {
        EditText field = scaleView.findViewById(R.id.WeightDisplayEditTextView);
        field.setText(typed);
        // The DONE editor action is sent after the text, as a keyboard would, to commit the typed
        // value.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * Depth-first search that returns the first view of the given type, the starting view
     * included, or null when none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types into the open dialog's field and confirms it. */
    private static void answerDialog(String typed) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        input.setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm click posted to the main thread, so callers can assert
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chooseBatch(String sscc) {
        scaleView.findViewById(R.id.btnChangeBatch).performClick();
        answerDialog(sscc);
    }

    @Test
    public void scaleReplacesOrAddsWeightLessTareRoundedAndNeverBelowZero() {
        packing(1);
        // Rolls have a tare of 0.2 and readings are rounded to two places: 1.2371 less 0.2 is
        // 1.0371, shown as 1.04.
        scale.setWeight(1.2371);
        scaleView.findViewById(R.id.TowarStartListeningButton).performClick();
        waitUntil(() -> scaleView.getValue() == 1.04);
        scale.setWeight(2.0);
        // The add button adds to the current value instead of replacing it: 2.0 less tare is 1.8,
        // plus 1.04 gives 2.84.
        scaleView.findViewById(R.id.TowarStartListeningButtonAdd).performClick();
        waitUntil(() -> scaleView.getValue() == 2.84);
        assertEquals("2.84", ((EditText) scaleView.findViewById(R.id.WeightDisplayEditTextView)).getText().toString());
        scale.setWeight(0.1);
        // 0.1 less tare would be -0.1, which the replace button clamps to 0.
        scaleView.findViewById(R.id.TowarStartListeningButton).performClick();
        waitUntil(() -> scaleView.getValue() == 0);
    }

    @Test
    public void failedScaleConnectionIsReported() throws IOException, InterruptedException {
        packing(1);
        // With the scale fixture stopped, the connection attempt fails and the error must surface
        // as a toast.
        scale.stop();
        scaleView.findViewById(R.id.TowarStartListeningButton).performClick();
        waitUntil(() -> toast() != null && toast().startsWith("Błąd połączenia z wagą!"));

        // Two errors are reported from a thread other than the UI thread. The timed join and the
        // isAlive check show that the calls return instead of blocking, and the last message ends
        // up in the toast.
        Thread reporter = new Thread(() -> {
            ErrorHelper.throwErrorFromThread(screen, "pierwszy");
            ErrorHelper.throwErrorFromThread(screen, "drugi");
        });
        // The thread is a daemon so that, if it blocks, it cannot keep the test JVM running.
        reporter.setDaemon(true);
        reporter.start();
        reporter.join(5000);
        assertFalse(reporter.isAlive());
        waitUntil(() -> "drugi".equals(toast()));
    }

    @Test
    public void counterCountsPiecesAgainstTheOrder() {
        packing(0);
        CounterView counter = screen.findViewById(R.id.CounterView);
        // Bread is counted, so the counter replaces the scale view and starts at the ordered 10.
        assertTrue(shown(R.id.CounterView) && !shown(R.id.ScaleView));
        assertEquals(10.0, counter.getValue(), 0);
        counter.findViewById(R.id.IncrementBtn).performClick();
        assertEquals("11 szt.", ((EditText) counter.findViewById(R.id.iloscTextView)).getText().toString());
        // The deviation is the count minus the order, so 11 - 10 gives 1. A non-zero deviation
        // swaps the confirm-next button for the deviation button.
        assertEquals("1 szt.", text(R.id.OdstepstwoTextView));
        assertTrue(shown(R.id.deviationBtn) && !shown(R.id.ZatwierdzDalejBtn));
        counter.findViewById(R.id.DecrementBtn).performClick();
        assertEquals(10.0, counter.getValue(), 0);
        assertTrue(shown(R.id.ZatwierdzDalejBtn) && !shown(R.id.deviationBtn));
        counter.findViewById(R.id.ZeroCountBtn).performClick();
        assertEquals(0.0, counter.getValue(), 0);
        // Restore brings back the ordered 10 after zeroing.
        counter.findViewById(R.id.PrzywrocBtn).performClick();
        assertEquals(10.0, counter.getValue(), 0);
        EditText typed = counter.findViewById(R.id.iloscTextView);
        typed.setText("7");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(7.0, counter.getValue(), 0);
        // 7 - 10 gives the -3 shown.
        assertEquals("-3 szt.", text(R.id.OdstepstwoTextView));
        // Clicking the field and then confirming leaves 0 pieces, so the deviation becomes 0 - 10
        // = -10.
        typed.performClick();
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0 szt.", typed.getText().toString());
        assertEquals("-10 szt.", text(R.id.OdstepstwoTextView));
        // Non-numeric text leaves the count at 0.
        typed.setText("dużo");
        typed.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0.0, counter.getValue(), 0);
    }

    @Test
    public void typedWeightIsTaken() {
        packing(1);
        // A comma is accepted as the decimal separator; 5 kg were ordered, so 2.5 - 5 shows as
        // -2.50 kg.
        typeWeight("2,5");
        assertEquals(2.5, scaleView.getValue(), 0);
        assertEquals("-2.50 kg", text(R.id.OdstepstwoTextView));
        // Unparsable text, and then the NEXT action, both keep the previous 2.5.
        typeWeight("abc");
        assertEquals(2.5, scaleView.getValue(), 0);
        ((EditText) scaleView.findViewById(R.id.WeightDisplayEditTextView)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertEquals(2.5, scaleView.getValue(), 0);
    }

    @Test
    public void scannedWeightBarcodesMatchTheGoodsAndAddUp() {
        packing(1);
        // The first weight barcode yields 1.25 kg with a toast. The second is added to it, and the
        // total of 3.25 shows it contributed 2.00.
        typeWeight("2000002001250");
        assertEquals("Pobrano wagę: 1.25 kg.", toast());
        typeWeight("01059000000000283103002000");
        assertEquals(3.25, scaleView.getValue(), 1e-9);
        // A code for other goods is rejected with a toast and leaves the total unchanged.
        typeWeight("5900000000011");
        assertEquals("Pobrany kod nie zgadza się w kodem towaru!", toast());
        assertEquals(3.25, scaleView.getValue(), 1e-9);
    }

    @Test
    public void deviationFollowsTheToleranceEdges() {
        packing(1);
        // Rolls are ordered at 5 kg with ±10 %, so 4.5 to 5.5 is within tolerance with both edges
        // included, while 4.49 and 5.51 fall outside.
        String[][] cases = {{"5.5", "ok"}, {"5.51", "odchylenie"}, {"4.5", "ok"}, {"4.49", "odchylenie"}};
        for (String[] c : cases) {
            typeWeight(c[0]);
            boolean ok = c[1].equals("ok");
            // The typed weight is the assertion message, so a failure names its case. Inside
            // tolerance shows confirm-next and white text; outside shows the deviation button and
            // red text.
            assertEquals(c[0], ok, shown(R.id.ZatwierdzDalejBtn));
            assertEquals(c[0], !ok, shown(R.id.deviationBtn));
            assertEquals(c[0], ok ? Color.WHITE : Color.RED, ((TextView) screen.findViewById(R.id.OdstepstwoTextView)).getCurrentTextColor());
        }
    }

    @Test
    public void batchIsTakenAtOnceOfferedFromSeveralOrReportedMissing() {
        packing(1);
        // An SSCC with a single lot is taken at once, setting the lot id, the lot SSCC and the
        // batch label.
        chooseBatch("000590000000000011");
        waitUntil(() -> "L-100".equals(app.getLotId()));
        assertEquals("Partia: L-100", ((TextView) scaleView.findViewById(R.id.textViewBatch)).getText().toString());
        assertEquals("000590000000000011", app.getLotSscc());

        chooseBatch("000590000000000022");
        // An SSCC with several lots opens a list dialog that is filled asynchronously, so the test
        // waits for its adapter before picking the second entry.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter() != null);
        ListView lots = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals("L-201 | ilość: 12", lots.getAdapter().getItem(1).toString());
        lots.performItemClick(lots.getAdapter().getView(1, null, lots), 1, 1);
        assertEquals("L-201", app.getLotId());

        // An unknown SSCC only shows a toast and keeps the lot chosen before.
        chooseBatch("000590000000000099");
        waitUntil(() -> "Nie znaleziono partii o podanym kodzie SSCC.".equals(toast()));
        assertEquals("L-201", app.getLotId());
    }

    @Test
    public void weighedGoodsGoIntoABasketAndTheListShowsThePackedAmount() {
        packing(1);
        // Confirming before any batch is chosen is refused with an error toast once the basket has
        // been typed.
        screen.findViewById(R.id.ZatwierdzBtn).performClick();
        answerDialog("KOSZ-01");
        waitUntil(() -> "Błąd: Kod partii jest pusty.".equals(toast()));

        chooseBatch("000590000000000011");
        waitUntil(() -> "L-100".equals(app.getLotId()));
        scaleView.findViewById(R.id.TowarStartListeningButton).performClick();
        // The 1.05 comes from the scale fixture after tare.
        waitUntil(() -> scaleView.getValue() == 1.05);
        screen.findViewById(R.id.ZatwierdzBtn).performClick();
        answerDialog("KOSZ-01");
        TowarListActivity list = opened(TowarListActivity.class);
        assertEquals("Dodano do kosza", toast());
        // Row 1 shows 3.95 kg, which is the ordered 5 less the 1.05 just confirmed.
        assertEquals("3.95 kg", ListsTest.rowText(loadedList(list), 1, R.id.ListElementAmountView));
    }

    @Test
    public void refusedBasketIsReported() {
        packing(1);
        screen.findViewById(R.id.ZatwierdzBtn).performClick();
        answerDialog("KOSZ-99");
        waitUntil(() -> "BŁĄD - niepoprawny kosz".equals(toast()));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void nextBasketBecomesTheBasketCodeUsed() {
        packing(2);
        // The next-basket code is shown on the screen and is later prefilled in the confirm
        // dialog.
        scaleView.findViewById(R.id.btnEditNextBasket).performClick();
        answerDialog("KOSZ-02");
        assertEquals("KOSZ-02", text(R.id.BasketNameTextView));

        typeWeight("3");
        chooseBatch("000590000000000044");
        waitUntil(() -> "L-400".equals(app.getLotId()));
        screen.findViewById(R.id.ZatwierdzBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("KOSZ-02", find(dialog.getWindow().getDecorView(), EditText.class).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TowarListActivity list = opened(TowarListActivity.class);
        // The basket code comes back to the goods list under "sscc". Croissants were ordered at 3
        // kg and 3 were packed, so their row shows 0.00 kg.
        assertEquals("KOSZ-02", list.getIntent().getStringExtra("sscc"));
        assertEquals("0.00 kg", ListsTest.rowText(loadedList(list), 2, R.id.ListElementAmountView));
    }

    @Test
    public void confirmAndDeviationMoveToTheNextWeighedItemThenBackToTheList() {
        packing(2);
        typeWeight("3");
        // With 3 kg matching the order, confirm-next moves on to rolls, which are outside
        // tolerance, so the deviation button is shown.
        screen.findViewById(R.id.ZatwierdzDalejBtn).performClick();
        assertEquals("Bułki luzem", text(R.id.TowarNameTextView));
        assertTrue(shown(R.id.deviationBtn));
        screen.findViewById(R.id.deviationBtn).performClick();
        // Accepting the deviation with nothing left to weigh ends with a toast and returns to the
        // list.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wszystkie towary zostały przetworzone.", toast());
        assertNotNull(opened(TowarListActivity.class));
    }

    @Test
    public void nextItemShowsItsNotes() {
        packing(1);
        // Rolls have no notes, so the notes view is hidden; the croissants' notes appear after
        // moving on.
        assertTrue(!shown(R.id.TowarUwagiTextView));
        screen.findViewById(R.id.ZatwierdzDalejBtn).performClick();
        assertEquals("Rogale luzem", text(R.id.TowarNameTextView));
        assertTrue(shown(R.id.TowarUwagiTextView));
        assertEquals("Bez posypki", text(R.id.TowarUwagiTextView));
    }

    @Test
    public void countedItemIsNotInTheWeighedListSoNextGoesBackToTheList() {
        packing(0);
        // Bread is counted rather than weighed, so it has no next weighed item and confirm-next
        // returns to the list.
        screen.findViewById(R.id.ZatwierdzDalejBtn).performClick();
        opened(TowarListActivity.class);
    }

    @Test
    public void backReturnsToTheGoodsList() {
        packing(1);
        screen.onBackPressed();
        // The goods list comes back titled with the customer name it was first opened for.
        assertEquals("Zamowienie dla: Sklep Pod Lipą", opened(TowarListActivity.class).getTitle().toString());
    }
}
