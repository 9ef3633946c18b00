/*
 * Holds a set of numeric cache figures for one named system and does nothing beyond storing and
 * returning them. Each numeric setter takes text and converts it with Long.parseLong, while each
 * getter returns the stored long, so string input goes in and numbers come out. Every number
 * starts at 0 and the system name at an empty string, and that is what a getter returns until its
 * setter has run.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

public class ACEECache extends XMLBasedClass {

	// This string contains copyright information
	public static final String EC_COPYRIGHT =
		"(C) Copyright 2009, 2016 Example Vendor.  Example Confidential."; //$NON-NLS-1$

	// This string contains the APAR number applied to the current software
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$

	// This string contains the SMP FMID applied to the current software
	public static final String EC_FMID = ""; //$NON-NLS-1$

	// This string contains the software product identifier
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

    private static final long serialVersionUID = 1L;

    /**
     * Stored as given, without parsing; it starts empty rather than null, so reading it before it
     * is set yields an empty string.
     */
    private String systemName = ""; //$NON-NLS-1$

    /**
     * Sizing figures of the cache; like the counters below, each stays 0 until its setter receives
     * a number it can parse.
     */
    private long elementsInCache = 0;
	private long elementLength = 0;
	private long initialCacheSize = 0;
	private long expansionSize = 0;
	private long maximumExpansionCount = 0;
	private long expansionCount = 0;
	private long spaceUsedPercent = 0;

	private long insertCount = 0;
	private long getCount = 0;
	private long getNextCount = 0;
	private long deleteCount = 0;

	private long statsCount = 0;

	public long getElementsInCache() {
		return elementsInCache;
	}

	/**
	 * Long.parseLong accepts only an optional sign and decimal digits, so "4096" stores 4096,
	 * while "", " 4096" or "4.5" throw NumberFormatException and leave the old value in place;
	 * every other numeric setter below behaves the same way.
	 */
	public void setElementsInCache(String elementsInCache) {
		this.elementsInCache = Long.parseLong(elementsInCache);
	}

	public long getElementLength() {
		return elementLength;
	}

	public void setElementLength(String elementLength) {
		this.elementLength = Long.parseLong(elementLength);
	}

	public long getInitialCacheSize() {
		return initialCacheSize;
	}

	public void setInitialCacheSize(String initialCacheSize) {
		this.initialCacheSize = Long.parseLong(initialCacheSize);
	}

	public long getExpansionSize() {
		return expansionSize;
	}

	public void setExpansionSize(String expansionSize) {
		this.expansionSize = Long.parseLong(expansionSize);
	}

	public long getMaximumExpansionCount() {
		return maximumExpansionCount;
	}

	public void setMaximumExpansionCount(String maximumExpansionCount) {
		this.maximumExpansionCount = Long.parseLong(maximumExpansionCount);
	}

	public long getExpansionCount() {
		return expansionCount;
	}

	public void setExpansionCount(String expansionCount) {
		this.expansionCount = Long.parseLong(expansionCount);
	}

	public long getSpaceUsedPercent() {
		return spaceUsedPercent;
	}

	public void setSpaceUsedPercent(String spaceUsedPercent) {
		this.spaceUsedPercent = Long.parseLong(spaceUsedPercent);
	}

	public long getInsertCount() {
		return insertCount;
	}

	public void setInsertCount(String insertCount) {
		this.insertCount = Long.parseLong(insertCount);
	}

	public long getGetCount() {
		return getCount;
	}

	public void setGetCount(String getCount) {
		this.getCount = Long.parseLong(getCount);
	}

	public long getGetNextCount() {
		return getNextCount;
	}

	public void setGetNextCount(String getNextCount) {
		this.getNextCount = Long.parseLong(getNextCount);
	}

	public long getDeleteCount() {
		return deleteCount;
	}

	public void setDeleteCount(String deleteCount) {
		this.deleteCount = Long.parseLong(deleteCount);
	}

	public long getStatsCount() {
		return statsCount;
	}

	public void setStatsCount(String statsCount) {
		this.statsCount = Long.parseLong(statsCount);
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

}
