package com.renvolor.framework.eclipse.editors;

import java.util.Arrays;
import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.navigation.NavigationItem;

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

	/**
	 * The editor tab label: the source's display name (or a navigation item's caption).
	 */
	@Override
	public String getName() {
		if (source instanceof INavigationType) {
			return ((INavigationType) source).getDisplayName();
		}
		if (source instanceof NavigationItem) {
			return ((NavigationItem) source).getDisplayCaption();
		}
		return String.valueOf(source);
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	/**
	 * The editor tooltip: the source's full title.
	 */
	@Override
	public String getToolTipText() {
		if (source instanceof INavigationType) {
			return ((INavigationType) source).getFullTitle();
		}
		if (source instanceof NavigationItem) {
			return ((NavigationItem) source).getFullTitle();
		}
		return getName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	/**
	 * Equal when the sources are equal; navigation items (rebuilt with each navigation rebuild)
	 * are equal when their data class and full title are.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FrameworkMultiPageEditorInput)) {
			return false;
		}
		return Objects.equals(sourceKey(source), sourceKey(((FrameworkMultiPageEditorInput) o).source));
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(sourceKey(source));
	}

	/**
	 * What identifies an editor's source object.
	 */
	static Object sourceKey(Object source) {
		if (source instanceof NavigationItem) {
			NavigationItem item = (NavigationItem) source;
			return Arrays.asList(NavigationItem.class.getName(), item.getDataClassName(), item.getFullTitle());
		}
		return source;
	}
}
