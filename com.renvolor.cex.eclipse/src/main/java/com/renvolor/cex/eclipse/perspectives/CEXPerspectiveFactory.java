/*
 * Builds the perspective's starting page layout. The framework navigation view sits to the left of
 * the editor area, and a folder holding the console view sits below it.
 */
package com.renvolor.cex.eclipse.perspectives;

import com.renvolor.framework.common.nl1.Messages;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * CEX Perspective Factory
 * 
 */
public class CEXPerspectiveFactory implements IPerspectiveFactory {
	
	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	public String ID = "com.renvolor.cex.eclipse.perspective"; //$NON-NLS-1$
	
	protected String editorArea;

	public void createInitialLayout(IPageLayout layout) {

		// This local variable hides the protected field of the same name, so the layout reads the
		// editor-area id from here.
		String editorArea = layout.getEditorArea();

		// The ratio 1/4f splits the editor area's space so the navigation view gets a quarter of
		// the width and the editor keeps three quarters.
		layout.addView("com.renvolor.framework.eclipse.views.NavigationView", IPageLayout.LEFT, 1/4f, editorArea); //$NON-NLS-1$
		
		// The folder id comes from a message resource. With 3/4f, the remaining editor area keeps
		// its top three quarters and the folder takes the bottom quarter.
		IFolderLayout bottom = layout.createFolder(Messages.getString("FrameworkPerspectiveFactory_5"), //$NON-NLS-1$
				IPageLayout.BOTTOM, 3/4f, editorArea);
		bottom.addView("org.eclipse.ui.console.ConsoleView"); //$NON-NLS-1$

	}
	
}
