/*
 * Stand-in for the CEX server on an IMS Connect system: the in-memory model of one IMS Connect
 * system (ports, exits, datastores, datastore groups, ODBMs, aliases, MSC links, remote IMS
 * Connects, sessions, message log, trace/recorder/journal state, ACEE cache, routing plans, event
 * collection level, session message limit) and the changes requests make to it. Callers hold the
 * model's lock while they use it.
 */
package stub.cexserver;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class CEXSystemModel {

	static final String ACTIVE = "ACTIVE";
	static final String INACTIVE = "INACTIVE";

	/** Monitor types, as sent in Statistics/Type. */
	static final String PORT = "PORT", EXIT = "EXIT", DATASTORE = "DATASTORE", DATASTOREGROUP = "DATASTOREGROUP",
			HWS = "HWS", ODBM = "ODBM", ALIAS = "ALIAS", MSC = "MSC", RMTICON = "RMTICON";
	/** Further kinds a command can name. */
	static final String SESSION = "SESSION", RECORDER = "RECORDER";

	static final String OTMA = "OTMA", PERSISTENT = "PERSISTENT", TRANSACTION = "TRANSACTION";
	static final String AVAILABLE = "AVAILABLE", DRAINED = "DRAINED", DRAINED_AUTO = "DRAINED-AUTORESUME";

	/** Return code, reason code and (for commands) the answer lines of one request. */
	static final class Outcome {
		final int returnCode;
		final String reasonCode;
		final List<String> lines;

		Outcome(int returnCode, String reasonCode, List<String> lines) {
			this.returnCode = returnCode;
			this.reasonCode = reasonCode;
			this.lines = lines;
		}
	}

	static final Outcome OK = new Outcome(0, "0", List.of());

	static Outcome fail(String reason) {
		return new Outcome(8, reason, List.of());
	}

	/** One object of the system: its type, name, fields (named as in the answers) and times. */
	static final class Item {
		final String type;
		final String name;
		final Map<String, String> fields = new LinkedHashMap<>();
		final Map<String, Instant> times = new LinkedHashMap<>();
		final Map<String, String> network = new LinkedHashMap<>();

		Item(String type, String name) {
			this.type = type;
			this.name = name;
		}

		String get(String field) {
			String value = fields.get(field);
			return value == null ? "" : value;
		}

		Item set(String field, Object value) {
			fields.put(field, String.valueOf(value));
			return this;
		}

		long count(String field) {
			String value = fields.get(field);
			return value == null ? 0 : Long.parseLong(value);
		}
	}

	/** One message log entry. */
	static final class LogLine {
		final Instant time;
		final String text;

		LogLine(Instant time, String text) {
			this.time = time;
			this.text = text;
		}
	}

	/** Counter fields seeded on ports, exits, datastores and groups and summed into the HWS row. */
	static final String[] COUNTERS = { "AcceptedCount", "InputCount", "InputBytes", "SentOKCount", "SentOKBytes", "RequestCount",
			"AckCount", "RoutedCount", "DeallocCount", "RejectedCount" };

	/**
	 * The system's name is fixed here, whereas a real system takes it from its own configuration.
	 */
	final String hwsName = "HWS1";
	final Instant startTime = Instant.now();
	final List<Item> objects = new ArrayList<>();
	final List<Item> sessions = new ArrayList<>();
	final List<LogLine> log = new ArrayList<>();
	final Map<String, String> trace = new LinkedHashMap<>();
	boolean recorderOpen = false;
	int journalNumber = 1;
	long journalUsed = 0;
	final List<String> aceeUsers = new ArrayList<>();
	long aceeInserts, aceeGets, aceeGetNexts, aceeDeletes, aceeStats;
	final List<String> planNames = new ArrayList<>(List.of("PLANA", "PLANB", "PLANC"));
	String otmaPlan = "";
	String odbmPlan = "";
	long collectionLevel = 1;
	boolean sessionMsgLimit = false;
	long sessionMsgThreshold = 0;
	boolean stopped = false;
	private int nextSocket = 20;
	private int nextEventKey = 1;

	CEXSystemModel() {
		log("HWS " + hwsName + " STARTED");
		add(PORT, "9999", ACTIVE, 40);
		add(PORT, "9998", ACTIVE, 12);
		add(PORT, "9997", INACTIVE, 0);
		add(EXIT, "HWSSMPL0", ACTIVE, 30);
		add(EXIT, "HWSSMPL1", ACTIVE, 22);
		add(EXIT, "HWSJAVA0", INACTIVE, 0);
		datastore("IMS1", ACTIVE, 50, 25);
		datastore("IMS2", ACTIVE, 30, 15);
		datastore("IMS3", INACTIVE, 20, 0);
		add(DATASTOREGROUP, "DSGRP1", ACTIVE, 40);
		add(ODBM, "ODBM1", ACTIVE, 0);
		add(ODBM, "ODBM2", INACTIVE, 0);
		add(ALIAS, "ODBM1", ACTIVE, 0).set("IMSAlias", "IMSA");
		add(ALIAS, "ODBM1", ACTIVE, 0).set("IMSAlias", "IMSB");
		add(ALIAS, "ODBM2", INACTIVE, 0).set("IMSAlias", "IMSC");
		add(MSC, "LINK01", ACTIVE, 0);
		add(MSC, "LINK02", INACTIVE, 0);
		add(RMTICON, "RICON1", ACTIVE, 0);
		add(RMTICON, "RICON2", INACTIVE, 0);

		Item s = session(OTMA, "9999", "CLIENT01", "USER01", PERSISTENT, 0);
		s.set("OTMASessionReadExitExitName", "HWSSMPL1").set("OTMASessionReadExitTargetDS", "IMS1")
				.set("OTMASessionReadExitTransaction", "IVTNO").set("OTMASessionReadExitLterm", "LTERM01");
		s = session(OTMA, "9999", "CLIENT02", "USER02", TRANSACTION, 12);
		s.set("OTMASessionReadExitExitName", "HWSSMPL0").set("OTMASessionReadExitTargetDS", "IMS2")
				.set("OTMASessionReadExitTransaction", "IVTCB").set("ReadExitInImsConversation", "YES");
		s = session(ODBM, "9998", "DBCLNT01", "USER03", PERSISTENT, 3);
		s.set("ODBMSessionRoutingExitClientId", "DBCLNT01").set("ODBMSessionRoutingExitInputAlias", "IMSA")
				.set("ODBMSessionRoutingExitInputPSBName", "PSB01").set("ODBMSessionRoutingExitOutputAlias", "IMSA")
				.set("ODBMSessionRoutingExitOutputODBMName", "ODBM1").set("ODBMSessionSecurityExitOutputUserId", "USER03");
		s = session(MSC, "9998", "MSCCL01", "", PERSISTENT, 0);
		s.set("MSCSessionReadExitExitName", "HWSSMPL1").set("MSCSessionReadExitMSCRmtIMSId", "IMSB")
				.set("MSCSessionReadExitMSCRmtPlkId", "LINK01").set("MSCSessionReadExitMSCLclIMSId", "IMS1")
				.set("MSCSessionReadExitMSCLclPlkId", "LINK01").set("MSCSessionReadExitClientId", "MSCCL01");

		for (Item item : objects) {
			log(label(item) + " " + item.get("Status"));
		}
		for (String user : new String[] { "USER01", "USER02", "USER03" }) {
			aceeLookup(user);
		}
		resetTrace();
	}

	private Item add(String type, String name, String status, long base) {
		Item item = new Item(type, name).set("Status", status);
		for (int idx = 0; idx < COUNTERS.length; idx++) {
			// The counters are made up from the seed rather than counted from traffic, and no
			// method changes them afterwards. Each value is base × (position in COUNTERS + 1), and
			// byte counters are also multiplied by 512. For example, port 9999 seeded with 40 gets
			// AcceptedCount 40 (40 × 1) and InputBytes 40960 (40 × 2 × 512).
			long value = base * (idx + 1) * (COUNTERS[idx].endsWith("Bytes") ? 512 : 1);
			item.set(COUNTERS[idx], value);
		}
		objects.add(item);
		return item;
	}

	private void datastore(String name, String status, long weight, long base) {
		add(DATASTORE, name, status, base).set("ICONStatus", status).set("IMSStatus", ACTIVE).set("RoutingStatus", AVAILABLE)
				.set("Cwr", weight).set("WaitingReply", 0).set("XcfGroup", "XCFGRP1").set("XcfMember", hwsName)
				.set("XcfTmember", name).set("SuperMember", "SM01").set("Description", "IMS datastore " + name);
	}

	private Item session(String type, String port, String clientId, String userId, String socketType, long waitTime) {
		Item s = new Item(SESSION, clientId);
		// Arguments in the chain are evaluated left to right. The first session gets Socket 20,
		// and nextSocket is then 21, so its ClientPort is 50021.
		s.set("SessionType", type).set("Port", port).set("Socket", nextSocket++)
				.set("EventKey", String.format("EK%06d", nextEventKey++)).set("ClientId", clientId)
				.set("ClientPort", 50000 + nextSocket).set("ClientFamily", "AF_INET").set("ClientIPAddress", "127.0.0.1")
				.set("UserId", userId).set("WaitTime", waitTime).set("TriggerType", "READ").set("ExitDefined", "YES")
				.set("ReadExitSocketType", socketType).set("ReadExitInImsConversation", "NO").set("ReadExitCommitMode", "1")
				.set("ReadExitSynchLevel", "CONFIRM").set("ReadExitRtpipeActive", INACTIVE).set("PredictedStatus", "RECEIVE");
		if (OTMA.equals(type)) {
			s.set("OTMASessionReadExitInitialClientId", clientId).set("OTMASessionReadExitReturnCode", 0)
					.set("OTMASessionWriteExitReturnCode", 0);
		}
		Instant now = Instant.now();
		s.times.put("StartTime", now);
		// The network figures are derived from nextSocket rather than measured, and they never
		// change later. For the first session, where nextSocket is 21, BytesSent is 21504 and
		// SegmentsReceived is 42.
		s.network.put("BytesSent", String.valueOf(1024L * nextSocket));
		s.network.put("BytesReceived", String.valueOf(2048L * nextSocket));
		s.network.put("SegmentsSent", String.valueOf(nextSocket));
		s.network.put("SegmentsReceived", String.valueOf(2 * nextSocket));
		s.network.put("SegmentsRetransmitted", "0");
		s.network.put("RoundTripTime", "1");
		s.network.put("RoundTripVariance", "0");
		sessions.add(s);
		return s;
	}

	/** Appends to the message log; each entry also fills the journal a little. */
	void log(String text) {
		log.add(new LogLine(Instant.now(), text));
		// The journal's fill level is not measured here. It rises by one for each log entry, stops
		// at 100, and returns to 0 only when switchJournal runs.
		journalUsed = Math.min(100, journalUsed + 1);
	}

	Item find(String type, String name) {
		for (Item item : objects) {
			if (item.type.equals(type) && item.name.equalsIgnoreCase(name.trim())) {
				return item;
			}
		}
		return null;
	}

	/** The HWS row: the system itself, with the counters of its ports summed. */
	Item hws() {
		Item hws = new Item(HWS, hwsName).set("Status", stopped ? INACTIVE : ACTIVE);
		for (String counter : COUNTERS) {
			long sum = 0;
			for (Item item : objects) {
				if (item.type.equals(PORT)) {
					sum += item.count(counter);
				}
			}
			hws.set(counter, sum);
		}
		hws.set("SuperMember", "SM01").set("OTMAPlanName", otmaPlan).set("ODBMPlanName", odbmPlan)
				.set("CollectionLevel", collectionLevel).set("SessionMsgLimitActive", sessionMsgLimit ? ACTIVE : INACTIVE)
				.set("SessionMsgLimitThreshold", sessionMsgThreshold).set("JournalUsed", journalUsed)
				.set("SocketsUsed", sessions.size()).set("PreExit", "HWSSMPL0");
		hws.times.put("HWSStartTime", startTime);
		return hws;
	}

	/** Starts or stops a port, exit, datastore, ODBM, MSC link or remote IMS Connect. */
	Outcome startStop(String type, String name, boolean start) {
		Item item = find(type, name);
		if (item == null) {
			return fail("NOT_FOUND");
		}
		return changeStatus(item, start);
	}

	Outcome startStopAlias(String odbm, String alias, boolean start) {
		for (Item item : objects) {
			if (item.type.equals(ALIAS) && item.name.equalsIgnoreCase(odbm.trim()) && item.get("IMSAlias").equalsIgnoreCase(alias.trim())) {
				return changeStatus(item, start);
			}
		}
		return fail("NOT_FOUND");
	}

	private Outcome changeStatus(Item item, boolean start) {
		String status = start ? ACTIVE : INACTIVE;
		item.set("Status", status);
		if (item.type.equals(DATASTORE)) {
			item.set("ICONStatus", status);
			// A drain with auto resume ends when the datastore is started again.
			if (start && item.get("RoutingStatus").equals(DRAINED_AUTO)) {
				item.set("RoutingStatus", AVAILABLE);
			}
		}
		if (item.type.equals(PORT) && !start) {
			// Stopping a port closes the sessions on it.
			sessions.removeIf(s -> s.get("Port").equals(item.name));
		}
		log(label(item) + (start ? " STARTED" : " STOPPED"));
		return OK;
	}

	/** Type and name of an object as the log and command lines show it. */
	static String label(Item item) {
		return item.type + " " + item.name + (item.type.equals(ALIAS) ? " ALIAS(" + item.get("IMSAlias") + ")" : "");
	}

	Outcome reloadExit(String name) {
		Item exit = find(EXIT, name);
		if (exit == null) {
			return fail("NOT_FOUND");
		}
		log("EXIT " + exit.name + " RELOADED");
		return OK;
	}

	Outcome routeDrain(String name, boolean autoResume) {
		Item ds = find(DATASTORE, name);
		if (ds == null) {
			return fail("NOT_FOUND");
		}
		ds.set("RoutingStatus", autoResume ? DRAINED_AUTO : DRAINED);
		log("DATASTORE " + ds.name + " ROUTE " + ds.get("RoutingStatus"));
		return OK;
	}

	/** Resuming a datastore that is not drained is a warning (return code 4). */
	Outcome routeResume(String name) {
		Item ds = find(DATASTORE, name);
		if (ds == null) {
			return fail("NOT_FOUND");
		}
		if (ds.get("RoutingStatus").equals(AVAILABLE)) {
			return new Outcome(4, "NOT_DRAINED", List.of());
		}
		ds.set("RoutingStatus", AVAILABLE);
		log("DATASTORE " + ds.name + " ROUTE RESUMED");
		return OK;
	}

	Outcome capacityWeight(String name, String weight) {
		Item ds = find(DATASTORE, name);
		if (ds == null) {
			return fail("NOT_FOUND");
		}
		Long value = number(weight);
		if (value == null || value > 999) {
			return fail("INVALID_WEIGHT");
		}
		ds.set("Cwr", value);
		log("DATASTORE " + ds.name + " CAPACITY WEIGHT " + value);
		return OK;
	}

	/** Sessions whose wait time is at least waitTime; persistent ones only when asked for. */
	List<Item> sessions(long waitTime, boolean includePersistent, int limit) {
		List<Item> result = new ArrayList<>();
		for (Item s : sessions) {
			if (result.size() < limit && s.count("WaitTime") >= waitTime
					&& (includePersistent || !PERSISTENT.equals(s.get("ReadExitSocketType")))) {
				result.add(s);
			}
		}
		return result;
	}

	Outcome stopSession(String port, String clientId) {
		for (Iterator<Item> it = sessions.iterator(); it.hasNext();) {
			Item s = it.next();
			if (s.get("Port").equals(port.trim()) && (s.get("ClientId").equalsIgnoreCase(clientId.trim())
					|| s.get("OTMASessionReadExitInitialClientId").equalsIgnoreCase(clientId.trim()))) {
				it.remove();
				log("CLIENT " + s.name + " ON PORT " + port.trim() + " STOPPED");
				return OK;
			}
		}
		return fail("NOT_FOUND");
	}

	/** Only persistent OTMA sessions outside a conversation and without an active RT pipe drain. */
	Outcome drainSession(String eventKey) {
		for (Item s : sessions) {
			if (s.get("EventKey").equals(eventKey.trim())) {
				if (!OTMA.equals(s.get("SessionType")) || !PERSISTENT.equals(s.get("ReadExitSocketType"))
						|| !"NO".equals(s.get("ReadExitInImsConversation")) || !INACTIVE.equals(s.get("ReadExitRtpipeActive"))) {
					return fail("NOT_DRAINABLE");
				}
				sessions.remove(s);
				log("CLIENT " + s.name + " DRAINED");
				return OK;
			}
		}
		return fail("NOT_FOUND");
	}

	Item findSession(String port, String clientPort, String clientIPAddress) {
		for (Item s : sessions) {
			if (s.get("Port").equals(port.trim()) && s.get("ClientPort").equals(clientPort.trim())
					&& s.get("ClientIPAddress").equals(clientIPAddress.trim())) {
				return s;
			}
		}
		return null;
	}

	/** Starts a trace; a port filter must name a known port (or be empty, ALL or *), an exit filter a known exit. */
	Outcome startTrace(Map<String, String> settings) {
		String port = settings.getOrDefault("Port", "").trim();
		if (!port.isEmpty() && !port.equals("*") && !port.equalsIgnoreCase("ALL") && find(PORT, port) == null) {
			return fail("NOT_FOUND");
		}
		String exit = settings.getOrDefault("ExitName", "").trim();
		if (!exit.isEmpty() && find(EXIT, exit) == null) {
			return fail("NOT_FOUND");
		}
		trace.clear();
		trace.put("Active", "Yes");
		for (String key : new String[] { "KeepActive", "Level", "Port", "ClientId", "ExitName", "IPAddress", "Lterm", "Transaction", "UserId" }) {
			trace.put(key, settings.getOrDefault(key, "").trim());
		}
		log("TRACE STARTED LEVEL " + trace.get("Level"));
		return OK;
	}

	Outcome stopTrace() {
		resetTrace();
		log("TRACE STOPPED");
		return OK;
	}

	private void resetTrace() {
		trace.clear();
		trace.put("Active", "No");
		trace.put("KeepActive", "No");
		trace.put("Level", "1");
		for (String key : new String[] { "Port", "ClientId", "ExitName", "IPAddress", "Lterm", "Transaction", "UserId" }) {
			trace.put(key, "");
		}
	}

	Outcome recorder(boolean open) {
		recorderOpen = open;
		log("RECORDER " + (open ? "OPEN" : "CLOSED"));
		return OK;
	}

	Outcome switchJournal() {
		journalNumber++;
		journalUsed = 0;
		log("JOURNAL SWITCHED TO " + journalNumber);
		return OK;
	}

	/** A user signing on: its ACEE is found in the cache or added to it. */
	void aceeLookup(String userId) {
		String user = userId.trim().toUpperCase(Locale.ROOT);
		if (user.isEmpty()) {
			return;
		}
		if (aceeUsers.contains(user)) {
			aceeGets++;
		} else {
			aceeUsers.add(user);
			aceeInserts++;
		}
	}

	/** Clears one user's ACEE, or every one for "*". */
	Outcome clearAcee(String userId) {
		String user = userId.trim().toUpperCase(Locale.ROOT);
		int removed = aceeUsers.size();
		if (user.equals("*")) {
			aceeUsers.clear();
		} else if (!aceeUsers.remove(user)) {
			return fail("NOT_FOUND");
		}
		removed -= aceeUsers.size();
		aceeDeletes += removed;
		log("ACEE CACHE CLEARED FOR " + user);
		return OK;
	}

	Outcome setRoutingPlan(String type, String activate, String planName) {
		Boolean on = yesNo(activate);
		if (on == null) {
			return fail("INVALID_VALUE");
		}
		String plan = planName.trim().toUpperCase(Locale.ROOT);
		if (on && !planNames.contains(plan)) {
			return fail("NOT_FOUND");
		}
		if (type.trim().equalsIgnoreCase(OTMA)) {
			otmaPlan = on ? plan : "";
		} else if (type.trim().equalsIgnoreCase(ODBM)) {
			odbmPlan = on ? plan : "";
		} else {
			return fail("INVALID_TYPE");
		}
		log(type.trim().toUpperCase(Locale.ROOT) + " ROUTING PLAN " + (on ? plan + " ACTIVATED" : "DEACTIVATED"));
		return OK;
	}

	Outcome refreshRoutingRules(String type) {
		String plan = type.equals(OTMA) ? otmaPlan : odbmPlan;
		log(type + " ROUTING RULES REFRESHED" + (plan.isEmpty() ? "" : " FROM PLAN " + plan));
		return OK;
	}

	Outcome collectionLevel(String level) {
		Long value = number(level);
		if (value == null) {
			return fail("INVALID_VALUE");
		}
		collectionLevel = value;
		log("EVENT COLLECTION LEVEL " + value);
		return OK;
	}

	Outcome sessionMessageLimit(String activate) {
		Boolean on = yesNo(activate);
		if (on == null) {
			return fail("INVALID_VALUE");
		}
		sessionMsgLimit = on;
		log("SESSION MESSAGE LIMIT " + (on ? ACTIVE : INACTIVE));
		return OK;
	}

	Outcome sessionMessageThreshold(String threshold) {
		Long value = number(threshold);
		if (value == null) {
			return fail("INVALID_VALUE");
		}
		sessionMsgThreshold = value;
		log("SESSION MESSAGE THRESHOLD " + value);
		return OK;
	}

	/** Stops the system; with force its sessions are cut at once. */
	Outcome stopSystem(boolean force) {
		if (force) {
			sessions.clear();
		}
		stopped = true;
		log("HWS " + hwsName + (force ? " STOPPED WITH FORCE" : " STOPPED"));
		return OK;
	}

	/** Words of a command naming a kind of object, after any verb prefix is taken off. */
	private static final Map<String, String> KIND_WORDS = new LinkedHashMap<>();
	private static final String[] VERBS = { "DISPLAY", "REFRESH", "UPDATE", "START", "CLOSE", "QUERY", "VIEW", "STOP", "OPEN", "SET", "DIS" };
	static {
		kind(HWS, "HWS", "IMSCON", "CONVERTER", "RACF", "RACFUID", "PWMC", "OAUTO", "RRS", "UIDC");
		kind(PORT, "PORT", "IP");
		kind(DATASTORE, "DS", "DATASTORE", "OTMA", "TMEMBER");
		kind(DATASTOREGROUP, "DSG", "GROUP");
		kind(ODBM, "OD", "ODBM");
		kind(ALIAS, "IA", "ALIAS");
		kind(MSC, "MSC", "LINK", "MSLINK", "MSPLINK", "MSNAME");
		kind(RMTICON, "RMT", "RMTIMSCON");
		kind(SESSION, "CLNT", "SCLN", "CLIENT", "UOR", "USER", "LTERM", "CONV", "TRAN", "NODE");
		kind(EXIT, "EXIT");
		kind(RECORDER, "RECORDER");
	}

	private static void kind(String kind, String... words) {
		for (String word : words) {
			KIND_WORDS.put(word, kind);
		}
	}

	/**
	 * Answers a command: the command echoed, then one line per object of the kind it names (an
	 * object name after the kind word narrows the list). A command naming no kind gets
	 * defaultKind, or fails when there is none.
	 */
	Outcome command(String text, String defaultKind, String defaultName, int limit) {
		String[] words = text.trim().toUpperCase(Locale.ROOT).split("[^A-Z0-9*#@$]+");
		String kind = null;
		String name = null;
		for (String word : words) {
			if (kind != null) {
				if (!word.isEmpty() && !word.equals("ALL") && !word.equals("*")) {
					name = word;
				}
				break;
			}
			kind = KIND_WORDS.get(word);
			for (int idx = 0; kind == null && idx < VERBS.length; idx++) {
				if (word.startsWith(VERBS[idx])) {
					kind = KIND_WORDS.get(word.substring(VERBS[idx].length()));
					if (kind == null && VERBS[idx].equals("SET") && word.length() > 3) {
						kind = HWS;
					}
				}
			}
		}
		if (kind == null) {
			if (defaultKind == null) {
				return fail("UNKNOWN_COMMAND");
			}
			kind = defaultKind;
			name = defaultName;
		}
		List<String> lines = new ArrayList<>();
		lines.add(text.trim());
		if (kind.equals(HWS)) {
			Item hws = hws();
			lines.add("HWS " + hwsName + " STATUS(" + hws.get("Status") + ") SOCKETS(" + sessions.size() + ") RECORDER("
					+ (recorderOpen ? "OPEN" : "CLOSED") + ") JOURNAL(" + journalNumber + ") TRACE(" + trace.get("Active").toUpperCase(Locale.ROOT) + ")");
		} else if (kind.equals(RECORDER)) {
			lines.add("RECORDER " + (recorderOpen ? "OPEN" : "CLOSED"));
		} else if (kind.equals(SESSION)) {
			for (Item s : sessions) {
				if (name == null || s.fields.containsValue(name)) {
					lines.add("CLIENT " + s.name + " TYPE(" + s.get("SessionType") + ") PORT(" + s.get("Port") + ") USERID("
							+ s.get("UserId") + ") SOCKET(" + s.get("ReadExitSocketType") + ")");
				}
			}
		} else {
			for (Item item : objects) {
				if (item.type.equals(kind) && (name == null || item.name.equals(name) || item.get("IMSAlias").equals(name))) {
					StringBuilder line = new StringBuilder(label(item));
					line.append(" STATUS(").append(item.get("Status")).append(')');
					if (kind.equals(DATASTORE)) {
						line.append(" ROUTING(").append(item.get("RoutingStatus")).append(") CWR(").append(item.get("Cwr")).append(')');
					}
					lines.add(line.toString());
				}
			}
		}
		if (lines.size() == 1 && name != null) {
			return fail("NOT_FOUND");
		}
		return new Outcome(0, "0", lines.subList(0, Math.min(lines.size(), Math.max(1, limit))));
	}

	static Long number(String text) {
		try {
			long value = Long.parseLong(text.trim());
			return value < 0 ? null : value;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static Boolean yesNo(String text) {
		String value = text.trim().toUpperCase(Locale.ROOT);
		if (value.equals("YES") || value.equals("Y") || value.equals(ACTIVE)) {
			return Boolean.TRUE;
		}
		if (value.equals("NO") || value.equals("N") || value.equals(INACTIVE)) {
			return Boolean.FALSE;
		}
		return null;
	}
}
