package com.renvolor.cex.eclipse.widgets;

import com.renvolor.cex.common.nl1.Messages;
import com.renvolor.cex.common.util.ConvenienceListWrapper;

import java.util.List;

import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.Accessible;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Builds dialog content in SWT grid layouts. createDialogArea, directly or through createControl,
 * must run first: it creates the group list and the bold frame font. Every overload without a
 * parent adds to groups.last(), the most recently created or added composite.
 */
public class DialogControlManager {

	public static final String EC_COPYRIGHT = "(C) Copyright 2009, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
	public static final String EC_APAR = "2.4.0.03_51458"; //$NON-NLS-1$
	public static final String EC_FMID = ""; //$NON-NLS-1$
	public static final String EC_PID = "5655-S56"; //$NON-NLS-1$

	protected Control control;
	protected Font frameFont = null;
	protected ConvenienceListWrapper<Composite> groups;
	
	/**
	 * Screen readers get each control's tooltip as both its name and description, so every control
	 * given this listener should have a tooltip.
	 */
	protected AccessibleAdapter accessibleAdapter = new AccessibleAdapter() {
		public void getName(AccessibleEvent e) {
			e.result = ((Accessible)e.getSource()).getControl().getToolTipText();
		}

		public void getDescription(AccessibleEvent e) {
			e.result = ((Accessible)e.getSource()).getControl().getToolTipText();
		}

		};
	
	/**
	 * Create the control
	 * @param parent
	 * @return
	 */
	public Control createControl(Composite parent) {
    	// createDialogArea sets this composite's layout and stores it as the control returned
    	// here.
    	Composite composite = new Composite(parent, SWT.NONE);
		createDialogArea(composite);
		return control;
	}
	
	/**
	 * Create the dialog area
	 * @param parent
	 * @return
	 */
	public Control createDialogArea(Composite parent) {

		Composite composite = parent;
		
		// Create the layout
		GridLayout gridLayout = new GridLayout(1, false);
		composite.setLayout(gridLayout);
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		composite.setLayoutData(gridData);

		// A new list here drops any groups recorded by an earlier call.
		groups = new ConvenienceListWrapper<Composite>();
		
		// The face name comes from a message resource, at 8 points bold. Every group and composite
		// made later uses this font. It is freed when parent is disposed.
		frameFont = new LocalResourceManager(JFaceResources.getResources(), parent).createFont(FontDescriptor.createFrom(Messages.getString("DialogControlManager_0"), 8, SWT.BOLD));
		
		control = composite;

		return control;
	}

	/**
	 * Pack the contents of the dialog
	 */
	public void packControl() {
		// Packs groups in the order they were recorded, including those added with addComposite.
		for (Composite comp : groups) {
			comp.pack();
		}
	}

	/**
	 * Add a composite created by some other method
	 * @param composite
	 */
	public void addComposite(Composite composite) {
		groups.add(composite);
	}
	
	/**
	 * Create a composite group
	 * @param parent
	 * @param numColumns
	 */
	public Composite createComposite(Composite parent, int numColumns) {

		// The new composite becomes groups.last(), the target of all later calls without a parent.
		groups.add(new Composite(parent, SWT.NONE));
		groups.last().setFont(frameFont);
		
		GridLayout gridLayout = new GridLayout(numColumns, false);
		groups.last().setLayout(gridLayout);
		
		// It takes extra width but not extra height, so groups stack top to bottom at their
		// natural height.
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		groups.last().setLayoutData(gridData);
		
		return groups.last();
	}
	
	/**
	 * Create a group
	 * @param parent
	 * @param text
	 * @param numColumns
	 * @return
	 */
	public Group createGroup(Composite parent, String text, int numColumns) {

		groups.add(new Group(parent, SWT.NONE));
		((Group)groups.last()).setText(text);
		groups.last().setFont(frameFont);
		
		GridLayout gridLayout = new GridLayout(numColumns, false);
		groups.last().setLayout(gridLayout);
		
		GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
		groups.last().setLayoutData(gridData);
		
		return (Group) groups.last();
	}

	/**
	 * Create a property with a long value
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 */
	public void createPropertyValueRow(String labelText, String tooltipText, long value) {
		// Numbers are right-aligned and strings left-aligned.
		createPropertyValueRow(groups.last(), labelText, tooltipText, String.valueOf(value), SWT.RIGHT);
	}

	/**
	 * Create a property with a string value
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 */
	public void createPropertyValueRow(String labelText, String tooltipText, String valueText) {
		createPropertyValueRow(groups.last(), labelText, tooltipText, valueText, SWT.LEFT);
	}
	
	/**
	 * Create a text property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 */
	public void createPropertyValueRow(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign) {
		// A read-only text after padRow, so the label starts a new row.
		createPropertyRow(parent, labelText, tooltipText, valueText, SWT.READ_ONLY | valueAlign, Text.class);
	}

	/**
	 * Create a text property
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 */
	public Control createPropertyText(String labelText, String tooltipText, long value) {
		return createPropertyText(groups.last(), labelText, tooltipText, String.valueOf(value), SWT.RIGHT);
	}

	/**
	 * Create a text property
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 */
	public Control createPropertyText(String labelText, String tooltipText, String value) {
		return createPropertyText(groups.last(), labelText, tooltipText, value, SWT.LEFT);
	}

	/**
	 * Create a text property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 */
	public Control createPropertyText(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign) {
		return createProperty(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, Text.class);
	}
	
	/**
	 * Create a text property
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 */
	public Control createPropertyTextRow(String labelText, String tooltipText, long value) {
		return createPropertyTextRow(groups.last(), labelText, tooltipText, String.valueOf(value), SWT.RIGHT);
	}
	
	/**
	 * Create a text property
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 */
	public Control createPropertyTextRow(String labelText, String tooltipText, String value) {
		return createPropertyTextRow(groups.last(), labelText, tooltipText, value, SWT.LEFT);
	}

	/**
	 * Create a text property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 */
	public Control createPropertyTextRow(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign) {
		return createPropertyRow(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, Text.class);
	}

	/**
	 * Create a combo property on a new row
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 * @param values
	 */
	public Control createPropertyComboRow(String labelText, String tooltipText, String value, List<String> values) {
		return createPropertyComboRow(groups.last(), labelText, tooltipText, value, SWT.LEFT, values);
	}
	
	/**
	 * Create a combo property
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 * @param values
	 */
	public Control createPropertyCombo(String labelText, String tooltipText, String value, List<String> values) {
		return createPropertyCombo(groups.last(), labelText, tooltipText, value, SWT.LEFT, values);
	}
	
	/**
	 * Create a check box property on a new row
	 * @param labelText
	 * @param tooltipText
	 * @param value
	 */
	public Control createPropertyCheckBoxRow(String labelText, String tooltipText, boolean value) {
		return createPropertyRow(groups.last(), labelText, tooltipText, Boolean.toString(value), SWT.CHECK | SWT.LEFT, Button.class);
	}
	
	/**
	 * Create a radio button on a new row
	 * @param labelText
	 * @param tooltiptext
	 * @param selected
	 * @param data
	 * @return
	 */
	public Control createRadioButtonRow(String labelText, String tooltiptext, boolean selected, Object data) {
		
		// Padding first puts the radio button at the start of a new row.
		padRow(groups.last());
		
		return createRadioButton(labelText, tooltiptext, selected, data);
	}

	/**
	 * Create a radio button
	 * @param labelText
	 * @param tooltiptext
	 * @param selected
	 * @param data
	 * @return
	 */
	public Control createRadioButton(String labelText, String tooltiptext, boolean selected, Object data) {
		
		Button button = new Button(groups.last(), SWT.RADIO);
		
		GridData buttonGridData = new GridData(70, SWT.TOP, true, false, 1, 1);
		button.setLayoutData(buttonGridData);
		button.setText(labelText);
		button.setToolTipText(tooltiptext);
		button.setSelection(selected);
		button.setData(data);
		button.getAccessible().addAccessibleListener(accessibleAdapter);
		
		return button;
	}
	
	/**
	 * Create a multi-line Text area to contain provided text
	 * @param content the text to display
	 */
	public Control createTextArea(String content) {
		Text text = new Text(groups.last(), SWT.WRAP | SWT.MULTI | SWT.READ_ONLY);
		GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		text.setLayoutData(layoutData);
		text.setText(content);	
		return text;
	}

	/**
	 * Create a multi-line Text area (fixed size) to contain provided text
	 * @param content the text to display
	 */
	public Control createFixedTextArea(String content) {
		// The tab order is captured before the text exists and restored afterwards, so the
		// read-only area is left out of tab traversal.
		Control [] tabList = groups.last().getTabList();
		Text text = new Text(groups.last(), SWT.WRAP | SWT.MULTI | SWT.READ_ONLY);
		GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
		// A 350-pixel width hint makes long content wrap rather than widen the dialog.
		layoutData.widthHint = 350;
		text.setLayoutData(layoutData);
		text.setText(content);
		groups.last().setTabList(tabList);
		return text;
	}

	/**
	 * Create a combo property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 */
	public Control createPropertyCombo(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign, List<String> values) {

		Combo input = (Combo) createProperty(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, Combo.class);

		// With a null list, no items are added and the value is not set. The combo is read-only,
		// so setText is ignored unless the value is one of the items.
		if (values != null) {
			for (String item : values) {
				input.add(item);
			}
			
			input.setText(valueText);
		}
		
		return input;
	}
	
	/**
	 * Create a combo property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 */
	public Control createPropertyComboRow(Composite parent, String labelText, String tooltipText, String valueText, int valueAlign, List<String> values) {
		
		padRow(parent);
		
		return createPropertyCombo(parent, labelText, tooltipText, valueText, SWT.BORDER | valueAlign, values);
	}

	/**
	 * Create a combobox control
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 * @param style
	 * @return
	 */
	public Control createCombo(Composite parent, String labelText, String tooltipText, String valueText, int style) {
		
		// Always read-only, whatever style is passed.
		Combo combo = new Combo(parent, style | SWT.READ_ONLY);
		
		GridData layoutData = new GridData(SWT.FILL, 
				SWT.TOP, true, false, 1, 1);

		// The minimum width is twelve average characters. For example, a 7-pixel average width
		// gives 84 pixels.
		layoutData.minimumWidth = (getFontMetrics(combo)).getAverageCharWidth() * 12;
		combo.setLayoutData(layoutData);
		
		combo.setToolTipText(tooltipText);
		// Shows 15 items before the drop-down scrolls.
		combo.setVisibleItemCount(15);
		combo.getAccessible().addAccessibleListener(accessibleAdapter);
		return combo;
	}

	/**
	 * Get font metrics for a control
	 * @param control
	 * @return
	 */
	public FontMetrics getFontMetrics(Control control) {
		// The GC is disposed at once; the returned metrics are a value object and stay usable.
		GC gc = new GC(control);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		return fm;
	}

	/**
	 * Create a property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 * @param style
	 * @return the input field
	 */
	public Control createPropertyRow(Composite parent, String labelText, String tooltipText, String valueText, 
			int style, Class<? extends Control> type) {
		
		// Padding first puts the label in the first column of a fresh row.
		padRow(parent);
		
		return createProperty(parent, labelText, tooltipText, valueText, style, type);
	}
	
	/**
	 * Create a property
	 * @param parent
	 * @param labelText
	 * @param tooltipText
	 * @param valueText
	 * @param style
	 * @return the input field
	 */
	public Control createProperty(Composite parent, String labelText, String tooltipText, String valueText, 
			int style, Class<? extends Control> type) {
		
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		label.setAlignment(SWT.RIGHT);
		label.setText(Messages.getString("DialogControlManager_1").replace(Messages.getString("DialogControlManager_2"), labelText));
		
		Control input = null;
		
		// A Button is made only with the CHECK style. A Button type without it, or any type other
		// than Button, Combo or Text, returns null and leaves only the label.
		if ((Button.class == type) && ((style & SWT.CHECK) == SWT.CHECK)) {
			Button button = new Button(parent, style);
			// Clearing the CHECK bit leaves the alignment bits, which become the horizontal
			// alignment.
			button.setLayoutData(new GridData((style & (~SWT.CHECK)), SWT.TOP, true, false, 1, 1));
			button.setToolTipText(tooltipText);
			button.getAccessible().addAccessibleListener(accessibleAdapter);		
			input = button;
		}
		
		if (Combo.class == type) {		
			input = createCombo(parent, labelText, tooltipText, valueText, style);
		}
		
		if (Text.class == type) {		
			Text text = new Text(parent, style);
			GridData layoutData = new GridData(SWT.RIGHT | style, 
					SWT.CENTER, true, false, 1, 1);
			
			// Same twelve-character minimum width as createCombo.
			layoutData.minimumWidth = (getFontMetrics(text)).getAverageCharWidth() * 12;
			text.setLayoutData(layoutData);
			
			text.setText(valueText);
			text.setToolTipText(tooltipText);
			text.getAccessible().addAccessibleListener(accessibleAdapter);
			input = text;
		}
		
		return input;
	}

	/**
	 * Create an update button
	 * @param text
	 * @param dataKey
	 * @param selectionListener
	 * @return the button
	 */
	public Button createUpdateButton(String text, String dataKey, SelectionListener selectionListener) {
		
		return createUpdateButton(groups.last(), text, dataKey, selectionListener);
	}
	
	/**
	 * Create an update button
	 * @param parent
	 * @param text
	 * @param dataKey
	 * @param selectionListener
	 * @return the button
	 */
	public Button createUpdateButton(Composite parent, String text, String dataKey, SelectionListener selectionListener) {
		
		Button button = new Button(parent, SWT.PUSH);
		button.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		button.setText(text);		
		button.addSelectionListener(selectionListener);
			
		// The button is stored on the parent under dataKey so parent.getData(dataKey) finds it. A
		// later button under the same key replaces it.
		parent.setData(dataKey, button);

		return button;
	}

	/**
	 * Advance to a new row
	 * @param parent
	 */
	public void padRow(Composite parent) {		
		// Adds blank labels until the child count is a multiple of numColumns, so the next control
		// starts a new row. Example with 3 columns and 4 children: 3 - 4 % 3 = 2, and 2 % 3 = 2
		// blanks. With 6 children: 3 - 0 = 3, and 3 % 3 = 0 blanks. An empty parent needs none.
		// The parent must use a GridLayout, or the cast fails.
		if (parent.getChildren().length > 0) {
			
			int blankCount = (((GridLayout) parent.getLayout()).numColumns);
			blankCount -= (parent.getChildren().length % (((GridLayout)parent.getLayout()).numColumns));
			blankCount = blankCount % (((GridLayout)parent.getLayout()).numColumns);

			while (blankCount > 0) {
		        Label blank = new Label(parent, SWT.READ_ONLY);
		        blank.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false, 1, 1));
		        blank.setText(""); //$NON-NLS-1$
				
		        --blankCount;
			}
		}
	}

	/**
	 * @return the groups
	 */
	public ConvenienceListWrapper<Composite> getGroups() {
		return groups;
	}

	

}
