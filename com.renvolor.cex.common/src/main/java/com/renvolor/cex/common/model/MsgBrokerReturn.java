/*
 * Holds a return code and reason code as strings on an XMLBasedClass, set and read through plain
 * accessors.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

public class MsgBrokerReturn extends XMLBasedClass {
    
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential.";    //$NON-NLS-1$
    
    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
    public static final String EC_FMID = ""; //$NON-NLS-1$
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
    
    /**
     * Package-private, so same-package code can read or write them directly; both stay null until
     * set.
     */
    String returnCode;
    String reasonCode;
    
    public String getReturnCode() {
        return returnCode;
    }
    
    public String getReasonCode() {
        return reasonCode;
    }
    
    public void setReturnCode(String code) {
        returnCode = code;
    }
    
    public void setReasonCode(String code) {
        reasonCode = code;
    }
}
