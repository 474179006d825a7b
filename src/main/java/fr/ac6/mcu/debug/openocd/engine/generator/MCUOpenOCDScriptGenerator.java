package fr.ac6.mcu.debug.openocd.engine.generator;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.launching.MCUGDBJtagDSFLaunchConfigurationDelegate;
import fr.ac6.mcu.debug.openocd.IOPENOCDLaunchConfigurationConstants;
import fr.ac6.mcu.debug.openocd.setup.MCUDebugOpenOCDCommonSetupManager;
import fr.ac6.mcu.debug.openocd.variables.IMxUOpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.debug.openocd.variables.MCUOpenOCDEnvironmentVariableResolver;
import fr.ac6.mcu.debug.ui.LaunchMessages;
import fr.ac6.mcu.debug.ui.MCUDebuggerTab;
import fr.ac6.mcu.debug.ui.MCUTabUtils;
import fr.ac6.mcu.ide.MCUIdePlugin;
import fr.ac6.mcu.ide.MCUIdeResources;
import fr.ac6.mcu.ide.core.ITargetPart;
import fr.ac6.mcu.ide.core.Mcu;
import fr.ac6.mcu.utils.files.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.exception.VelocityException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Default OpenOCD script generator. It first looks-up in additional-files if there's a back door
 * OpenOCD script file for the selected OpenOCD Board Script. If found, this prevail on the template
 * mechanism and the back door script file is copied to the generated OpenOCD script file
 *
 */
public class MCUOpenOCDScriptGenerator implements IMxUOpenOCDScriptGenerator {
    /**
     * This path is resolved against the plugin resource location in
     * getOpenOCDScriptTemplateRepository.
     */
    private static final String OPENOCD_SCRIPT_TEMPLATE_REPOSITORY = MCUDebugOpenOCDCommonSetupManager.OPENOCD_SCRIPTS_DIR + File.separator + "board"; //$NON-NLS-1$
    private static final String OPENOCD_SCRIPT_TEMPLATE = "stm32_st_board.vm";

    private File openOCDScriptFile;
    private ILaunchConfiguration launchConfig;

    @SuppressWarnings("unused")
    private MCUOpenOCDScriptGenerator() {} //private constructor makes impossible to use this.

    public MCUOpenOCDScriptGenerator(ILaunchConfiguration config) {
        this(config, null);
    }

    /**
     * @param openOCDScriptFile pre-computed file
     */
    public MCUOpenOCDScriptGenerator(ILaunchConfiguration config, File openOCDScriptFile) {
        // A non-null file bypasses path resolution from the launch configuration attribute.
        this.openOCDScriptFile = openOCDScriptFile;
        this.launchConfig = config;
    }

    /**
     * @see fr.ac6.mcu.debug.openocd.engine.generator.IMxUOpenOCDScriptGenerator#generate()
     *
     * If a back door file is found, it is copied to the expected script file, else the script
     * generator page template is generated using the DebuggerPage context.
     */
    @Override
    public File generate() {
        // This returns before any file is resolved, deleted or created, so an existing script is
        // untouched.
        if (MCUDebugPlugin.isDebugDeviceLessProject(launchConfig)) {
            //nothing to generate/copy since there is no debug device
            return null;
        }

        File generatedOpenOCDScriptFile = getGeneratedOpenOcdScriptFile();

        if (generatedOpenOCDScriptFile == null) {
            return null;
        }

        // first check if there's a back door openocd script file
        File backDoorOpenOCDScriptFile = getBackDoorOpenOcdScriptFile();

        // A back door file wins over the template: no context is built and the template engine is
        // never started.
        if (backDoorOpenOCDScriptFile == null) {
            // no back door file then generated openocd script file from template has to be generated

            final Thread thread = Thread.currentThread();
            // The caller's loader is captured before the swap below. The finally block restores it
            // on every path, including the early return for a null context.
            final ClassLoader loader = thread.getContextClassLoader();
            try {

                VelocityContext ctx = getTemplateContext();
                // The context is null when a launch attribute cannot be read or no Mcu is found.
                // asyncExec defers the dialog to the UI thread, so this method returns before the
                // user sees it.
                if (ctx == null) {
                    //something is wrong during velocity context elaboration
                    // let user known that
                    PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                        public void run() {
                            MCUIdePlugin
                            .errorDialog(
                                    Display.getDefault()
                                    .getActiveShell(),
                                    LaunchMessages.OpenOcdScriptGenerator_Error_Dialog_Title,
                                    LaunchMessages.OpenOcdScriptGenerator_Error_InvalidTemplateContext_Dialog_Text,
                                    new IOException());
                        }
                    });
                    return null;
                }

                VelocityEngine velocity = new VelocityEngine();

                velocity.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem"); //$NON-NLS-1$ //$NON-NLS-2$

                // make sure the template engine uses its own class loader as context class loader.
                // Restored in finally section of this try
                thread.setContextClassLoader(velocity.getClass().getClassLoader());

                // Templates are loaded only from this folder, so the template name must be
                // relative to it.
                velocity.setProperty("file.resource.loader.path", getOpenOCDScriptTemplateRepository().getAbsolutePath()); //$NON-NLS-1$

                velocity.init();

                //this does the templating process by replacing context parameter
                try (PrintWriter writer = new PrintWriter(generatedOpenOCDScriptFile)) {
                    velocity.mergeTemplate(getOpenOCDScriptTemplateFile(), "UTF-8", ctx, writer); //$NON-NLS-1$
                }
            } catch (ResourceNotFoundException e) {
                popupErrorDialog(e, LaunchMessages.OpenOcdScriptGenerator_Error_MissingTemplate_Dialog_Text);
                return null;
            } catch (ParseErrorException e) {
                popupErrorDialog(e, LaunchMessages.OpenOcdScriptGenerator_Error_InvalidTemplate_Dialog_Text);
                return null;
            } catch (MethodInvocationException e) {
                popupErrorDialog(e, LaunchMessages.OpenOcdScriptGenerator_Error_InvalidTemplate_Dialog_Text);
                return null;
            } catch (VelocityException e) {
                // The three exceptions caught above extend VelocityException, so this catch must
                // stay after them or they become unreachable. It is left with init() and other
                // engine failures.
                popupErrorDialog(e, LaunchMessages.OpenOcdScriptGenerator_Error_VelocityInitialization_Dialog_Text);
                return null;
            } catch (URISyntaxException e) {
                popupErrorDialog(e, LaunchMessages.OpenOcdScriptGenerator_Error_IOAccess_Dialog_Text);
                return null;
            } catch (IOException e) {
                popupErrorDialog(e, LaunchMessages.OpenOcdScriptGenerator_Error_IOAccess_Dialog_Text);
                return null;
            } finally {
                // restore the current context class loader
                thread.setContextClassLoader(loader);
            }
        } else {
            // a backdoor file has been found so no generation but file copy simply
            try {
                // This copies the back door file over the freshly created file, keeping its name
                // and folder.
                FileUtils.copyFileInto(backDoorOpenOCDScriptFile, generatedOpenOCDScriptFile.getName(),
                        generatedOpenOCDScriptFile.getParentFile());
            } catch (IOException e) {
                e.printStackTrace();
                // A null result here skips the project refresh and tells the caller that no script
                // is available.
                generatedOpenOCDScriptFile = null; // invalid result
            }
        }

        if (generatedOpenOCDScriptFile != null) {
            // refresh the project so that the newly written script is visible
            IProject project = MCUGDBJtagDSFLaunchConfigurationDelegate.getProject(launchConfig);
            if (project != null) {
                try {
                    // DEPTH_ONE refreshes only the project and its direct children. A refresh
                    // failure is ignored and the script is still returned.
                    project.refreshLocal(IResource.DEPTH_ONE, new NullProgressMonitor());
                } catch (CoreException e) {
                    // nothing
                }
            }
        }

        return generatedOpenOCDScriptFile;
    }

    /**
     * @return template repository for the OpenOCD script
     */
    public File getOpenOCDScriptTemplateRepository() throws URISyntaxException, IOException {
        return new File(MCUDebugPlugin.getResourceLocation(), OPENOCD_SCRIPT_TEMPLATE_REPOSITORY);
    }

    /**
     * @return template for OpenOCD entry point
     */
    public String getOpenOCDScriptTemplateFile() {
        return OPENOCD_SCRIPT_TEMPLATE;
    }

    /**
     * Popup a dialog containing error message retrieved from an exception
     *
     * @param e
     * @param errorMsg
     */
    private void popupErrorDialog(final Exception e, final String errorMsg) {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {

            @Override
            public void run() {
                Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
                MCUIdePlugin.errorDialog(shell, LaunchMessages.OpenOcdScriptGenerator_Error_Dialog_Title, errorMsg, e);

            }
        });
    }

    private File getGeneratedOpenOcdScriptFile() {
        // determine the path of the script from the file name to be generated
        if (openOCDScriptFile == null) {
            // A resolved path is cached in the field, so later calls reuse it without reading the
            // launch attribute again. A CoreException leaves it null and the method returns null.
            try {
                String openOCDScriptFileName = launchConfig.getAttribute(
                        "fr.ac6.mcu.ide.OPENOCD_SCRIPT", ""); //$NON-NLS-1$ //$NON-NLS-2$

                openOCDScriptFile = new MCUOpenOCDEnvironmentVariableResolver().resolveScriptPath(launchConfig,
                        openOCDScriptFileName);
            } catch (CoreException e1) {
            }
        }

        if (openOCDScriptFile == null) {
            return null;
        }

        // make sure folder exists
        openOCDScriptFile.getParentFile().mkdirs();

        // delete and create the file
        try {
            // Deleting before createNewFile makes a stale script impossible to reuse. It also
            // means any later failure, or a null context, leaves an empty file at this path rather
            // than the old script.
            FileUtils.delete(openOCDScriptFile.toPath());
            if (openOCDScriptFile.createNewFile()) {
                return openOCDScriptFile;
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * @return a repository for looking for backdoors OpenOCD script file.
     */
    @Override
    public File getBackDoorOpenOcdScriptRepository() {
        File f = getBackDoorOpenOcdScriptFile();
        if (f != null) {
            return f.getParentFile();
        }

        return null;
    }

    /**
     * @return back door OpenOCD script file from the Debugger page combo box selection.
     */
    private File getBackDoorOpenOcdScriptFile() {
        File openOCDScriptFile = null;

        // get the name of the board name
        String boardName = null;
        try {
            boardName = launchConfig.getAttribute("DEBBUGER_BOARD_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (CoreException e1) {
        }

        // With an empty board name no back door is searched, and the template is always used.
        if (boardName != null && !boardName.isEmpty()) {
            // 1) first look for a custom repository
            File openOCDScriptRepository = new File(MCUIdePlugin.getAdditionalFile(), "openocd"); //$NON-NLS-1$
            // The additional-files repository is searched first, so a user-supplied script takes
            // precedence over one shipped with the plugin.
            openOCDScriptFile = IMxUOpenOCDScriptGenerator.lookForOpenOcdScript(boardName, openOCDScriptRepository);

            // 2) lookup in plugin install repository only if not legacy script
            if (openOCDScriptFile == null && !MCUDebuggerTab.isOpenOcdScriptLegacy(launchConfig)) {
                openOCDScriptRepository = getOpenOCDBoardScriptRepository();
                openOCDScriptFile = IMxUOpenOCDScriptGenerator.lookForOpenOcdScript(boardName, openOCDScriptRepository);
            }
        }

        return openOCDScriptFile;
    }

    /**
     * @return a context "filled" with informations inside the debugger page.
     **/
    public VelocityContext getTemplateContext() {
        String boardName = null;
        Mcu mcu = null;
        ITargetPart.DebugInterface debugIF = null;
        ITargetPart.DebugDevice debugDEV = null;
        Double debugIFFrequency = null;
        Boolean isShareableDeviceAllowed = null;
        IOPENOCDLaunchConfigurationConstants.ResetMode resetMode = null;
        Boolean isLowPowerModeAllowed = null;
        Boolean isWatchdogStopWhenHaltedAllowed = null;
        List<String> bctmCpuList = null;
        // Both maps start empty, so with zero cores the template still receives non-null, empty
        // maps.
        Map<String, List<String>> bctmMap = new HashMap<>();
        Map<String, Boolean> chipnameActivatedMap = new HashMap<>();

        // get the infos from the debugger page stored as launch configuration attributes
        try {
            boardName = launchConfig.getAttribute("DEBBUGER_BOARD_NAME", ""); //$NON-NLS-1$ //$NON-NLS-2$
            mcu = MCUIdeResources.getInstance().getMcu(launchConfig.getAttribute("DEBBUGER_MCU_NAME", "")); //$NON-NLS-1$ //$NON-NLS-2$
            debugIF = ITargetPart.DebugInterface.fromXmlKey(
                    launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_INTERFACE", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE)); //$NON-NLS-1$
            ITargetPart.DebugDeviceLegacy debugDEVLegacy = ITargetPart.DebugDeviceLegacy.fromXmlKey(
                    launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE", "")); //$NON-NLS-1$ //$NON-NLS-2$
            // When the stored device key matches a legacy device, it is mapped to its common
            // equivalent. Otherwise the same attribute is read again as a current device key.
            if (debugDEVLegacy != null) {
                // Device is fully resolved to common values if the former value was defined (legacy launch config)
                debugDEV = debugDEVLegacy.getCommon();
            } else {
                // Keep the last definition (classic launch config)
                debugDEV = ITargetPart.DebugDevice.fromXmlKey(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE)); //$NON-NLS-1$
            }
            debugIFFrequency = Double.parseDouble(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_INTERFACE_FREQUENCY", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_INTERFACE_FREQUENCY)); //$NON-NLS-1$
            // parseBoolean yields true only for "true", ignoring case. Any other text, including
            // an empty string, gives false.
            isShareableDeviceAllowed = Boolean
                    .parseBoolean(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_DEVICE_SHAREABLE_ALLOWED", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_DEVICE_SHAREABLE_ALLOWED)); //$NON-NLS-1$
            resetMode = IOPENOCDLaunchConfigurationConstants.ResetMode.fromConfigurationAttributeKey(
                    launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_RESET_MODE", IOPENOCDLaunchConfigurationConstants.ResetMode.getDefault().getConfigurationAttributeKey())); //$NON-NLS-1$
            isLowPowerModeAllowed = Boolean.parseBoolean(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_LOW_POWER_MODE_ALLOWED", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_LOW_POWER_MODE_ALLOWED)); //$NON-NLS-1$
            isWatchdogStopWhenHaltedAllowed = Boolean
                    .parseBoolean(launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_STOP_WATCHDOG_THEN_HALTED_ALLOWED", IOPENOCDLaunchConfigurationConstants.DEFAULT_OPENOCD_STOP_WATCHDOG_WHEN_HALTED_ALLOWED)); //$NON-NLS-1$
            bctmCpuList = launchConfig.getAttribute("fr.ac6.mcu.ide.BCTM_CPU_LIST", new ArrayList<String>()); //$NON-NLS-1$
            // With the default of 0 no CPU attributes are read. With 2, attributes "CPU0" and
            // "CPU1" are read.
            int nbCores = launchConfig.getAttribute("fr.ac6.mcu.ide.DBG_NB_CORES", 0); //$NON-NLS-1$
            for (int i = 0; i < nbCores; i++) {
                String attributName = "CPU" + i;//$NON-NLS-1$
                List<String> attributValues = launchConfig.getAttribute(attributName, new ArrayList<String>());
                // Empty CPU lists are left out, so the template sees no key for that core rather
                // than an empty list.
                if (!attributValues.isEmpty()) {
                    bctmMap.put("CPU" + i, attributValues);//$NON-NLS-1$
                }

                //Get the chipname/program_name activated
                Boolean isActivated = MCUTabUtils.getAttribute(launchConfig, "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED", i, true); //$NON-NLS-1$
                // The key is per core, for example "CHIPNAME_CPU1_ACTIVATED" for i = 1. The value
                // defaults to true when the attribute is absent.
                chipnameActivatedMap.put("CHIPNAME_CPU" + i + "_ACTIVATED", isActivated);//$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (CoreException e) {
            // Any attribute read failure discards every value gathered so far, and no partial
            // context is produced.
            return null;
        }

        // Without a known Mcu no context is produced, and generate() reports an invalid template
        // context.
        if (mcu == null) {
            /*
             * Embedded debugger mcu is essential and must be supplied for the generation
             */
            return null;
        }

        // These key names are the variables the template refers to. Renaming one here requires the
        // same change in the template.
        VelocityContext ctx = new VelocityContext();
        ctx.put("boardName", boardName); //$NON-NLS-1$
        ctx.put("mcu", mcu); //$NON-NLS-1$
        ctx.put("dbgInterface", debugIF);
        ctx.put("dbgDevice", debugDEV);
        ctx.put("dbgInterfaceFrequency", debugIFFrequency);
        ctx.put("isShareableDevice", isShareableDeviceAllowed);
        ctx.put("resetMode", resetMode);
        ctx.put("isLowPowerModeAllowed", isLowPowerModeAllowed);
        ctx.put("isWatchdogStopWhenHaltedAllowed", isWatchdogStopWhenHaltedAllowed);
        ctx.put("bctmCpuList", bctmCpuList);
        ctx.put("bctmMap", bctmMap);
        ctx.put("chipnameActivatedMap", chipnameActivatedMap);

        return ctx;
    }

    public ILaunchConfiguration getLaunchConfig() {
        return launchConfig;
    }

    public IMxUOpenOCDEnvironmentVariableResolver getOpenOCDEnvironmentVariableResolver() {
        return new MCUOpenOCDEnvironmentVariableResolver();
    }

    @Override
    public File getOpenOCDBoardScriptRepository() {
        // Board back door scripts shipped with the plugin are looked up in "st_board" under the
        // reference script repository.
        return new File(new MCUDebugOpenOCDCommonSetupManager(launchConfig).getReferenceOpenOCDScriptRepository(), "st_board");//$NON-NLS-1$
    }

}
