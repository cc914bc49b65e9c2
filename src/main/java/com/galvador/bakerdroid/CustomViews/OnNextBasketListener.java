package com.galvador.bakerdroid.CustomViews;

// Interfejs wywoływany przy zmianie koszyka
public interface OnNextBasketListener {
    /**
     * Receives the new basket value as a string.
     */
    void onNextBasket(String nTara);
}
