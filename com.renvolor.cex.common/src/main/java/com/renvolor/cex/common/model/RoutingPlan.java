/*
 * Pairs one CEXSystem with an insertion-ordered list of plan strings that stays free of
 * duplicates: setPlan appends a value only when an equal one isn't already present, so repeated
 * calls accumulate rather than replace.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

import java.util.ArrayList;
import java.util.List;

public class RoutingPlan extends XMLBasedClass
{
    public static final String EC_COPYRIGHT     = "(C) Copyright 2009, 2016 Example Software.  Example Confidential.";
    public static final String EC_APAR          = "2.4.0.03_51458";
    public static final String EC_FMID          = "";
    public static final String EC_PID           = "5655-S56";
    private static final long  serialVersionUID = 1L;
    private CEXSystem          system           = null;
    private List<String>       plan             = new ArrayList<>();

    public RoutingPlan(CEXSystem system)
    {
        this.system = system;
    }

    public CEXSystem getSystem()
    {
        return system;
    }

    public void setSystem(CEXSystem system)
    {
        this.system = system;
    }

    public List<String> getPlan()
    {
        // Returns the backing list itself, so additions made through it skip the duplicate check
        // in setPlan.
        return plan;
    }

    public void setPlan(String plan)
    {
        if (!this.plan.contains(plan))
        {
            this.plan.add(plan);
        }
    }

}
