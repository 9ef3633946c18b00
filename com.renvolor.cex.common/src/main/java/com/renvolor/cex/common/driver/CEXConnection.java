package com.renvolor.cex.common.driver;

import com.renvolor.cex.common.ssl.KeyStoreBuilder;
import com.renvolor.cex.common.ssl.SSLContextBuilder;
import com.renvolor.cex.common.ssl.SSLSocketBuilder;
import com.renvolor.framework.common.cslcomms.ConnectionServerDriver;
import com.renvolor.framework.common.instance.AppInstance;
import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.w3c.dom.Document;

/**
 * Manages a single socket connection to a CEX system (IMS Connect
 * system).  
 *
 */

public class CEXConnection
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2018 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "3.1.0.00000001";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	private String hostName = null;
	private int port;
	private String userid = null;
	private String password = "        ";
	private String imsConnectId = null;
	private String exitName = "        ";
	private String sslProtocolHandler = "com.sun.net.ssl.internal.www.protocol";
	private boolean useSecureSocket = false;
	private String keyStore = null;
	private String keyStorePassword;
	private String trustStore = null;
	private String trustStorePassword;
	private boolean connected = false;
	
	private Socket socket = null;
	
	private AppInstance instance = null;
	
	public CEXConnection(AppInstance instance, String hostName, int port,
						String imsConnectId, String userid,
						String password, String exitName,
						boolean useSecureSocket,
						String sslProtocolHandler,
						String keyStore,
						String keyStorePassword,
						String trustStore,
						String trustStorePassword)
	{
		this.instance = instance;
		this.hostName = hostName;
		this.port = port;
		this.imsConnectId = imsConnectId;
		// userid must not be null here. It is upper-cased once at construction, but setUserid
		// stores its value as given.
		this.userid = userid.toUpperCase();
		this.password = password;
		this.useSecureSocket = useSecureSocket;
		// A null or empty exit name keeps the eight-blank default.
		if (!Strings.isNullOrEmpty(exitName))
		{
			this.exitName = exitName;
		}
		this.sslProtocolHandler = sslProtocolHandler;
		this.keyStore = keyStore;
		this.keyStorePassword = keyStorePassword;
		this.trustStore = trustStore;
		this.trustStorePassword = trustStorePassword;
		
		this.instance.writeTrace("CEXConnection", "CEXConnection()","hostName=" + hostName + "; port=" + port + "; imsConnectId=" + imsConnectId);
	}
	
	/**
	 * Establishes a socket connection (secured with SSL if requested) to the IMS Connect system.
	 * 
	 * @return An empty string on success, otherwise the error message.
	 */
	public String connect()
	{
		
		try
		{
			if(useSecureSocket){
				KeyStore ks = KeyStoreBuilder
						.builder()
						.path(keyStore)
						.type("PKCS12")
						.password(keyStorePassword)
						.build();

				KeyStore ts = KeyStoreBuilder
						.builder()
						.path(trustStore)
						.type("PKCS12")
						.password(trustStorePassword)
						.build();
				SSLContext sslContext = SSLContextBuilder
						.builder()
						.keyStore(ks)
						.trustStore(ts)
						.keyAlias(null)
						.keyStorePassword(keyStorePassword)
						.build();
				socket = SSLSocketBuilder
						.builder()
						.sslContext(sslContext)
						.createSocket(hostName, port);
			}else{
				socket = new Socket(hostName, port);
			}

			// Disables Nagle so each request goes out in one write without a delay.
			socket.setTcpNoDelay(true);
			// Socket reads block for at most 60 seconds, then throw a timeout IOException.
			socket.setSoTimeout(60000);
		}
		catch (Exception e)
		{
			instance.writeTrace("CEXConnection", "connect()", e.toString());
			// connected stays false on this path, so callers can test isConnected or a non-empty
			// result.
			return e.getMessage();
		}
	
		instance.writeTrace("CEXConnection", "connect()", "");
		connected = true;
		return "";
	}

	/**
	 * Closes the socket connection.
	 */
	public void disconnect()
	{
		try
		{
			// Call this only after a successful connect; socket is null until connect creates it.
			socket.close();
			connected = false;
			instance.writeTrace("CEXConnection", "disconnect()", "");
		}
		catch (IOException e)
		{
			instance.writeTrace("CEXConnection", "disconnect()", e.toString());
			instance.addConsoleMessage(e);
		}	
	}
	
	/**
	 * Sends an IMS transaction to the CEXDriver program on the CPU.
	 * 
	 * @param cmd The transaction data to send.
	 * @return An empty string on success, otherwise the error message.
	 */
	public String send(String cmd)
	{
		DataOutputStream buf = null;
		DataOutputStream out = null;
		
		ByteArrayOutputStream messageBuffer = null;
		int intZero = 0;                    //  int type - 32-bit.
		// The 88 bytes run from the short length field through the last eight blanks:
		// 2+1+1+8+4+4+8+4+8+8+8+8+8+8+8 = 88.
		short irmLength = 88;    // short type - 16-bit.
		String eightSpaces = "        ";   // String is 8 characters, like a char[8]
		int dataLength = 0;
		int totalMsgLength = 0;
		
		try 
		{
			// Each of these fields must be exactly 8 characters to keep the header at 88 bytes.
			// These loops pad to 8 but never truncate.
			while (imsConnectId.length() < 8)
			{
				imsConnectId = imsConnectId + " ";
			}
			while (exitName.length() < 8)
			{
				exitName = exitName + " ";
			}
			while (userid.length() < 8)
			{
				userid = userid + " ";
			}
			while (password.length() < 8)
			{
				password = password + " ";
			}
			
			dataLength = cmd.length();
			// The total covers the leading length int, the header, the data length int and the
			// data. A 12-character cmd gives 4+88+4+12 = 108.
			totalMsgLength = 4 + irmLength + 4 + dataLength;

			// totalMsgLength must be computed before this call because it is the encryption cycle
			// length. The fields keep their plain form for the next send.
			String encryptedUserid = encrypt(userid, totalMsgLength);
			String encryptedPassword = encrypt(password, totalMsgLength);
			
			messageBuffer = new ByteArrayOutputStream(totalMsgLength);
			buf = new DataOutputStream(messageBuffer);
			out = new DataOutputStream(socket.getOutputStream());
			
			buf.writeInt(totalMsgLength);
			buf.writeShort(irmLength);
			buf.writeByte(0x31); // 49
			buf.writeByte(0x00);
			// writeBytes writes the low byte of each char, so byte counts equal character counts.
			buf.writeBytes(exitName);
			buf.writeInt(intZero);
			buf.writeByte(0x00);
			buf.writeByte(0x00);
			buf.writeByte(0x00);
			buf.writeByte(0x00);
			buf.writeBytes(eightSpaces);
			buf.writeByte(0x00);
			buf.writeByte(0x00);
			buf.writeByte(0x00);
			buf.writeByte(0x00);
			buf.writeBytes(eightSpaces);
			buf.writeBytes(imsConnectId);
			buf.writeBytes(eightSpaces);
			buf.writeBytes(encryptedUserid);
			buf.writeBytes(eightSpaces);
			buf.writeBytes(encryptedPassword);
			buf.writeBytes(eightSpaces);
			// The data length includes its own 4 bytes. IconXMLInputStream subtracts the same 4
			// when reading.
			buf.writeInt(dataLength + 4);
			buf.writeBytes(cmd);
			buf.flush();
											
			// The whole message is built in memory first so that it goes to the socket in one
			// write.
			out.write(messageBuffer.toByteArray());
			out.flush();
		}
		catch (IOException e) 
		{ 
			instance.addConsoleMessage(e);
			instance.writeTrace("CEXConnection", "send(" + cmd + ")", e.getMessage());
			return e.getMessage();
		}
	
		instance.writeTrace("CEXConnection", "send(" + cmd + ")", "");
		return "";
	}
	
	/**
	 * Encrypts userid and password used for IMS Connect authentication.
	 * 
	 * @param origValue The value to encrypt.
	 * @param cycleLength The cycle length used by the encryption.
	 * @return The encrypted String value.
	 */
	private String encrypt(String origValue, int cycleLength)
	{
		return ConnectionServerDriver.encrypt(origValue, cycleLength);
	}	
	
	/**
	 * Receives a response from IMS/CEXDriver.
	 * 
	 * @return DOM Document containing the XML response.
	 */
	public Document receive()
	{
		DataInputStream in = null;
		XMLDocument xmlIn = null;
		Document doc = null;
				
		try 
		{ 
			in = new DataInputStream(socket.getInputStream());
			// XMLDocument casts this stream to DataInputStream, so it must stay one. A parse
			// failure makes this method return null.
			xmlIn = new XMLDocument(in, instance.getTraceWtr(), instance);                
			doc = xmlIn.getDOMDocument();
		}
		catch (IOException e) 
		{
			instance.addConsoleMessage(e);
		}
		
		return doc;
	}
		
	/**
	 * Gets the host name of the CPU server running IMS.
	 * 
	 * @return The host name or IP address.
	 */
	public String getHostName() { return hostName; }
	
	/**
	 * Sets the host name of the CPU server running IMS.
	 * 
	 * @param hostName The host name or IP address.
	 */
	public void setHostName(String hostName) { this.hostName = hostName; }
		
	/**
	 * Gets the port number used by the IMS Connect system to which TCP/IP communication is done.
	 * 
	 * @return The port number
	 */
	public int getPort() { return port; }
	
	/**
	 * Sets the port number used by the IMS Connect system to which TCP/IP communication is done.
	 * 
	 * @param port The port number
	 */
	public void setPort(int port) { this.port = port; }
	
	/**
	 * Gets the exit name sent in the IMS Connect request header.  
	 * 
	 * @return The exit name.
	 * 
	 */
	public String getExitName() {return exitName;}
	
	/**
	 * Sets the exit name sent in the IMS Connect request header.  
	 * 
	 * @param exitName The exit name.
	 * 
	 */
	public void setExitName(String exitName) {this.exitName = exitName;}
			
	/**
	 * Gets the SSL protocol handler setting.
	 * 
	 * @return The fully qualified class name of the protocol handler.
	 */
	public String getSslProtocolHandler() { return sslProtocolHandler; }
	
	/**
	 * Sets the SSL protocol handler setting.
	 * 
	 * @param protocolHandlerString The fully qualified class name of the protocol handler.
	 */
	public void setSslProtocolHandler(String protocolHandlerString) { sslProtocolHandler = protocolHandlerString; }
	
	/**
	 * Gets the key store file path (where the certificate resides).
	 * 
	 * @return The key store file.
	 */
	public String getKeyStore() { return keyStore; }
	
	/**
	 * Sets the key store file path (where the certificate resides).
	 * 
	 */
	public void setKeyStore(String keyStorePath) {this.keyStore = keyStorePath;}

	/**
	 * Gets the trust store file path (where the trusted certificates reside).
	 * 
	 * @return The trust store file.
	 */
	public String getTrustStore() {return trustStore;}
	
	/**
	 * Sets the trust store file path (where the trusted certificates reside).
	 * 
	 */
	public void setTrustStore(String trustStorePath) {this.trustStore = trustStorePath;}

	/**
	 * Sets the key store password (used to access the certificate).
	 * 
	 */
	public void setKeyStorePswd(String keyStorePswd) {this.keyStorePassword = keyStorePswd;}
	
	/**
	 * Sets the trust store password (used to access the trusted certificates).
	 * 
	 */
	public void setTrustStorePswd(String trustStorePswd) {this.trustStorePassword = trustStorePswd;}
	
	/**
	 * Returns an indicator whether the connection has been established.
	 * 
	 * @return true/false
	 */
	public boolean isConnected() { return connected; }

	/**
	 * Gets the userid to connect to the IMS Connect system.
	 * 
	 */
	public String getUserid() {return userid;}
		
	/**
	 * Sets the userid to connect to the IMS Connect system.
	 * 
	 */
	public void setUserid(String uname) {this.userid = uname;}

	/**
	 * Sets the password to connect to the IMS Connect system.
	 * 
	 */
	public void setPassword(String pwd) {this.password = pwd;}
} // END of CEXConnection class
