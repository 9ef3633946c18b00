package com.renvolor.cex.eclipse.widgets;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Display a row of change objects
 */
public class ChangeLabelProvider implements ITableLabelProvider {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	/**
	 * Internal class to help define a column
	 */
	class ColDef {
		/**
		 * One column: its field definition, whether it shows the change value rather than the
		 * plain field, and an optional label replacing the definition's own.
		 */
		public final ListFieldDefn defn; // field definition
		public final boolean isChange; // make this a change column
		public final String overrideLabel; // column label override
		
		public ColDef(ListFieldDefn ourDefn, boolean ourIsChange, String ourOverrideLabel) {
			defn = ourDefn;
			isChange = ourIsChange;
			overrideLabel = ourOverrideLabel;
		}
		
		public String getLabel() {
			// A null override falls back to the definition label.
			return overrideLabel == null ? defn.getLabel() : overrideLabel;
		}
	}

	/** Owning table viewer */
	protected LightTableViewer viewer;
	
	/** Column definitions */
	protected ConvenienceListWrapper<ColDef> columns = new ConvenienceListWrapper<ColDef>();

	private String fieldLabelTemplate = null;
	/**
	 * Change columns start with a localized template. Plain field columns get none until
	 * setFieldLabelTemplate is called.
	 */
	private String changeLabelTemplate = Messages.getString("ChangeLabelProvider_0");
	
	/**
	 * Constructor.
	 * @param viewer
	 */
	public ChangeLabelProvider(LightTableViewer viewer) {
		this.viewer = viewer;
	}
	
	/**
	 * Add a column to be used
	 * @param ourDefn
	 * @param ourIsChange
	 */
	public void addColumn(ListFieldDefn ourDefn, boolean ourIsChange) {
		// This list and the viewer's columns must grow in the same order, because getColumnText
		// looks a column up by its index here.
		columns.add(new ColDef(ourDefn, ourIsChange, null));
		// The template current at this call is passed. Changing a template later does not relabel
		// columns already added.
		viewer.addColumn(ourDefn, ourIsChange ? changeLabelTemplate : fieldLabelTemplate);
	}

	/**
	 * Add a column to be used
	 * @param ourDefn
	 * @param ourIsChange
	 * @param ourOverrideLabel
	 */
	public void addColumn(ListFieldDefn ourDefn, boolean ourIsChange, String ourOverrideLabel) {
		columns.add(new ColDef(ourDefn, ourIsChange, ourOverrideLabel));
		// This overload gives the viewer the override label in place of either template.
		viewer.addColumn(ourDefn, ourOverrideLabel);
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
		
		for (ColDef column : columns) {
			// This matches the definition label, not the override label shown in the header.
			if (column.defn.getLabel().equals(property)) {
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
		return null;
	}
	
	/*
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		
		String result = ""; //$NON-NLS-1$
		
		if (columnIndex < columns.size()) {
			
			ColDef column = columns.get(columnIndex);
			// Elements must be ChangeRow, or the cast throws ClassCastException. Lookups always
			// use the definition label, and change columns use getChangeOrField.
			ListField field = column.isChange ? 
					((ChangeRow)element).getChangeOrField(column.defn.getLabel()) :
						((ChangeRow)element).getField(column.defn.getLabel());
			
			// A field missing from the row gives an empty cell.
			result = field == null ? "" : field.getValue();
			
		}
		
		return result;
	}

	/**
	 * @return the fieldLabelTemplate
	 */
	public String getFieldLabelTemplate() {
		return fieldLabelTemplate;
	}

	/**
	 * @param fieldLabelTemplate the fieldLabelTemplate to set
	 */
	public void setFieldLabelTemplate(String fieldLabelTemplate) {
		this.fieldLabelTemplate = fieldLabelTemplate;
	}

	/**
	 * @return the changeLabelTemplate
	 */
	public String getChangeLabelTemplate() {
		return changeLabelTemplate;
	}

	/**
	 * @param changeLabelTemplate the changeLabelTemplate to set
	 */
	public void setChangeLabelTemplate(String changeLabelTemplate) {
		this.changeLabelTemplate = changeLabelTemplate;
	}

}
