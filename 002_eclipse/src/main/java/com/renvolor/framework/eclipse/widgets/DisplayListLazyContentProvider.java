package com.renvolor.framework.eclipse.widgets;

import org.eclipse.jface.viewers.ILazyContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DisplayListLazyContentProvider implements ILazyContentProvider {

	private final TableViewer viewer;

	public DisplayListLazyContentProvider(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void updateElement(int index) {
	}

	@Override
	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
	}
}
