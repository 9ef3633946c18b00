package com.renvolor.framework.eclipse.editors;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import com.renvolor.framework.common.instance.AppInstance;

/**
 * Input of a framework multi-page editor and of its pages. Inputs are equal when they are of the same
 * class and have equal sources, so that an editor finds the pages it already has for a source.
 */
public abstract class FrameworkEditorPageInput implements IEditorInput {

	private final AppInstance instance;
	private final Object source;

	public FrameworkEditorPageInput(AppInstance instance, Object source) {
		this.instance = instance;
		this.source = source;
	}

	public AppInstance getAppInstance() {
		return instance;
	}

	public Object getSource() {
		return source;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return String.valueOf(source);
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		return Objects.equals(FrameworkMultiPageEditorInput.sourceKey(source),
				FrameworkMultiPageEditorInput.sourceKey(((FrameworkEditorPageInput) o).source));
	}

	@Override
	public int hashCode() {
		return Objects.hash(getClass().getName(), FrameworkMultiPageEditorInput.sourceKey(source));
	}
}
