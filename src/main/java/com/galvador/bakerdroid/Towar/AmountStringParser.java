package com.galvador.bakerdroid.Towar;

import java.text.DecimalFormat;

public final class AmountStringParser {

  private AmountStringParser() {}

  /**
   *
   * @param ilosc wartość ilości
   * @param czyWazenie wartość czy jest to towar na wagę, czy poprosty artykuł
   * @return zwraca String gotowy do wyswietlenia na liscie i detalach
   */
  public static String parse(final double ilosc, final int czyWazenie) {
    // Values 1 and 2 are both treated as weighed goods.
    if (czyWazenie == 1 || czyWazenie == 2) {
        // For weighed goods this always shows at least two decimals and at most three, for example
        // 1.5 becomes "1.50 kg" and 0.1234 becomes "0.123 kg".
        final DecimalFormat dformat = new DecimalFormat("##0.00#");
        return dformat.format(ilosc) + " kg";
    } else {
      // Counted items drop trailing zeros and show at most two decimals, for example 3.0 becomes
      // "3 szt.".
      final DecimalFormat dformat = new DecimalFormat("###0.##");
      return dformat.format(ilosc) + " szt.";
    }
  }

}
