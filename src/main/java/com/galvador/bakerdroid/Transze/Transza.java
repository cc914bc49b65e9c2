/*
 * Plain holder for one tranche, a boxed integer id and a display name, filled by
 * TranszaListModel's JSON parsing and read by the spinner adapter.
 */
package com.galvador.bakerdroid.Transze;

import com.galvador.bakerdroid.Base.AbstractProperty;

/**
 * klasa transzy w transportach
 */

public class Transza extends AbstractProperty {
    private Integer mTranszaId;
    private String mTranszaNazwa;

    public String getmTranszaNazwa() {
        return mTranszaNazwa;
    }

    public void setmTranszaNazwa(String mTranszaNazwa) {
        this.mTranszaNazwa = mTranszaNazwa;
    }

    public Integer getmTranszaId() {
        return mTranszaId;
    }

    public void setmTranszaId(Integer mTranszaId) {
        this.mTranszaId = mTranszaId;
    }
}
