/*
 * Abstract Localer base that stores the QMContext given at construction, for subclasses to read
 * strings from.
 */
package com.dralatix.quickstart.localization;

import com.dralatix.core.QMContext;

/**
 * Base of the localers: holds the context of the app whose strings are read.
 */
public abstract class BaseLocaler implements Localer {

	protected final QMContext qmContext;

	public BaseLocaler(QMContext qmContext) {
		this.qmContext = qmContext;
	}

}
