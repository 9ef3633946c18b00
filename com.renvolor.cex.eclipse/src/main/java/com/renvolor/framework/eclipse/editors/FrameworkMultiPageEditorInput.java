package com.renvolor.framework.eclipse.editors;

import java.util.Arrays;

import com.renvolor.framework.common.instance.AppInstance;
import com.renvolor.framework.common.navigation.INavigationType;
import com.renvolor.framework.common.navigation.NavigationItem;

/**
 * Input of a framework multi-page editor; equal by source, so that the workbench reuses the open editor.
 */
public class FrameworkMultiPageEditorInput extends FrameworkEditorPageInput {

	public FrameworkMultiPageEditorInput(AppInstance instance, Object source) {
		super(instance, source);
	}

	/**
	 * The editor tab label: the source's display name (or a navigation item's caption).
	 */
	@Override
	public String getName() {
		Object source = getSource();
		if (source instanceof INavigationType) {
			return ((INavigationType) source).getDisplayName();
		}
		if (source instanceof NavigationItem) {
			return ((NavigationItem) source).getDisplayCaption();
		}
		return String.valueOf(source);
	}

	/**
	 * The editor tooltip: the source's full title.
	 */
	@Override
	public String getToolTipText() {
		Object source = getSource();
		if (source instanceof INavigationType) {
			return ((INavigationType) source).getFullTitle();
		}
		if (source instanceof NavigationItem) {
			return ((NavigationItem) source).getFullTitle();
		}
		return getName();
	}

	/**
	 * What identifies an editor's source object: navigation items (rebuilt with each navigation
	 * rebuild) by their data class and full title.
	 */
	static Object sourceKey(Object source) {
		if (source instanceof NavigationItem) {
			NavigationItem item = (NavigationItem) source;
			return Arrays.asList(NavigationItem.class.getName(), item.getDataClassName(), item.getFullTitle());
		}
		return source;
	}
}
