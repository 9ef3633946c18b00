package com.renvolor.framework.eclipse.editors;

import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import com.renvolor.framework.common.instance.AppInstance;

/**
 * Input of a framework multi-page editor; equal by source, so that the workbench reuses the open editor.
 */
public class FrameworkMultiPageEditorInput implements IEditorInput {

	private AppInstance instance;
	private Object source;

	public FrameworkMultiPageEditorInput(AppInstance instance, Object source) {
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
		if (!(o instanceof FrameworkMultiPageEditorInput)) {
			return false;
		}
		return Objects.equals(source, ((FrameworkMultiPageEditorInput) o).source);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(source);
	}
}
