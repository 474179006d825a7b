/*
 * Decides whether the break cross triggering matrix command is enabled, and runs it. canExecute
 * enables it only for an MCUGdbLaunch whose project has the multi-core nature, whose launch
 * configuration marks every core activated, and whose IGDBBctmConfigFunction service answers true.
 * execute shows a modal dialog that loads the matrix from the launch configuration's "CPU<n>"
 * attributes and lets the user toggle cells. It then passes the matrix and its active flag to the
 * service's doConfigure. Once the service completes and the request was not canceled, the matrix
 * is optionally written back to every launch that MCUCDebugUtils.getMultiLaunch returns.
 */
package fr.ac6.mcu.debug.commands;

import fr.ac6.mcu.debug.MCUDebugPlugin;
import fr.ac6.mcu.debug.launching.MCUGdbLaunch;
import fr.ac6.mcu.debug.service.IGDBBctmConfigFunction;
import fr.ac6.mcu.debug.ui.BreakCrossTriggeringMatrix;
import fr.ac6.mcu.debug.ui.BreakCrossTriggeringMatrix.BctmConfiguration;
import fr.ac6.mcu.debug.ui.BreakCrossTriggeringMatrix.BctmListener;
import fr.ac6.mcu.debug.ui.MCUTabUtils;
import fr.ac6.mcu.debug.utils.MCUCDebugUtils;
import fr.ac6.mcu.ide.core.Core;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.debug.ui.actions.DsfCommandRunnable;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.cdt.utils.Platform;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.commands.IDebugCommandRequest;
import org.eclipse.debug.core.commands.IEnabledStateRequest;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Handler for the break cross triggering matrix configuration command.
 *
 */
@SuppressWarnings({ "restriction" })
public class DsfBctmConfigHandler implements IBctmConfigHandler {
	
	// Bundle and path of the banner image shown in the dialog's title area;
	// BCTMConfigDialog.create looks it up with FileLocator.
	private static final String BCTM_BANNER_BUNDLE_ID = "org.eclipse.debug.ui";

	private static final String BCTM_BANNER_IMAGE_PATH = "icons/full/wizban/edtsrclkup_wiz.png";

	private final DsfSession fSession;

	private final DsfExecutor fExecutor;

	// Service tracker scoped to this session; dispose releases it and clears the reference.
	private DsfServicesTracker fTracker;
	
	// Stays null unless the constructor's launch is an MCUGdbLaunch; canExecute then leaves the
	// command disabled and storeConfig stores nothing.
	private MCUGdbLaunch fLaunch = null;

	/***
	 * Constructor
	 * 
	 * @param session
	 */
	@SuppressWarnings("restriction")
	public DsfBctmConfigHandler(DsfSession session, ILaunch launch) {
		fSession = session;
		fExecutor = fSession.getExecutor();
		// Tracks services registered under this session's id, so getService returns this debug
		// session's GDB services.
		fTracker = new DsfServicesTracker(MCUDebugPlugin.getBundleContext(), fSession.getId());
		if (launch instanceof MCUGdbLaunch) {
			this.fLaunch = (MCUGdbLaunch)launch;
		}
	}

	public void dispose() {
		fTracker.dispose();
		fTracker = null;
	}

	/**
	 * Enables the BCTM command for multi-core projects whose cores are all activated.
	 */
	@Override
	public void canExecute(IEnabledStateRequest request) {

		// Runs on the DSF executor; DsfCommandRunnable receives all selected elements and the
		// request, and getContext() inside doExecute is derived from them.
		fExecutor.execute(new DsfCommandRunnable(fTracker, request.getElements(), request) {
			@Override
			protected void doExecute() {
				// Stays false, which disables the command, when there is no MCU launch, the
				// project lacks the multi-core nature, any core is not activated, or hasNature
				// throws a CoreException.
				Boolean doIt = false;
				// First check if the current project is MultiCoreProject 
				// and if all cores are activated in MCU Multicore Debugger Tab 
				if (DsfBctmConfigHandler.this.fLaunch != null) {
					IProject project = MCUDebugPlugin.getIProjectFromILaunch(fLaunch);
					try {
						doIt = project.hasNature("fr.ac6.mcu.ide.core.MCUMultiCoreProjectNature");
						if (doIt) {
							doIt = isAllCoresActivated(project);
						}
					} catch (CoreException e) {
						// nothing to do
					}
				}
				if (doIt) {
					IGDBBctmConfigFunction configureService = fTracker.getService(IGDBBctmConfigFunction.class);
					if (configureService == null) {
						request.setEnabled(false);
						request.done();
						return;
					}
					// The request is completed asynchronously from the service's answer; a failed
					// monitor disables the command because isSuccess() is checked before getData()
					// is read.
					configureService.canDoConfigure(getContext(), 
							new DataRequestMonitor<Boolean>(DsfBctmConfigHandler.this.fExecutor, null) {
						@Override
						protected void handleCompleted() {
							request.setEnabled(isSuccess() && getData().booleanValue());
							request.done();
						}
					});
				} else {
					request.setEnabled(doIt);
					request.done();
				}
			}
		});
	}

	/**
	 * Indicate if all cores are activated
	 */
	private boolean isAllCoresActivated(IProject project) {
		// Counts the cores whose per-index activation attribute reads true (true is passed as the
		// last argument) and compares that count with the project's core count. For example, 2
		// cores with only core 0 activated gives 1 of 2, so the result is false. Zero cores gives
		// 0 of 0, so the result is true. With no launch configuration the result is false.
		final ILaunchConfiguration launchConfiguration = this.fLaunch.getLaunchConfiguration();
		if (launchConfiguration != null) {
			int nbCores = MCUTabUtils.getNbCores(project);
			int nbCoresActivated = 0;
			for (int index = 0; index < nbCores; index++) {
				// if core is activated
				if (MCUTabUtils.getAttribute(launchConfiguration //
						, "org.eclipse.cdt.launch.PROGRAM_NAME_ACTIVATED", index, true)) {
					nbCoresActivated += 1;
				}
			}
			if (nbCoresActivated == nbCores) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * run BCTM configuration when we press the BCTM button
	 */
	@Override
	public boolean execute(final IDebugCommandRequest request) {

		// Only a single selected element whose DM context has an ICommandControlDMContext ancestor
		// can be configured; otherwise the request is completed and false is returned.
		Optional<ICommandControlDMContext> context = getContext(request);
		if (!context.isPresent()) {
			request.done();
			return false;
		}

		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		final BCTMConfigDialog dialog = new BCTMConfigDialog(shell);
		dialog.create();
		// Cancel completes the request without calling the service but still returns true.
		if (dialog.open() != Window.OK) {
			// Canceled by user.
			request.done();
			return true;
		}

		IGDBBctmConfigFunction funcService = fTracker.getService(IGDBBctmConfigFunction.class);
		// The service receives the control context, the MCU launch, whether any matrix cell is
		// set, and the matrix itself.
		funcService.doConfigure(context.get(), this.fLaunch, dialog.getStatus(), dialog.getBctmConfiguration(),
				new RequestMonitor(fExecutor,null) {
					@Override
					protected void handleCompleted() {
						// Storing happens after the service completes, whatever its outcome, and
						// only if the request was not canceled and the store checkbox stayed
						// ticked; request.done() runs in every case.
						if (!request.isCanceled()) {
							if (dialog.isStoreRequested()) {
								storeConfig(dialog.getBctmConfiguration());
							}
						}
						request.done();
					}
		});

		// Returns before doConfigure finishes; completion is signalled only through request.done()
		// in the monitor.
		return true;
	}
	
	private void storeConfig(BctmConfiguration config) {
		if (this.fLaunch == null)
			return;
		// The same matrix is written to every launch of the group returned for this launch; a null
		// list stores nothing.
		List<MCUGdbLaunch> launches = MCUCDebugUtils.getMultiLaunch(this.fLaunch);
		doStoreConfigs(launches, config);
	}
	private void doStoreConfigs(List<MCUGdbLaunch> launches, BctmConfiguration config) {
		if (launches == null)
			return;
		for (MCUGdbLaunch launch : launches) {
			doStoreConfig(launch, config);
		}
	}

	private void doStoreConfig(MCUGdbLaunch launch, BctmConfiguration config) {
		if (launch == null)
			return;
		try {
			final ILaunchConfiguration lc = launch.getLaunchConfiguration();
			// Edits go to a working copy and are persisted by doSave. A CoreException is logged
			// and only this launch is skipped, so the others in doStoreConfigs are still stored.
			final ILaunchConfigurationWorkingCopy workingCopy = lc.getWorkingCopy();

			boolean isConfigured = false;
			// The matrix is treated as square, sized by its row count. Row lIndex becomes
			// attribute "CPU<lIndex>", which lists "CPU<cIndex>" for each set cell. BCTM_ACTIVATED
			// is true if any cell is set. Example: a 2x2 matrix with only [0][1] set stores
			// CPU0=[CPU1], CPU1=[] and BCTM_ACTIVATED=true.
			final int bctmSize = config.breakMatrix.length;
			// Save
			for (int lIndex = 0; lIndex < bctmSize; lIndex++) {
				// Array list
				List<String> bctmCpuList = new ArrayList<>();
				for (int cIndex = 0; cIndex < bctmSize; cIndex++) {
					if (config.breakMatrix[lIndex][cIndex]) {
						bctmCpuList.add("CPU" + cIndex);
						isConfigured = true;
					}
				}
				final String bctmLabel = "CPU" + lIndex;
				// A row with no set cell still gets an empty list, which overwrites any earlier
				// value.
				workingCopy.setAttribute(bctmLabel, bctmCpuList);
			}
			// Activated the BCTM
			workingCopy.setAttribute("fr.ac6.mcu.ide.BCTM_ACTIVATED", isConfigured);

			// Launch config synchro
			workingCopy.doSave();
		} catch (CoreException e1) {
			MCUDebugPlugin.logException(e1);
		}
	}

	/**
	 * @return context
	 */
	private Optional<ICommandControlService.ICommandControlDMContext> getContext(IDebugCommandRequest request) {

		// Same rule as in the other handlers: exactly one element, which must be an IDMVMContext
		// with a command-control ancestor.
		if (request.getElements().length == 1 && request.getElements()[0] instanceof IDMVMContext) {
			IDMVMContext context = (IDMVMContext) request.getElements()[0];
			ICommandControlService.ICommandControlDMContext controlDmc = DMContexts.getAncestorOfType(context.getDMContext(),
											ICommandControlService.ICommandControlDMContext.class);
			return (controlDmc != null) ? Optional.of(controlDmc) : Optional.empty();
		}

		return Optional.empty();
	}

	private class BCTMConfigDialog extends TitleAreaDialog {

		/**
		 * Starts true to match the checkbox, which is initially selected; the checkbox listener
		 * keeps the two in step.
		 */
		private boolean storeRequested = true;
		/**
		 * Set when the loaded configuration has cells set, and updated by the matrix listener.
		 */
		private boolean isActived = false;
		/**
		 * Null until createDialogArea builds it from the launch configuration; the matrix listener
		 * then replaces it, and execute reads it after the dialog closes.
		 */
		private BctmConfiguration fBctmConfiguration = null;

		private static final String BCTM_CONFIGURATION_DIALOG = "fr.ac6.mcu.debug.bctmMessage";

		public BCTMConfigDialog(Group composite) {
			// Uses the group's shell as the dialog's parent.
			super(composite.getShell());
		}

		public BCTMConfigDialog(Shell parentShell) {
			super(parentShell);
		}

		@Override
		public void create() {
			super.create();

			setTitle("Break Cross Trigger Matrix Configuration");
			setMessage("Select the cores that may stop another core.");

			// The banner image is created here and disposed together with the dialog shell, so it
			// lives only as long as the dialog.
			final URL imageURL = FileLocator.find(Platform.getBundle(BCTM_BANNER_BUNDLE_ID),
					new Path(BCTM_BANNER_IMAGE_PATH), null);
			final ImageDescriptor imageDesc = ImageDescriptor.createFromURL(imageURL);
			final Image titleImage = imageDesc.createImage();
			setTitleImage(titleImage);
			getShell().addDisposeListener(e -> titleImage.dispose());

			// Attaches the help context returned by getHelpContextId to the dialog shell.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), getHelpContextId());
		}

		/**
		 * 
		 * @return The help context Id.
		 */
		protected String getHelpContextId() {
			return BCTM_CONFIGURATION_DIALOG;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			final Composite area = (Composite) super.createDialogArea(parent);

			final Composite parentGroup = new Composite(area, SWT.NONE);
			final GridLayout parentLayout = new GridLayout();
			parentLayout.marginLeft = 5;
			parentLayout.marginRight = 5;
			parentGroup.setLayout(parentLayout);
			parentGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

			Group bctmGroup = new Group(parentGroup, SWT.NONE);
			bctmGroup.setLayout(new GridLayout());
			bctmGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			bctmGroup.setText("");

			final Composite container = new Composite(bctmGroup, SWT.NULL);
			container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			final GridLayout layout = new GridLayout();
			container.setLayout(layout);

			// Cores come from the launch's project. With no cores the area stays empty: no matrix
			// or checkbox is added, and fBctmConfiguration stays null.
			final IProject project = MCUDebugPlugin.getIProjectFromILaunch(DsfBctmConfigHandler.this.fLaunch);
			final ArrayList<Core> cores = MCUTabUtils.getCores(project);
			if (!cores.isEmpty()) {
				final List<String> coresShortName = new ArrayList<String>();
				for (Core core : cores) {
					coresShortName.add(core.getShortCoreName());
				}
				final String[] labels = new String[coresShortName.size()];
				coresShortName.toArray(labels);

				try {
					// The stored matrix is read from the launch configuration only the first time
					// the area is built; a rebuilt area keeps the current matrix.
					if (fBctmConfiguration == null) {
						fBctmConfiguration = new BctmConfiguration(coresShortName.size());
						initializeBctmConfigurationFromConfig(
								DsfBctmConfigHandler.this.fLaunch.getLaunchConfiguration()
								, this.fBctmConfiguration, coresShortName.size());
					}
					// One row and one column per core, labelled with the cores' short names and
					// backed by fBctmConfiguration.
					final BreakCrossTriggeringMatrix bctm = new BreakCrossTriggeringMatrix(
							container, coresShortName.size(), labels, this.fBctmConfiguration);
					bctm.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
					bctm.addBctmListener(new BctmListener() {

						@Override
						public void selectionChanged(int coreSrc, int coreDst, boolean stop,
								BctmConfiguration configuration) {
							MCUDebugPlugin.debugLog("fr.ac6.mcu.debug/debug/inner_launch_cfg"
											, String.format("Breaks on core #%d (%s) " + (stop ? "" : "don't ")
													+ "stop core #%d (%s)", coreSrc, labels[coreSrc], coreDst,
													labels[coreDst]));
							// Adopts the configuration from the listener and recomputes isActived
							// by scanning for any true cell. The inner break ends the current row,
							// and the outer loop stops once a cell is found.
							BCTMConfigDialog.this.fBctmConfiguration = configuration;
							
							// check if configuration is actived or not
							BCTMConfigDialog.this.isActived = false;
							for (int i = 0; i<coresShortName.size() && isActived == false; i++) {
								for (int j = 0; j<coresShortName.size(); j++) {
									if (BCTMConfigDialog.this.fBctmConfiguration.breakMatrix[i][j]) {
										isActived = true;
										break;
									}
								}
							}
						}
					});
				} catch (CoreException e1) {
					// If reading the stored matrix fails, the error is logged and the matrix
					// widget is not created, but the store checkbox below is still added.
					MCUDebugPlugin.logException(e1);
				}

				final Composite buttonsComp = new Composite(bctmGroup, SWT.NONE);
				buttonsComp.setLayout(new FillLayout());
				final Button storeConfigButton = new Button(buttonsComp, SWT.CHECK);
				storeConfigButton.setText("Store this configuration in your debug configuration");
				// Initially checked, which matches storeRequested's initial value of true.
				storeConfigButton.setSelection(true);
				storeConfigButton.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						Button button = (Button) e.widget;
						storeRequested = button.getSelection();
					}
				});

			}

			return area;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.jface.dialogs.TitleAreaDialog#isResizable()
		 */
		@Override
		protected boolean isResizable() {
			return true;
		}
		
		public boolean isStoreRequested() {
			return this.storeRequested;
		}
		
		public boolean getStatus() {
			// True when any matrix cell is set, either from the loaded configuration or after the
			// last change in the widget.
			return this.isActived;
		}

		public BctmConfiguration getBctmConfiguration() {
			return this.fBctmConfiguration;
		}

		/**
		 * Fills the break matrix from the "CPU&lt;n&gt;" attributes of the launch configuration.
		 * 
		 * @param configuration
		 * @param bctmConfig
		 * @param nbCores
		 * @throws CoreException
		 */
		private void initializeBctmConfigurationFromConfig(ILaunchConfiguration configuration,
				BctmConfiguration bctmConfig, int nbCores) throws CoreException {
			for (int i = 0; i < nbCores; i++) {
				// A missing attribute reads as an empty list, which leaves row i all false.
				final List<String> coresList = configuration.getAttribute("CPU" + i, new ArrayList<String>());
				if (!coresList.isEmpty()) {
					for (String core : coresList) {
						// The target core number is the last character of each entry, so "CPU2" in
						// attribute "CPU0" sets cell [0][2]. Each entry read also sets isActived.
						final String index = core.substring(core.length() - 1); // Get core index
						final int coreNum = Integer.parseInt(index);
						bctmConfig.breakMatrix[i][coreNum] = true;
						isActived = true;
					}
				}
			}
		}

	}

}
