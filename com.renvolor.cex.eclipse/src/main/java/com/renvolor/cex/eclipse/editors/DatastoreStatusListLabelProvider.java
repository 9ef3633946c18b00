package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.model.DatastoreStatus;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.EListRow;

import org.eclipse.swt.graphics.Image;

/**
 * Label provider.  Handles icons and formatting for DatastoreStatus display list.
 *
 * @see         com.renvolor.cex.common.model.DatastoreStatus
 */
public class DatastoreStatusListLabelProvider extends DisplayListLabelProvider {
    @SuppressWarnings("nls")
    public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Software.  Sample Confidential.";
    @SuppressWarnings("nls")
    public static final String EC_APAR = "2.4.0.03_51458";
    @SuppressWarnings("nls")
    public static final String EC_FMID = "";
    @SuppressWarnings("nls")
    public static final String EC_PID = "5655-S56";

    /**
     * Returns the image to display for the given element and column.
     *
     * @param  element  The row being displayed.
     * @param  columnIndex  Index of the column being displayed.
     * @return  An image indicating the datastore status, or null.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        // The cast assumes every element given to this provider is an EListRow. Any other element
        // throws ClassCastException.
        Object o = ((EListRow)element).getData();
        String sStatus = "";

        // Only the status column shows an image.
        if(getTable().getColumn(columnIndex).getText().equals(Messages.getString("DatastoreStatusListLabelProvider_5"))) {
            // Rows whose data is not a DatastoreStatus get no image, even in the status column.
            if(DatastoreStatus.class.isInstance(o)) {
                sStatus = ((DatastoreStatus)o).getPropertyValue(Messages.getString("DatastoreStatusListLabelProvider_6"));
                // The match ignores case. Any status other than STATUS_ACTIVE shows the stopped
                // image.
                if(sStatus.equalsIgnoreCase(DatastoreStatus.STATUS_ACTIVE))
                    return startedImage;
                else
                    return stoppedImage;
            }
        }

        // No image for any other column or object.
        return null;
    }

    /**
     * Returns the text to display for the given element and column.
     *
     * @param  element  The row being displayed.
     * @param  columnIndex  Index of the column being displayed.
     * @return  The column text, or null for the status column.
     */
    public String getColumnText(Object element, int columnIndex) {

        // Don't show text for the status column.  It's just an icon.
        if(getTable().getColumn(columnIndex).getText().equals(Messages.getString("DatastoreStatusListLabelProvider_7")))
            return null;

        // Every other column falls through to the base class text.
        return super.getColumnText(element, columnIndex);
    }
}
