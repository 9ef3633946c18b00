package com.renvolor.framework.eclipse.editors;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.eclipse.dialogs.ListSummaryDialog;
import com.renvolor.framework.eclipse.widgets.TableViewer;

/**
 * Base class of the pages of a framework multi-page editor.
 */
public abstract class FrameworkEditorPage extends EditorPart {

	protected AppInstance instance;
	protected ArrayList<Object> mainMenuItems = new ArrayList<Object>();
	protected ListSummaryDialog summaryDialog;
	protected Image compareImage;
	protected Image summaryImage;
	protected Image saveResultsImage;
	protected Image deleteResultsImage;
	protected Image exportImage;
	protected Image helpImage;
	protected Image refreshImage;

	private String pageTitle;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		if (input instanceof FrameworkEditorPageInput) {
			instance = ((FrameworkEditorPageInput) input).getAppInstance();
		}
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String title) {
		this.pageTitle = title;
	}

	protected void hookMenu(String menuText, String menuId, ArrayList<Object> items) {
	}

	protected void buildContextMenu(TableViewer viewer) {
	}

	protected void addContextMenuContribution(IMenuManager menuManager) {
	}

	protected void closeSummary() {
		if (summaryDialog != null) {
			ListSummaryDialog dialog = summaryDialog;
			summaryDialog = null;
			dialog.cancel();
		}
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void dispose() {
		closeSummary();
		super.dispose();
	}
}
