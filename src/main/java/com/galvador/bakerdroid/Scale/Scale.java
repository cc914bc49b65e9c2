package com.galvador.bakerdroid.Scale;

/**
 * Common interface for the real TCP scale and the simulated scale.
 */
public interface Scale {

    /**
     * Only one listener is held; setting a new one replaces the previous one.
     */
    void setOnDataReceivedListener(OnDataReceivedListener listener);

    /**
     * Wywołuje odczyt danych z wagi
     */
    void triggerRead();

    /**
     * Startuje nasłuchiwanie wagi
     */
    void startListeningScale();
}
