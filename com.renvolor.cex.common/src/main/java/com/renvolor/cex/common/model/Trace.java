/*
 * Holds the settings of one trace request as strings plus two flags, on top of XMLBasedClass. The
 * setters store values as given, except for active and keepActive, which are parsed from text.
 * Level defaults to "1" and the other strings to empty, so a field that is never set reads as an
 * empty string rather than null.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

public class Trace
    extends XMLBasedClass
{
    public static final String ID = "au.com.renvolor.imscex.model.Session";
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Corp.  Example Confidential.";
    public static final String EC_APAR = "2.4.0.03_51458";
    public static final String EC_FMID = "";
    public static final String EC_PID = "5655-S56";
    
    private boolean active = false;
    private boolean keepActive = false;
    private String level = "1";
    private String port = "";
    private String clientId = "";
    private String exitName = "";
    private String iPAddress = "";
    private String lterm = "";
    private String transaction = "";
    private String userId = "";

    public boolean getKeepActive()
    {
        return this.keepActive;
    }

    /**
     * Only text that lowercases to exactly yes sets the flag, so YES or Yes gives true while y,
     * true or a padded " yes" gives false; a null argument throws NullPointerException.
     */
    public void setKeepActive(String keepActive)
    {
        if (keepActive.toLowerCase().equals("yes"))
            this.keepActive = true;
        else
            this.keepActive = false;
    }

    public String getLevel()
    {
        return this.level;
    }

    public void setLevel(String level)
    {
        this.level = level;
    }

    public String getPort()
    {
        return this.port;
    }

    public void setPort(String port)
    {
        this.port = port;
    }

    public String getClientId()
    {
        return this.clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getExitName()
    {
        return this.exitName;
    }

    public void setExitName(String exitName)
    {
        this.exitName = exitName;
    }

    public String getIPAddress()
    {
        return this.iPAddress;
    }

    public void setIPAddress(String address)
    {
        this.iPAddress = address;
    }

    public String getLterm()
    {
        return this.lterm;
    }

    public void setLterm(String lterm)
    {
        this.lterm = lterm;
    }

    public String getTransaction()
    {
        return this.transaction;
    }

    public void setTransaction(String transaction)
    {
        this.transaction = transaction;
    }

    public String getUserId()
    {
        return this.userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public boolean getActive()
    {
        return this.active;
    }

    /**
     * Parsed the same way as setKeepActive: any value other than a case-insensitive yes clears the
     * flag, and null throws NullPointerException.
     */
    public void setActive(String active)
    {
        if (active.toLowerCase().equals("yes"))
            this.active = true;
        else
            this.active = false;
    }
}
