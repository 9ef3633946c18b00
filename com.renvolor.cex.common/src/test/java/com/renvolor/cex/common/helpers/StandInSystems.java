package com.renvolor.cex.common.helpers;

import com.renvolor.cex.common.model.CEXSystem;
import com.renvolor.framework.common.instance.AppInstance;

import stub.cexserver.CEXServer;

/** Defines saved systems on CEX server stand-ins, with the profile "P" that the stand-ins accept. */
public final class StandInSystems {

	public static final String USER = "user1";
	public static final String PASSWORD = "Secret1";

	private StandInSystems() {
	}

	/** A stand-in on a free port that checks the user id and password of every request. */
	public static CEXServer start() throws Exception {
		return new CEXServer(0, USER, PASSWORD).start();
	}

	/** Saves a system on the server's port, as the system dialog does, and returns it. */
	public static CEXSystem define(AppInstance instance, String name, CEXServer server) {
		instance.setConnectionProfile("P", USER, PASSWORD);
		CEXSystemHelper helper = new CEXSystemHelper(instance);
		helper.createSystem(name, "", "127.0.0.1", Integer.toString(server.getPort()), false, "", "", "", "", "P");
		CEXSystem system = helper.getSystem(name, "127.0.0.1", server.getPort());
		helper.close();
		return system;
	}
}
