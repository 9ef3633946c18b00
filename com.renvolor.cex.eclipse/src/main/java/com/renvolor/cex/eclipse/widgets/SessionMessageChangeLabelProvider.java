/*
 * Supplies cell text for a change table whose last two columns show a summary built from two
 * fields instead of a plain field value. Each column is recorded in the inherited columns list and
 * added to the shared LightTableViewer in the same call, so a list index matches a table column
 * index. Earlier columns use the inherited text. The last two read the row's limit and threshold
 * fields, taking the changed values when the column's change flag is set and the current values
 * otherwise.
 */
package com.renvolor.cex.eclipse.widgets;

import com.renvolor.cex.common.displaylist.ChangeRow;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.BooleanX;
import com.renvolor.framework.common.displaylist.ListField;
import com.renvolor.framework.common.displaylist.ListFieldDefn;

public class SessionMessageChangeLabelProvider extends ChangeLabelProvider {
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Example Vendor.  Example Vendor Confidential.";
	public static final String EC_APAR = "2.4.0.03_51458";
	public static final String EC_FMID = "";
	public static final String EC_PID = "5655-S56";

	public SessionMessageChangeLabelProvider(LightTableViewer viewer) {
		super(viewer);
	}

	@Override
	public void addColumn(final ListFieldDefn defn, final boolean changeColumn, String overrideLabel) {
		columns.add(new ColDef(defn, changeColumn, overrideLabel));
		viewer.addColumn(defn, overrideLabel);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		String text = ""; //$NON-NLS-1$
		if (columnIndex < columns.size()) {
			// With five columns, indexes 0 to 2 use the parent's text and indexes 3 and 4 build
			// the summary; an index beyond the list returns "".
			if (columnIndex < (columns.size() - 2))
				text = super.getColumnText(element, columnIndex);
			else {
				ColDef colDef = columns.get(columnIndex);
				ListField limitField = colDef.isChange ? ((ChangeRow) element).getChangeOrField(Messages.getString("SessionMessageChangeLabelProvider_0")) : ((ChangeRow) element).getField(Messages.getString("SessionMessageChangeLabelProvider_1"));
				ListField thresholdField = colDef.isChange ? ((ChangeRow) element).getChangeOrField(Messages.getString("SessionMessageChangeLabelProvider_2")) : ((ChangeRow) element).getField(Messages.getString("SessionMessageChangeLabelProvider_3"));
				if (limitField != null) {
					BooleanX isActive = BooleanX.getActiveInactiveInstance(limitField.getValue());
					// An unrecognised limit value leaves the text empty, an inactive one shows
					// only its representation, and an active one fills both the representation and
					// the threshold value into a message template.
					if (isActive.isValid()) {
						text = isActive.getRepresentation();
						if (isActive.getValue())
							text = Messages.getString("SessionMessageChangeLabelProvider_4")
											.replace(Messages.getString("SessionMessageChangeLabelProvider_5"), isActive.getRepresentation())
											.replace(Messages.getString("SessionMessageChangeLabelProvider_6"), thresholdField.getValue());
					}
				}
			}
		}

		return text;
	}
}
