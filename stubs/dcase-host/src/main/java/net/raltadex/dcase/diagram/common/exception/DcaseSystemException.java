/* Stand-in for the D-Case diagram editor's DcaseSystemException (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.exception;

import net.raltadex.dcase.diagram.common.util.IMessageType;

/**
 * A system failure; reported in the Error Log.
 */
public class DcaseSystemException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final IMessageType messageType;

	public DcaseSystemException(String message, Throwable cause, IMessageType messageType) {
		super(message, cause);
		this.messageType = messageType;
	}

	public IMessageType getMessageType() {
		return messageType;
	}
}
