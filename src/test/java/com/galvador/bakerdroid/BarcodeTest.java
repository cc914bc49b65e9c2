/*
 * Tests barcode search from the chooser screen. A scanned code lists the goods that carry it, a
 * listed item opens packing in barcode mode, and Back from packing returns to BarcodeActivity. A
 * code matching nothing leaves the list without an adapter and shows only the empty-list toast.
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.galvador.bakerdroid.BarCode.BarcodeActivity;
import com.galvador.bakerdroid.Towar.TowarActivity;
import com.galvador.bakerdroid.Towar.TowarListActivity;
import com.galvador.bakerdroid.TowarKontrahentChooser.TowarKontrahentChooseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BarcodeTest extends AppTestBase {

    /**
     * Logs on, then each step waits through opened() for the screen the previous click starts, and
     * the goods list is returned before its data loads.
     */
    private TowarListActivity search(String code) {
        logOn();
        Robolectric.setupActivity(TowarKontrahentChooseActivity.class).findViewById(R.id.BarCodeBtn).performClick();
        BarcodeActivity screen = opened(BarcodeActivity.class);
        ((EditText) screen.findViewById(R.id.barcodeBox)).setText(code);
        screen.findViewById(R.id.searchBtn).performClick();
        return opened(TowarListActivity.class);
    }

    @Test
    public void scannedCodeListsTheGoodsCarryingIt() {
        ListView goods = loadedList(search("2000002001250"));
        // BackendStub's data has two goods for this code; the second shows a weight amount with
        // two decimals.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("Bułki luzem", ListsTest.rowText(goods, 0, R.id.ListElementSubTextView));
        assertEquals("2.00 kg", ListsTest.rowText(goods, 1, R.id.ListElementAmountView));
    }

    @Test
    public void goodsOpenInBarcodeModeAndBackReturnsToTheBarcodeScreen() {
        ListView goods = loadedList(search("2000002001250"));
        ListsTest.tap(goods, 1);
        TowarActivity packing = opened(TowarActivity.class);
        EditText weight = packing.findViewById(R.id.WeightDisplayEditTextView);
        weight.setText("2");
        // The Done action confirms the typed weight, after which the confirm-and-next button
        // becomes visible.
        weight.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.VISIBLE, packing.findViewById(R.id.ZatwierdzDalejBtn).getVisibility());
        // Back from a packing screen reached by barcode starts BarcodeActivity again, and opened()
        // checks that.
        packing.onBackPressed();
        opened(BarcodeActivity.class);
    }

    @Test
    public void codeMatchingNothingShowsTheEmptyListMessage() {
        TowarListActivity goods = search("1111111111111");
        waitUntil(() -> "Lista pusta".equals(toast()));
        // With no match, the screen sets no adapter at all, so an empty list shows only the toast.
        assertNull(((ListView) goods.findViewById(R.id.ListView)).getAdapter());
    }
}
