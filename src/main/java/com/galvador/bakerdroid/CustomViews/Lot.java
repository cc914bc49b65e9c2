/*
 * One lot row parsed from the get_lot_no response by CounterView.
 */
package com.galvador.bakerdroid.CustomViews;

public class Lot {
    public String lotNo;
    public double qty;
    public String itemCode;
    public String sscc;
    public String status;
}
