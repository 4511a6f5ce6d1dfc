package org.eclipse.hyades.logging.adapter.impl;

import java.io.PrintStream;
import java.util.Date;

import org.eclipse.hyades.logging.adapter.AdapterInvalidConfig;
import org.w3c.dom.Element;

/**
 * STAND-IN for the log-adapter runtime's sensor base class, which no registry here serves. It
 * holds what the sensors use of it: the configuration element that the host hands in,
 * maximumBlocking, log(String, short) and update(). stubs.AdapterHost is the host's part.
 */
public abstract class Sensor {

	/**
	 * The most lines that one getNext call hands out: 1 unless the configuration element's
	 * maximumBlocking attribute says otherwise.
	 */
	protected int maximumBlocking = 1;

	private Element configuration = null;

	/** Where log() writes; nothing is written while it is null. */
	private static PrintStream logStream = null;

	public static void setLogStream(PrintStream log) {
		logStream = log;
	}

	public void log(String message, short level) {
		if (logStream != null) {
			logStream.println(new Date() + " [" + level + "] " + message);
		}
	}

	public void setConfiguration(Element configuration) {
		this.configuration = configuration;
	}

	public Element getConfiguration() {
		return configuration;
	}

	/**
	 * Applies the configuration element's maximumBlocking attribute, when it has one.
	 */
	public void update() throws AdapterInvalidConfig {
		String blocking = configuration.getAttribute("maximumBlocking").trim();
		if (blocking.length() > 0) {
			try {
				maximumBlocking = Integer.parseInt(blocking);
			} catch (NumberFormatException e) {
				throw new AdapterInvalidConfig("maximumBlocking is not a number: " + blocking);
			}
		}
	}

	/**
	 * The next lines, or null when the sensor has no more to give.
	 */
	public abstract Object[] getNext();

	public abstract void stop();
}
