/*
 * Subclasses and code in the same package can set handled, which starts false.
 */
package com.drabevan.reactor.core.data.internalmessages;

/**
 * Base of the messages the content managers send each other through the core module.
 */
public abstract class InternalMessage
{
	protected boolean handled = false;
}
