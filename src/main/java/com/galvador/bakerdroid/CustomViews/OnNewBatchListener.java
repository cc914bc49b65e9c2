package com.galvador.bakerdroid.CustomViews;

// Interfejs wywoływany po zmianie partii
public interface OnNewBatchListener {
    /**
     * Receives the lot number and the SSCC code of the chosen lot, in that order.
     */
    void onNewBatch(String newCode, String internalBarcode);
}
