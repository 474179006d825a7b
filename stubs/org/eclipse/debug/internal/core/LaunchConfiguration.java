// Stand-in for the platform's launch configuration store (host API): reads and writes the
// platform's .launch XML files; a working copy is saved back to its file.
package org.eclipse.debug.internal.core;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the platform's .launch XML; mapAttribute and setAttribute entries are kept as
 * the text of their value attribute, usually empty, where the platform reads them as a map and a
 * set.
 */
public class LaunchConfiguration implements ILaunchConfigurationWorkingCopy {
	private File fFile;
	private String fType;
	private final Map<String, Object> fAttributes = new LinkedHashMap<>();

	/** A new configuration of the given type, to be saved in the given file. */
	public LaunchConfiguration(File file, String type) {
		fFile = file;
		fType = type;
	}

	/** Reads a .launch file. */
	public LaunchConfiguration(File file) throws CoreException {
		fFile = file;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			fType = root.getAttribute("type");
			NodeList nodes = root.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				if (nodes.item(i) instanceof Element) {
					Element e = (Element) nodes.item(i);
					String key = e.getAttribute("key"), value = e.getAttribute("value");
					switch (e.getTagName()) {
					case "intAttribute" -> fAttributes.put(key, Integer.valueOf(value));
					case "booleanAttribute" -> fAttributes.put(key, Boolean.valueOf(value));
					case "listAttribute" -> {
						List<String> list = new ArrayList<>();
						NodeList entries = e.getElementsByTagName("listEntry");
						for (int j = 0; j < entries.getLength(); j++) {
							list.add(((Element) entries.item(j)).getAttribute("value"));
						}
						fAttributes.put(key, list);
					}
					default -> fAttributes.put(key, value);
					}
				}
			}
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.debug.core", "Cannot read " + file, e));
		}
	}

	@Override
	public String getName() {
		return fFile.getName().replaceFirst("\\.launch$", "");
	}

	@Override
	public File getFile() {
		return fFile;
	}

	@Override
	public ILaunchConfigurationType getType() {
		return () -> fType;
	}

	@SuppressWarnings("unchecked")
	private <T> T get(String name, T defaultValue) {
		// A stored value of another type fails with ClassCastException in this stub, where the
		// platform throws CoreException for an attribute of the wrong type.
		return fAttributes.containsKey(name) ? (T) fAttributes.get(name) : defaultValue;
	}

	@Override
	public String getAttribute(String name, String defaultValue) {
		return get(name, defaultValue);
	}

	@Override
	public int getAttribute(String name, int defaultValue) {
		return get(name, defaultValue);
	}

	@Override
	public boolean getAttribute(String name, boolean defaultValue) {
		return get(name, defaultValue);
	}

	@Override
	public List<String> getAttribute(String name, List<String> defaultValue) {
		return get(name, defaultValue);
	}

	@Override
	public ILaunchConfigurationWorkingCopy getWorkingCopy() {
		LaunchConfiguration copy = new LaunchConfiguration(fFile, fType);
		copy.fAttributes.putAll(fAttributes);
		return copy;
	}

	@Override
	public void setAttribute(String name, String value) {
		// A null value is stored as it is, where the platform removes the attribute.
		fAttributes.put(name, value);
	}

	@Override
	public void setAttribute(String name, int value) {
		fAttributes.put(name, value);
	}

	@Override
	public void setAttribute(String name, boolean value) {
		fAttributes.put(name, value);
	}

	@Override
	public void setAttribute(String name, List<String> value) {
		fAttributes.put(name, new ArrayList<>(value));
	}

	@Override
	public void rename(String name) {
		// The file changes at once and doSave leaves the old file in place, where the platform
		// moves the configuration on save.
		fFile = new File(fFile.getParentFile(), name + ".launch");
	}

	@Override
	public ILaunchConfiguration doSave() throws CoreException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("launchConfiguration");
			root.setAttribute("type", fType);
			doc.appendChild(root);
			for (Map.Entry<String, Object> entry : fAttributes.entrySet()) {
				Object value = entry.getValue();
				String tag = value instanceof Integer ? "int" : value instanceof Boolean ? "boolean" : value instanceof List ? "list" : "string";
				Element e = doc.createElement(tag + "Attribute");
				e.setAttribute("key", entry.getKey());
				if (value instanceof List) {
					for (Object item : (List<?>) value) {
						Element listEntry = doc.createElement("listEntry");
						listEntry.setAttribute("value", item.toString());
						e.appendChild(listEntry);
					}
				} else {
					e.setAttribute("value", value.toString());
				}
				root.appendChild(e);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(fFile));
			return this;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.debug.core", "Cannot write " + fFile, e));
		}
	}
}
