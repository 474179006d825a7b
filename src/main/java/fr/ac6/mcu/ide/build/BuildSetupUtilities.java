package fr.ac6.mcu.ide.build;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class BuildSetupUtilities {
	/** The tool-chain option that holds the prefix of the tool-chain's programs. */
	public static final String PREFIX_OPTION = "fr.ac6.mcu.ide.option.prefix"; //$NON-NLS-1$

	/** @return the prefix of the configuration's tool-chain programs, e.g. arm-none-eabi- */
	public static String getPrefix(IConfiguration config) {
		return config.getToolChain().getOptionBySuperClassId(PREFIX_OPTION).getStringValue();
	}
}
