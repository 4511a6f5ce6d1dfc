package org.eclipse.hyades.logging.adapter;

/**
 * STAND-IN for the log-adapter runtime's exception of the same name, which no registry here
 * serves: a component's configuration cannot be used.
 */
public class AdapterInvalidConfig extends Exception {

	public AdapterInvalidConfig(String message) {
		super(message);
	}
}
