/*
 * A launch-configuration main tab for MCU debugging that replaces the single program field of the
 * CDT main tab with one program row per core of the project's MCU. initializeFrom rebuilds the
 * rows from the project's core count and then lets the superclass load values. performApply writes
 * each row's program path and activation flag back under that row's index. isValid checks each
 * activated row in turn by pointing the inherited fProgText at that row's text field before
 * delegating to the superclass. When a C project seeds the program names, the tab runs the
 * toolchain objdump on each binary, keeps those matching the default build mode, and orders them
 * by core id.
 */
package fr.ac6.mcu.debug.ui;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.externaltools.MCUExternalToolsPlugin;
import fr.ac6.mcu.ide.build.BuildSetupUtilities;
import fr.ac6.mcu.ide.core.Core;
import fr.ac6.mcu.ide.core.Mcu;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.IBinary;
import org.eclipse.cdt.core.model.ICElement;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.debug.core.ICDTLaunchConfigurationConstants;
import org.eclipse.cdt.launch.LaunchUtils;
import org.eclipse.cdt.launch.ui.CMainTab;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.buildproperties.IBuildPropertyValue;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

/**
 * Reuses the CMainTab project field, build-config combo, validation and search/browse handlers;
 * only the executable group is swapped for per-core rows held in fCApplications.
 */
public class MCUMainTab extends CMainTab implements IMxUMainTab {

	public static final String TAB_ID = "fr.ac6.mcu.debug.launch.mainTab";
	public static final String DEFAULT_PREFIX = "arm-none-eabi-";
	/**
	 * Joined to the toolchain prefix in getObjdumpPath; for example, prefix arm-none-eabi- gives
	 * arm-none-eabi-objdump.
	 */
	public static final String OBJDUMP = "objdump";
	/**
	 * Both getConfigMode and getBuildType return one of these two labels, so plain string equality
	 * filters the binaries in getBinariesFiles.
	 */
	public static final String RELEASE = "release";
	public static final String DEBUG = "debug";
	
	
	/**
	 * checkProjectNature uses these ids: a project with this nature must not use the MCU launch
	 * type, and a project without it must not use the MPU launch type.
	 */
	private static final String MPUEmbeddedMCUProjectNature = "com.st.stm32ide.mpu.ide.core.MPUEmbeddedMCUProjectNature";
	private static final String MPU_LaunchType = "com.st.stm32ide.mpu.debug.config.launchConfigurationType";
	private static final String MCU_LaunchType = "fr.ac6.mcu.debug.config.launchConfigurationType";


	/**
	 * Created once in createExeFileGroup and kept for the tab's life; only its child is rebuilt.
	 */
	private Composite fCApplicationParentComposite;
	/**
	 * Replaced on every updateExeFileGroupFromConfig, so disposing it removes all row widgets at
	 * once.
	 */
	private Composite fCApplicationChildComposite;

	// C-Applications for multicore support
	protected List<CApplication> fCApplications = new ArrayList<CApplication>();


	/**
	 * CHECK_PROGRAM is 0, meaning no bit set; the other values are distinct bits that can be OR-ed
	 * together for the constructor.
	 */
	public static final int CHECK_PROGRAM = 0;

	public static final int WANTS_TERMINAL = 1;

	/**
	 * Do not check for the existence of the
	 * application program.
	 */
	public static final int DONT_CHECK_PROGRAM = 2;

	/**
	 * Show the field to specify a core file.
	 */
	public static final int SPECIFY_CORE_FILE = 4;


	public MCUMainTab() {
		this(0);
	}

	public MCUMainTab(int flags) {
		super(flags);
	}

	/**
	 * Creates the parent composite that receives one line for each
	 * application controlled by this launch.
	 */
	@Override
	protected void createExeFileGroup(Composite parent, int colSpan) {
		
		// Only an empty holder is made here; rows are added later because the core count depends
		// on the project named in the configuration being shown.
		fCApplicationParentComposite = new Composite(parent, SWT.NONE);
	
		// Set up the main layout
		GridLayout mainLayout = new GridLayout();
		// Zero margins keep the nested rows flush with the tab's other groups.
		mainLayout.marginHeight = 0;
		mainLayout.marginWidth = 0;
	
		fCApplicationParentComposite.setLayout(mainLayout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);

	
		fCApplicationParentComposite.setLayoutData(gd);
	
	}




	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.AbstractLaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		// CMainTab.initializeFrom loads program values through updateProgramFromConfig, so the
		// rows must be rebuilt first; the reverse order would fill rows that are about to be
		// disposed.
		updateExeFileGroupFromConfig(config);
		super.initializeFrom(config);

	}



	/**
	 * Rebuilds one application line per core. Activation buttons
	 * are only shown when there are several cores.
	 * @param config
	 */
	protected void updateExeFileGroupFromConfig(ILaunchConfiguration config) {
		// On a repeat call the old rows are dropped: the list is cleared and disposing the child
		// composite disposes every row widget with it.
		if(fCApplicationChildComposite!=null) {
			fCApplications.clear();
			fCApplicationChildComposite.dispose();			
		}
		// Stays at one row if reading the project name throws.
		int nbCpus = 1;
		try {
			String projText = config.getAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME,""); //$NON-NLS-1$
			// For example, a project reporting two cores gives nbCpus 2, so two rows, each with an
			// activation button.
			nbCpus = MCUTabUtils.getNbCores(projText);
		} catch (CoreException e) {
			// Nothing to do
		}

		fCApplicationChildComposite = new Composite(fCApplicationParentComposite, SWT.NONE);

		// Set up the main layout
		GridLayout mainLayout = new GridLayout();

		// With one core the columns are text, Search, Browse; with several, a fourth column comes
		// first for the activation button. The label spans all columns on its own line.
		mainLayout.numColumns = 3;
		if(nbCpus>1) {// extra column for the activation button
			mainLayout.numColumns++;
		}

		mainLayout.marginHeight = 0;
		mainLayout.marginWidth = 0;

		fCApplicationChildComposite.setLayout(mainLayout);

		// If we want the fields to grow with the dialog we need this
		fCApplicationChildComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// one application per core
		for(int i=0;i<nbCpus;i++) {
			// Index i is the slot used as the attribute index on load and save; activation is
			// offered only when there is more than one row.
			fCApplications.add(new CApplication(fCApplicationChildComposite, i, nbCpus>1));
		}

	}




	protected void updateProgramFromConfig(ILaunchConfiguration config) {
		// Nothing to load until initializeFrom has built the rows.
		if(!fCApplications.isEmpty()) {
			String programName = null;

			// Values for all rows are read first and only then pushed into the widgets; each
			// setText fires the modify listener, which refreshes the dialog.
			Map<Integer, String> progNameMap = new HashMap<Integer, String>();
			Map<Integer, Boolean> activatedMap = new HashMap<Integer, Boolean>();
			
			for(CApplication cApplication : fCApplications) {
				programName = MCUTabUtils.getAttribute(config, ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, cApplication.getIndex(),""); //$NON-NLS-1$
				progNameMap.put(cApplication.getIndex(), programName);
				if(cApplication.isActivable()) {
					// A missing flag reads as true, so every program starts enabled.
					boolean attribute = MCUTabUtils.getAttribute(config, "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED", cApplication.getIndex(), true); //$NON-NLS-1$
					cApplication.setActivate(attribute);
					activatedMap.put(cApplication.getIndex(), attribute);
				}
			}

			for(CApplication cApplication : fCApplications) {
				String progName = progNameMap.get(cApplication.getIndex());
				cApplication.setProgText(progName);
				Boolean isActivated = activatedMap.get(cApplication.getIndex());
				// Single-core rows have no entry and keep the activated state they had at
				// creation.
				if(isActivated!=null) {
					cApplication.setActivate(isActivated.booleanValue());
				}
			}

			
		}
	}


	/**
	 * With the AUTO build-config choice, an id is derived per row from that row's program path and
	 * stored under the row's index; any other choice stores one shared id.
	 */
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		if (fBuildConfigCombo != null) {
			String configName = ICDTLaunchConfigurationConstants.ATTR_PROJECT_BUILD_CONFIG_ID;

			// The combo keeps each entry's id as data keyed by its item index as a string, e.g.
			// key "2" for the third entry.
			String configId = (String) fBuildConfigCombo.getData(Integer.toString(fBuildConfigCombo.getSelectionIndex()));
			boolean auto = false;
			if (configId.equals("AUTO")) { //$NON-NLS-1$
				auto = true;
				for(CApplication cApplication : fCApplications) {
					configId = getAutoConfigId(cApplication);
					MCUTabUtils.setAttribute(config, configName, cApplication.getIndex(), configId);
				}

			}
			else { 
				config.setAttribute(configName, configId);
			}
			config.setAttribute("org.eclipse.cdt.launch.PROJECT_BUILD_CONFIG_AUTO_ATTR", auto); //$NON-NLS-1$
		}
		config.setAttribute(ICDTLaunchConfigurationConstants.ATTR_PROJECT_NAME, fProjText.getText());
		for(CApplication cApplication : fCApplications) {	
			String progText = cApplication.getProgTextValue(); 
			// An empty field writes nothing, so any program name already in the working copy for
			// that index stays.
			if (!progText.isEmpty()) {
				MCUTabUtils.setAttribute(config, ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, cApplication.getIndex(), cApplication.getProgTextValue());
			} 

			// Written for every row; on single-core rows it remains true because no button can
			// toggle it.
			MCUTabUtils.setAttribute(config, "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED", cApplication.getIndex(), cApplication.isActivated()); //$NON-NLS-1$
		}

	}

	/**
	 * Returns the config ID to use for auto-config mode.
	 */
	protected String getAutoConfigId(CApplication cApplication) {
		// Empty is returned for a null row, a missing C project, or when no build configuration
		// matches the program path.
		String value = ""; //$NON-NLS-1$

		if(cApplication==null) {
			return value;
		}

		ICProject cproject = getCProject();
		if (cproject != null) {
			// Matches the row's program path against the project's build configurations.
			ICConfigurationDescription buildConfig = LaunchUtils.getBuildConfigByProgramPath(cproject.getProject(), 
					cApplication.getProgTextValue());

			if (buildConfig != null) {
				value = buildConfig.getId();
			}
		}
		return value;
	}



	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	@Override
	public boolean isValid(ILaunchConfiguration config) {

		// Cleared first so an earlier failure message does not linger once the configuration
		// becomes valid.
		setErrorMessage(null);
		setMessage(null);

		// Check all applications
		int nbCapplicationNotActivate = 0;
		// Activated rows are checked in order and the first failure stops validation with its
		// message; deactivated rows are only counted.
		for(CApplication cApplication : fCApplications) {
			
			if(!cApplication.isActivated()) {
				nbCapplicationNotActivate++;
				continue;
			}
			// The inherited field is pointed at this row so CMainTab.isValid checks this row's
			// program.
			fProgText = cApplication.getProgText();

			// Check superclass
			if (!super.isValid(config)) {
				return false;
			}
			
			if (!checkProjectNature(config)) { 
				return false;
			}
					
			if(!checkBinaries(cApplication)) {
				return false;
			} 
		}

		// For example, two rows both deactivated give a count of 2, equal to the size, and are
		// rejected; with no rows, 0 equals 0 and is also rejected.
		if(nbCapplicationNotActivate == fCApplications.size()){
			setErrorMessage("Requires at least one program activated");
			return false;
		}
				
		// Checked after the rows, so a row error is reported before this one.
		if (MCUDebugPlugin.isDebugDeviceLessProject(config)) {
			setErrorMessage(LaunchMessages.LaunchConfiguration_DebugDeviceLess_Project);
			return false;
		}
		
		return true;
	}


	/**
	 * Requires the MCU project nature, then matches the MPU nature against the launch type id. A
	 * CoreException while reading the project or its natures yields false.
	 */
	protected boolean checkProjectNature(ILaunchConfiguration config) {
		try {
			IProject project = CDebugUtils.getCProject(config).getProject();
			if (!project.hasNature("fr.ac6.mcu.ide.core.MCUProjectNature")) { //$NON-NLS-1$
				return false;
			}
			
			ILaunchConfigurationType configType = config.getType();
			
			// Launch type ids are compared ignoring case.
			if(project.hasNature(MPUEmbeddedMCUProjectNature) && configType.getIdentifier().equalsIgnoreCase(MCU_LaunchType)) {
				setErrorMessage(LaunchMessages.MCUMainTab_WrongDeviceTypeMPU);
				return false;
			} 

			if(!project.hasNature(MPUEmbeddedMCUProjectNature) && configType.getIdentifier().equalsIgnoreCase(MPU_LaunchType)) {
				setErrorMessage(LaunchMessages.MCUMainTab_WrongDeviceTypeMCU);
				return false;
			} 
		} catch (CoreException err) {
			return false;		}
		
		return true;
	}


	protected boolean checkBinaries(CApplication cApplication) {

		// The suffix test is case-sensitive, so a name ending in .ELF is refused.
		if(!cApplication.getProgTextValue().endsWith(".elf")) { //$NON-NLS-1$
			setErrorMessage(LaunchMessages.MCUMainTab_ERROR_onleElfApplicationsAreSupported);
			return false;
		}

		// Check if there is twice the same name
		for(CApplication current : fCApplications) {
			if((current.getIndex()!=cApplication.getIndex())
					&& current.getProgTextValue().equals(cApplication.getProgTextValue())){
				setErrorMessage(LaunchMessages.MCUMainTab_Program_already_used);
				return false;				
			}
		}
		return true;
	}






	/**
	 * Overrides the CMainTab hook with an empty body, so no project-based defaults are written
	 * here.
	 */
	@Override
	public void doSetDefaults(IProject project, ILaunchConfigurationWorkingCopy config) {

	}

	/**
	 * Initialize each text field.
	 * @param cElement
	 * @param config
	 */
	protected void initializeProgramName(ICElement cElement, ILaunchConfigurationWorkingCopy config) {
        // Only a C project element seeds names; any other element leaves the configuration
        // unchanged.
        if (cElement instanceof ICProject) {
        	ICProject cproject = (ICProject)cElement;
        	 
             if (cproject != null && cproject.exists()) {
                 // get the project
                 IProject project = cproject.getProject();               
                 if (project.isOpen()) {
                	// get default name
                	initializeConfigName(config, project); 
                     
                    // find program names....
                    try {
    					// Binaries arrive ordered by core id and get consecutive indexes, e.g. ids
    					// 1 and 3 become indexes 0 and 1. Any exception while collecting them is
    					// swallowed before a name is written.
    					Collection<IBinary> bins = getBinariesFiles(cproject);
    					int index =0; 
    					for (IBinary bin : bins) {
    						String binName = bin.getResource().getProjectRelativePath().toString();
    						MCUTabUtils.setAttribute(config, ICDTLaunchConfigurationConstants.ATTR_PROGRAM_NAME, index, binName);
    						index++;
    					}
    				} catch (Exception e) {
    					// Nothing to do ....
    				}
                 }
             }
        }
    }
    
    /**
     * Combines the project name and active build configuration name through the message template,
     * then has the dialog make the result unique before renaming the working copy.
     */
    protected void initializeConfigName(ILaunchConfigurationWorkingCopy config, IProject project) {
        String name = project.getName();
        ICProjectDescription projDes = CCorePlugin.getDefault().getProjectDescription(project);
        if (projDes != null) {
            String buildConfigName = projDes.getActiveConfiguration().getName();
            name = NLS.bind(LaunchMessages.MCUMainTab_Configuration_name, name, buildConfigName);
        }
        name = getLaunchConfigurationDialog().generateName(name);
        config.rename(name);
    }
	
  
	/**
	 * Keeps binaries whose objdump-derived build type equals the default configuration's mode,
	 * then orders them by core id. Two binaries mapping to the same id collide in the map, and the
	 * later one replaces the earlier.
	 */
	private Collection<IBinary>getBinariesFiles(ICProject cproject) throws Exception{
		   
		Collection<IBinary> binsList = new ArrayList<IBinary>();
		
		// Retrieve binaries for current config with objdump
		IProject project = cproject.getProject();
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(project);
		IConfiguration config = buildInfo.getDefaultConfiguration();
		
		String mode = getConfigMode (config);
		String objdumpPath = getObjdumpPath(config);
		// One objdump process is started per binary found in the project.
		for(IBinary bin : getBinaryFiles(cproject)) {
			if(getBuildType(objdumpPath, bin).equals(mode)) {
				binsList.add(bin);
			}
		}
		
		// Sort by cores id
		Mcu mcu = MCUTabUtils.getMcu(cproject.getProject());
		ArrayList<Core> listCores =  mcu.getListCores();
		Map<Integer, IBinary> map = new TreeMap<Integer, IBinary>();
		
		for( IBinary bin : binsList ) {
			// A binary whose path contains no core's short name maps to id 0.
			int apNum = getCpuID(bin, listCores);
			map.put(apNum, bin);
		}
		
		return new ArrayList<IBinary>(map.values());		
	}

	/**
	 * Returns the id of the first core whose short name occurs anywhere in the project-relative
	 * path. With cores CORE1 (id 1) and CORE2 (id 2), CORE2/Debug/app.elf gives 2. A non-numeric
	 * id throws NumberFormatException.
	 */
	private int getCpuID(IBinary bin, ArrayList<Core> cores) {
		for (Core cpu : cores) {
			String binName = bin.getResource().getProjectRelativePath().toString();
			if (binName.contains(cpu.getShortCoreName())) {
				return Integer.parseInt(cpu.getId());
			}
		}
		return 0;
	}

	/**
	 * Starts as release; only the debug build-type value switches it, so a configuration without
	 * the property counts as release.
	 */
	private String getConfigMode(IConfiguration config) {
		String mode = RELEASE;
		IBuildObjectProperties properties = config.getBuildProperties();
		IBuildProperty property = properties.getProperty("org.eclipse.cdt.build.core.buildType");
		if (property != null)
		{
			IBuildPropertyValue value = property.getValue();
			if ("org.eclipse.cdt.build.core.buildType.debug".equals(value.getId()))
			{
				mode = DEBUG;
			}
		}
		return mode;
	}

	/**
	 * The compiler location is joined with prefix plus objdump and normalized; e.g. /opt/tc/bin
	 * with prefix arm-none-eabi- gives /opt/tc/bin/arm-none-eabi-objdump.
	 */
	private String getObjdumpPath(IConfiguration config) throws Exception {
		String toolchainPath = MCUExternalToolsPlugin.getMCUCompilerLocation();
		String prefix = BuildSetupUtilities.getPrefix(config);
		return Paths.get(toolchainPath, prefix + OBJDUMP).normalize().toString();
	}

	/**
	 * Runs objdump --syms on the binary and answers debug as soon as a line mentions debug_info,
	 * otherwise release. The first output line is skipped before the scan. A read error is logged
	 * and leaves release. A failure to start the process propagates.
	 */
	private String getBuildType (String objdumpPath, IBinary bin) throws Exception {
		String buildType = RELEASE;
		// Turns the location URI path into an OS-native path for the command line.
		String binPath = new Path(bin.getLocationURI().getPath()).toOSString(); 

		ProcessBuilder processBuilder = new ProcessBuilder(objdumpPath, "--syms", binPath);
		Process process = processBuilder.start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = null;
		try {
			// Skip the first line
			line = output.readLine();
			// while there is command output
			while ((line = output.readLine()) != null) {
				// if required symbol is found
				if (!line.isEmpty() && line.contains("debug_info")) {
					buildType = DEBUG;
					break;
				}
			}
		} catch (IOException e) {
			MCUDebugPlugin.getDefault().getLog().log(new Status(IStatus.ERROR, "fr.ac6.mcu.debug", 120, null, e));
		} finally {
			// Runs on every exit; destroying the process also stops objdump early once a match
			// ends the scan.
			output.close();
			process.destroy();
		}
		
		
		return buildType;
	}
	
	/**
	 * Returns this tab.
	 */
	@Override
	public AbstractLaunchConfigurationTab getAbstractLaunchConfigurationTab() {
		// Lets code holding the IMxUMainTab type reach this tab as an
		// AbstractLaunchConfigurationTab.
		return this;
	}

	/**
	 * Class to contain application information to easily manage
	 * controls and listeners for each application
	 */
	public class CApplication {      

		/**
		 * All of a row's widgets go into this shared grid composite, and their creation order sets
		 * their columns.
		 */
		private Composite fParent;

		private Label fAppProgLabel;

		/**
		 * Its value is saved as the program name for fIndex; it is also assigned to the outer
		 * fProgText during validation and Search/Browse.
		 */
		private Text fAppProgText;
		/**
		 * Null when the row is not activable.
		 */
		private Button fActivationButton;

		private Button fAppSearchButton;

		private Button fAppBrowseButton;

		/**
		 * Index for MxU app 
		 */
		private int fIndex;

		/**
		 * Flag for MxU app 
		 */
		private boolean fIsActivable; 

		/**
		 * Flag for MxU app 
		 */
		private boolean fIsActivated;


		/**
		 * Holds the icon most recently set by updateCApplication; the image it replaces is
		 * disposed there.
		 */
		private Image fActivationButtonImage;
		

		/**
		 * Instantiate the C-application group in the main-tab
		 */
		public CApplication(Composite parent, int index, boolean isActivable) {
			fParent = parent;
			fIndex = index;
			fIsActivable = isActivable;
			// Default at creation 
			fIsActivated = true;
			// Widgets are made right away, so a row is usable as soon as it is constructed.
			doInitialize();
		}

		/**
		 * Creates the GUI contributions
		 */
		private void doInitialize() {
			// Creation order fixes grid positions: label line, then activation button, text,
			// Search, Browse.
			createProgLabel();
			createActivationButton();
			createProgText();
			createSearchButton();
			createBrowseButton();
		}


		/**
		 * Creates the label for that program.
		 */
		public void createProgLabel() {
			fAppProgLabel = new Label(fParent, SWT.NONE);
			fAppProgLabel.setText(LaunchMessages.MCUMainTab_C_Application);
			GridData gd = new GridData();
			// Spanning every column puts the label on a line by itself above the row's controls.
			gd.horizontalSpan = getNumColumns();
			fAppProgLabel.setLayoutData(gd);
		}
		
		/**
		 * Reads the column count from the parent's grid layout, e.g. 4 when several cores add the
		 * activation column, and falls back to 3 for any other layout.
		 */
		private int getNumColumns() {
			int numColumns = 3;
			Layout layout = fParent.getLayout();
			if( layout instanceof GridLayout) {
				GridLayout gl = (GridLayout)layout;
				numColumns = gl.numColumns;
			}
			return numColumns;
		}

		public void createActivationButton() {
			if(!this.fIsActivable) {// no activation button in that case
				return;
			}
			
			// Starts with the check icon, matching fIsActivated being true at creation.
			fActivationButton = createPushButton(fParent, null, MCUDebugPlugin.getImageDescriptor("icons/check_16px.png").createImage()); //$NON-NLS-1$
			GridData gd = new GridData();
			fActivationButton.setLayoutData(gd);
			
			fActivationButton.setToolTipText(LaunchMessages.MCUMainTab_Activate_Deactivate_program);

			fActivationButton.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent evt) {
					if(evt.getSource() instanceof Button) {
						// Toggles the state, then refreshes the dialog so validation runs again.
						updateCApplication(!fIsActivated);
						updateLaunchConfigurationDialog();
					}
				}
			});
		}
		
		/**
		 * Needs an activable row, since it uses fActivationButton, which exists only then. Within
		 * this class it is reached only from the button listener or through setActivate from
		 * updateProgramFromConfig, both on activable rows.
		 */
		protected void updateCApplication(boolean newValue) {
			this.fIsActivated = newValue;
			fAppProgText.setEnabled(fIsActivated);            
			fAppSearchButton.setEnabled(fIsActivated);
			fAppBrowseButton.setEnabled(fIsActivated);

			// A new image is created on each change and the old one is disposed only after the
			// button has switched to the new image.
			final Image previousImage = fActivationButton.getImage();
			if(fIsActivated) {
				fActivationButtonImage = MCUDebugPlugin.getImageDescriptor("icons/check_16px.png").createImage();
			}
			else {
				fActivationButtonImage = MCUDebugPlugin.getImageDescriptor("icons/cross_16px.png").createImage();
			}
			
			fActivationButton.setImage(fActivationButtonImage);
			if (previousImage != null) {
				previousImage.dispose();
			}
			
		}




		/**
		 * Creates the text field for the program name
		 */
		public void createProgText() {
			fAppProgText = new Text(fParent, SWT.SINGLE | SWT.BORDER);
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			fAppProgText.setLayoutData(gd);
			// Every edit refreshes the dialog, which re-runs validation.
			fAppProgText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
	
					updateLaunchConfigurationDialog();
				}
			});
		}
	
		public Text getProgText(){
			return fAppProgText;
		}
		
		public String getProgTextValue(){
			return fAppProgText.getText();
		}
		
		public void setProgText(String value){
			fAppProgText.setText(value);
		}
	
		/**
		 * Creates the 'Search' button for locating application file within the
		 * workspace
		 */
		public void createSearchButton() {
			fAppSearchButton = createPushButton(fParent, LaunchMessages.MCUMainTab_Search, null); 
			fAppSearchButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					if(evt.getSource() instanceof Button) {
						if(fAppProgText!=null) {
							// Redirects the inherited field to this row so the CMainTab search
							// handler, which works on fProgText, fills this row's text.
							fProgText = fAppProgText;
							handleSearchButtonSelected();
							updateLaunchConfigurationDialog();
						}
					}
	
				}
			});
		}
	
		public Button getSearchButton(){
			return fAppSearchButton;
		}
	
		public void createBrowseButton() {
			fAppBrowseButton = createPushButton(fParent, LaunchMessages.MCUMainTab_Browse, null);
			fAppBrowseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					if(evt.getSource() instanceof Button) {
						if(fAppProgText!=null) {
							// Same redirection as Search, so the browse result lands in this row.
							fProgText = fAppProgText;
							handleBrowseButtonSelected();
							updateLaunchConfigurationDialog();
						}
					}
				}
			});
		}
	
		public Button getBrowseButton(){
			return fAppBrowseButton;
		}	
		
		public int getIndex() {
			return fIndex;
		}
	
		public void setIndex(int index) {
			this.fIndex = index;
		}
	
		public boolean isActivable() {
			return fIsActivable;
		}
	
		public boolean isActivated() {
			return fIsActivated;
		}
	
		/**
		 * Goes through updateCApplication, so it also enables or disables the row's widgets and
		 * swaps the icon.
		 */
		public void setActivate(boolean isActivated) {
			updateCApplication(isActivated);
		}
		
	}
}
