/*
 * Holds one network connection's details as plain strings on an XMLBasedClass: connection identity
 * and endpoints, status and timing, and traffic counters. Each value has a getter and setter that
 * store and return it unchanged, with no parsing or checking. The fields come in three groups,
 * each with a group field (connection, status, counts) followed by fields whose names start with
 * that group name.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

public class NetworkStatus extends XMLBasedClass {
    
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential.";    //$NON-NLS-1$
    
    public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
    public static final String EC_FMID = ""; //$NON-NLS-1$
    public static final String EC_PID = "5655-S56"; //$NON-NLS-1$
    
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null until its
     * setter runs; a setter passed null stores null.
     */
    private String connection = ""; //$NON-NLS-1$
    
    /**
     * Endpoint values, ports included, are kept as text, so a port of 8080 is the string "8080"
     * and comparing ports numerically needs parsing first.
     */
    private String connectionClientId = ""; //$NON-NLS-1$
    private String connectionConnectionId = ""; //$NON-NLS-1$
    private String connectionLocalPort = ""; //$NON-NLS-1$
    private String connectionLocalIPAddress = ""; //$NON-NLS-1$
    private String connectionRemotePort = ""; //$NON-NLS-1$
    private String connectionRemoteIPAddress = ""; //$NON-NLS-1$
    
    /**
     * Status group: state and the two times are stored exactly as given, with no date parsing, so
     * their format is whatever the caller supplies.
     */
    private String status = ""; //$NON-NLS-1$
    private String statusState = ""; //$NON-NLS-1$
    private String statusStartTime = ""; //$NON-NLS-1$
    private String statusLastActivityTime = ""; //$NON-NLS-1$
    
    /**
     * Counts group: byte, segment and round-trip figures are text too, so sorting them as strings
     * would put "100" before "20".
     */
    private String counts = ""; //$NON-NLS-1$
    private String countsBytesSent = ""; //$NON-NLS-1$
    private String countsBytesReceived = ""; //$NON-NLS-1$
    private String countsSegmentsSent = ""; //$NON-NLS-1$
    private String countsSegmentsReceived = ""; //$NON-NLS-1$
    private String countsSegmentsRetransmitted = ""; //$NON-NLS-1$
    private String countsRoundTripTime = ""; //$NON-NLS-1$
    private String countsRoundTripVariance = ""; //$NON-NLS-1$
    
    /**
     * Only calls the superclass constructor; all starting values come from the field initializers
     * above.
     */
    public NetworkStatus() {
        super();
    }

    public String getConnection() {
        return connection;
    }

    /**
     * Setters replace the value without validation, so an empty or malformed string is accepted
     * and later returned as is by the getter.
     */
    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getConnectionClientId() {
        return connectionClientId;
    }

    public void setConnectionClientId(String connectionClientId) {
        this.connectionClientId = connectionClientId;
    }

    public String getConnectionConnectionId() {
        return connectionConnectionId;
    }

    public void setConnectionConnectionId(String connectionConnectionId) {
        this.connectionConnectionId = connectionConnectionId;
    }

    public String getConnectionLocalPort() {
        return connectionLocalPort;
    }

    public void setConnectionLocalPort(String connectionLocalPort) {
        this.connectionLocalPort = connectionLocalPort;
    }

    public String getConnectionLocalIPAddress() {
        return connectionLocalIPAddress;
    }

    public void setConnectionLocalIPAddress(String connectionLocalIPAddress) {
        this.connectionLocalIPAddress = connectionLocalIPAddress;
    }

    public String getConnectionRemotePort() {
        return connectionRemotePort;
    }

    public void setConnectionRemotePort(String connectionRemotePort) {
        this.connectionRemotePort = connectionRemotePort;
    }

    public String getConnectionRemoteIPAddress() {
        return connectionRemoteIPAddress;
    }

    public void setConnectionRemoteIPAddress(String connectionRemoteIPAddress) {
        this.connectionRemoteIPAddress = connectionRemoteIPAddress;
    }

    /**
     * Returns the status group field, which is separate from statusState.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusState() {
        return statusState;
    }

    public void setStatusState(String statusState) {
        this.statusState = statusState;
    }

    public String getStatusStartTime() {
        return statusStartTime;
    }

    public void setStatusStartTime(String statusStartTime) {
        this.statusStartTime = statusStartTime;
    }

    public String getStatusLastActivityTime() {
        return statusLastActivityTime;
    }

    public void setStatusLastActivityTime(String statusLastActivityTime) {
        this.statusLastActivityTime = statusLastActivityTime;
    }

    public String getCounts() {
        return counts;
    }

    /**
     * Setting counts leaves the countsXxx fields unchanged; each group field and its members are
     * independent strings.
     */
    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getCountsBytesSent() {
        return countsBytesSent;
    }

    public void setCountsBytesSent(String countsBytesSent) {
        this.countsBytesSent = countsBytesSent;
    }

    public String getCountsBytesReceived() {
        return countsBytesReceived;
    }

    public void setCountsBytesReceived(String countsBytesReceived) {
        this.countsBytesReceived = countsBytesReceived;
    }

    public String getCountsSegmentsSent() {
        return countsSegmentsSent;
    }

    public void setCountsSegmentsSent(String countsSegmentsSent) {
        this.countsSegmentsSent = countsSegmentsSent;
    }

    public String getCountsSegmentsReceived() {
        return countsSegmentsReceived;
    }

    public void setCountsSegmentsReceived(String countsSegmentsReceived) {
        this.countsSegmentsReceived = countsSegmentsReceived;
    }

    public String getCountsSegmentsRetransmitted() {
        return countsSegmentsRetransmitted;
    }

    public void setCountsSegmentsRetransmitted(String countsSegmentsRetransmitted) {
        this.countsSegmentsRetransmitted = countsSegmentsRetransmitted;
    }

    public String getCountsRoundTripTime() {
        return countsRoundTripTime;
    }

    public void setCountsRoundTripTime(String countsRoundTripTime) {
        this.countsRoundTripTime = countsRoundTripTime;
    }

    public String getCountsRoundTripVariance() {
        return countsRoundTripVariance;
    }

    public void setCountsRoundTripVariance(String countsRoundTripVariance) {
        this.countsRoundTripVariance = countsRoundTripVariance;
    }
}
