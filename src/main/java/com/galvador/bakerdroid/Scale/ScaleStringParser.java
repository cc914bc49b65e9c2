package com.galvador.bakerdroid.Scale;

import android.util.Log;

/**
 * Klasa statyczna parsująca stringa odebranego z tcp i zwracająca wartość
 * wyrażoną w kilogramach w postaci zmiennej double
 */
public final class ScaleStringParser {

    private static final double THOUSAND = 1000.0;

    // Prywatny konstruktor
    private ScaleStringParser() {

    }

    /**
     * Zwraca sparsowaną wartość w kilogramach podaną przez wagę
     *
     * @param scaleString String odebrany z wagi w postaci "wartość jednostka";
     *                    wartości w gramach są konwertowane na kilogramy
     * @return Zwraca sparsowaną wartość w kilogramach podaną przez wagę
     */
    public static double parse(String scaleString) {
        double retVal;
        boolean gramms;
        try {

            // Splits on runs of whitespace, so "1250 g" gives value "1250" and unit "g".
            String[] temp = scaleString.trim().split("\\s+");
            retVal = Double.parseDouble(temp[0].trim());
            // A string with no unit throws ArrayIndexOutOfBounds here and ends in the catch,
            // returning 0.0.
            gramms = temp[1].equalsIgnoreCase("g");
        } catch (Exception e) {
            Log.e("ScaleStringParser", "Ciąg niemożliwy do sparsowania!");
            retVal = 0.0;
            return retVal;
        }

        // Any unit other than "g" is treated as kilograms, e.g. "1250 g" gives 1.25 and "1.25 kg"
        // gives 1.25.
        if (gramms) {
            retVal = retVal / THOUSAND;
        }
        return retVal;
    }
}
