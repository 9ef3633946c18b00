/*
 * Supplies table cell text for any row object that has a public getPropertyValue(String) method.
 * It calls that method by reflection, passing the column header text as the property name.
 * isLabelProperty likewise counts a property only when it matches a column header of the owning
 * viewer's table. No cell has an image, and the listener methods do nothing.
 */
package com.renvolor.cex.eclipse.widgets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Display an array or collection of value objects
 */
public class ArrayLabelProvider implements ITableLabelProvider {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	/** Owning table viewer */
	private LightTableViewer viewer;
	
	/**
	 * Constructor.
	 * @param viewer
	 */
	public ArrayLabelProvider(LightTableViewer viewer) {
		// The viewer's table headers drive both lookups, so the table and its columns must exist
		// before labels are requested.
		this.viewer = viewer;
	}
	
	/*
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void addListener(ILabelProviderListener listener) {
		// Nice to have

	}

	/*
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
	 */
	public void dispose() {
		// Nice to have

	}

	/*
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
	 */
	public boolean isLabelProperty(Object element, String property) {
		
		boolean result = false;
		
		// The match is exact and case-sensitive. With headers "Name" and "Port", the property
		// "port" gives false.
		for (TableColumn column : viewer.getTable().getColumns()) {
			if (column.getText().equals(property)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/*
	 * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
	 */
	public void removeListener(ILabelProviderListener listener) {
		// Nice to have

	}
	
	/*
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		
		// No column shows an image.
		return null;
	}
	
	/*
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		
		// The lookup targets a method taking exactly one String argument.
		Class<?>[] parameterTypes = new Class[] {String.class};

		String result = ""; //$NON-NLS-1$
		
		// A column index past the table's column count yields an empty cell.
		if (columnIndex < viewer.getTable().getColumnCount()) {
			
			// Use reflection to call the getPropertyValue method
			@SuppressWarnings("rawtypes")
			Class target = element.getClass();
			String methodName = "getPropertyValue"; //$NON-NLS-1$
			
			try {				
				// getMethod finds only public methods, including inherited ones.
				Method method = target.getMethod(methodName, parameterTypes);
				// For column 1 with the header "Port", this calls
				// element.getPropertyValue("Port"). A null return becomes the text "null" through
				// String.valueOf, and any of the three caught exceptions leaves the cell empty.
				result = String.valueOf(method.invoke(element, viewer.getTable().getColumn(columnIndex).getText()));
			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			}

		}
		
		return result;
	}

}
