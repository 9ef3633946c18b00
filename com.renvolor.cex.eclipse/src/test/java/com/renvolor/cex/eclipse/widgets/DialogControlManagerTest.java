package com.renvolor.cex.eclipse.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The property rows asked for in a given composite are built there, not in the last group made. */
class DialogControlManagerTest {

	@Test
	void propertyRowsGoToTheGivenComposite() {
		Shell shell = new Shell(Display.getDefault());
		try {
			DialogControlManager dcm = new DialogControlManager();
			Composite area = (Composite) dcm.createControl(shell);
			Composite first = dcm.createComposite(area, 2);
			Composite last = dcm.createComposite(area, 2);

			dcm.createPropertyValueRow(first, "Value", "Value", "1", SWT.RIGHT);
			assertSame(first, dcm.createPropertyText(first, "Text", "Text", "2", SWT.LEFT).getParent());
			assertSame(first, dcm.createPropertyTextRow(first, "Row", "Row", "3", SWT.LEFT).getParent());
			assertEquals(6, first.getChildren().length); // a label and a text for each
			assertEquals(0, last.getChildren().length);
		} finally {
			shell.dispose();
		}
	}
}
