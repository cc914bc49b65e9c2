package com.galvador.bakerdroid.Towar;

/**
 * Each constant's comment lists the screen sequence that mode walks through.
 */
enum Tryb {
    /** Kontrahent -> grupa -> towar **/
    KONTRAHENT,
    /** Wybrana trasa -> wybrana grupa towarowa -> wybrany towar **/
    GRUPA,
    /** Wybrana grupa -> wybrana trasa -> wybrany towar **/
    TRASA,
    /** Wybrana trasa -> wybrana grupa -> kontrahenci -> towary **/
    TRASAGRUPA,
    /*** Wybrana grupa -> wybrana trasa -> kontrahenci -> towary **/
    GRUPATRASA,
    /** Wynik skanowania kodu na liste kontrahentow **/
    KODKRESKOWY

}
