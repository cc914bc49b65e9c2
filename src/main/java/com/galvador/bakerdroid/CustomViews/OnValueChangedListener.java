package com.galvador.bakerdroid.CustomViews;

// Interfejs wywoływany przy zmianie wartości
public interface OnValueChangedListener {
    /**
     * Called with the counter's new value, which may be fractional when it was typed in.
     */
    void onValueChanged(double newValue);
}
