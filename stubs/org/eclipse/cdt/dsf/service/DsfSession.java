// Stand-in for CDT DSF's DsfSession (host API): the session registry, its executor and its
// model adapters.
package org.eclipse.cdt.dsf.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.concurrent.DsfExecutor;

public class DsfSession {
	private static final Map<String, DsfSession> fSessions = new ConcurrentHashMap<>();
	private static int fNextId = 0;

	private final String fId;
	private final DsfExecutor fExecutor;
	private final Map<Class<?>, Object> fAdapters = new ConcurrentHashMap<>();

	private DsfSession(DsfExecutor executor, String id) {
		fExecutor = executor;
		fId = id;
	}

	/**
	 * This stub ignores ownerId, which CDT keeps for the session's owner, and, unlike CDT,
	 * starting or ending a session notifies no session listeners.
	 */
	public static synchronized DsfSession startSession(DsfExecutor executor, String ownerId) {
		DsfSession session = new DsfSession(executor, Integer.toString(fNextId++));
		fSessions.put(session.getId(), session);
		return session;
	}

	public static void endSession(DsfSession session) {
		fSessions.remove(session.getId());
	}

	public static boolean isSessionActive(String sessionId) {
		return fSessions.containsKey(sessionId);
	}

	public static DsfSession getSession(String sessionId) {
		return fSessions.get(sessionId);
	}

	public String getId() {
		return fId;
	}

	public DsfExecutor getExecutor() {
		return fExecutor;
	}

	public void registerModelAdapter(Class<?> adapterType, Object adapter) {
		fAdapters.put(adapterType, adapter);
	}

	public void unregisterModelAdapter(Class<?> adapterType) {
		fAdapters.remove(adapterType);
	}

	public Object getModelAdapter(Class<?> adapterType) {
		return fAdapters.get(adapterType);
	}
}
