package fr.ac6.mcu.ide.core;

/**
 * The debug hardware of a target: probes and their interfaces, as saved in configurations.
 */
public interface ITargetPart {

	/** A debug probe: its OpenOCD interface script and the prefix of its transports. */
	enum DebugDevice {
		ST_LINK("ST-LinkV3", "interface/stlink-dap.cfg", "dapdirect_"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ST_LINK_HLA("ST-Link", "interface/stlink.cfg", "hla_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		private final String xmlKey;
		private final String interfaceScript;
		private final String transportPrefix;

		private DebugDevice(String xmlKey, String interfaceScript, String transportPrefix) {
			this.xmlKey = xmlKey;
			this.interfaceScript = interfaceScript;
			this.transportPrefix = transportPrefix;
		}

		public static DebugDevice getDefault() {
			return ST_LINK;
		}

		/** @return the device saved under that key, or null */
		public static DebugDevice fromXmlKey(String key) {
			for (DebugDevice device : values()) {
				if (device.xmlKey.equals(key)) {
					return device;
				}
			}
			return null;
		}

		public String getXmlKey() {
			return xmlKey;
		}

		public String getInterfaceScript() {
			return interfaceScript;
		}

		public String getTransportPrefix() {
			return transportPrefix;
		}
	}

	/** A device key of older configurations, and the device it stands for now. */
	enum DebugDeviceLegacy {
		ST_LINK_V2("ST-LinkV2", DebugDevice.ST_LINK_HLA), //$NON-NLS-1$
		ST_LINK_V2_1("ST-LinkV2-1", DebugDevice.ST_LINK_HLA); //$NON-NLS-1$

		private final String xmlKey;
		private final DebugDevice common;

		private DebugDeviceLegacy(String xmlKey, DebugDevice common) {
			this.xmlKey = xmlKey;
			this.common = common;
		}

		/** @return the legacy device saved under that key, or null */
		public static DebugDeviceLegacy fromXmlKey(String key) {
			for (DebugDeviceLegacy device : values()) {
				if (device.xmlKey.equals(key)) {
					return device;
				}
			}
			return null;
		}

		public DebugDevice getCommon() {
			return common;
		}
	}

	/** A debug interface: its OpenOCD transport and its default frequency in kHz. */
	enum DebugInterface {
		SWD("swd", 4000.0), //$NON-NLS-1$
		JTAG("jtag", 1800.0); //$NON-NLS-1$

		private final String xmlKey;
		private final Double defaultFrequency;

		private DebugInterface(String xmlKey, Double defaultFrequency) {
			this.xmlKey = xmlKey;
			this.defaultFrequency = defaultFrequency;
		}

		public static DebugInterface getDefault() {
			return SWD;
		}

		/** @return the interface saved under that key, or null */
		public static DebugInterface fromXmlKey(String key) {
			for (DebugInterface debugInterface : values()) {
				if (debugInterface.xmlKey.equals(key)) {
					return debugInterface;
				}
			}
			return null;
		}

		public String getXmlKey() {
			return xmlKey;
		}

		public Double getDefaultSupportedFrequency() {
			return defaultFrequency;
		}
	}
}
