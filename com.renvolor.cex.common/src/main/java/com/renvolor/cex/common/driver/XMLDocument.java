/*
 * Parses XML into a DOM Document from one of three sources, an IMS response stream, a File or a
 * file path, and can check the result against an XML Schema. Each constructor sets just one
 * source. getDOMDocument builds a non-validating, namespace-unaware parser with external DTD and
 * schema access blocked, and wraps a stream source in IconXMLInputStream so that the response
 * segments are read as one XML body. validate reuses the parsed document, parsing first if none
 * exists yet, and checks it only when a schema path was given. Parse failures are kept in isValid
 * and validationError, and schema results in validates and validationError.
 */
package com.renvolor.cex.common.driver;

import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.instance.ConsoleMessage;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Manages an XML document in a DOM.  This class uses the IconXMLInputStream
 * class to read the contents of a transaction into a DOM.  It can also read
 * XML from a file.
 *
 */

public class XMLDocument
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	private Document domDoc = null;
	private boolean validates = false;
	private boolean isValid = true;
	private String validationError = null;
	private String filePath = null;
	private String schemaPath = null;
	private InputStream xmlStream = null;
	private File xmlFile = null;
	private FileWriter traceWtr = null;
	private AppInstance instance = null;

	/**
	 * Only this constructor sets schemaPath, so only a document built here can make validate
	 * return true.
	 */
	public XMLDocument(String filePath, String schemaPath, AppInstance instance)
	{
		this.filePath = filePath;
		this.schemaPath = schemaPath;
		this.instance = instance;
	}

	/**
	 * The stream must be a DataInputStream, since getDOMDocument casts it before handing it to
	 * IconXMLInputStream; CEXConnection.receive passes the socket stream this way.
	 */
	public XMLDocument(InputStream in, FileWriter traceWtr, AppInstance instance)
	{
		this.traceWtr = traceWtr;
		this.instance = instance;
		xmlStream = in;
	}

	public XMLDocument(File xmlFile, AppInstance instance)
	{
		this.xmlFile = xmlFile;
		this.instance = instance;
	}

	public Document getDOMDocument() 
	{
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;

		try 
		{
			factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(false);
			// Do not resolve external DTDs or entities.
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			builder = factory.newDocumentBuilder();    
			// Sources are tried in the order stream, File, path; if none is set, domDoc is
			// returned unchanged, which is null on a fresh object.
			if (xmlStream != null)
			{
				domDoc = builder.parse(new IconXMLInputStream((DataInputStream)xmlStream, traceWtr, instance));           
			}      
			else if (xmlFile != null)
			{
				domDoc = builder.parse(new DataInputStream(new FileInputStream(xmlFile)));
			}
			else if (filePath != null)
			{
				domDoc = builder.parse(new DataInputStream(new FileInputStream(filePath)));
			}
		}
		catch (ParserConfigurationException e)    
		{
			// Configuration failures only post a message; isValid stays true and validationError
			// is untouched.
			instance.addConsoleMessage(new ConsoleMessage(Messages.getString("XMLDocument_4")));
		}
		catch (FactoryConfigurationError e)
		{
			instance.addConsoleMessage(new ConsoleMessage(Messages.getString("XMLDocument_5")));
		}
		catch (Exception e)
		{
			// Any other failure, such as a malformed body or an unreadable file, marks the
			// document invalid, and domDoc keeps its prior value.
			isValid = false;
			validationError = e.getMessage();
			instance.addConsoleMessage(e);
		}

		return domDoc;
	}

	public boolean validate()
	{
		try
		{
			// Build DOM document if it does not already exist.
			if (domDoc == null)
			{
				// The return value is not needed because getDOMDocument also stores the result in
				// domDoc.
				getDOMDocument();
			}

			if (domDoc != null)
			{
				if (schemaPath != null)
				{
					// When validating, block access to external DTDs and schemas.
					SchemaFactory constraintFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
					constraintFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
					constraintFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

					Source constraints = new StreamSource(new File(schemaPath));
					Schema schema = constraintFactory.newSchema(constraints);
					Validator validator = schema.newValidator();
					
					// Now do the validation.
					try
					{
						validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
						validator.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
						validator.validate(new DOMSource(domDoc));
						// Once set, validates is never cleared, so a later call on the same object
						// still returns true.
						validates = true;
					}
					catch (SAXException e)
					{
						// A schema mismatch is recorded for getValidationError without posting a
						// console message.
						validationError = e.getMessage();
					} catch (Exception e) {
						validationError = e.getMessage();
						instance.addConsoleMessage(e);
					}
				}
			}
		}
		catch (Exception e)
		{
			validationError = e.getMessage();
			instance.addConsoleMessage(e);
		}

		return validates;
	}

	public String getValidationError() { return validationError; }
	/**
	 * Reflects parsing only, and is true before any parse has been attempted.
	 */
	public boolean isValid() { return isValid; }
} // END of XMLDocument class
