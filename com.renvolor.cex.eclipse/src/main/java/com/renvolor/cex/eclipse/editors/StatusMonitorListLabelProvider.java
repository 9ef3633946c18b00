package com.renvolor.cex.eclipse.editors;

import com.renvolor.cex.common.model.MonitorStatusAlias;
import com.renvolor.cex.common.model.MonitorStatusDS;
import com.renvolor.cex.common.model.MonitorStatusExit;
import com.renvolor.cex.common.model.MonitorStatusODBM;
import com.renvolor.cex.common.model.MonitorStatusPort;
import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.framework.eclipse.activator.Activator;
import com.renvolor.framework.eclipse.widgets.DisplayListLabelProvider;
import com.renvolor.framework.eclipse.widgets.EListRow;

import org.eclipse.swt.graphics.Image;

/**
 * Label provider.  Handles icons and formatting for MonitorStatus... (IMS system status) display list.
 *
 * @see         com.renvolor.cex.common.model.MonitorStatusAlias
 * @see         com.renvolor.cex.common.model.MonitorStatusDS
 * @see         com.renvolor.cex.common.model.MonitorStatusExit
 * @see         com.renvolor.cex.common.model.MonitorStatusODBM
 * @see         com.renvolor.cex.common.model.MonitorStatusPort
 */
public class StatusMonitorListLabelProvider extends DisplayListLabelProvider {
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
     * @return  An image indicating the monitored status, or null.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        // The cast assumes every element is an EListRow.
        Object o = ((EListRow)element).getData();
        String sStatus = "";
        boolean goodObj = false;

        // Only the status column shows an image.
    	if(!(getTable().getColumn(columnIndex).getText().equals(Messages.getString("StatusMonitorListLabelProvider_5")))) //$NON-NLS-1$
    		return null;

        // Only these five monitor status types get an image. Any other row gets null, even in the
        // status column.
        if(MonitorStatusExit.class.isInstance(o)
        		|| MonitorStatusPort.class.isInstance(o)
        		|| MonitorStatusDS.class.isInstance(o)
        		|| MonitorStatusODBM.class.isInstance(o)
        		|| MonitorStatusAlias.class.isInstance(o))
           goodObj = true;

        if(goodObj) {
        	if(MonitorStatusDS.class.isInstance(o)) {
        		// A DS row has three states. A connect status other than the expected value shows
        		// stopped. If connected, an IMS status that matches shows started, and any other
        		// IMS status shows a third icon.
        		String connectStatus = ((MonitorStatusDS)o).getPropertyValue(MonitorStatusDS.lblConnectStatus);
        		String imsStatus = ((MonitorStatusDS)o).getPropertyValue(MonitorStatusDS.lblImsStatus);
        		if(!(connectStatus.equalsIgnoreCase(Messages.getString("StatusMonitorListLabelProvider_13"))))
        			return stoppedImage;
        		if(imsStatus.equalsIgnoreCase(Messages.getString("StatusMonitorListLabelProvider_14")))
        			return startedImage;
        		// The third icon is loaded from the com.renvolor.cex.eclipse plug-in through the
        		// framework resource manager.
        		return Activator.getRM().get(Activator.getImageDescriptor(
        				"com.renvolor.cex.eclipse", "/icons/methpro_obj.gif")); //$NON-NLS-1$ //$NON-NLS-2$
        	} else {
        		// Each remaining type reads its status from its own property key. A value that
        		// matches ignoring case shows started, and anything else shows stopped.
        		if(MonitorStatusExit.class.isInstance(o))
        			sStatus = ((MonitorStatusExit)o).getPropertyValue(Messages.getString("StatusMonitorListLabelProvider_6")); //$NON-NLS-1$
        		if(MonitorStatusPort.class.isInstance(o))
        			sStatus = ((MonitorStatusPort)o).getPropertyValue(Messages.getString("StatusMonitorListLabelProvider_7")); //$NON-NLS-1$
        		if(MonitorStatusODBM.class.isInstance(o))
        			sStatus = ((MonitorStatusODBM)o).getPropertyValue(Messages.getString("StatusMonitorListLabelProvider_9")); //$NON-NLS-1$
        		if(MonitorStatusAlias.class.isInstance(o))
        			sStatus = ((MonitorStatusAlias)o).getPropertyValue(Messages.getString("StatusMonitorListLabelProvider_10")); //$NON-NLS-1$
        		if(sStatus.equalsIgnoreCase(Messages.getString("StatusMonitorListLabelProvider_11")))
        			return startedImage;
        		return stoppedImage;
        	}
        }

        // No image for any other object.
        return null;
    }

    /**
     * Returns the text to display for the given element and column.
     *
     * @param  element  The row being displayed.
     * @param  columnIndex  Index of the column being displayed.
     * @return  The column text, or an empty string for the status column.
     */
    public String getColumnText(Object element, int columnIndex) {

        // The cast assumes every element is an EListRow.
        Object o = ((EListRow)element).getData();

        // The status column of a monitored object shows only an icon.
    	if(getTable().getColumn(columnIndex).getText().equals(Messages.getString("StatusMonitorListLabelProvider_12"))) { //$NON-NLS-1$
            // Monitor rows return an empty string here rather than null. Any other row in this
            // column falls through to the base class text.
            if(MonitorStatusExit.class.isInstance(o)
            		|| MonitorStatusPort.class.isInstance(o)
            		|| MonitorStatusDS.class.isInstance(o)
            		|| MonitorStatusODBM.class.isInstance(o)
            		|| MonitorStatusAlias.class.isInstance(o))
            	return ""; //$NON-NLS-1$
    	}

        return super.getColumnText(element, columnIndex);
    }
}
