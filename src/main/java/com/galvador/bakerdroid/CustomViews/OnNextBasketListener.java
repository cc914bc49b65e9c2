package com.galvador.bakerdroid.CustomViews;

// Interfejs wywoływany przy zmianie koszyka
public interface OnNextBasketListener {
    /**
     * Receives the new basket code.
     */
    void onNextBasket(String newBasketCode);
}
