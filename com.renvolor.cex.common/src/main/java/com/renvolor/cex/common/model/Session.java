/*
 * Holds the values of one IMS Connect session as Strings, together with the CEXSystem it belongs
 * to, and turns them into a single "~"-separated line and back. Values reach the fields through
 * the setters, or all at once through createFromString. getStringRepresentation writes 72 session
 * values in a fixed order, followed by 6 values of the system. createFromString assigns positions
 * 0 to 77 back in that same order. The two methods share that order as their only format, so a
 * field added, removed or moved in one must change in the other at the same index. The system must
 * be set before getStringRepresentation runs, and createFromString replaces it with a new
 * CEXSystem.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;

/**
 * One active session of an IMS Connect system, as returned by the active sessions request.
 *
 * Every property is a String, set through its String setter by XMLBasedClass.initialise from the
 * elements of a Session element. SessionOTMA, SessionODBM and SessionMSC present it by type.
 */
public class Session extends XMLBasedClass {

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
   * Session type values sent by the server. CEXDriver and SessionEditorHelper compare
   * getSessionType() with them (and with the literal "OTMA") case-sensitively.
   */
  public static final String typeOTMA = "OTMA"; //$NON-NLS-1$
  /**
   * Nothing in this class checks sessionType against these three strings, so a session of any
   * other type is stored unchanged and round-trips through getStringRepresentation and
   * createFromString unchanged.
   */
  public static final String typeODBM = "ODBM"; //$NON-NLS-1$
  public static final String typeMSC = "MSC"; //$NON-NLS-1$

  /**
   * Every field starts as "", so a Session that is constructed and never filled writes empty
   * values, not the text "null". Such a session with a system set produces 72 empty session
   * values, then the six system values, joined by 77 separators. The 22 values from here to
   * readExitRtpipeActive take positions 0 to 21 of the line format, in declaration order.
   */
  private String sessionType = ""; //$NON-NLS-1$
  private String port = ""; //$NON-NLS-1$
  private String socket = ""; //$NON-NLS-1$
  private String eventKey = ""; //$NON-NLS-1$
  private String startTime = ""; //$NON-NLS-1$
  private String lastTraceTime = ""; //$NON-NLS-1$
  private String waitTime = ""; //$NON-NLS-1$
  private String IRMTimer = ""; //$NON-NLS-1$
  private String predictedStatus = ""; //$NON-NLS-1$
  private String traceBackEvent = ""; //$NON-NLS-1$
  /**
   * Position 10 of the line; the client values and userId take positions 10 to 15.
   */
  private String clientId = ""; //$NON-NLS-1$
  private String clientPort = ""; //$NON-NLS-1$
  private String clientFamily = ""; //$NON-NLS-1$
  private String clientIPAddress = ""; //$NON-NLS-1$
  private String triggerType = ""; //$NON-NLS-1$
  private String userId = ""; //$NON-NLS-1$
  private String exitDefined = ""; //$NON-NLS-1$
  /**
   * The five readExit values take positions 17 to 21, the last of the values common to every
   * session type.
   */
  private String readExitSocketType = ""; //$NON-NLS-1$
  private String readExitInImsConversation = ""; //$NON-NLS-1$
  private String readExitCommitMode = ""; //$NON-NLS-1$
  private String readExitSynchLevel = ""; //$NON-NLS-1$
  private String readExitRtpipeActive = ""; //$NON-NLS-1$
  /**
   * The 17 MSC values from here to MSCSessionWriteExitReturnCode take positions 22 to 38 of the
   * line format, in this declaration order.
   */
  private String MSCSessionReadExitClientId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitExitName = ""; //$NON-NLS-1$
  private String MSCSessionReadExitInitialClientId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCConnUid = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCGenIMSId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCLclIMSId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCLclPlkId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCPartnerId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCRetCode = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCRmtIMSId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCRmtPlkId = ""; //$NON-NLS-1$
  private String MSCSessionReadExitMSCRsnCode = ""; //$NON-NLS-1$
  private String MSCSessionReadExitOriginalDS = ""; //$NON-NLS-1$
  private String MSCSessionReadExitReasonCode = ""; //$NON-NLS-1$
  private String MSCSessionReadExitReturnCode = ""; //$NON-NLS-1$
  private String MSCSessionWriteExitReasonCode = ""; //$NON-NLS-1$
  private String MSCSessionWriteExitReturnCode = ""; //$NON-NLS-1$
  /**
   * The 15 ODBM values from here to ODBMSessionSecurityExitServerReturnCode take positions 39 to
   * 53.
   */
  private String ODBMSessionRoutingExitClientId = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitInputAlias = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitInputPSBName = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitOutputAlias = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitOutputODBMName = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitReasonCode = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitReturnCode = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitServerReasonCode = ""; //$NON-NLS-1$
  private String ODBMSessionRoutingExitServerReturnCode = ""; //$NON-NLS-1$
  private String ODBMSessionSecurityExitOutputGroup = ""; //$NON-NLS-1$
  private String ODBMSessionSecurityExitOutputUserId = ""; //$NON-NLS-1$
  private String ODBMSessionSecurityExitReasonCode = ""; //$NON-NLS-1$
  private String ODBMSessionSecurityExitReturnCode = ""; //$NON-NLS-1$
  private String ODBMSessionSecurityExitServerReasonCode = ""; //$NON-NLS-1$
  private String ODBMSessionSecurityExitServerReturnCode = ""; //$NON-NLS-1$
  /**
   * The 18 OTMA values from here to OTMASessionWriteExitReturnCode take positions 54 to 71, the
   * last session values before the system's six.
   */
  private String OTMASessionReadExitAltTxnCode = ""; //$NON-NLS-1$
  private String OTMASessionReadExitAltTxnLength = ""; //$NON-NLS-1$
  private String OTMASessionReadExitAltTxnOffset = ""; //$NON-NLS-1$
  private String OTMASessionReadExitAltTxnUsed = ""; //$NON-NLS-1$
  private String OTMASessionReadExitExitName = ""; //$NON-NLS-1$
  private String OTMASessionReadExitInitialClientId = ""; //$NON-NLS-1$
  private String OTMASessionReadExitLterm = ""; //$NON-NLS-1$
  private String OTMASessionReadExitOriginalDS = ""; //$NON-NLS-1$
  private String OTMASessionReadExitReasonCode = ""; //$NON-NLS-1$
  private String OTMASessionReadExitRerouteName = ""; //$NON-NLS-1$
  private String OTMASessionReadExitReturnCode = ""; //$NON-NLS-1$
  private String OTMASessionReadExitSesMsgCnt = ""; //$NON-NLS-1$
  private String OTMASessionReadExitTargetDS = ""; //$NON-NLS-1$
  private String OTMASessionReadExitTransaction = ""; //$NON-NLS-1$
  private String OTMASessionReadExitXMLAdapterName = ""; //$NON-NLS-1$
  private String OTMASessionReadExitXMLMapName = ""; //$NON-NLS-1$
  private String OTMASessionWriteExitReasonCode = ""; //$NON-NLS-1$
  private String OTMASessionWriteExitReturnCode = ""; //$NON-NLS-1$

  /**
   * Set by the driver once the session is read; rebuilt by createFromString.
   */
  private CEXSystem system = null;

  /**
   * Leaves every value at "" and system at null, so getSystem returns null.
   * getStringRepresentation cannot complete until setSystem or createFromString supplies a system.
   */
  public Session() {
    super();
  }

  /**
   * Returns the stored text exactly as set. Comparisons with the type constants therefore see
   * whatever case and spacing the setter or createFromString supplied.
   */
  public String getSessionType() {
    return sessionType;
  }
  /**
   * Stores the value without checking it. A null stored here is appended as the four-letter text
   * "null" by getStringRepresentation, and createFromString reads it back as that text, not as
   * null.
   */
  public void setSessionType(String sessionType) {
    this.sessionType = sessionType;
  }
  public String getPort() {
    return port;
  }
  /**
   * The session port stays a String throughout. createFromString never parses it, so a non-numeric
   * value here round-trips unchanged, unlike the system's console port.
   */
  public void setPort(String port) {
    this.port = port;
  }
  public String getSocket() {
    return socket;
  }
  public void setSocket(String socket) {
    this.socket = socket;
  }
  public String getEventKey() {
    return eventKey;
  }
  public void setEventKey(String eventKey) {
    this.eventKey = eventKey;
  }
  public String getStartTime() {
    return startTime;
  }
  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }
  public String getLastTraceTime() {
    return lastTraceTime;
  }
  public void setLastTraceTime(String lastTraceTime) {
    this.lastTraceTime = lastTraceTime;
  }
  public String getWaitTime() {
    return waitTime;
  }
  public void setWaitTime(String waitTime) {
    this.waitTime = waitTime;
  }
  public String getIRMTimer() {
    return IRMTimer;
  }
  public void setIRMTimer(String IRMTimer) {
    this.IRMTimer = IRMTimer;
  }
  public String getPredictedStatus() {
    return predictedStatus;
  }
  public void setPredictedStatus(String predictedStatus) {
    this.predictedStatus = predictedStatus;
  }
  public String getTraceBackEvent() {
    return traceBackEvent;
  }
  public void setTraceBackEvent(String traceBackEvent) {
    this.traceBackEvent = traceBackEvent;
  }
  public String getClientId() {
    return clientId;
  }
  public void setClientId(String clientId) {
    this.clientId = clientId;
  }
  public String getClientPort() {
    return clientPort;
  }
  public void setClientPort(String clientPort) {
    this.clientPort = clientPort;
  }
  public String getClientFamily() {
    return clientFamily;
  }
  public void setClientFamily(String clientFamily) {
    this.clientFamily = clientFamily;
  }
  public String getClientIPAddress() {
    return clientIPAddress;
  }
  public void setClientIPAddress(String clientIPAddress) {
    this.clientIPAddress = clientIPAddress;
  }
  public String getTriggerType() {
    return triggerType;
  }
  public void setTriggerType(String triggerType) {
    this.triggerType = triggerType;
  }
  public String getUserId() {
    return userId;
  }
  /**
   * Like every value in this class, the user id must not contain "~". Otherwise
   * getStringRepresentation splits it into two positions, and on read-back every later value
   * shifts by one, including the six system values, which can then fail to parse.
   */
  public void setUserId(String userId) {
    this.userId = userId;
  }
  public String getExitDefined() {
    return exitDefined;
  }
  public void setExitDefined(String exitDefined) {
    this.exitDefined = exitDefined;
  }
  public String getReadExitSocketType() {
    return readExitSocketType;
  }
  public void setReadExitSocketType(String readExitSocketType) {
    this.readExitSocketType = readExitSocketType;
  }
  public String getReadExitInImsConversation() {
    return readExitInImsConversation;
  }
  public void setReadExitInImsConversation(String readExitInImsConversation) {
    this.readExitInImsConversation = readExitInImsConversation;
  }
  public String getReadExitCommitMode() {
    return readExitCommitMode;
  }
  public void setReadExitCommitMode(String readExitCommitMode) {
    this.readExitCommitMode = readExitCommitMode;
  }
  public String getReadExitSynchLevel() {
    return readExitSynchLevel;
  }
  public void setReadExitSynchLevel(String readExitSynchLevel) {
    this.readExitSynchLevel = readExitSynchLevel;
  }
  public String getReadExitRtpipeActive() {
    return readExitRtpipeActive;
  }
  public void setReadExitRtpipeActive(String readExitRtpipeActive) {
    this.readExitRtpipeActive = readExitRtpipeActive;
  }
  public String getMSCSessionReadExitClientId() {
    return MSCSessionReadExitClientId;
  }
  public void setMSCSessionReadExitClientId(String MSCSessionReadExitClientId) {
    this.MSCSessionReadExitClientId = MSCSessionReadExitClientId;
  }
  public String getMSCSessionReadExitExitName() {
    return MSCSessionReadExitExitName;
  }
  public void setMSCSessionReadExitExitName(String MSCSessionReadExitExitName) {
    this.MSCSessionReadExitExitName = MSCSessionReadExitExitName;
  }
  public String getMSCSessionReadExitInitialClientId() {
    return MSCSessionReadExitInitialClientId;
  }
  public void setMSCSessionReadExitInitialClientId(String MSCSessionReadExitInitialClientId) {
    this.MSCSessionReadExitInitialClientId = MSCSessionReadExitInitialClientId;
  }
  public String getMSCSessionReadExitMSCConnUid() {
    return MSCSessionReadExitMSCConnUid;
  }
  public void setMSCSessionReadExitMSCConnUid(String MSCSessionReadExitMSCConnUid) {
    this.MSCSessionReadExitMSCConnUid = MSCSessionReadExitMSCConnUid;
  }
  public String getMSCSessionReadExitMSCGenIMSId() {
    return MSCSessionReadExitMSCGenIMSId;
  }
  public void setMSCSessionReadExitMSCGenIMSId(String MSCSessionReadExitMSCGenIMSId) {
    this.MSCSessionReadExitMSCGenIMSId = MSCSessionReadExitMSCGenIMSId;
  }
  public String getMSCSessionReadExitMSCLclIMSId() {
    return MSCSessionReadExitMSCLclIMSId;
  }
  public void setMSCSessionReadExitMSCLclIMSId(String MSCSessionReadExitMSCLclIMSId) {
    this.MSCSessionReadExitMSCLclIMSId = MSCSessionReadExitMSCLclIMSId;
  }
  public String getMSCSessionReadExitMSCLclPlkId() {
    return MSCSessionReadExitMSCLclPlkId;
  }
  public void setMSCSessionReadExitMSCLclPlkId(String MSCSessionReadExitMSCLclPlkId) {
    this.MSCSessionReadExitMSCLclPlkId = MSCSessionReadExitMSCLclPlkId;
  }
  public String getMSCSessionReadExitMSCPartnerId() {
    return MSCSessionReadExitMSCPartnerId;
  }
  public void setMSCSessionReadExitMSCPartnerId(String MSCSessionReadExitMSCPartnerId) {
    this.MSCSessionReadExitMSCPartnerId = MSCSessionReadExitMSCPartnerId;
  }
  public String getMSCSessionReadExitMSCRetCode() {
    return MSCSessionReadExitMSCRetCode;
  }
  public void setMSCSessionReadExitMSCRetCode(String MSCSessionReadExitMSCRetCode) {
    this.MSCSessionReadExitMSCRetCode = MSCSessionReadExitMSCRetCode;
  }
  public String getMSCSessionReadExitMSCRmtIMSId() {
    return MSCSessionReadExitMSCRmtIMSId;
  }
  public void setMSCSessionReadExitMSCRmtIMSId(String MSCSessionReadExitMSCRmtIMSId) {
    this.MSCSessionReadExitMSCRmtIMSId = MSCSessionReadExitMSCRmtIMSId;
  }
  public String getMSCSessionReadExitMSCRmtPlkId() {
    return MSCSessionReadExitMSCRmtPlkId;
  }
  public void setMSCSessionReadExitMSCRmtPlkId(String MSCSessionReadExitMSCRmtPlkId) {
    this.MSCSessionReadExitMSCRmtPlkId = MSCSessionReadExitMSCRmtPlkId;
  }
  public String getMSCSessionReadExitMSCRsnCode() {
    return MSCSessionReadExitMSCRsnCode;
  }
  public void setMSCSessionReadExitMSCRsnCode(String MSCSessionReadExitMSCRsnCode) {
    this.MSCSessionReadExitMSCRsnCode = MSCSessionReadExitMSCRsnCode;
  }
  public String getMSCSessionReadExitOriginalDS() {
    return MSCSessionReadExitOriginalDS;
  }
  public void setMSCSessionReadExitOriginalDS(String MSCSessionReadExitOriginalDS) {
    this.MSCSessionReadExitOriginalDS = MSCSessionReadExitOriginalDS;
  }
  public String getMSCSessionReadExitReasonCode() {
    return MSCSessionReadExitReasonCode;
  }
  public void setMSCSessionReadExitReasonCode(String MSCSessionReadExitReasonCode) {
    this.MSCSessionReadExitReasonCode = MSCSessionReadExitReasonCode;
  }
  public String getMSCSessionReadExitReturnCode() {
    return MSCSessionReadExitReturnCode;
  }
  public void setMSCSessionReadExitReturnCode(String MSCSessionReadExitReturnCode) {
    this.MSCSessionReadExitReturnCode = MSCSessionReadExitReturnCode;
  }
  public String getMSCSessionWriteExitReasonCode() {
    return MSCSessionWriteExitReasonCode;
  }
  public void setMSCSessionWriteExitReasonCode(String MSCSessionWriteExitReasonCode) {
    this.MSCSessionWriteExitReasonCode = MSCSessionWriteExitReasonCode;
  }
  public String getMSCSessionWriteExitReturnCode() {
    return MSCSessionWriteExitReturnCode;
  }
  public void setMSCSessionWriteExitReturnCode(String MSCSessionWriteExitReturnCode) {
    this.MSCSessionWriteExitReturnCode = MSCSessionWriteExitReturnCode;
  }
  public String getODBMSessionRoutingExitClientId() {
    return ODBMSessionRoutingExitClientId;
  }
  public void setODBMSessionRoutingExitClientId(String ODBMSessionRoutingExitClientId) {
    this.ODBMSessionRoutingExitClientId = ODBMSessionRoutingExitClientId;
  }
  public String getODBMSessionRoutingExitInputAlias() {
    return ODBMSessionRoutingExitInputAlias;
  }
  public void setODBMSessionRoutingExitInputAlias(String ODBMSessionRoutingExitInputAlias) {
    this.ODBMSessionRoutingExitInputAlias = ODBMSessionRoutingExitInputAlias;
  }
  public String getODBMSessionRoutingExitInputPSBName() {
    return ODBMSessionRoutingExitInputPSBName;
  }
  public void setODBMSessionRoutingExitInputPSBName(String ODBMSessionRoutingExitInputPSBName) {
    this.ODBMSessionRoutingExitInputPSBName = ODBMSessionRoutingExitInputPSBName;
  }
  public String getODBMSessionRoutingExitOutputAlias() {
    return ODBMSessionRoutingExitOutputAlias;
  }
  public void setODBMSessionRoutingExitOutputAlias(String ODBMSessionRoutingExitOutputAlias) {
    this.ODBMSessionRoutingExitOutputAlias = ODBMSessionRoutingExitOutputAlias;
  }
  public String getODBMSessionRoutingExitOutputODBMName() {
    return ODBMSessionRoutingExitOutputODBMName;
  }
  public void setODBMSessionRoutingExitOutputODBMName(String ODBMSessionRoutingExitOutputODBMName) {
    this.ODBMSessionRoutingExitOutputODBMName = ODBMSessionRoutingExitOutputODBMName;
  }
  public String getODBMSessionRoutingExitReasonCode() {
    return ODBMSessionRoutingExitReasonCode;
  }
  public void setODBMSessionRoutingExitReasonCode(String ODBMSessionRoutingExitReasonCode) {
    this.ODBMSessionRoutingExitReasonCode = ODBMSessionRoutingExitReasonCode;
  }
  public String getODBMSessionRoutingExitReturnCode() {
    return ODBMSessionRoutingExitReturnCode;
  }
  public void setODBMSessionRoutingExitReturnCode(String ODBMSessionRoutingExitReturnCode) {
    this.ODBMSessionRoutingExitReturnCode = ODBMSessionRoutingExitReturnCode;
  }
  public String getODBMSessionRoutingExitServerReasonCode() {
    return ODBMSessionRoutingExitServerReasonCode;
  }
  public void setODBMSessionRoutingExitServerReasonCode(String ODBMSessionRoutingExitServerReasonCode) {
    this.ODBMSessionRoutingExitServerReasonCode = ODBMSessionRoutingExitServerReasonCode;
  }
  public String getODBMSessionRoutingExitServerReturnCode() {
    return ODBMSessionRoutingExitServerReturnCode;
  }
  public void setODBMSessionRoutingExitServerReturnCode(String ODBMSessionRoutingExitServerReturnCode) {
    this.ODBMSessionRoutingExitServerReturnCode = ODBMSessionRoutingExitServerReturnCode;
  }
  public String getODBMSessionSecurityExitOutputGroup() {
    return ODBMSessionSecurityExitOutputGroup;
  }
  public void setODBMSessionSecurityExitOutputGroup(String ODBMSessionSecurityExitOutputGroup) {
    this.ODBMSessionSecurityExitOutputGroup = ODBMSessionSecurityExitOutputGroup;
  }
  public String getODBMSessionSecurityExitOutputUserId() {
    return ODBMSessionSecurityExitOutputUserId;
  }
  public void setODBMSessionSecurityExitOutputUserId(String ODBMSessionSecurityExitOutputUserId) {
    this.ODBMSessionSecurityExitOutputUserId = ODBMSessionSecurityExitOutputUserId;
  }
  public String getODBMSessionSecurityExitReasonCode() {
    return ODBMSessionSecurityExitReasonCode;
  }
  public void setODBMSessionSecurityExitReasonCode(String ODBMSessionSecurityExitReasonCode) {
    this.ODBMSessionSecurityExitReasonCode = ODBMSessionSecurityExitReasonCode;
  }
  public String getODBMSessionSecurityExitReturnCode() {
    return ODBMSessionSecurityExitReturnCode;
  }
  public void setODBMSessionSecurityExitReturnCode(String ODBMSessionSecurityExitReturnCode) {
    this.ODBMSessionSecurityExitReturnCode = ODBMSessionSecurityExitReturnCode;
  }
  public String getODBMSessionSecurityExitServerReasonCode() {
    return ODBMSessionSecurityExitServerReasonCode;
  }
  public void setODBMSessionSecurityExitServerReasonCode(String ODBMSessionSecurityExitServerReasonCode) {
    this.ODBMSessionSecurityExitServerReasonCode = ODBMSessionSecurityExitServerReasonCode;
  }
  public String getODBMSessionSecurityExitServerReturnCode() {
    return ODBMSessionSecurityExitServerReturnCode;
  }
  public void setODBMSessionSecurityExitServerReturnCode(String ODBMSessionSecurityExitServerReturnCode) {
    this.ODBMSessionSecurityExitServerReturnCode = ODBMSessionSecurityExitServerReturnCode;
  }
  public String getOTMASessionReadExitAltTxnCode() {
    return OTMASessionReadExitAltTxnCode;
  }
  public void setOTMASessionReadExitAltTxnCode(String OTMASessionReadExitAltTxnCode) {
    this.OTMASessionReadExitAltTxnCode = OTMASessionReadExitAltTxnCode;
  }
  public String getOTMASessionReadExitAltTxnLength() {
    return OTMASessionReadExitAltTxnLength;
  }
  public void setOTMASessionReadExitAltTxnLength(String OTMASessionReadExitAltTxnLength) {
    this.OTMASessionReadExitAltTxnLength = OTMASessionReadExitAltTxnLength;
  }
  public String getOTMASessionReadExitAltTxnOffset() {
    return OTMASessionReadExitAltTxnOffset;
  }
  public void setOTMASessionReadExitAltTxnOffset(String OTMASessionReadExitAltTxnOffset) {
    this.OTMASessionReadExitAltTxnOffset = OTMASessionReadExitAltTxnOffset;
  }
  public String getOTMASessionReadExitAltTxnUsed() {
    return OTMASessionReadExitAltTxnUsed;
  }
  public void setOTMASessionReadExitAltTxnUsed(String OTMASessionReadExitAltTxnUsed) {
    this.OTMASessionReadExitAltTxnUsed = OTMASessionReadExitAltTxnUsed;
  }
  public String getOTMASessionReadExitExitName() {
    return OTMASessionReadExitExitName;
  }
  public void setOTMASessionReadExitExitName(String OTMASessionReadExitExitName) {
    this.OTMASessionReadExitExitName = OTMASessionReadExitExitName;
  }
  public String getOTMASessionReadExitInitialClientId() {
    return OTMASessionReadExitInitialClientId;
  }
  public void setOTMASessionReadExitInitialClientId(String OTMASessionReadExitInitialClientId) {
    this.OTMASessionReadExitInitialClientId = OTMASessionReadExitInitialClientId;
  }
  public String getOTMASessionReadExitLterm() {
    return OTMASessionReadExitLterm;
  }
  public void setOTMASessionReadExitLterm(String OTMASessionReadExitLterm) {
    this.OTMASessionReadExitLterm = OTMASessionReadExitLterm;
  }
  public String getOTMASessionReadExitOriginalDS() {
    return OTMASessionReadExitOriginalDS;
  }
  public void setOTMASessionReadExitOriginalDS(String OTMASessionReadExitOriginalDS) {
    this.OTMASessionReadExitOriginalDS = OTMASessionReadExitOriginalDS;
  }
  public String getOTMASessionReadExitReasonCode() {
    return OTMASessionReadExitReasonCode;
  }
  public void setOTMASessionReadExitReasonCode(String OTMASessionReadExitReasonCode) {
    this.OTMASessionReadExitReasonCode = OTMASessionReadExitReasonCode;
  }
  public String getOTMASessionReadExitRerouteName() {
    return OTMASessionReadExitRerouteName;
  }
  public void setOTMASessionReadExitRerouteName(String OTMASessionReadExitRerouteName) {
    this.OTMASessionReadExitRerouteName = OTMASessionReadExitRerouteName;
  }
  public String getOTMASessionReadExitReturnCode() {
    return OTMASessionReadExitReturnCode;
  }
  public void setOTMASessionReadExitReturnCode(String OTMASessionReadExitReturnCode) {
    this.OTMASessionReadExitReturnCode = OTMASessionReadExitReturnCode;
  }
  public String getOTMASessionReadExitSesMsgCnt() {
    return OTMASessionReadExitSesMsgCnt;
  }
  public void setOTMASessionReadExitSesMsgCnt(String OTMASessionReadExitSesMsgCnt) {
    this.OTMASessionReadExitSesMsgCnt = OTMASessionReadExitSesMsgCnt;
  }
  public String getOTMASessionReadExitTargetDS() {
    return OTMASessionReadExitTargetDS;
  }
  public void setOTMASessionReadExitTargetDS(String OTMASessionReadExitTargetDS) {
    this.OTMASessionReadExitTargetDS = OTMASessionReadExitTargetDS;
  }
  public String getOTMASessionReadExitTransaction() {
    return OTMASessionReadExitTransaction;
  }
  public void setOTMASessionReadExitTransaction(String OTMASessionReadExitTransaction) {
    this.OTMASessionReadExitTransaction = OTMASessionReadExitTransaction;
  }
  public String getOTMASessionReadExitXMLAdapterName() {
    return OTMASessionReadExitXMLAdapterName;
  }
  public void setOTMASessionReadExitXMLAdapterName(String OTMASessionReadExitXMLAdapterName) {
    this.OTMASessionReadExitXMLAdapterName = OTMASessionReadExitXMLAdapterName;
  }
  public String getOTMASessionReadExitXMLMapName() {
    return OTMASessionReadExitXMLMapName;
  }
  public void setOTMASessionReadExitXMLMapName(String OTMASessionReadExitXMLMapName) {
    this.OTMASessionReadExitXMLMapName = OTMASessionReadExitXMLMapName;
  }
  public String getOTMASessionWriteExitReasonCode() {
    return OTMASessionWriteExitReasonCode;
  }
  public void setOTMASessionWriteExitReasonCode(String OTMASessionWriteExitReasonCode) {
    this.OTMASessionWriteExitReasonCode = OTMASessionWriteExitReasonCode;
  }
  public String getOTMASessionWriteExitReturnCode() {
    return OTMASessionWriteExitReturnCode;
  }
  public void setOTMASessionWriteExitReturnCode(String OTMASessionWriteExitReturnCode) {
    this.OTMASessionWriteExitReturnCode = OTMASessionWriteExitReturnCode;
  }
  /**
   * Returns null for a Session that has only been constructed. After createFromString it returns
   * the CEXSystem created there, not any object passed earlier to setSystem.
   */
  public CEXSystem getSystem() {
    return system;
  }
  /**
   * Keeps the reference as given, so later changes to that CEXSystem show up in the next
   * getStringRepresentation. Several sessions can hold the same CEXSystem this way.
   */
  public void setSystem(CEXSystem system) {
    this.system = system;
  }

  /**
   * Produces one "~"-joined line of the session's values followed by six values of its system.
   * The order is the contract read back by createFromString.
   */
  public String getStringRepresentation() {
    // The whole line is built in one buffer. For a session whose values are all empty, its length
    // is 77 separators plus the lengths of the six system texts.
    StringBuffer ret = new StringBuffer(""); //$NON-NLS-1$
    // This is the same separator that createFromString splits on; changing one without the other
    // makes read-back assign values to the wrong positions.
    String sep = "~"; //$NON-NLS-1$
    // Position 0. Each value except the last system value is followed by one separator, so the 78
    // values give 77 separators.
    ret.append(sessionType);
    ret.append(sep);
    ret.append(port);
    ret.append(sep);
    ret.append(socket);
    ret.append(sep);
    ret.append(eventKey);
    ret.append(sep);
    ret.append(startTime);
    ret.append(sep);
    ret.append(lastTraceTime);
    ret.append(sep);
    ret.append(waitTime);
    ret.append(sep);
    ret.append(IRMTimer);
    ret.append(sep);
    ret.append(predictedStatus);
    ret.append(sep);
    ret.append(traceBackEvent);
    ret.append(sep);
    // Positions 10 to 15 hold the client values and the user id, read back as fields[10] to
    // fields[15].
    ret.append(clientId);
    ret.append(sep);
    ret.append(clientPort);
    ret.append(sep);
    ret.append(clientFamily);
    ret.append(sep);
    ret.append(clientIPAddress);
    ret.append(sep);
    ret.append(triggerType);
    ret.append(sep);
    ret.append(userId);
    ret.append(sep);
    ret.append(exitDefined);
    ret.append(sep);
    // Positions 17 to 21 hold the five readExit values.
    ret.append(readExitSocketType);
    ret.append(sep);
    ret.append(readExitInImsConversation);
    ret.append(sep);
    ret.append(readExitCommitMode);
    ret.append(sep);
    ret.append(readExitSynchLevel);
    ret.append(sep);
    ret.append(readExitRtpipeActive);
    ret.append(sep);
    // Positions 22 to 38. All MSC values are written for every session type and stay empty unless
    // set, so the number of positions in the line never depends on sessionType.
    ret.append(MSCSessionReadExitClientId);
    ret.append(sep);
    ret.append(MSCSessionReadExitExitName);
    ret.append(sep);
    ret.append(MSCSessionReadExitInitialClientId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCConnUid);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCGenIMSId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCLclIMSId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCLclPlkId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCPartnerId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCRetCode);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCRmtIMSId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCRmtPlkId);
    ret.append(sep);
    ret.append(MSCSessionReadExitMSCRsnCode);
    ret.append(sep);
    ret.append(MSCSessionReadExitOriginalDS);
    ret.append(sep);
    ret.append(MSCSessionReadExitReasonCode);
    ret.append(sep);
    ret.append(MSCSessionReadExitReturnCode);
    ret.append(sep);
    ret.append(MSCSessionWriteExitReasonCode);
    ret.append(sep);
    ret.append(MSCSessionWriteExitReturnCode);
    ret.append(sep);
    // Positions 39 to 53 hold the ODBM values, written for every session type just as the MSC ones
    // are.
    ret.append(ODBMSessionRoutingExitClientId);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitInputAlias);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitInputPSBName);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitOutputAlias);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitOutputODBMName);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitReasonCode);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitReturnCode);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitServerReasonCode);
    ret.append(sep);
    ret.append(ODBMSessionRoutingExitServerReturnCode);
    ret.append(sep);
    ret.append(ODBMSessionSecurityExitOutputGroup);
    ret.append(sep);
    ret.append(ODBMSessionSecurityExitOutputUserId);
    ret.append(sep);
    ret.append(ODBMSessionSecurityExitReasonCode);
    ret.append(sep);
    ret.append(ODBMSessionSecurityExitReturnCode);
    ret.append(sep);
    ret.append(ODBMSessionSecurityExitServerReasonCode);
    ret.append(sep);
    ret.append(ODBMSessionSecurityExitServerReturnCode);
    ret.append(sep);
    // Positions 54 to 71 hold the OTMA values, read back as fields[54] to fields[71].
    ret.append(OTMASessionReadExitAltTxnCode);
    ret.append(sep);
    ret.append(OTMASessionReadExitAltTxnLength);
    ret.append(sep);
    ret.append(OTMASessionReadExitAltTxnOffset);
    ret.append(sep);
    ret.append(OTMASessionReadExitAltTxnUsed);
    ret.append(sep);
    ret.append(OTMASessionReadExitExitName);
    ret.append(sep);
    ret.append(OTMASessionReadExitInitialClientId);
    ret.append(sep);
    ret.append(OTMASessionReadExitLterm);
    ret.append(sep);
    ret.append(OTMASessionReadExitOriginalDS);
    ret.append(sep);
    ret.append(OTMASessionReadExitReasonCode);
    ret.append(sep);
    ret.append(OTMASessionReadExitRerouteName);
    ret.append(sep);
    ret.append(OTMASessionReadExitReturnCode);
    ret.append(sep);
    ret.append(OTMASessionReadExitSesMsgCnt);
    ret.append(sep);
    ret.append(OTMASessionReadExitTargetDS);
    ret.append(sep);
    ret.append(OTMASessionReadExitTransaction);
    ret.append(sep);
    ret.append(OTMASessionReadExitXMLAdapterName);
    ret.append(sep);
    ret.append(OTMASessionReadExitXMLMapName);
    ret.append(sep);
    ret.append(OTMASessionWriteExitReasonCode);
    ret.append(sep);
    // Position 71, the last session value; the separator after it starts the system part.
    ret.append(OTMASessionWriteExitReturnCode);
    ret.append(sep);
    // Positions 72 to 77 come from system, which must be non-null here. A Session without a system
    // throws NullPointerException at this call, after the 72 session values have gone into a
    // buffer that is then dropped.
    ret.append(system.getName());
    ret.append(sep);
    ret.append(system.getDescription());
    ret.append(sep);
    // Position 74. createFromString reads it back with Integer.parseInt, so getConsolePort's value
    // must print as a plain decimal integer, for example 5000.
    ret.append(system.getConsolePort());
    ret.append(sep);
    ret.append(system.getConsoleHost());
    ret.append(sep);
    // Position 76, also read back with Integer.parseInt, so it must print as a decimal integer
    // too.
    ret.append(system.getConnectStatus());
    ret.append(sep);
    // Position 77, the last value, with no separator after it. If it is empty the line ends in
    // "~", which is why createFromString splits with a limit of -1.
    ret.append(system.getConnectionProfileName());
    return ret.toString();
  }

  /**
   * Restores the values written by getStringRepresentation, with a new CEXSystem holding the
   * six system values. Empty trailing values are kept.
   */
  public void createFromString(String representation) {
    // The -1 limit keeps trailing empty strings: "a~~" gives three parts, "a" and two empty ones,
    // where the default split gives only "a". Without it, an empty connection profile name or any
    // run of empty final values would shorten the array, and fields[77] would throw
    // ArrayIndexOutOfBoundsException. "~" has no special meaning as a regular expression, so the
    // line is split at each tilde.
    String fields[] = representation.split("~", -1); //$NON-NLS-1$
    // Values are assigned in the order they were written. Input with fewer than 78 parts throws
    // ArrayIndexOutOfBoundsException at the first missing index, after all earlier fields have
    // already been overwritten. Parts beyond index 77 are ignored.
    sessionType = fields[0];
    port = fields[1];
    socket = fields[2];
    eventKey = fields[3];
    startTime = fields[4];
    lastTraceTime = fields[5];
    waitTime = fields[6];
    IRMTimer = fields[7];
    predictedStatus = fields[8];
    traceBackEvent = fields[9];
    // Indices 10 to 15 are the client values and user id, matching the order in which
    // getStringRepresentation appends them.
    clientId = fields[10];
    clientPort = fields[11];
    clientFamily = fields[12];
    clientIPAddress = fields[13];
    triggerType = fields[14];
    userId = fields[15];
    exitDefined = fields[16];
    readExitSocketType = fields[17];
    readExitInImsConversation = fields[18];
    readExitCommitMode = fields[19];
    readExitSynchLevel = fields[20];
    readExitRtpipeActive = fields[21];
    // Indices 22 to 38 are the MSC values. This block must match the MSC block of
    // getStringRepresentation line for line, since a shift of one position moves every later
    // value.
    MSCSessionReadExitClientId = fields[22];
    MSCSessionReadExitExitName = fields[23];
    MSCSessionReadExitInitialClientId = fields[24];
    MSCSessionReadExitMSCConnUid = fields[25];
    MSCSessionReadExitMSCGenIMSId = fields[26];
    MSCSessionReadExitMSCLclIMSId = fields[27];
    MSCSessionReadExitMSCLclPlkId = fields[28];
    MSCSessionReadExitMSCPartnerId = fields[29];
    MSCSessionReadExitMSCRetCode = fields[30];
    MSCSessionReadExitMSCRmtIMSId = fields[31];
    MSCSessionReadExitMSCRmtPlkId = fields[32];
    MSCSessionReadExitMSCRsnCode = fields[33];
    MSCSessionReadExitOriginalDS = fields[34];
    MSCSessionReadExitReasonCode = fields[35];
    MSCSessionReadExitReturnCode = fields[36];
    MSCSessionWriteExitReasonCode = fields[37];
    MSCSessionWriteExitReturnCode = fields[38];
    // Indices 39 to 53 are the ODBM values, in the same order as their appends.
    ODBMSessionRoutingExitClientId = fields[39];
    ODBMSessionRoutingExitInputAlias = fields[40];
    ODBMSessionRoutingExitInputPSBName = fields[41];
    ODBMSessionRoutingExitOutputAlias = fields[42];
    ODBMSessionRoutingExitOutputODBMName = fields[43];
    ODBMSessionRoutingExitReasonCode = fields[44];
    ODBMSessionRoutingExitReturnCode = fields[45];
    ODBMSessionRoutingExitServerReasonCode = fields[46];
    ODBMSessionRoutingExitServerReturnCode = fields[47];
    ODBMSessionSecurityExitOutputGroup = fields[48];
    ODBMSessionSecurityExitOutputUserId = fields[49];
    ODBMSessionSecurityExitReasonCode = fields[50];
    ODBMSessionSecurityExitReturnCode = fields[51];
    ODBMSessionSecurityExitServerReasonCode = fields[52];
    ODBMSessionSecurityExitServerReturnCode = fields[53];
    // Indices 54 to 71 are the OTMA values; index 71 is the last session value.
    OTMASessionReadExitAltTxnCode = fields[54];
    OTMASessionReadExitAltTxnLength = fields[55];
    OTMASessionReadExitAltTxnOffset = fields[56];
    OTMASessionReadExitAltTxnUsed = fields[57];
    OTMASessionReadExitExitName = fields[58];
    OTMASessionReadExitInitialClientId = fields[59];
    OTMASessionReadExitLterm = fields[60];
    OTMASessionReadExitOriginalDS = fields[61];
    OTMASessionReadExitReasonCode = fields[62];
    OTMASessionReadExitRerouteName = fields[63];
    OTMASessionReadExitReturnCode = fields[64];
    OTMASessionReadExitSesMsgCnt = fields[65];
    OTMASessionReadExitTargetDS = fields[66];
    OTMASessionReadExitTransaction = fields[67];
    OTMASessionReadExitXMLAdapterName = fields[68];
    OTMASessionReadExitXMLMapName = fields[69];
    OTMASessionWriteExitReasonCode = fields[70];
    OTMASessionWriteExitReturnCode = fields[71];
    // A new CEXSystem replaces whatever system was set before. A rebuilt session therefore shares
    // no system object with other sessions, even ones read from lines with the same system name.
    system = new CEXSystem();
    system.setName(fields[72]);
    system.setDescription(fields[73]);
    // Integer.parseInt throws NumberFormatException for an empty or non-numeric port such as "" or
    // "80a", while "+80" and "-1" parse. When it throws, all session values and the new system's
    // name and description are already set, so the Session is left partly updated.
    system.setConsolePort(Integer.parseInt(fields[74]));
    system.setConsoleHost(fields[75]);
    // The connect status is parsed the same way. A failure here leaves the console port and host
    // set on the new system but not the connection profile name.
    system.setConnectStatus(Integer.parseInt(fields[76]));
    // Index 77 is the last part read; for a line from getStringRepresentation it is the connection
    // profile name, empty or not.
    system.setConnectionProfileName(fields[77]);
  }
}
