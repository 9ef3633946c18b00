package com.renvolor.cex.common.driver;

import java.io.Serializable;
import java.lang.reflect.Method;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class that can be inherited and initialised from an XML document.
 * 
 * Properties are set by calling matching String setter methods of the subclass.
 *
 */

public class XMLBasedClass implements Serializable
{
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";
	
	/**
	 * Default constructor.
	 * 
	 */
	public XMLBasedClass() {}
	
	/**
	 * Initialises inherited properties from an XML input Node.
	 * @param xmlNode The element node to read properties from.
	 */
	public void initialise(Node xmlNode)
	{
		// Only element nodes are processed; null or other node types leave the object unchanged.
		if ((xmlNode != null) && (xmlNode.getNodeType() == Node.ELEMENT_NODE))
		{
			getProperties(xmlNode, "");
		}
	}
	
	/**
	 * Recursive function to set class properties from an XML input Node.
	 * 
	 * @param n The node to read properties from.
	 * @param nodePath The prefix for property names, built from the names of the enclosing nodes.
	 */
	private void getProperties(Node n, String nodePath)
	{	
		NodeList children = null;
		NamedNodeMap attributes = null;
		
		// If there is a node value, then save it as the "value" property.
		if (n.getNodeValue() != null) setProperty(nodePath + "Value", n.getNodeValue());

		// Save attributes as properties
		attributes = n.getAttributes();	
		if (attributes != null)
		{
			for (int cnt = 0; cnt < attributes.getLength(); cnt++)
			{
				setProperty(nodePath + attributes.item(cnt).getNodeName(), attributes.item(cnt).getNodeValue());
			}
		}

		// Iterate through children nodes - attempt to set properties.
		children = n.getChildNodes();
		
		if (children != null)
		{
			for (int cnt = 0; cnt < children.getLength(); cnt++)
			{
				Node node = children.item(cnt);
						
				switch(node.getNodeType())
				{
					case Node.ELEMENT_NODE:
						// Nested element names are joined without a separator. With <system><host
						// name="x">h</host></system>, calling initialise on system calls
						// setHost("h") and setHostname("x").
						getProperties(node, nodePath + node.getNodeName());
						break;
						
					case Node.TEXT_NODE:
						// At the root the text is stored under the root element's own name. If
						// text is split into several nodes, the setter runs once per node and the
						// last call wins.
						if (nodePath.equals(""))
						{
							setProperty(n.getNodeName(), node.getNodeValue());
						}
						else
						{
							setProperty(nodePath, node.getNodeValue());
						}
						break;
					default:
						break;
				}
			}
		}		
	}
	
	/**
	 * Sets a property of this class to a value using Java reflection.
	 * 
	 * If methods cannot be found for this property, the call is ignored.
	 * 
	 * @param propertyName The name of the property.
	 * @param propertyValue The value to set.
	 */
	private void setProperty(String propertyName, String propertyValue)
	{
		Method method = null;
		String setMethodName = "";
		Object[] value = new Object[1];
		
		// Empty names are skipped so that substring does not throw.
		if (propertyValue == null || propertyName.equals("")) return;
		
		// Only the first letter is upper-cased, so "hostname" maps to setHostname and not to
		// setHostName.
		setMethodName = "set" + propertyName.substring(0, 1).toUpperCase() + propertyName.substring(1);
		value[0] = propertyValue;
			
		try 
		{
			Class<?>[] paramTypes = {String.class};
			// Only public setters that take one String are found, inherited ones included.
			method = getClass().getMethod(setMethodName, paramTypes);
			method.invoke(this, value);
		}
		catch (Throwable t) {}		
	}
} // END of XMLBasedClass class
