/*
 * Holds one customer row as plain fields with getters and setters, with no logic of its own. It is
 * Serializable so the list screen can pass a whole instance to the next activity as an intent
 * extra. A few fields start with defaults (name, address, unchecked) that stay until a setter
 * replaces them; the rest start as null or zero. The list screen's own code reads the id, the
 * wyjazd id and ePak0, which decides whether a long press packs the customer or prints its label.
 */
package com.galvador.bakerdroid.KontrahentList;

import com.galvador.bakerdroid.Base.AbstractProperty;

import java.io.Serializable;

public class Kontrahent extends AbstractProperty implements Serializable {
    /**
     * Defaults to "KONTRAHENT" until setName replaces it.
     */
    private String mName = "KONTRAHENT";
    private String mGuid;
    private String mSymbol;
    private String mTowrSymbol;
    private String mTowrNazwa;

    public String getTowrSymbol() {
        return mTowrSymbol;
    }

    public void setTowrSymbol(String mTowrSymbol) {
        this.mTowrSymbol = mTowrSymbol;
    }

    public String getTowrNazwa() {
        return mTowrNazwa;
    }

    public void setTowrNazwa(String mTowrNazwa) {
        this.mTowrNazwa = mTowrNazwa;
    }

    /**
     * ePak0 is boxed, so null is allowed; the list screen packs the customer on long press only
     * when it is non-null and equals 1, and prints a label otherwise.
     */
    public void setePak0(Integer ePak0) {
        this.ePak0 = ePak0;
    }

    public Integer getePak0() {
        return ePak0;
    }

    /**
     * Sent as WyjazdGUID when the customer is marked as packed.
     */
    public String getWyjazdguid() {
        return wyjazdguid;
    }

    public void setWyjazdguid(String wyjazdguid) {
        this.wyjazdguid = wyjazdguid;
    }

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

    public double getIloscrazem() {
        return iloscrazem;
    }

    public void setIloscrazem(double iloscrazem) {
        this.iloscrazem = iloscrazem;
    }

    public double getIloscspakowana() {
        return iloscspakowana;
    }

    public void setIloscspakowana(double iloscspakowana) {
        this.iloscspakowana = iloscspakowana;
    }

    private double iloscrazem;
    private double iloscspakowana;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getStatusCheckbox() {
        return statusCheckbox;
    }

    public void setStatusCheckbox(String statusCheckbox) {
        this.statusCheckbox = statusCheckbox;
    }

    private String statusCheckbox;
    /**
     * Starts unchecked and changes only through setChecked.
     */
    private boolean checked = false;
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private String uuid;
    private int mCzyWazenie;

    public String getEan1() {
        return ean1;
    }

    public void setEan1(String ean1) {
        this.ean1 = ean1;
    }

    public String getEan2() {
        return ean2;
    }

    public void setEan2(String ean2) {
        this.ean2 = ean2;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    private String ean;
    private String ean1;
    private String ean2;
    private Integer ePak0;

    /**
     * wyjazd uuid
     */
    private String wyjazdguid;

    /**
     * color of the background
     */
    private String bg_color;

    /**
     * color for font
     */
    private String fg_color;


    public final void setName(String name) {
        this.mName = name;
    }

    public final String getName() {
        return this.mName;
    }

    public final String getSymbol() {
        return this.mSymbol;
    }

    public final void setSymbol(String mSymbol) {
        this.mSymbol = mSymbol;
    }

    /**
     * Defaults to the text "adres" rather than null, so a customer whose address is never set
     * still returns non-null text.
     */
    private String mAdres = "adres";

    private double mIlosc;
    private double mTara;
    private String mUwagi;

    public final String getAdres() {
        return mAdres;
    }

    public final void setAdres(String mAdres) {
        this.mAdres = mAdres;
    }



    /**
     * Returns the stored int as it is, not a boolean; it is 0 until setCzyWazenie is called.
     */
    public final int czyWazenie() {
        return mCzyWazenie;
    }

    public final void setCzyWazenie(int mCzyWazenie) {
        this.mCzyWazenie = mCzyWazenie;
    }

    private double mTolerancjaMinus;
    private double mTolerancjaPlus;

    public final void setTolerancjaMinus(double mTolerancjaMinus) {
        this.mTolerancjaMinus = mTolerancjaMinus;
    }

    public final double getTolerancjaMinus() {
        return mTolerancjaMinus;
    }

    public final void setTolerancjaPlus(double mTolerancjaPlus) {
        this.mTolerancjaPlus = mTolerancjaPlus;
    }

    public final double getTolerancjaPlus() {
        return mTolerancjaPlus;
    }

    public final double getIlosc() {
        return mIlosc;
    }

    public final void setIlosc(double mIlosc) {
        this.mIlosc = mIlosc;
    }

    public final String getUwagi() {
        return mUwagi;
    }

    public final void setUwagi(String mUwagi) {
        this.mUwagi = mUwagi;
    }

    /**
     * The id sent as KontrGUID when packing and as kontrguid when printing the customer's label.
     */
    public final String getGuid() {
        return mGuid;
    }

    public final void setGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public final void setTara(double t) {
        mTara = t;
    }

    public final double getTara() {
        return mTara;
    }


}
