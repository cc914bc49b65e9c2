/*
 * Holds one route: its display name, which is "Trasa" until setName is called, and optional
 * background and text colour strings that TrasaListAdapter parses with Color.parseColor. The id
 * methods used on it are inherited from AbstractProperty.
 */
package com.galvador.bakerdroid.TrasaList;

import com.galvador.bakerdroid.Base.AbstractProperty;

public class Trasa extends AbstractProperty {

    private String mName = "Trasa";

    private String bg_color;
    private String fg_color;

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getFg_color() {
        return fg_color;
    }

    public void setFg_color(String fg_color) {
        this.fg_color = fg_color;
    }

    public final void setName(String name) {
        mName = name;
    }

    public final String getName() {
        return mName;
    }
}
