/*
 * Stand-in for the CEX server on an IMS Connect system: checks a request's credentials, dispatches
 * it on its root element to the system model and writes the answer document
 * (<Response><ReturnCode/><ReasonCode/>payload</Response>, 7-bit ASCII). A request still holding a
 * template placeholder (%Name) is refused with return code 8, reason UNREPLACED_TOKEN %Name.
 */
package stub.cexserver;

import java.io.StringReader;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import stub.cexserver.CEXSystemModel.Item;
import stub.cexserver.CEXSystemModel.Outcome;

final class CEXRequestDispatcher {

	/** Start/stop requests: request noun, model type, element holding the object name. */
	private static final Map<String, String[]> START_STOP = new LinkedHashMap<>();
	static {
		START_STOP.put("Datastore", new String[] { CEXSystemModel.DATASTORE, "Datastore" });
		START_STOP.put("Exit", new String[] { CEXSystemModel.EXIT, "Exit" });
		START_STOP.put("ODBM", new String[] { CEXSystemModel.ODBM, "ODBM" });
		START_STOP.put("Port", new String[] { CEXSystemModel.PORT, "Port" });
		START_STOP.put("MSCLink", new String[] { CEXSystemModel.MSC, "LinkID" });
		START_STOP.put("RemoteICON", new String[] { CEXSystemModel.RMTICON, "RemoteICONID" });
	}

	/** Interval choices in minutes, by the 1-based index the client sends. */
	private static final int[] SYSTEM_INTERVALS = { 1, 5, 10, 15, 30, 60, 1440 };
	private static final int[] PORT_INTERVALS = { 1, 5 };

	/** Reason code prefix the client reads as "credentials unusable". */
	static final String SECURITY = "SECURITY";

	/** A placeholder of a request template: '%' followed by a letter. */
	private static final Pattern TOKEN = Pattern.compile("%[A-Za-z]\\w*");

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final CEXSystemModel model;
	private final String user;
	private final String password;

	/**
	 * @param user
	 *            The user id every request must carry, or null to accept any.
	 * @param password
	 *            Its password.
	 */
	CEXRequestDispatcher(CEXSystemModel model, String user, String password) {
		this.model = model;
		this.user = user;
		this.password = password;
	}

	boolean systemStopped() {
		synchronized (model) {
			return model.stopped;
		}
	}

	String answer(CEXFrames.Request request) {
		if (user != null) {
			if (!request.userid.trim().equalsIgnoreCase(user.trim())) {
				return envelope(CEXSystemModel.fail(SECURITY + "_USERID_UNKNOWN"), "");
			}
			if (!request.password.stripTrailing().equals(password)) {
				return envelope(CEXSystemModel.fail(SECURITY + "_PASSWORD_INVALID"), "");
			}
		}
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Parse errors become the answer's reason code, not console output.
			builder.setErrorHandler(new DefaultHandler());
			root = builder.parse(new InputSource(new StringReader(request.xml))).getDocumentElement();
		} catch (Exception e) {
			return envelope(CEXSystemModel.fail("INVALID_REQUEST"), "");
		}
		String token = unreplacedToken(root);
		if (token != null) {
			return envelope(CEXSystemModel.fail("UNREPLACED_TOKEN " + token), "");
		}
		synchronized (model) {
			if (model.stopped) {
				return envelope(CEXSystemModel.fail("SYSTEM_STOPPED"), "");
			}
			model.aceeLookup(request.userid);
			StringBuilder payload = new StringBuilder();
			Outcome outcome = dispatch(root, payload);
			return envelope(outcome, outcome.returnCode == 0 ? payload.toString() : "");
		}
	}

	private Outcome dispatch(Element request, StringBuilder out) {
		String name = request.getTagName();
		ZoneId zone = zone(text(request, "Timezone"));
		Outcome outcome = CEXSystemModel.OK;
		switch (name) {
		case "QuerySystemRequest":
			for (Item ds : model.objects) {
				if (ds.type.equals(CEXSystemModel.DATASTORE)) {
					out.append("<Datastore>");
					element(out, "Name", ds.name);
					element(out, "Status", ds.get("ICONStatus"));
					element(out, "Description", ds.get("Description"));
					out.append("</Datastore>");
				}
			}
			break;
		case "ShellRequest":
			outcome = model.command(text(request, "CommandText"), null, null, limit(request));
			lines(out, outcome.lines);
			break;
		case "IMSRequest": {
			Item ds = model.find(CEXSystemModel.DATASTORE, text(request, "DatastoreName"));
			if (ds == null) {
				return CEXSystemModel.fail("NOT_FOUND");
			}
			if (!ds.get("ICONStatus").equals(CEXSystemModel.ACTIVE)) {
				return CEXSystemModel.fail("DATASTORE_NOT_ACTIVE");
			}
			outcome = model.command(text(request, "CommandText"), CEXSystemModel.DATASTORE, ds.name, limit(request));
			lines(out, outcome.lines);
			break;
		}
		case "MessageLogRequest":
			for (CEXSystemModel.LogLine line : model.log) {
				element(out, "Line", TIME.format(line.time.atZone(zone)) + " " + line.text);
			}
			break;
		case "StopSystemRequest":
			outcome = model.stopSystem(has(request, "WithForce"));
			break;
		case "ActiveSessionsRequest": {
			Long wait = CEXSystemModel.number(text(request, "SessionWaitTime"));
			for (Item s : model.sessions(wait == null ? 0 : wait, has(request, "IncludePersistentSockets"), limit(request))) {
				out.append("<Session>");
				fields(out, s, zone);
				out.append("</Session>");
			}
			break;
		}
		case "StatusMonitorSystemViewRequest": {
			String duration = duration(text(request, "Interval"), SYSTEM_INTERVALS);
			statistics(out, model.hws(), zone, duration);
			for (Item item : model.objects) {
				if (!item.type.equals(CEXSystemModel.PORT)) {
					statistics(out, item, zone, duration);
				}
			}
			break;
		}
		case "StatusMonitorPortViewRequest": {
			String port = text(request, "Port").trim();
			if (!port.isEmpty() && model.find(CEXSystemModel.PORT, port) == null) {
				return CEXSystemModel.fail("NOT_FOUND");
			}
			String duration = duration(text(request, "Interval"), PORT_INTERVALS);
			for (Item item : model.objects) {
				if (item.type.equals(CEXSystemModel.PORT) && (port.isEmpty() || item.name.equals(port))) {
					statistics(out, item, zone, duration);
				}
			}
			break;
		}
		case "NetworkStatusRequest": {
			Item s = model.findSession(text(request, "Port"), text(request, "ClientPort"), text(request, "ClientIPAddress"));
			if (s == null) {
				return CEXSystemModel.fail("NOT_FOUND");
			}
			out.append("<Connection>");
			element(out, "ConnectionId", s.get("Socket"));
			element(out, "LocalPort", s.get("Port"));
			element(out, "LocalIPAddress", "127.0.0.1");
			element(out, "RemotePort", s.get("ClientPort"));
			element(out, "RemoteIPAddress", s.get("ClientIPAddress"));
			out.append("</Connection><Status>");
			element(out, "State", "ESTABLISHED");
			element(out, "StartTime", TIME.format(s.times.get("StartTime").atZone(zone)));
			element(out, "LastActivityTime", TIME.format(Instant.now().atZone(zone)));
			out.append("</Status><Counts>");
			for (Map.Entry<String, String> count : s.network.entrySet()) {
				element(out, count.getKey(), count.getValue());
			}
			out.append("</Counts>");
			break;
		}
		case "QueryTraceRequest":
			for (Map.Entry<String, String> entry : model.trace.entrySet()) {
				element(out, entry.getKey(), entry.getValue());
			}
			break;
		case "StartTraceRequest": {
			Map<String, String> settings = new LinkedHashMap<>();
			for (Node child = request.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					settings.put(child.getNodeName(), child.getTextContent());
				}
			}
			outcome = model.startTrace(settings);
			break;
		}
		case "StopTraceRequest":
			outcome = model.stopTrace();
			break;
		case "StopSessionRequest":
			outcome = model.stopSession(text(request, "Port"), text(request, "ClientId"));
			break;
		case "DrainSessionRequest":
			outcome = model.drainSession(text(request, "Token"));
			break;
		case "QueryACEECacheRequest": {
			model.aceeStats++;
			long size = model.aceeUsers.size();
			long expansions = Math.max(0, (size - 100 + 49) / 50);
			element(out, "ElementsInCache", size);
			element(out, "ElementLength", 256);
			element(out, "InitialCacheSize", 100);
			element(out, "ExpansionSize", 50);
			element(out, "MaximumExpansionCount", 10);
			element(out, "ExpansionCount", expansions);
			element(out, "SpaceUsedPercent", size * 100 / (100 + expansions * 50));
			element(out, "InsertCount", model.aceeInserts);
			element(out, "GetCount", model.aceeGets);
			element(out, "GetNextCount", model.aceeGetNexts);
			element(out, "DeleteCount", model.aceeDeletes);
			element(out, "StatsCount", model.aceeStats);
			break;
		}
		case "ClearACEECacheRequest":
			outcome = model.clearAcee(text(request, "UserID"));
			break;
		case "ReloadExitRequest":
			outcome = model.reloadExit(text(request, "Exit"));
			break;
		case "StopAliasRequest":
		case "StartAliasRequest":
			outcome = model.startStopAlias(text(request, "ODBM"), text(request, "Alias"), name.startsWith("Start"));
			break;
		case "RouteDrainDatastoreRequest":
			outcome = model.routeDrain(text(request, "Datastore"), text(request, "AutoResume").trim().equalsIgnoreCase("Y"));
			break;
		case "RouteResumeDatastoreRequest":
			outcome = model.routeResume(text(request, "Datastore"));
			break;
		case "SwitchJournalRequest":
			outcome = model.switchJournal();
			break;
		case "StartRecorderRequest":
		case "StopRecorderRequest":
			outcome = model.recorder(name.startsWith("Start"));
			break;
		case "UpdateDSCapacityWeightsRequest":
			outcome = model.capacityWeight(text(request, "Datastore"), text(request, "Weight"));
			break;
		case "UpdateCollectionLevelRequest":
			outcome = model.collectionLevel(text(request, "Level"));
			break;
		case "UpdateSessionMessageLimitRequest":
			outcome = model.sessionMessageLimit(text(request, "Activate"));
			break;
		case "UpdateSessionMessageThresholdRequest":
			outcome = model.sessionMessageThreshold(text(request, "Threshold"));
			break;
		case "SetRoutingPlanRequest":
			outcome = model.setRoutingPlan(text(request, "Type"), text(request, "Activate"), text(request, "PlanName"));
			break;
		case "RefreshOTMARoutingRulesRequest":
			outcome = model.refreshRoutingRules(CEXSystemModel.OTMA);
			break;
		case "RefreshODBMRoutingRulesRequest":
			outcome = model.refreshRoutingRules(CEXSystemModel.ODBM);
			break;
		case "RepositoryGetPlanNamesRequest":
			for (String plan : model.planNames) {
				element(out, "Plan", plan);
			}
			break;
		default: {
			String noun = name.replaceFirst("^(Start|Stop)(.*)Request$", "$2");
			String[] target = noun.equals(name) ? null : START_STOP.get(noun);
			if (target == null) {
				return CEXSystemModel.fail("UNKNOWN_REQUEST");
			}
			outcome = model.startStop(target[0], text(request, target[1]), name.startsWith("Start"));
		}
		}
		return outcome;
	}

	private static void statistics(StringBuilder out, Item item, ZoneId zone, String duration) {
		out.append("<Statistics>");
		element(out, "Type", item.type);
		element(out, "Name", item.name);
		fields(out, item, zone);
		element(out, "Time", TIME.format(Instant.now().atZone(zone)));
		element(out, "Duration", duration);
		out.append("</Statistics>");
	}

	private static void fields(StringBuilder out, Item item, ZoneId zone) {
		for (Map.Entry<String, String> field : item.fields.entrySet()) {
			if (!field.getKey().equals("Description")) {
				element(out, field.getKey(), field.getValue());
			}
		}
		for (Map.Entry<String, Instant> time : item.times.entrySet()) {
			element(out, time.getKey(), TIME.format(time.getValue().atZone(zone)));
		}
	}

	private static void lines(StringBuilder out, List<String> lines) {
		for (String line : lines) {
			// An empty element would reach the client as a null line.
			element(out, "Line", line.isEmpty() ? " " : line);
		}
	}

	/** The interval the 1-based index stands for, as hh:mm:ss; an index out of range takes the nearest choice. */
	private static String duration(String index, int[] choices) {
		Long value = CEXSystemModel.number(index);
		int minutes = choices[(int) Math.max(0, Math.min(choices.length - 1, (value == null ? 1 : value) - 1))];
		return String.format("%02d:%02d:00", minutes / 60, minutes % 60);
	}

	private static int limit(Element request) {
		Long value = CEXSystemModel.number(text(request, "OutputLimit"));
		return value == null ? Integer.MAX_VALUE : (int) Math.min(Integer.MAX_VALUE, value);
	}

	/**
	 * The time zone the request asks for: "GMT", "GMT+h" / "GMT-h" (hours, may be fractional),
	 * or the server's own for "SERVER" or none.
	 */
	static ZoneId zone(String timezone) {
		String value = timezone.trim().toUpperCase(Locale.ROOT);
		if (value.startsWith("GMT")) {
			try {
				double hours = value.length() == 3 ? 0 : Double.parseDouble(value.substring(3));
				return ZoneOffset.ofTotalSeconds((int) Math.round(hours * 3600));
			} catch (RuntimeException e) {
				return ZoneId.systemDefault();
			}
		}
		return ZoneId.systemDefault();
	}

	/**
	 * The first placeholder ('%' and a letter) a client left in the request's text, or null. Command
	 * text is the user's own, so there only a text that is nothing but a placeholder counts.
	 */
	static String unreplacedToken(Node node) {
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			String text = node.getNodeValue().trim();
			if (node.getParentNode().getNodeName().equals("CommandText")) {
				return TOKEN.matcher(text).matches() ? text : null;
			}
			Matcher matcher = TOKEN.matcher(text);
			return matcher.find() ? matcher.group() : null;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			String token = unreplacedToken(child);
			if (token != null) {
				return token;
			}
		}
		return null;
	}

	private static String text(Element parent, String child) {
		NodeList nodes = parent.getElementsByTagName(child);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	private static boolean has(Element parent, String child) {
		return parent.getElementsByTagName(child).getLength() > 0;
	}

	private static String envelope(Outcome outcome, String payload) {
		StringBuilder out = new StringBuilder("<Response>");
		element(out, "ReturnCode", outcome.returnCode);
		element(out, "ReasonCode", outcome.reasonCode);
		return out.append(payload).append("</Response>").toString();
	}

	private static void element(StringBuilder out, String name, Object value) {
		out.append('<').append(name).append('>');
		String text = String.valueOf(value);
		text.codePoints().forEach(c -> {
			if (c == '&') {
				out.append("&amp;");
			} else if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c < 0x20) {
				out.append(' ');
			} else if (c > 0x7E) {
				// Only 7-bit ASCII goes on the wire; anything else as a character reference.
				out.append("&#").append(c).append(';');
			} else {
				out.append((char) c);
			}
		});
		out.append("</").append(name).append('>');
	}
}
