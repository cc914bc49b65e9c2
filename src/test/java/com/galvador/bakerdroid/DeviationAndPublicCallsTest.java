/*
 * Exercises the models and requests directly on the test thread, without the list screens. These
 * are the deviation screen's result, SimulatedScale readings, AsynchrWebServiceRequest delivering
 * a reply or a connection failure, the packing-type list, and the print, update and reset status
 * calls. Asynchronous results go through a listener into a one-slot queue polled with a 5 s
 * timeout. retrieveAll and sendAndRequestStatus return synchronously. The effects of status calls
 * are read back by reloading the goods of trip W1 for customer K1, and printed labels through
 * backend.getPrinted().
 */
package com.galvador.bakerdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Spinner;

import com.galvador.bakerdroid.Networking.AsynchrWebServiceRequest;
import com.galvador.bakerdroid.Odstepstwo.OdstepstwoActivity;
import com.galvador.bakerdroid.Scale.OnDataReceivedListener;
import com.galvador.bakerdroid.Scale.SimulatedScale;
import com.galvador.bakerdroid.Settings.Settings;
import com.galvador.bakerdroid.Status.StatusModel;
import com.galvador.bakerdroid.Status.StatusSource;
import com.galvador.bakerdroid.Towar.Towar;
import com.galvador.bakerdroid.Towar.TowarListModel;
import com.galvador.bakerdroid.TypyPakowania.TypyPakowaniaListModel;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviationAndPublicCallsTest extends AppTestBase {

    /** Collects what a listener is handed, "ok:" or "fail:" first. */
    private static OnDataReceivedListener into(BlockingQueue<String> received) {
        return new OnDataReceivedListener() {
            @Override
            public void onDataReceive(String data) {
                received.add("ok:" + data);
            }

            @Override
            public void onDataReceiveFail(String msg) {
                received.add("fail:" + msg);
            }
        };
    }

    /**
     * Reloads the whole goods list on every call, so values read after a status call show the back
     * end's current state; an unknown guid fails the test.
     */
    private Towar line(String guid) throws IOException {
        TowarListModel model = new TowarListModel(app);
        model.setSessionId(app.getSessionId());
        model.setWyjazdGuid("W1");
        model.setKontrahentGuid("K1");
        model.retrieveAll();
        for (Towar towar : model.getData()) {
            if (towar.getGuid().equals(guid)) return towar;
        }
        throw new AssertionError(guid);
    }

    /**
     * Builds a new model on every call, sharing the session and the printer address; that address
     * appears in the printed text checked below.
     */
    private StatusModel status(StatusSource source) {
        StatusModel model = new StatusModel(app);
        model.setSessionId(app.getSessionId());
        model.setPrinter1Ip("127.0.0.1");
        model.setStatusSource(source);
        return model;
    }

    @Test
    public void deviationReasonIdIsReturned() {
        logOn();
        OdstepstwoActivity screen = Robolectric.setupActivity(OdstepstwoActivity.class);
        Spinner reasons = screen.findViewById(R.id.OdstepstwoSpinner);
        // The adapter appears once the reasons have loaded from the back end; there are two.
        waitUntil(() -> reasons.getAdapter() != null);
        assertEquals(2, reasons.getAdapter().getCount());
        // Index 1 is the second reason, whose id "2" comes back in the result extra.
        reasons.setSelection(1);
        waitUntil(() -> screen.findViewById(R.id.ZatwierdzOdstepstwoBtn).isEnabled());
        screen.findViewById(R.id.ZatwierdzOdstepstwoBtn).performClick();
        // Confirming sets RESULT_OK with the reason id and finishes the screen.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra(OdstepstwoActivity.ODSTEPSTWO_ID_KEY));
    }

    @Test
    public void simulatedScaleDeliversATriggeredReading() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        SimulatedScale simulated = new SimulatedScale();
        simulated.setOnDataReceivedListener(into(received));
        simulated.startListeningScale();
        // Gives startListeningScale time to get going before triggerRead.
        Thread.sleep(200);
        simulated.triggerRead();
        // poll returns null after 5 s, and substring then throws, which fails the test.
        String reading = received.poll(5, TimeUnit.SECONDS);
        // substring(3) drops the "ok:" prefix; a "fail:" entry would not parse as a number.
        double kg = Double.parseDouble(reading.substring(3));
        // The simulated reading must fall in [1.5, 1.6) kg.
        assertTrue(reading, kg >= 1.5 && kg < 1.6);
    }

    @Test
    public void asynchronousRequestDeliversTheReplyOrTheFailure() throws Exception {
        logOn();
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        AsynchrWebServiceRequest request = new AsynchrWebServiceRequest(app);
        request.setFunctionName("ODSTEPSTWA");
        request.addKeyAndValue("session", app.getSessionId());
        request.setListener(into(received));
        request.executeAsynchronously();
        // onDataReceive gets the reply's JSON text as is.
        assertTrue(received.poll(5, TimeUnit.SECONDS).contains("\"opis\":\"Brak towaru\""));

        // Binding port 0 and closing the socket at once gives a port with nothing listening, so
        // the next request's connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Settings settings = settings();
        settings.setServerIp("127.0.0.1:" + closedPort);
        settings.saveData(app);
        AsynchrWebServiceRequest refused = new AsynchrWebServiceRequest(app);
        refused.setFunctionName("ODSTEPSTWA");
        refused.setListener(into(received));
        refused.executeAsynchronously();
        // The refusal reaches onDataReceiveFail, not onDataReceive.
        assertTrue(received.poll(5, TimeUnit.SECONDS).startsWith("fail:"));
    }

    @Test
    public void packingTypesAreLoaded() throws IOException {
        logOn();
        TypyPakowaniaListModel model = new TypyPakowaniaListModel(app);
        model.setSessionId(app.getSessionId());
        model.retrieveAll();
        assertEquals(2, model.getData().size());
        // The second packing type carries both its name and its numeric id.
        assertEquals("Kosze", model.getData().get(1).getmTypPakowaniaNazwa());
        assertEquals(Integer.valueOf(2), model.getData().get(1).getmTypPakowaniaId());
    }

    @Test
    public void statusCallsPrintResetAndUpdate() throws IOException {
        logOn();
        StatusModel print = status(StatusSource.PRINT_KONTRAH_METHOD);
        print.setKontrahent("K1");
        print.setmTransza(1);
        // "0" is the success status id; printing a customer label records one copy, numbered 1/1,
        // with the printer address.
        assertEquals("0", print.sendAndRequestStatus().getId());
        assertEquals("[drukarka 127.0.0.1] Etykieta klienta: Sklep Pod Lipą (1/1)", backend.getPrinted().get(0));

        StatusModel update = status(StatusSource.UPDATE_BARCODE_METHOD);
        // Reports 4.0 packed for line P1; the reloaded line then shows 4.0 packed and 6.0 as its
        // quantity.
        update.setParams(StatusSource.UPDATE_BARCODE_METHOD, "2026-12-12", "P1", 4.0, "0", "u-1");
        assertEquals("0", update.sendAndRequestStatus().getId());
        assertEquals(4.0, line("P1").getIloscspakowana(), 0);
        assertEquals(6.0, line("P1").getIlosc(), 0);

        // P4 starts with 6.0 packed; the reset clears packed amounts on every line, and P1 is
        // checked too.
        assertEquals(6.0, line("P4").getIloscspakowana(), 0);
        assertEquals("0", status(StatusSource.ZERUJ_WYDANIA_METHOD).sendAndRequestStatus().getId());
        assertEquals(0.0, line("P4").getIloscspakowana(), 0);
        assertEquals(0.0, line("P1").getIloscspakowana(), 0);
    }
}
