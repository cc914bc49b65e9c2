package com.galvador.bakerdroid.TypyPakowania;

import com.galvador.bakerdroid.Base.AbstractProperty;

/**
 * Packing type that reuses the transza field names; the id comes from "value" and the name from
 * "displayvalue".
 */
public class TypPakowania extends AbstractProperty {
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
