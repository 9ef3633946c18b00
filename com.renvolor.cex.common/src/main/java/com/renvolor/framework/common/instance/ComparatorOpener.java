package com.renvolor.framework.common.instance;

import com.renvolor.framework.common.comparator.ComparatorSource;

import java.util.ArrayList;

/**
 * Opens the compare user interface. Set by the user-interface part with
 * AppInstance.setComparatorOpener.
 */
public interface ComparatorOpener {

	/**
	 * @param selected the source to preselect, or null when the id asked for is not registered
	 * @param sources  every registered source, in registration order
	 */
	public void openComparator(ComparatorSource selected, ArrayList<ComparatorSource> sources);
}
