/*
 * Serializable value object for one goods line, which lets TowarListActivity pass single items and
 * whole lists through Intent extras. It holds identifiers, barcodes, display colours, ordered and
 * packed amounts, weighing type, tolerances, tare and customer details, all set and read through
 * plain accessors with no validation.
 */
package com.galvador.bakerdroid.Towar;

import com.galvador.bakerdroid.Base.AbstractProperty;

import java.io.Serializable;

public class Towar extends AbstractProperty implements Serializable {


  private String  guid;
  private String uuid;
  /**
   * Total ordered amount; when iloscspakowana equals it exactly, TowarListActivity refuses to open
   * the item.
   */
  private double iloscrazem;
  /**
   * Amount already packed, compared with == against iloscrazem, so 4.999 packed of 5.0 still
   * counts as open.
   */
  private double iloscspakowana;

  /**
   * Kept apart from checked; nothing here links the two.
   */
  private String statusCheckbox;
  /**
   * Every new item starts unchecked.
   */
  private boolean checked = false;

  /**
   * Colours are held as strings, without parsing or checking.
   */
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

  /**
   * Three separate barcode fields, each stored as given.
   */
  private String ean1;
  private String ean2;
  private String ean;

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

  private String name;
  /**
   * AmountStringParser formats the amount in kg for 1 or 2 and in pieces for any other value,
   * including the default 0.
   */
  private int czyWazenie;
  private String mSymbol;
  private double mIlosc;
  private String mUwagi;
  private String mZmpoGuid;
  private String mSymbolKontrahenta;
  private String mNazwaKontrahenta;
  private String mAdresKontrahenta;
  /**
   * Tolerances and tare are stored as given, with no check of sign or order.
   */
  private double mTolerancjaMinus;
  private double mTolerancjaPlus;
  private double mTara;

  /**
   * Starts with the placeholder name "Towar" until setName replaces it; every other field stays
   * null, 0 or false.
   */
  public Towar() {
    name = "Towar";

  }

  public String getGuid() {
    return guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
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

  public boolean isChecked(){
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  public String getStatusCheckbox(){
    return statusCheckbox;
  }

  public void setStatusCheckbox(String statusCheckbox) {
    this.statusCheckbox = statusCheckbox;
  }

  public final void setName(final String name) {
    this.name = name;
  }
  public final String getName() {
    return name;
  }

  public final void setCzyWazenie(final int typ) {
    this.czyWazenie = typ;
  }
  public final int getCzyWazenie() {
    return czyWazenie;
  }

  public final void setSymbol(final String symbol) {
    this.mSymbol = symbol;
  }
  public final String getSymbol() {
    return mSymbol;
  }

  /**
   * Separate from iloscrazem and iloscspakowana; TowarListActivity passes it as towarIlosc for
   * label printing.
   */
  public final void setIlosc(double ilosc) {mIlosc = ilosc; }
  public final double getIlosc() {return mIlosc;}

  public final void setUwagi(String uwagi) {this.mUwagi = uwagi;}

  public final String getUwagi() {return mUwagi;}

 public final void setZmpoGuid(final String guid) {this.mZmpoGuid = guid;}
 public final String getZmpoGuid() {return mZmpoGuid;}

  public final void setSymbolKontrahenta(String symbolKontrahenta) {
    this.mSymbolKontrahenta = symbolKontrahenta;
  }

  public final String getSymbolKontrahenta() {
    return  mSymbolKontrahenta;
  }
  public final void setNazwaKontrahenta(String nazwaKontrahenta) {
    this.mNazwaKontrahenta = nazwaKontrahenta;
  }
  public final String getNazwaKontrahenta() {return mNazwaKontrahenta;}

  public final void setAdresKontrahenta(String adresKontrahenta) {
    this.mAdresKontrahenta = adresKontrahenta;
  }
  public final String getAdresKontrahenta() {return mAdresKontrahenta;}

  public final void setTolerancjaMinus(double tolerancjaMinus) {
    this.mTolerancjaMinus = tolerancjaMinus;
  }
  public final double getTolerancjaMinus() {
    return mTolerancjaMinus;
  }

  public final void setTolerancjaPlus(double tolerancjaPlus) {
    this.mTolerancjaPlus = tolerancjaPlus;
  }
  public final double getTolerancjaPlus() {
    return mTolerancjaPlus;
  }
  public final void setTara(double mTara) {
    this.mTara = mTara;
  }

  public final double getTara() {
    return mTara;
  }
}
