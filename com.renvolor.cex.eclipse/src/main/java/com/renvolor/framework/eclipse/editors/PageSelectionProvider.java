/*
 * Forwards a multi-page editor's selection to whichever page provider is current and swaps its
 * listener hooks when that provider changes. Two listener lists hold plain and post-selection
 * listeners. Two fixed forwarder instances are the only listeners this class puts on a delegate,
 * so they can be removed again by identity. Without a delegate, reads give the empty selection and
 * writes are dropped.
 */
package com.renvolor.framework.eclipse.editors;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection provider of a framework multi-page editor. It forwards to the provider the visible
 * page sets with {@link #setSelectionProvider(ISelectionProvider)} (none: an empty selection), and
 * tells its listeners of the delegate's selection changes and of each change of delegate.
 */
public class PageSelectionProvider implements IPostSelectionProvider {

	private final ListenerList<ISelectionChangedListener> listeners = new ListenerList<>();
	private final ListenerList<ISelectionChangedListener> postListeners = new ListenerList<>();
	/**
	 * One final instance per kind, so the remove call on an old delegate finds the very object
	 * that was added; a fresh lambda each time would stay attached. Events are re-sent with this
	 * provider as source.
	 */
	private final ISelectionChangedListener forwarder = event -> fire(listeners, event.getSelection());
	private final ISelectionChangedListener postForwarder = event -> fire(postListeners, event.getSelection());
	private ISelectionProvider delegate;

	/**
	 * @param provider the provider to forward to; may be null
	 */
	public void setSelectionProvider(ISelectionProvider provider) {
		// Setting the same provider again does nothing, so no forwarder is added twice and no
		// event is fired.
		if (provider == delegate) {
			return;
		}
		// The old delegate is unhooked first; otherwise a hidden page's selection changes would
		// still reach the listeners.
		if (delegate != null) {
			delegate.removeSelectionChangedListener(forwarder);
			if (delegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) delegate).removePostSelectionChangedListener(postForwarder);
			}
		}
		delegate = provider;
		if (delegate != null) {
			delegate.addSelectionChangedListener(forwarder);
			// Post listeners hear the delegate only when it supports post selection; otherwise
			// they hear only the events of a change of delegate.
			if (delegate instanceof IPostSelectionProvider) {
				((IPostSelectionProvider) delegate).addPostSelectionChangedListener(postForwarder);
			}
		}
		// Both lists hear the new delegate's current selection (empty when there is none), because
		// the visible selection changed even though no viewer fired.
		ISelection selection = getSelection();
		fire(listeners, selection);
		fire(postListeners, selection);
	}

	/**
	 * @return the provider forwarded to, or null
	 */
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
	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		postListeners.add(listener);
	}

	@Override
	public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
		postListeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		if (delegate == null) {
			return StructuredSelection.EMPTY;
		}
		ISelection selection = delegate.getSelection();
		// A null from the delegate becomes the empty selection, so callers never get null.
		return selection == null ? StructuredSelection.EMPTY : selection;
	}

	@Override
	public void setSelection(ISelection selection) {
		if (delegate != null) {
			delegate.setSelection(selection);
		}
	}

	private void fire(ListenerList<ISelectionChangedListener> list, ISelection selection) {
		// One event object is shared by all listeners of the list.
		SelectionChangedEvent event = new SelectionChangedEvent(this, selection);
		for (ISelectionChangedListener listener : list) {
			listener.selectionChanged(event);
		}
	}
}
