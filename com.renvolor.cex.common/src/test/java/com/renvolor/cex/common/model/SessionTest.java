/*
 * Round-trips model objects through Java object serialization. A Session parsed from an XML
 * element, with a CEXSystem attached, is written inside a SessionMSC and read back. The test
 * checks that the wrapper type, the parsed fields and the system survive. A MonitorStatus inside a
 * MonitorStatusHWS goes through the same round trip, but its system never has a connection profile
 * set.
 */
package com.renvolor.cex.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/** A session or a status read from the server survives a saved display (jobs 12, 26 and 37/38). */
class SessionTest {

	@Test
	void aSessionReadFromXmlComesBackFromASavedDisplayAsTheSameType() throws Exception {
		// The XML has no EventKey element, and that field comes back as "" below.
		Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(("<Session><SessionType>MSC</SessionType><Port>9999</Port>"
						+ "<ClientId>CLIENT01</ClientId><MSCSessionReadExitMSCPartnerId>AB</MSCSessionReadExitMSCPartnerId>"
						+ "</Session>").getBytes("UTF-8"))).getDocumentElement();
		Session session = new Session();
		session.initialise(node);
		CEXSystem system = new CEXSystem("SYSA", "HOSTA", 9991);
		system.setDescription("");
		system.setConnectionProfileName("");
		session.setSystem(system);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			// The wrapper is serialized, not the bare session, so the test checks that the
			// concrete type comes back.
			out.writeObject(new SessionMSC(session));
		}
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertTrue(read instanceof SessionMSC);
		Session restored = ((SessionMSC) read).getSession();
		assertEquals("9999", restored.getPort());
		assertEquals("CLIENT01", restored.getClientId());
		assertEquals("AB", restored.getMSCSessionReadExitMSCPartnerId());
		assertEquals("", restored.getEventKey());
		assertEquals("SYSA", restored.getSystem().getName());
		assertEquals(9991, restored.getSystem().getConsolePort());
	}

	@Test
	void aStatusOfASystemNamingNoProfileComesBackFromASavedDisplay() throws Exception {
		MonitorStatus status = new MonitorStatus();
		status.setType(MonitorStatus.TYPE_HWS);
		status.setName("HWS1");
		// As on another product's IMS Connect node: no description and no connection profile
		CEXSystem system = new CEXSystem("SYSA", "HOSTA", 9991);
		system.setDescription("");
		status.setSystem(system);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(new MonitorStatusHWS(status));
		}
		MonitorStatus restored = ((MonitorStatusHWS) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject()).getMonitorStatus();
		assertEquals("HWS1", restored.getName());
		assertEquals("", restored.getSystem().getConnectionProfileName());
	}
}
