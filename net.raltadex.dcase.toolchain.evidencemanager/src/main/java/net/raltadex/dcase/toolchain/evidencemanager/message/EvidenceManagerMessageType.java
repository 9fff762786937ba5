package net.raltadex.dcase.toolchain.evidencemanager.message;

import net.raltadex.dcase.diagram.common.util.FunctionTypeImpl;
import net.raltadex.dcase.diagram.common.util.IFunctionType;
import net.raltadex.dcase.diagram.common.util.IMessageType;
import net.raltadex.dcase.diagram.common.util.MessageLevel;

/**
 * Enumeration class for EvidenceManagerMessageType.
 *
 */
public enum EvidenceManagerMessageType implements IMessageType {

	/** Commit to ECM Failed */
	COMMIT_TO_ECM_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.COMMIT_TO_ECM),
	/** Show History View Failed */
	HISTORY_VIEW_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.HISTORY_VIEW),
	/** Create Session Failed */
	CREATE_SESSION_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.CREATE_SESSION),
	/** Repository Handling Failed */
	REPOSITORY_HANDLE_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.REPOSITORY_HANDLE),
	/** Document Opening Failed */
	OPEN_DOCUMENT_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.OPEN_DOCUMENT),
	/** Document Download Failed */
	DOWNLOAD_DOCUMENT_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.DOWNLOAD_DOCUMENT),
	/** Document Search Failed */
	SEARCH_DOCUMENT_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.SEARCH_DOCUMENT),
    /** Linkage Node Search Failed */
    SEARCH_LINKAGE_NODE_FAILED(MessageLevel.ERROR, EvidenceManagerFunctionType.SEARCH_LINKAGE_NODE);

	/** Message level */
	private MessageLevel messageLevel = MessageLevel.ERROR;

	/** Function type */
	private IFunctionType functionType = FunctionTypeImpl.NON_FUNCTION;

	/**
	 * Constructor.
	 *
	 * @param messageLevel message level
	 * @param functionType function type
	 */
	private EvidenceManagerMessageType(MessageLevel messageLevel, IFunctionType functionType) {
		// The field initializers are always overwritten here, since this is the only constructor.
		// Every constant passes MessageLevel.ERROR.
		this.messageLevel = messageLevel;
		// Each message type is paired with the EvidenceManagerFunctionType of matching name, for
		// example OPEN_DOCUMENT_FAILED with OPEN_DOCUMENT. No constant keeps
		// FunctionTypeImpl.NON_FUNCTION.
		this.functionType = functionType;
	}

	/**
	 * Get message level
	 *
	 * @return message level
	 */
	@Override
	public MessageLevel getMessageLevel() {
		return this.messageLevel;
	}

	/**
	 * Get function type
	 *
	 * @return Function type
	 */
	@Override
	public IFunctionType getFunctionType() {

		// The value is set once per constant and never reassigned, so it is fixed for the
		// constant's lifetime.
		return this.functionType;
	}
}
