package com.renvolor.framework.eclipse.editors;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection provider of a framework multi-page editor: it forwards to the provider of the visible page.
 */
public class PageSelectionProvider implements ISelectionProvider {

	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<>();
	private ISelectionProvider delegate;
	private final ISelectionChangedListener forwarder = event -> fire(event.getSelection());

	public void setSelectionProvider(ISelectionProvider provider) {
		if (provider == delegate) {
			return;
		}
		if (delegate != null) {
			delegate.removeSelectionChangedListener(forwarder);
		}
		delegate = provider;
		if (delegate != null) {
			delegate.addSelectionChangedListener(forwarder);
		}
		fire(getSelection());
	}

	public ISelectionProvider getSelectionProvider() {
		return delegate;
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		listeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		return delegate == null ? StructuredSelection.EMPTY : delegate.getSelection();
	}

	@Override
	public void setSelection(ISelection selection) {
		if (delegate != null) {
			delegate.setSelection(selection);
		}
	}

	private void fire(ISelection selection) {
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener l : listeners) {
			l.selectionChanged(event);
		}
	}
}
