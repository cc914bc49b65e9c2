/*
 * Tests the route list for a date: which routes are shown and in what colours, where a tap leads
 * depending on the wariant, label printing on a long press, and voice commands fed in as
 * recognition results. routes() logs on and runs the whole lifecycle through setup. The last test
 * instead creates the screen alone, so that words can arrive before the list loads. The intent
 * extras carry the wariant, date, group, tranche and packing type under the keys the screen reads.
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.ListView;

import com.galvador.bakerdroid.GrupaTowarowaList.GrupaTowarListActivity;
import com.galvador.bakerdroid.IleKopii.Ilekopii;
import com.galvador.bakerdroid.KontrahentList.KontrahentListActivity;
import com.galvador.bakerdroid.TowarKontrahentChooser.Wariant;
import com.galvador.bakerdroid.TrasaList.TrasaListActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;

public class RoutesTest extends AppTestBase {

    private TrasaListActivity routes(Wariant wariant, String group) {
        logOn();
        return Robolectric.buildActivity(TrasaListActivity.class, intent(wariant, group, LocalDate.now())).setup().get();
    }

    private Intent intent(Wariant wariant, String group, LocalDate date) {
        return new Intent(app, TrasaListActivity.class).putExtra("wariant", wariant)
                .putExtra("date_key", date.toString()).putExtra("grupa_id_key", group)
                .putExtra("transza_key", 1).putExtra("typ_pakowania_key", 2);
    }

    /**
     * Passes the words straight to onResults, in the bundle shape a SpeechRecognizer delivers,
     * without running any recognition.
     */
    private static void say(TrasaListActivity screen, String... words) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        screen.onResults(results);
    }

    @Test
    public void routesOfTheDateAreListedInTheirColoursAndTapForwardsByWariant() {
        TrasaListActivity screen = routes(Wariant.GRUPA_TRASA_KONTR_TOWAR, null);
        ListView list = loadedList(screen);
        assertEquals("Wybierz trasę", screen.getTitle().toString());
        // Today's fixture holds three routes; row 1's colour is read from its row background.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Trasa B", ListsTest.rowText(list, 1, R.id.ListElementMainTextView));
        ColorDrawable background = (ColorDrawable) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.element_layout).getBackground();
        assertEquals(0xFFB3E5FC, background.getColor());
        // With this wariant, a tap opens the customer list for the route id.
        ListsTest.tap(list, 1);
        assertEquals("R2", opened(KontrahentListActivity.class).getIntent().getStringExtra("trasa_id_key"));

        // With group G1 only two routes remain, and this wariant sends the tap to the goods group
        // list instead.
        ListView group = loadedList(routes(Wariant.GRUPA_TOW_KONTR, "G1"));
        assertEquals(2, group.getAdapter().getCount());
        ListsTest.tap(group, 1);
        assertEquals("R3", opened(GrupaTowarListActivity.class).getIntent().getStringExtra("trasa_id_key"));
    }

    @Test
    public void longPressPrintsTheRouteLabel() {
        ListView list = loadedList(routes(Wariant.GRUPA_TRASA_KONTR_TOWAR, null));
        ListsTest.hold(list, 0);
        // The long press asks how many baskets; entering 2 prints two labels numbered 1/2 and 2/2
        // through the printer fixture.
        Ilekopii copies = opened(Ilekopii.class);
        assertEquals("Ile koszy?", ((android.widget.TextView) copies.findViewById(R.id.IleLabel)).getText().toString());
        ((EditText) copies.findViewById(R.id.IleEdit)).setText("2");
        copies.findViewById(R.id.IleKopiiOKButton).performClick();
        waitUntil(() -> backend.getPrinted().size() == 2);
        assertEquals("[drukarka 127.0.0.1] Etykieta trasy: Trasa A (2/2)", backend.getPrinted().get(1));
    }

    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void voiceCommandsScrollPickGoBackOrAreNotRecognised() {
        TrasaListActivity screen = routes(Wariant.GRUPA_TRASA_KONTR_TOWAR, null);
        Intent listening = ((ShadowSpeechRecognizer) Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer()))
                .getLastRecognizerIntent();
        // Listening starts during setup and asks for Polish.
        assertEquals("pl", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ListView list = loadedList(screen);
        // "dalej" moves the selection down to position 2, and "wyżej" moves it back to 0.
        say(screen, "dalej");
        assertEquals(2, list.getSelectedItemPosition());
        say(screen, "wyżej");
        assertEquals(0, list.getSelectedItemPosition());
        say(screen, "coś");
        assertEquals("Nie rozpoznano polecenia", toast());
        // Spoken numbers are 1-based: 0 has no row, while 3 picks the third route, R3.
        say(screen, "0");
        assertEquals("Lista nie posiada takiej pozycji", toast());
        say(screen, "3");
        assertEquals("R3", opened(KontrahentListActivity.class).getIntent().getStringExtra("trasa_id_key"));
        // "wróć" finishes the screen.
        say(screen, "wróć");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wordsBeforeTheRoutesLoadOrOnAnEmptyListPickNothing() {
        logOn();
        ActivityController<TrasaListActivity> created = Robolectric.buildActivity(TrasaListActivity.class,
                intent(Wariant.GRUPA_TRASA_KONTR_TOWAR, null, LocalDate.now().plusDays(5))).create();
        TrasaListActivity screen = created.get();
        say(screen, "dalej");
        created.start().postCreate(null).resume().visible();
        // Loading an empty date shows a toast, and a spoken number then finds no row.
        waitUntil(() -> "Lista pusta".equals(toast()));
        say(screen, "1");
        assertEquals("Lista nie posiada takiej pozycji", toast());
    }
}
