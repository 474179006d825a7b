package fr.ac6.mcu.ide;

import fr.ac6.mcu.ide.core.Core;
import fr.ac6.mcu.ide.core.Mcu;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The MCUs known to the IDE, read from its data file mcus.xml.
 */
public class MCUIdeResources {
	private static MCUIdeResources instance;

	private final Map<String, Mcu> mcus = new HashMap<>();

	private MCUIdeResources() {
		try (InputStream in = MCUIdeResources.class.getResourceAsStream("mcus.xml")) { //$NON-NLS-1$
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("mcu"); //$NON-NLS-1$
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				Mcu mcu = new Mcu(e.getAttribute("name"), e.getAttribute("targetScript"), e.getAttribute("ctiStartProc")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				NodeList cores = e.getElementsByTagName("core"); //$NON-NLS-1$
				for (int j = 0; j < cores.getLength(); j++) {
					Element core = (Element) cores.item(j);
					mcu.getListCores().add(new Core(core.getAttribute("id"), core.getAttribute("shortName"))); //$NON-NLS-1$ //$NON-NLS-2$
				}
				mcus.put(mcu.getName(), mcu);
			}
		} catch (Exception e) {
			throw new IllegalStateException("The MCU data file cannot be read", e); //$NON-NLS-1$
		}
	}

	public static synchronized MCUIdeResources getInstance() {
		if (instance == null) {
			instance = new MCUIdeResources();
		}
		return instance;
	}

	/** @return the MCU of that name, or null when it is unknown */
	public Mcu getMcu(String name) {
		return mcus.get(name);
	}
}
