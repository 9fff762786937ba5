package net.raltadex.dcase.toolchain.evidencemanager.message;

import net.raltadex.dcase.diagram.common.util.IFunctionType;

/**
 * This Class is an enumerated type for a function indicator
 * of EvidenceManager.
 *
 */
public enum EvidenceManagerFunctionType implements IFunctionType {

	/** COMMIT_TO_ECM function.(both dialog and error displaying method) */
	COMMIT_TO_ECM,

	/** HISTORY_VIEW function.(error displaying method) */
	HISTORY_VIEW,

	/** CREATE_SESSION function.(error displaying method) */
	CREATE_SESSION,

	/** REPOSITORY_HANDLE function.(dialog displaying method) */
	REPOSITORY_HANDLE,

	/** OPEN_DOCUMENT function.(dialog displaying method) */
	OPEN_DOCUMENT,

	/** DOWNLOAD_DOCUMENT function.(both dialog and error displaying method) */
	DOWNLOAD_DOCUMENT,

	/** SEARCH_DOCUMENT function.(both dialog and error displaying method) */
	SEARCH_DOCUMENT,

	/** SEARCH_LINKAGE_NODE function.(error displaying method) */
	SEARCH_LINKAGE_NODE;

	/**
	 * Returns the marker ID; function types of EvidenceManager have none.
	 *
	 * @return This method always returns <code>null</code>.
	 */
	@Override
	public String getMarkerId() {
		// Every constant shares this body, so getMarkerId yields null for all eight function
		// types. Callers must accept a null marker ID rather than expect one per function.
		return null;
	}
}
