package com.renvolor.cex.common.util;

import java.util.ArrayList;

/**
 * An ArrayList with quick access to its first and last element; both are null when the list is
 * empty.
 */
public class ConvenienceListWrapper<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public ConvenienceListWrapper() {
		super();
	}

	public ConvenienceListWrapper(int initialCapacity) {
		super(initialCapacity);
	}

	public T first() {
		return isEmpty() ? null : get(0);
	}

	public T last() {
		return isEmpty() ? null : get(size() - 1);
	}
}
