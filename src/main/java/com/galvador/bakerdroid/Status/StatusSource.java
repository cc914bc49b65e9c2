/*
 * Chooses which web-service call StatusModel builds and which parameters it sends.
 */
package com.galvador.bakerdroid.Status;

public enum StatusSource {
    UPDATE_METHOD,
    UPDATE_TRASA_METHOD,
    UPDATE_BARCODE_METHOD,
    ZERUJ_WYDANIA_METHOD,
    PRINT_TRASA_METHOD,
    PRINT_KONTRAH_METHOD,
    PRINT_TOWAR_ZBIORCZO_METHOD
}
