/*
 * Plain holder for one packing type, a boxed integer id and a display name, set by
 * TypyPakowaniaListModel's parser and shown by TypyPakowaniaListAdapter.
 */
package com.galvador.bakerdroid.TypyPakowania;

import com.galvador.bakerdroid.Base.AbstractProperty;

/**
 * Packing type; the id comes from "value" and the name from "displayvalue".
 */
public class TypPakowania extends AbstractProperty {
    /**
     * Stays null if parsing fails before the id is set, because the model only logs JSON errors.
     */
    private Integer mTypPakowaniaId;
    private String mTypPakowaniaNazwa;

    public String getmTypPakowaniaNazwa() {
        return mTypPakowaniaNazwa;
    }

    public void setmTypPakowaniaNazwa(String mTypPakowaniaNazwa) {
        this.mTypPakowaniaNazwa = mTypPakowaniaNazwa;
    }

    public Integer getmTypPakowaniaId() {
        return mTypPakowaniaId;
    }

    public void setmTypPakowaniaId(Integer mTypPakowaniaId) {
        this.mTypPakowaniaId = mTypPakowaniaId;
    }
}
