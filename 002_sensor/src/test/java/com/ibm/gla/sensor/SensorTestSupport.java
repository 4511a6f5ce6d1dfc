package com.ibm.gla.sensor;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.hyades.logging.adapter.impl.Sensor;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * What the sensors' tests share: a configuration element as the host hands it in, getNext on a
 * thread of its own, and a wait for an archive file's content.
 */
class SensorTestSupport {

	static final ExecutorService reader = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r);
		thread.setDaemon(true);
		return thread;
	});

	/** A Sensor element with a prefixed property element for each name and value. */
	static Element configuration(String... namesAndValues) throws Exception {
		StringBuilder xml = new StringBuilder("<Sensor xmlns:sensor=\"urn:sensor-configuration\">");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			xml.append("<sensor:Property propertyName=\"" + namesAndValues[i] + "\" propertyValue=\""
					+ namesAndValues[i + 1] + "\"/>");
		}
		xml.append("</Sensor>");
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.toString()))).getDocumentElement();
	}

	static Future<Object[]> getNext(Sensor sensor) {
		return reader.submit((Callable<Object[]>) sensor::getNext);
	}

	/** The one line that getNext hands out within ten seconds. */
	static String nextLine(Sensor sensor) throws Exception {
		Object[] lines = getNext(sensor).get(10, TimeUnit.SECONDS);
		assertTrue(lines.length == 1 && lines[0] != null);
		return (String) lines[0];
	}

	static void assertArchived(File archive, String line) throws Exception {
		for (int tries = 0; tries < 100 && !(archive.exists() && read(archive).contains(line)); tries++) {
			Thread.sleep(50);
		}
		assertTrue(read(archive), read(archive).contains(line + "\r\n"));
	}

	static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}
}
