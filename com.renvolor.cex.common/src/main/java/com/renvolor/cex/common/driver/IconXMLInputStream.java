package com.renvolor.cex.common.driver;

import com.renvolor.framework.common.instance.AppInstance;

import java.io.DataInputStream;
import java.io.FileWriter;
import java.io.FilterInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles building an XML input stream from IMS response segments.
 *
 */

public class IconXMLInputStream extends FilterInputStream 
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	private boolean eofRead = false;
	private byte[] xmlBody = null;
	private int xmlLength;
	private int bytesRead;
	private int returnCode = 0;
	private int reasonCode = 0;
	private DataInputStream in;
	private int segmentCount = 0;
	private FileWriter traceWtr = null;
	private AppInstance instance = null;
	
	public IconXMLInputStream(DataInputStream in, FileWriter traceWtr, AppInstance instance)
	{
		super(in);
		this.in = in;
		this.traceWtr = traceWtr;
		this.instance = instance;
		eofRead = false;
		// Construction reads the first segment header at once, so it blocks on the socket until a
		// header arrives or the read times out.
		readRSM();
	}
		
	/**
	 * Reads RSM segment headers for a segmented IMS response.
	 */
	private void readRSM()
	{
		byte[] bytesRSMId = null;
		
		try
		{
			bytesRead = 0;
			xmlLength = 0;	
			bytesRSMId = new byte[8];
			
			// Skip the header fields that are not needed.
			in.readInt();
			in.readShort();
			in.readByte();
			in.readByte();
			in.readFully(bytesRSMId);
			returnCode = in.readInt();
			reasonCode = in.readInt();
		
			// Return code 4 is treated as end of data, and no XML length field follows it.
			if (getReturnCode() == 4)
			{
				eofRead = true;
			}
			else
			{
				xmlLength = in.readInt();
				if (xmlLength == 0)
				{
					eofRead = true;
				}
				else
				{
					//Subtract 4 bytes to account for the length field itself.
					xmlLength -= 4;
				}
			}
			segmentCount++;
		}
		catch (IOException e) 
		{ 
			eofRead = true;
			return;
		}					
	}
	
	public int read() throws IOException
	{
		int b;
		
		// A byte is read as data only while the segment has some left; after that the next
		// segment's header comes first.
		if (bytesRead < xmlLength)
		{
			b = in.read();
			if  (b >= 0) bytesRead++;
			return b;	
		}
		
		readRSM();
		if (eofRead) return -1;
		
		b = in.read();
		bytesRead++;
		return b;
	}
	
	public int read(byte[] b, int off, int len) throws IOException
	{
		int bytesToRead = 0;
		String traceText = "";

		// If we have enough bytes for this segment, then read them all
		if (bytesRead + len <= xmlLength)
		{
			bytesToRead = len;
		}
		else // Otherwise, only read remaining bytes in this segment
		{
			bytesToRead = xmlLength - bytesRead;
			
			// When the segment is used up, the next header is read and only one byte is returned
			// on this call; the parser calls again for the rest.
			if (bytesToRead <= 0)
			{
				readRSM();
				if (eofRead) return -1;
				bytesToRead = 1;
			}
		}

		int bLength = in.read(b, off, bytesToRead);
		
		if  (bLength < 0)
		{
			writeTrace("IconXMLInputStream", "read(byte[], int, int)", traceText);
			return bLength;
		}
		
		bytesRead += bLength;
		xmlBody = b;
		
		traceText = new String(xmlBody, off, bLength);
		writeTrace("IconXMLInputStream", "read(byte[], int, int)", traceText);
		
		return bLength;
	}
	
	public int read(byte[] b) throws IOException
	{
		return read(b, 0, b.length);
	}
	
	public int getReturnCode() { return returnCode; }
	public int getReasonCode() { return reasonCode; }
	
	private void writeTrace(String issuer, String msg, String info)
	{
		String infoOut = "";
		
		if (traceWtr != null)
		{
			if (info != null) infoOut = info;
			// Each trace entry is flushed at once. A write failure goes to the console and is not
			// rethrown.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
			String traceTime = "\r\n[Trace entry:  " + fmt.format(new Date()) + "]";
		
			try
			{
				traceWtr.write(traceTime + "\r\n" + issuer + ":  " + msg + "\r\n" + infoOut + "\r\n");
				traceWtr.flush();
			}
			catch (Throwable e)
			{
				instance.addConsoleMessage(e);
			}
		}	
	}	
} // END of IconXMLInputStream class
