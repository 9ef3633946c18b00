/*
 * Holds one monitor snapshot for a single named and typed entry: status strings, pairs of category
 * text and counter, groups of count, bytes, max and min figures, some plan, member and usage
 * values, and the CEXSystem the data came from. Plain setters store values as given, and the
 * String overloads of the numeric setters parse the text into long values first.
 * getStringRepresentation flattens the snapshot plus six CEXSystem values into one "~"-separated
 * line, and createFromString rebuilds the object from such a line by token position, so the two
 * methods must keep the same field order. getTypeTranslated maps the raw type onto a localized
 * label, and equals and hashCode treat two snapshots as the same when name and type match.
 */
package com.renvolor.cex.common.model;

import com.renvolor.cex.common.driver.XMLBasedClass;
import com.renvolor.cex.common.nl1.Messages;

public class MonitorStatus extends XMLBasedClass
{
  public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
public static final String EC_APAR = "2.4.0.03_51458";
public static final String EC_FMID = "" ;
public static final String EC_PID  = "5655-S56" ;

  private static final long serialVersionUID = 1L;
  
  /**
   * Every String field starts as "" and every long field as 0, so a fresh object whose system has
   * been set serializes to tokens that createFromString can parse back without a
   * NumberFormatException.
   */
  private String time = ""; //$NON-NLS-1$
  private String duration = ""; //$NON-NLS-1$
  private String imsAlias = ""; //$NON-NLS-1$
  private String name = ""; //$NON-NLS-1$
  private String type = ""; //$NON-NLS-1$
  private String status = ""; //$NON-NLS-1$
  private String iconStatus = ""; //$NON-NLS-1$
  private String imsStatus = ""; //$NON-NLS-1$
  private String routingStatus = ""; //$NON-NLS-1$
  private long waitingReply = 0;
  private long cwr = 0;
  private String superMember = ""; //$NON-NLS-1$
  private long keepAlive = 0;
  private String accepted = ""; //$NON-NLS-1$
  private long acceptedCount = 0;
  private String ack = ""; //$NON-NLS-1$
  private long ackCount = 0;
  private String dealloc = ""; //$NON-NLS-1$
  private long deallocCount = 0;
  private String ignore = ""; //$NON-NLS-1$
  private long ignoreCount = 0;
  /**
   * The input, RTpipe, sendOnly, sentErr and sentOK groups each pair a text field with count,
   * bytes, max and min numbers; the class stores each number exactly as supplied and never checks
   * that min is at most max or that bytes agrees with count.
   */
  private String input = ""; //$NON-NLS-1$
  private long inputCount = 0;
  private long inputBytes = 0;
  private long inputMax = 0;
  private long inputMin = 0;
  private String nak = ""; //$NON-NLS-1$
  private long nakCount = 0;
  private String rejected = ""; //$NON-NLS-1$
  private long rejectedCount = 0;
  private String rejExer = ""; //$NON-NLS-1$
  private long rejExerCount = 0;
  private String rejOther = ""; //$NON-NLS-1$
  private long rejOtherCount = 0;
  private String rejPace = ""; //$NON-NLS-1$
  private long rejPaceCount = 0;
  private String rejRoute = ""; //$NON-NLS-1$
  private long rejRouteCount = 0;
  private String rejSec = ""; //$NON-NLS-1$
  private long rejSecCount = 0;
  private String request = ""; //$NON-NLS-1$
  private long requestCount = 0;
  private String returned = ""; //$NON-NLS-1$
  private long returnedCount = 0;
  private String routed = ""; //$NON-NLS-1$
  private long routedCount = 0;
  private String RTpipe = ""; //$NON-NLS-1$
  private long RTpipeCount = 0;
  private long RTpipeBytes = 0;
  private long RTpipeMax = 0;
  private long RTpipeMin = 0;
  private String sendOnly = ""; //$NON-NLS-1$
  private long sendOnlyCount = 0;
  private long sendOnlyBytes = 0;
  private long sendOnlyMax = 0;
  private long sendOnlyMin = 0;
  private String sentErr = ""; //$NON-NLS-1$
  private long sentErrCount = 0;
  private long sentErrBytes = 0;
  private long sentErrMax = 0;
  private long sentErrMin = 0;
  private String sentOK = ""; //$NON-NLS-1$
  private long sentOKCount = 0;
  private long sentOKBytes = 0;
  private long sentOKMax = 0;
  private long sentOKMin = 0;
  /**
   * The fields from here through socketsPctUsed are not written by getStringRepresentation and not
   * read by createFromString, so a string round trip leaves them at whatever values the receiving
   * object already holds, which for a new object is "" or 0.
   */
  private String otmaPlanName = "";
  private String odbmPlanName = "";
  private long collectionLevel = 0;
  private String sessionMsgLimitActive = "";
  private long sessionMsgLimitThreshold = 0;
  private String hwsStartTime = "";
  private String preExit = "";
  private String xcfMember = "";
  private String xcfTmember = "";
  private String xcfGroup = "";
  private long journalPctUsed = 0;
  private long socketsPctUsed = 0;
  /**
   * Null until setSystem is called; getStringRepresentation reads six values from it, so it must
   * be set before that call, while createFromString always replaces it with a new CEXSystem.
   */
  private CEXSystem system = null;
  
  /**
   * These labels are fetched from Messages once, when the class is initialized, so they reflect
   * the message lookup at load time; getTypeTranslated compares the stored type against the TYPE_
   * constants among them.
   */
  public static final String STATUS_ACTIVE = Messages.getString("MonitorStatus_33"); //$NON-NLS-1$
  public static final String TYPE_PORT = Messages.getString("MonitorStatus_34"); //$NON-NLS-1$
  public static final String TYPE_EXIT = Messages.getString("MonitorStatus_35"); //$NON-NLS-1$
  public static final String TYPE_DATASTORE = Messages.getString("MonitorStatus_36"); //$NON-NLS-1$
  public static final String TYPE_DATASTORE_GROUP = Messages.getString("MonitorStatus_37"); //$NON-NLS-1$
  public static final String TYPE_HWS = Messages.getString("MonitorStatus_38"); //$NON-NLS-1$
  public static final String TYPE_ODBM = Messages.getString("MonitorStatus_39"); //$NON-NLS-1$
  public static final String TYPE_ALIAS = Messages.getString("MonitorStatus_40"); //$NON-NLS-1$
  public static final String TYPE_MSC = Messages.getString("MonitorStatus_41"); //$NON-NLS-1$
  public static final String TYPE_RMTICON = Messages.getString("MonitorStatus_42"); //$NON-NLS-1$

  public String getTime() {
    return time;
  }
  public void setTime(String time) {
    this.time = time;
  }
  public String getDuration() {
    return duration;
  }
  public void setDuration(String duration) {
    this.duration = duration;
  }
  public String getName() {
    return name;
  }
  /**
   * Name and type together form the identity used by equals and hashCode, so changing either while
   * the object sits in a hash-based collection leaves it stored under its old hash and no longer
   * found there.
   */
  public void setName(String name) {
    this.name = name;
  }
  public String getType() {
    return type;
  }
  /**
   * Compares the stored type with each TYPE_ constant in turn, ignoring case, and returns the
   * label for the first match; for example a type equal to TYPE_EXIT in any letter case yields the
   * text for key MonitorStatus_2. The type must not be null, because equalsIgnoreCase is called on
   * it.
   */
  public String getTypeTranslated() {
  	if ( getType().equalsIgnoreCase(TYPE_PORT)) {
  		return Messages.getString("MonitorStatus_1"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_EXIT)) {
  		return Messages.getString("MonitorStatus_2"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_DATASTORE)) {
  		return Messages.getString("MonitorStatus_3"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_DATASTORE_GROUP)) {
  		return Messages.getString("MonitorStatus_4"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_HWS)) {
  		return Messages.getString("MonitorStatus_5"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_ODBM)) {
  		return Messages.getString("MonitorStatus_6"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_ALIAS)) {
  		return Messages.getString("MonitorStatus_7"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_MSC)) {
  		return Messages.getString("MonitorStatus_8"); //$NON-NLS-1$
  	}
  	if ( getType().equalsIgnoreCase(TYPE_RMTICON)) {
  		return Messages.getString("MonitorStatus_9"); //$NON-NLS-1$
  	}
    // No constant matched, so the caller gets an empty label rather than the raw type value.
    return ""; //$NON-NLS-1$
  }
  /**
   * Besides the identity used by equals and hashCode, the new value also decides which label
   * getTypeTranslated returns.
   */
  public void setType(String type) {
    this.type = type;
  }
  public String getStatus() {
    return status;
  }
  public void setStatus(String status) {
    this.status = status;
  }
  public String getAccepted() {
    return accepted;
  }
  /**
   * Text fields are stored as given; a null stored here is appended by getStringRepresentation as
   * the four letters "null", which createFromString then reads back as that text rather than as
   * null.
   */
  public void setAccepted(String accepted) {
    this.accepted = accepted;
  }
  public long getAcceptedCount() {
    return acceptedCount;
  }
  public void setAcceptedCount(long acceptedCount) {
    this.acceptedCount = acceptedCount;
  }
  /**
   * Used when the count arrives as text: new Long parses it as a signed decimal, so "42" stores
   * 42, while null or non-numeric text throws NumberFormatException before the assignment and
   * leaves the old count in place. The other String overloads of the numeric setters below follow
   * the same rule.
   */
  public void setAcceptedCount(String acceptedCount) {
    this.acceptedCount = new Long(acceptedCount);
  }
  public String getAck() {
    return ack;
  }
  public void setAck(String ack) {
    this.ack = ack;
  }
  public long getAckCount() {
    return ackCount;
  }
  public void setAckCount(long ackCount) {
    this.ackCount = ackCount;
  }
  public void setAckCount(String ackCount) {
    this.ackCount = new Long(ackCount);
  }
  public String getDealloc() {
    return dealloc;
  }
  public void setDealloc(String dealloc) {
    this.dealloc = dealloc;
  }
  public long getDeallocCount() {
    return deallocCount;
  }
  public void setDeallocCount(long deallocCount) {
    this.deallocCount = deallocCount;
  }
  public void setDeallocCount(String deallocCount) {
    this.deallocCount = new Long(deallocCount);
  }
  public String getIgnore() {
    return ignore;
  }
  public void setIgnore(String ignore) {
    this.ignore = ignore;
  }
  public long getIgnoreCount() {
    return ignoreCount;
  }
  public void setIgnoreCount(long ignoreCount) {
    this.ignoreCount = ignoreCount;
  }
  public void setIgnoreCount(String ignoreCount) {
    this.ignoreCount = new Long(ignoreCount);
  }
  public String getInput() {
    return input;
  }
  public void setInput(String input) {
    this.input = input;
  }
  public long getInputCount() {
    return inputCount;
  }
  public void setInputCount(long inputCount) {
    this.inputCount = inputCount;
  }
  public void setInputCount(String inputCount) {
    this.inputCount = new Long(inputCount);
  }
  public long getInputBytes() {
    return inputBytes;
  }
  public void setInputBytes(long inputBytes) {
    this.inputBytes = inputBytes;
  }
  /**
   * Bytes are parsed the same way as the counts; text above Long.MAX_VALUE, 9223372036854775807,
   * throws NumberFormatException rather than wrapping around.
   */
  public void setInputBytes(String inputBytes) {
    this.inputBytes = new Long(inputBytes);
  }
  public long getInputMax() {
    return inputMax;
  }
  public void setInputMax(long inputMax) {
    this.inputMax = inputMax;
  }
  public void setInputMax(String inputMax) {
    this.inputMax = new Long(inputMax);
  }
  public long getInputMin() {
    return inputMin;
  }
  public void setInputMin(long inputMin) {
    this.inputMin = inputMin;
  }
  public void setInputMin(String inputMin) {
    this.inputMin = new Long(inputMin);
  }
  public String getNak() {
    return nak;
  }
  public void setNak(String nak) {
    this.nak = nak;
  }
  public long getNakCount() {
    return nakCount;
  }
  public void setNakCount(long nakCount) {
    this.nakCount = nakCount;
  }
  public void setNakCount(String nakCount) {
    this.nakCount = new Long(nakCount);
  }
  public String getRejected() {
    return rejected;
  }
  public void setRejected(String rejected) {
    this.rejected = rejected;
  }
  public long getRejectedCount() {
    return rejectedCount;
  }
  public void setRejectedCount(long rejectedCount) {
    this.rejectedCount = rejectedCount;
  }
  public void setRejectedCount(String rejectedCount) {
    this.rejectedCount = new Long(rejectedCount);
  }
  public String getRejExer() {
    return rejExer;
  }
  public void setRejExer(String rejExer) {
    this.rejExer = rejExer;
  }
  public long getRejExerCount() {
    return rejExerCount;
  }
  public void setRejExerCount(long rejExerCount) {
    this.rejExerCount = rejExerCount;
  }
  public void setRejExerCount(String rejExerCount) {
    this.rejExerCount = new Long(rejExerCount);
  }
  public String getRejOther() {
    return rejOther;
  }
  public void setRejOther(String rejOther) {
    this.rejOther = rejOther;
  }
  public long getRejOtherCount() {
    return rejOtherCount;
  }
  public void setRejOtherCount(long rejOtherCount) {
    this.rejOtherCount = rejOtherCount;
  }
  public void setRejOtherCount(String rejOtherCount) {
    this.rejOtherCount = new Long(rejOtherCount);
  }
  public String getRejPace() {
    return rejPace;
  }
  public void setRejPace(String rejPace) {
    this.rejPace = rejPace;
  }
  public long getRejPaceCount() {
    return rejPaceCount;
  }
  public void setRejPaceCount(long rejPaceCount) {
    this.rejPaceCount = rejPaceCount;
  }
  public void setRejPaceCount(String rejPaceCount) {
    this.rejPaceCount = new Long(rejPaceCount);
  }
  public String getRejRoute() {
    return rejRoute;
  }
  public void setRejRoute(String rejRoute) {
    this.rejRoute = rejRoute;
  }
  public long getRejRouteCount() {
    return rejRouteCount;
  }
  public void setRejRouteCount(long rejRouteCount) {
    this.rejRouteCount = rejRouteCount;
  }
  public void setRejRouteCount(String rejRouteCount) {
    this.rejRouteCount = new Long(rejRouteCount);
  }
  public String getRejSec() {
    return rejSec;
  }
  public void setRejSec(String rejSec) {
    this.rejSec = rejSec;
  }
  public long getRejSecCount() {
    return rejSecCount;
  }
  public void setRejSecCount(long rejSecCount) {
    this.rejSecCount = rejSecCount;
  }
  public void setRejSecCount(String rejSecCount) {
    this.rejSecCount = new Long(rejSecCount);
  }
  public String getRequest() {
    return request;
  }
  public void setRequest(String request) {
    this.request = request;
  }
  public long getRequestCount() {
    return requestCount;
  }
  public void setRequestCount(long requestCount) {
    this.requestCount = requestCount;
  }
  public void setRequestCount(String requestCount) {
    this.requestCount = new Long(requestCount);
  }
  public String getReturned() {
    return returned;
  }
  public void setReturned(String returned) {
    this.returned = returned;
  }
  public long getReturnedCount() {
    return returnedCount;
  }
  public void setReturnedCount(long returnedCount) {
    this.returnedCount = returnedCount;
  }
  public void setReturnedCount(String returnedCount) {
    this.returnedCount = new Long(returnedCount);
  }
  public String getRouted() {
    return routed;
  }
  public void setRouted(String routed) {
    this.routed = routed;
  }
  public long getRoutedCount() {
    return routedCount;
  }
  public void setRoutedCount(long routedCount) {
    this.routedCount = routedCount;
  }
  public void setRoutedCount(String routedCount) {
    this.routedCount = new Long(routedCount);
  }
  public String getRTpipe() {
    return RTpipe;
  }
  /**
   * The parameter is spelled with a lowercase r, so the bare RTpipe on the left is the field and
   * no this qualifier is needed; the other RTpipe setters rely on the same spelling.
   */
  public void setRTpipe(String rTpipe) {
    RTpipe = rTpipe;
  }
  public long getRTpipeCount() {
    return RTpipeCount;
  }
  public void setRTpipeCount(long rTpipeCount) {
    RTpipeCount = rTpipeCount;
  }
  public void setRTpipeCount(String rTpipeCount) {
    RTpipeCount = new Long(rTpipeCount);
  }
  public long getRTpipeBytes() {
    return RTpipeBytes;
  }
  public void setRTpipeBytes(long rTpipeBytes) {
    RTpipeBytes = rTpipeBytes;
  }
  public void setRTpipeBytes(String rTpipeBytes) {
    RTpipeBytes = new Long(rTpipeBytes);
  }
  public long getRTpipeMax() {
    return RTpipeMax;
  }
  public void setRTpipeMax(long rTpipeMax) {
    RTpipeMax = rTpipeMax;
  }
  public void setRTpipeMax(String rTpipeMax) {
    RTpipeMax = new Long(rTpipeMax);
  }
  public long getRTpipeMin() {
    return RTpipeMin;
  }
  public void setRTpipeMin(long rTpipeMin) {
    RTpipeMin = rTpipeMin;
  }
  public void setRTpipeMin(String rTpipeMin) {
    RTpipeMin = new Long(rTpipeMin);
  }
  public String getSendOnly() {
    return sendOnly;
  }
  public void setSendOnly(String sendOnly) {
    this.sendOnly = sendOnly;
  }
  public long getSendOnlyCount() {
    return sendOnlyCount;
  }
  public void setSendOnlyCount(long sendOnlyCount) {
    this.sendOnlyCount = sendOnlyCount;
  }
  public void setSendOnlyCount(String sendOnlyCount) {
    this.sendOnlyCount = new Long(sendOnlyCount);
  }
  public long getSendOnlyBytes() {
    return sendOnlyBytes;
  }
  public void setSendOnlyBytes(long sendOnlyBytes) {
    this.sendOnlyBytes = sendOnlyBytes;
  }
  public void setSendOnlyBytes(String sendOnlyBytes) {
    this.sendOnlyBytes = new Long(sendOnlyBytes);
  }
  public long getSendOnlyMax() {
    return sendOnlyMax;
  }
  public void setSendOnlyMax(long sendOnlyMax) {
    this.sendOnlyMax = sendOnlyMax;
  }
  public void setSendOnlyMax(String sendOnlyMax) {
    this.sendOnlyMax = new Long(sendOnlyMax);
  }
  public long getSendOnlyMin() {
    return sendOnlyMin;
  }
  public void setSendOnlyMin(long sendOnlyMin) {
    this.sendOnlyMin = sendOnlyMin;
  }
  public void setSendOnlyMin(String sendOnlyMin) {
    this.sendOnlyMin = new Long(sendOnlyMin);
  }
  public String getSentErr() {
    return sentErr;
  }
  public void setSentErr(String sentErr) {
    this.sentErr = sentErr;
  }
  public long getSentErrCount() {
    return sentErrCount;
  }
  public void setSentErrCount(long sentErrCount) {
    this.sentErrCount = sentErrCount;
  }
  
  public void setSentErrCount(String sentErrCount) {
    this.sentErrCount = new Long(sentErrCount);
  }
  public long getSentErrBytes() {
    return sentErrBytes;
  }
  public void setSentErrBytes(long sentErrBytes) {
    this.sentErrBytes = sentErrBytes;
  }
  public void setSentErrBytes(String sentErrBytes) {
    this.sentErrBytes = new Long(sentErrBytes);
  }
  public long getSentErrMax() {
    return sentErrMax;
  }
  public void setSentErrMax(long sentErrMax) {
    this.sentErrMax = sentErrMax;
  }
  public void setSentErrMax(String sentErrMax) {
    this.sentErrMax = new Long(sentErrMax);
  }
  public long getSentErrMin() {
    return sentErrMin;
  }
  public void setSentErrMin(long sentErrMin) {
    this.sentErrMin = sentErrMin;
  }
  public void setSentErrMin(String sentErrMin) {
    this.sentErrMin = new Long(sentErrMin);
  }
  public String getSentOK() {
    return sentOK;
  }
  public void setSentOK(String sentOK) {
    this.sentOK = sentOK;
  }
  public long getSentOKCount() {
    return sentOKCount;
  }
  public void setSentOKCount(long sentOKCount) {
    this.sentOKCount = sentOKCount;
  }
  
  public void setSentOKCount(String sentOKCount) {
    this.sentOKCount = new Long(sentOKCount);
  }
  public long getSentOKBytes() {
    return sentOKBytes;
  }
  public void setSentOKBytes(long sentOKBytes) {
    this.sentOKBytes = sentOKBytes;
  }
  public void setSentOKBytes(String sentOKBytes) {
    this.sentOKBytes = new Long(sentOKBytes);
  }
  public long getSentOKMax() {
    return sentOKMax;
  }
  public void setSentOKMax(long sentOKMax) {
    this.sentOKMax = sentOKMax;
  }
  public void setSentOKMax(String sentOKMax) {
    this.sentOKMax = new Long(sentOKMax);
  }
  public long getSentOKMin() {
    return sentOKMin;
  }
  public void setSentOKMin(long sentOKMin) {
    this.sentOKMin = sentOKMin;
  }
  public void setSentOKMin(String sentOKMin) {
    this.sentOKMin = new Long(sentOKMin);
  }
  public String getSuperMember() {
    return superMember;
  }
  public void setSuperMember(String superMember) {
    this.superMember = superMember;
  }
  public long getKeepAlive() {
    return keepAlive;
  }
  /**
   * keepAlive has only a long setter, unlike the counters around it, so text values must be parsed
   * by the caller before this call.
   */
  public void setKeepAlive(long keepAlive) {
    this.keepAlive = keepAlive;
  }
  public String getIMSAlias() {
    return imsAlias;
  }
  public void setIMSAlias(String imsAlias) {
    this.imsAlias = imsAlias;
  }
  /**
   * Hashes only name and type, matching equals, so objects that differ only in counters share a
   * hash. Example: name "A" and type "B" give 31 * (31 * 1 + 65) + 66 = 3042, since "A".hashCode()
   * is 65 and "B".hashCode() is 66. A null name or type adds 0 instead of throwing.
   */
  public int hashCode()
  {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((name == null) ? 0 : name.hashCode());
      result = prime * result + ((type == null) ? 0 : type.hashCode());
      return result;
  }
  /**
   * Two snapshots are equal when their names are equal or both null and their types are equal or
   * both null, compared case-sensitively; time, status, counters and system are ignored, so a
   * HashSet keeps only one snapshot per name and type pair.
   */
  public boolean equals(Object obj)
  {
      if (this == obj)
          return true;
      if (obj == null)
          return false;
      // Requires the exact same runtime class, so a subclass instance never equals a plain
      // MonitorStatus even with matching name and type, which keeps equals symmetric.
      if (getClass() != obj.getClass())
          return false;
      final MonitorStatus other = (MonitorStatus) obj;
      if (name == null) {
          if (other.name != null)
              return false;
      }
      else if (!name.equals(other.name))
          return false;
      if (type == null) {
          if (other.type != null)
              return false;
      }
      else if (!type.equals(other.type))
          return false;
      return true;
  }
  
  public String getICONStatus() {
    return iconStatus;
  }
  public void setICONStatus(String iconStatus) {
    this.iconStatus = iconStatus;
  }
  public String getIMSStatus() {
    return imsStatus;
  }
  public void setIMSStatus(String imsStatus) {
    this.imsStatus = imsStatus;
  }
  public String getRoutingStatus() {
    return routingStatus;
  }
  public void setRoutingStatus(String routingStatus) {
    this.routingStatus = routingStatus;
  }
  public long getWaitingReply() {
    return waitingReply;
  }
  public void setWaitingReply(long waitingReply) {
    this.waitingReply = waitingReply;
  }
  /**
   * Parses text the same way as the other String counter setters; cwr below has the same pair of
   * overloads.
   */
  public void setWaitingReply(String waitingReply) {
    this.waitingReply = new Long(waitingReply);
  }
  public long getCwr() {
    return cwr;
  }
  public void setCwr(long cwr) {
    this.cwr = cwr;
  }
  public void setCwr(String cwr) {
    this.cwr = new Long(cwr);
  }
  /**
   * Returns the stored reference itself, so changes made through it appear in the six system
   * tokens of this object's later string representation.
   */
  public CEXSystem getSystem() {
    return system;
  }
  public void setSystem(CEXSystem system) {
    this.system = system;
  }
  
  /**
   * Writes 66 own fields in a fixed order followed by six values from system, joined by "~" with
   * none after the last, so the result has 72 tokens and 71 separators. Long fields are appended
   * as plain decimal text, for example 1500 becomes "1500". Text fields must not contain "~",
   * since no value is escaped and createFromString splits on every "~".
   */
  public String getStringRepresentation() {
    StringBuffer ret = new StringBuffer(""); //$NON-NLS-1$
    // This separator must stay identical to the one declared in createFromString, because each
    // method declares its own copy.
    String sep = "~"; //$NON-NLS-1$
    ret.append(time);
    ret.append(sep);
    ret.append(duration);
    ret.append(sep);
    ret.append(imsAlias);
    ret.append(sep);
    ret.append(name);
    ret.append(sep);
    ret.append(type);
    ret.append(sep);
    ret.append(status);
    ret.append(sep);
    ret.append(iconStatus);
    ret.append(sep);
    ret.append(imsStatus);
    ret.append(sep);
    ret.append(routingStatus);
    ret.append(sep);
    ret.append(waitingReply);
    ret.append(sep);
    ret.append(cwr);
    ret.append(sep);
    ret.append(superMember);
    ret.append(sep);
    ret.append(keepAlive);
    ret.append(sep);
    ret.append(accepted);
    ret.append(sep);
    ret.append(acceptedCount);
    ret.append(sep);
    ret.append(ack);
    ret.append(sep);
    ret.append(ackCount);
    ret.append(sep);
    ret.append(dealloc);
    ret.append(sep);
    ret.append(deallocCount);
    ret.append(sep);
    ret.append(ignore);
    ret.append(sep);
    ret.append(ignoreCount);
    ret.append(sep);
    ret.append(input);
    ret.append(sep);
    ret.append(inputCount);
    ret.append(sep);
    ret.append(inputBytes);
    ret.append(sep);
    ret.append(inputMax);
    ret.append(sep);
    ret.append(inputMin);
    ret.append(sep);
    ret.append(nak);
    ret.append(sep);
    ret.append(nakCount);
    ret.append(sep);
    ret.append(rejected);
    ret.append(sep);
    ret.append(rejectedCount);
    ret.append(sep);
    ret.append(rejExer);
    ret.append(sep);
    ret.append(rejExerCount);
    ret.append(sep);
    ret.append(rejOther);
    ret.append(sep);
    ret.append(rejOtherCount);
    ret.append(sep);
    ret.append(rejPace);
    ret.append(sep);
    ret.append(rejPaceCount);
    ret.append(sep);
    ret.append(rejRoute);
    ret.append(sep);
    ret.append(rejRouteCount);
    ret.append(sep);
    ret.append(rejSec);
    ret.append(sep);
    ret.append(rejSecCount);
    ret.append(sep);
    ret.append(request);
    ret.append(sep);
    ret.append(requestCount);
    ret.append(sep);
    ret.append(returned);
    ret.append(sep);
    ret.append(returnedCount);
    ret.append(sep);
    ret.append(routed);
    ret.append(sep);
    ret.append(routedCount);
    ret.append(sep);
    ret.append(RTpipe);
    ret.append(sep);
    ret.append(RTpipeCount);
    ret.append(sep);
    ret.append(RTpipeBytes);
    ret.append(sep);
    ret.append(RTpipeMax);
    ret.append(sep);
    ret.append(RTpipeMin);
    ret.append(sep);
    ret.append(sendOnly);
    ret.append(sep);
    ret.append(sendOnlyCount);
    ret.append(sep);
    ret.append(sendOnlyBytes);
    ret.append(sep);
    ret.append(sendOnlyMax);
    ret.append(sep);
    ret.append(sendOnlyMin);
    ret.append(sep);
    ret.append(sentErr);
    ret.append(sep);
    ret.append(sentErrCount);
    ret.append(sep);
    ret.append(sentErrBytes);
    ret.append(sep);
    ret.append(sentErrMax);
    ret.append(sep);
    ret.append(sentErrMin);
    ret.append(sep);
    ret.append(sentOK);
    ret.append(sep);
    ret.append(sentOKCount);
    ret.append(sep);
    ret.append(sentOKBytes);
    ret.append(sep);
    ret.append(sentOKMax);
    ret.append(sep);
    ret.append(sentOKMin);
    ret.append(sep);
    // Everything from here reads system, so a null system throws NullPointerException at this line
    // after the earlier appends, and no string is returned.
    ret.append(system.getName());
    ret.append(sep);
    ret.append(system.getDescription());
    ret.append(sep);
    ret.append(system.getConsolePort());
    ret.append(sep);
    ret.append(system.getConsoleHost());
    ret.append(sep);
    ret.append(system.getConnectStatus());
    ret.append(sep);
    ret.append(system.getConnectionProfileName());
    return ret.toString();
  }
  
  /**
   * Rebuilds this object from the output of getStringRepresentation, so the index of each field
   * here must match the order in which that method appends it. It expects 72 "~"-separated tokens
   * (indexes 0 to 71), trailing empty ones included. Fewer tokens throw
   * ArrayIndexOutOfBoundsException. Fields are assigned one at a time, so an exception midway
   * leaves the earlier fields already overwritten.
   */
  public void createFromString(String representation) {
    String sep = "~"; //$NON-NLS-1$
    // The limit of -1 keeps trailing empty tokens: with it "a~b~" splits into "a", "b" and "",
    // while the default limit would drop the last one, so a snapshot whose profile name is empty
    // would come up one token short. The "~" has no special meaning as a regular expression, so it
    // is matched literally.
    String fields[] = representation.split(sep, -1);
    // Tokens 0 to 8 are text fields copied as they stand, without trimming or null handling.
    time = fields[0];
    duration = fields[1];
    imsAlias = fields[2];
    name = fields[3];
    type = fields[4];
    status = fields[5];
    iconStatus = fields[6];
    imsStatus = fields[7];
    routingStatus = fields[8];
    // Token 9 is the first numeric one; from here text and numeric tokens follow the exact order
    // getStringRepresentation wrote them, so adding a field to one method and not the other
    // misaligns every later index.
    waitingReply = Long.parseLong(fields[9]);
    cwr = Long.parseLong(fields[10]);
    superMember = fields[11];
    keepAlive = Long.parseLong(fields[12]);
    accepted = fields[13];
    acceptedCount = Long.parseLong(fields[14]);
    ack = fields[15];
    ackCount = Long.parseLong(fields[16]);
    dealloc = fields[17];
    deallocCount = Long.parseLong(fields[18]);
    ignore = fields[19];
    ignoreCount = Long.parseLong(fields[20]);
    input = fields[21];
    inputCount = Long.parseLong(fields[22]);
    inputBytes = Long.parseLong(fields[23]);
    inputMax = Long.parseLong(fields[24]);
    inputMin = Long.parseLong(fields[25]);
    nak = fields[26];
    nakCount = Long.parseLong(fields[27]);
    rejected = fields[28];
    rejectedCount = Long.parseLong(fields[29]);
    rejExer = fields[30];
    rejExerCount = Long.parseLong(fields[31]);
    rejOther = fields[32];
    rejOtherCount = Long.parseLong(fields[33]);
    rejPace = fields[34];
    rejPaceCount = Long.parseLong(fields[35]);
    rejRoute = fields[36];
    rejRouteCount = Long.parseLong(fields[37]);
    rejSec = fields[38];
    rejSecCount = Long.parseLong(fields[39]);
    request = fields[40];
    requestCount = Long.parseLong(fields[41]);
    returned = fields[42];
    returnedCount = Long.parseLong(fields[43]);
    routed = fields[44];
    routedCount = Long.parseLong(fields[45]);
    RTpipe = fields[46];
    RTpipeCount = Long.parseLong(fields[47]);
    RTpipeBytes = Long.parseLong(fields[48]);
    RTpipeMax = Long.parseLong(fields[49]);
    RTpipeMin = Long.parseLong(fields[50]);
    sendOnly = fields[51];
    sendOnlyCount = Long.parseLong(fields[52]);
    sendOnlyBytes = Long.parseLong(fields[53]);
    sendOnlyMax = Long.parseLong(fields[54]);
    sendOnlyMin = Long.parseLong(fields[55]);
    sentErr = fields[56];
    sentErrCount = Long.parseLong(fields[57]);
    sentErrBytes = Long.parseLong(fields[58]);
    sentErrMax = Long.parseLong(fields[59]);
    sentErrMin = Long.parseLong(fields[60]);
    sentOK = fields[61];
    sentOKCount = Long.parseLong(fields[62]);
    sentOKBytes = Long.parseLong(fields[63]);
    sentOKMax = Long.parseLong(fields[64]);
    sentOKMin = Long.parseLong(fields[65]);
    // A new CEXSystem is built rather than reusing the current one, so any other object that held
    // the previous system reference does not see the restored values.
    system = new CEXSystem();
    system.setName(fields[66]);
    system.setDescription(fields[67]);
    // The port and the connect status are parsed with Integer.parseInt, so unlike the long fields
    // they must lie between -2147483648 and 2147483647, or a NumberFormatException is thrown.
    system.setConsolePort(Integer.parseInt(fields[68]));
    system.setConsoleHost(fields[69]);
    system.setConnectStatus(Integer.parseInt(fields[70]));
    system.setConnectionProfileName(fields[71]);
  }
	public String getOTMAPlanName()
	{
		return otmaPlanName;
	}
	public void setOTMAPlanName(String otmaPlanName)
	{
		this.otmaPlanName = otmaPlanName;
	}
	public String getODBMPlanName()
	{
		return odbmPlanName;
	}
	public void setODBMPlanName(String odbmPlanName)
	{
		this.odbmPlanName = odbmPlanName;
	}
	public long getCollectionLevel()
	{
		return collectionLevel;
	}
	/**
	 * Only a String setter exists; the text is parsed with Long.parseLong, so "3" stores 3 and
	 * non-numeric text throws NumberFormatException without changing the stored level.
	 */
	public void setCollectionLevel(String collectionLevel)
	{
		this.collectionLevel = Long.parseLong(collectionLevel);
	}
	public String getSessionMsgLimitActive()
	{
		return sessionMsgLimitActive;
	}
	public void setSessionMsgLimitActive(String sessionMsgLimitActive)
	{
		this.sessionMsgLimitActive = sessionMsgLimitActive;
	}
	public long getSessionMsgLimitThreshold()
	{
		return sessionMsgLimitThreshold;
	}
	/**
	 * Parsed the same way as collectionLevel; sessionMsgLimitActive above stays plain text and is
	 * not checked against this threshold.
	 */
	public void setSessionMsgLimitThreshold(String sessionMsgLimitThreshold)
	{
		this.sessionMsgLimitThreshold = Long.parseLong(sessionMsgLimitThreshold);
	}
	public String getHWSStartTime()
	{
		return hwsStartTime;
	}
	public void setHWSStartTime(String hwsStartTime)
	{
		this.hwsStartTime = hwsStartTime;
	}
	public String getPreExit()
	{
		return preExit;
	}
	public void setPreExit(String preExit)
	{
		this.preExit = preExit;
	}
	public String getXcfMember()
	{
		return xcfMember;
	}
	public void setXcfMember(String xcfMember)
	{
		this.xcfMember = xcfMember;
	}
	public String getXcfTmember()
	{
		return xcfTmember;
	}
	public void setXcfTmember(String xcfTmember)
	{
		this.xcfTmember = xcfTmember;
	}
	public String getXcfGroup()
	{
		return xcfGroup;
	}
	public void setXcfGroup(String xcfGroup)
	{
		this.xcfGroup = xcfGroup;
	}
	/**
	 * Returns journalPctUsed; the getter and setter names drop the Pct part, but this is the value
	 * stored by setJournalUsed.
	 */
	public long getJournalUsed()
	{
		return journalPctUsed;
	}
	/**
	 * Parses the text with Long.parseLong and applies no range check, so "150" is stored as 150
	 * and non-numeric text throws NumberFormatException without changing the field.
	 */
	public void setJournalUsed(String journalUsedPct)
	{
		this.journalPctUsed = Long.parseLong(journalUsedPct);
	}
	public long getSocketsUsed()
	{
		return socketsPctUsed;
	}
	/**
	 * Same parsing as setJournalUsed, storing into socketsPctUsed with no range check.
	 */
	public void setSocketsUsed(String socketsUsedPct)
	{
		this.socketsPctUsed = Long.parseLong(socketsUsedPct);
	}

}
