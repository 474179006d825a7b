/*
 * Adds steps to the GDB services launch sequence so that, after every step of the parent sequence,
 * one more step runs for each entry of servicesList. Each added step asks the launch's service
 * factory to create that service for the launch's session, then initializes it and completes
 * through the step's request monitor.
 */
package fr.ac6.mcu.debug.launching;

import fr.ac6.mcu.debug.service.IGDBBctmConfigFunction;
import fr.ac6.mcu.debug.service.IGDBResetFunctions;
import fr.ac6.mcu.debug.service.IGDBRunAllFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.concurrent.Sequence;
import org.eclipse.cdt.dsf.gdb.launching.ServicesLaunchSequence;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.service.IDsfService;
import org.eclipse.core.runtime.IProgressMonitor;

public class GDBExtendedServicesLaunchSequence extends ServicesLaunchSequence {
	private IMxUGdbLaunch fLaunch;
	public GDBExtendedServicesLaunchSequence(DsfSession session, IMxUGdbLaunch launch,
			IProgressMonitor pm) {
		super(session, launch.getGDBLaunch(), pm);
		fLaunch = launch;
	}
	
	/**
	 * The order here is the order in which the extra services are created and initialized, and
	 * each class in the list adds one step.
	 */
	private List<Class<?>> servicesList = new ArrayList<Class<?>>(Arrays.asList(
			IGDBResetFunctions.class,
			IGDBRunAllFunction.class,
			IGDBBctmConfigFunction.class
			));
	
	@Override
	public Step[] getSteps() {
		Step[] steps = super.getSteps();
		// The parent's steps are copied to the front, so the extra services start only after the
		// base services. Slots from steps.length onward are filled by addStep.
		Step[] moreSteps = new Step[steps.length + servicesList.size()];
		System.arraycopy(steps, 0, moreSteps, 0, steps.length);
		int index = steps.length;
		for (Class<?> service : servicesList) {
			moreSteps = addStep(moreSteps, index, service);
			index++;
		}
		return moreSteps;
	}

	/**
	 * Fills the slot at index and returns the same array. The step keeps clazz and reads the
	 * factory and session from fLaunch only when it runs.
	 */
	private Step[] addStep(Step[] moreSteps, final int index, final Class<?> clazz) {
		moreSteps[index] = new Sequence.Step() {
            @Override
            public void execute(RequestMonitor rm) {
                ((IDsfService)fLaunch.getGDBLaunch().getServiceFactory()
                		.createService(clazz, fLaunch.getSession())).initialize(rm);
            }
        };
        return moreSteps;
	}

}
