/*
 * Holds the string fields of one row of the groups list, filled from a JSON object by
 * GrupaTowarListModel and shown by GrupaTowarListAdapter. A new object holds empty strings rather
 * than nulls.
 */
package com.galvador.bakerdroid.GrupaTowarowaList;

import com.galvador.bakerdroid.Base.AbstractProperty;

public class GrupaTowar extends AbstractProperty
{
    /**
     * Sent on as the "wyjazdGuid" extra when a row is tapped.
     */
    private String WyjazdGUID;
    private String wStatus;
    /**
     * Sent on as the "wyjazdName" extra when a row is tapped.
     */
    private String InfP;
    /**
     * The text shown for the row in the list.
     */
    private String wOpis;
    private String opFlag;
    private String opFlagStr;
    private String cK;
    private String cK0;
    private String ePak0;

    /**
     * A failed parse returns a fresh object, so that row shows blank text instead of partial data.
     */
    public GrupaTowar()
    {
        WyjazdGUID = "";
        wStatus = "";
        InfP = "";
        wOpis = "";
        opFlag = "";
        opFlagStr = "";
        cK = "";
        cK0 = "";
        ePak0 = "";
    }

    public String getWyjazdGUID()
    {
        return WyjazdGUID;
    }

    public void setWyjazdGUID(String wyjazdGUID)
    {
        WyjazdGUID = wyjazdGUID;
    }

    public String getwStatus()
    {
        return wStatus;
    }

    public void setwStatus(String wStatus)
    {
        this.wStatus = wStatus;
    }

    public String getInfP()
    {
        return InfP;
    }

    public void setInfP(String infP)
    {
        InfP = infP;
    }

    public String getwOpis()
    {
        return wOpis;
    }

    public void setwOpis(String wOpis)
    {
        this.wOpis = wOpis;
    }

    public String getOpFlag()
    {
        return opFlag;
    }

    public void setOpFlag(String opFlag)
    {
        this.opFlag = opFlag;
    }

    public String getOpFlagStr()
    {
        return opFlagStr;
    }

    public void setOpFlagStr(String opFlagStr)
    {
        this.opFlagStr = opFlagStr;
    }

    public String getcK()
    {
        return cK;
    }

    public void setcK(String cK)
    {
        this.cK = cK;
    }

    public  String getcK0()
    {
        return cK0;
    }

    public void setcK0(String cK0)
    {
        this.cK0 = cK0;
    }

    public String getePak0()
    {
        return ePak0;
    }

    public void setePak0(String ePak0)
    {
        this.ePak0 = ePak0;
    }
}
