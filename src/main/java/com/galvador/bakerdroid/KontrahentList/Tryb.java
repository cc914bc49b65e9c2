package com.galvador.bakerdroid.KontrahentList;

/**
 * Each constant's comment lists the screen sequence that mode walks through.
 */
enum Tryb {
    /** Wybrana grupa -> wybrana trasa -> kontrahenci -> wybrany kontrahent -> trasa -> zamowienie & reklamacje zbiorczo **/
    TOWAR,
    /** Wybrana grupa -> wybrana trasa **/
    TRASA
}
