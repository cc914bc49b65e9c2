/*
 * Holds a reason text and a numeric amount on top of the base property's id. The list model sets
 * only the id and the reason, so the amount stays 0 unless set.
 */
package com.galvador.bakerdroid.Odstepstwo;

import com.galvador.bakerdroid.Base.AbstractProperty;

public class Odstepstwo extends AbstractProperty {
    private String mReason;          //powód odstępstwa
    private double mIlosc = 0;         //wielkość odstępstwa, domyślnie 0

    public Odstepstwo() {
        super();
    }

    public final String getReason() {
        return mReason;
    }

    public final void setReason(String reason) {
        mReason = reason;
    }

    public final double getAmount() {
        return mIlosc;
    }

    public final void setAmount(double amount) {
        mIlosc = amount;
    }
}
