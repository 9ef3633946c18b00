package com.renvolor.framework.eclipse.editors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Multi-page editor of an application object (registered under {@link #ID}). It opens empty;
 * the object's pages are added from outside with {@link #addPage(IEditorPart, IEditorInput)} and
 * {@link #setPageText(int, String)}, and the first page added becomes the active one. Its site's
 * selection provider is a {@link PageSelectionProvider} that the pages point at their visible
 * viewer.
 */
public class FrameworkMultiPageEditor extends MultiPageEditorPart {

	public static final String ID = "com.renvolor.framework.eclipse.editors.FrameworkMultiPageEditor"; //$NON-NLS-1$

	private final PageSelectionProvider selectionProvider = new PageSelectionProvider();

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		super.init(site, input);
		site.setSelectionProvider(selectionProvider);
		if (input.getName() != null) {
			setPartName(input.getName());
		}
		if (input.getToolTipText() != null) {
			setTitleToolTip(input.getToolTipText());
		}
	}

	/**
	 * Nothing: the pages are added from outside once the editor is open.
	 */
	@Override
	protected void createPages() {
	}

	/**
	 * Adds a page; the first page added to the editor becomes the active page.
	 */
	@Override
	public void addPage(int index, IEditorPart editor, IEditorInput input) throws PartInitException {
		boolean first = (getPageCount() == 0);
		super.addPage(index, editor, input);
		if (first && getPageCount() > 0) {
			setActivePage(0);
		}
	}

	/**
	 * Public, so that the pages' tab texts can be set by whoever adds them.
	 */
	@Override
	public void setPageText(int pageIndex, String text) {
		super.setPageText(pageIndex, text);
	}

	/**
	 * Ignores a page index out of range: the editor is created without pages.
	 */
	@Override
	protected void setActivePage(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < getPageCount()) {
			super.setActivePage(pageIndex);
		}
	}

	@Override
	protected IEditorPart getEditor(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getPageCount()) {
			return null;
		}
		return super.getEditor(pageIndex);
	}

	@Override
	public void setFocus() {
		if (getPageCount() == 0 && getContainer() != null && !getContainer().isDisposed()) {
			getContainer().setFocus();
		} else {
			super.setFocus();
		}
	}

	/**
	 * @return the selection provider of the editor's site; pages set the provider it forwards to
	 */
	public PageSelectionProvider getSelectionProvider() {
		return selectionProvider;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public boolean isDirty() {
		return false;
	}
}
