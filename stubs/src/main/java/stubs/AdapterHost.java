package stubs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.hyades.logging.adapter.AdapterInvalidConfig;
import org.eclipse.hyades.logging.adapter.impl.Sensor;
import org.w3c.dom.Element;

/**
 * STAND-IN for the log-adapter host program, which no registry here serves: only its part that
 * runs one sensor. It reads an adapter configuration file, creates the sensor class that the
 * file's Sensor element names in its className attribute, hands it that element and calls
 * update(). Then it prints every line that getNext() returns until getNext() returns null, and
 * calls stop(). The sensor's own log goes to a file, so that the console shows the lines.
 *
 * Usage: AdapterHost configuration-file [log-file, adapter.log by default]
 */
public class AdapterHost {

	public static void main(String[] args) throws Exception {
		Element configuration = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(args[0])).getElementsByTagName("Sensor").item(0);
		String logFile = args.length > 1 ? args[1] : "adapter.log";
		Sensor.setLogStream(new PrintStream(new FileOutputStream(logFile, true), true));

		String className = configuration.getAttribute("className");
		Sensor sensor = (Sensor) Class.forName(className).getDeclaredConstructor().newInstance();
		sensor.setConfiguration(configuration);
		try {
			sensor.update();
		} catch (AdapterInvalidConfig e) {
			System.out.println("AdapterHost: invalid configuration: " + e.getMessage());
			System.exit(1);
		}
		System.out.println("AdapterHost: " + className + " started; its log goes to " + logFile);

		Object[] lines;
		while ((lines = sensor.getNext()) != null) {
			for (Object line : lines) {
				if (line != null) {
					System.out.println(line);
				}
			}
		}
		System.out.println("AdapterHost: the sensor has no more lines; stopping it");
		sensor.stop();
		System.exit(0);
	}
}
