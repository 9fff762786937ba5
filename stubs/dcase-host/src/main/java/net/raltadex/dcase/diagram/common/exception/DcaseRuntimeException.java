/* Stand-in for the D-Case diagram editor's DcaseRuntimeException (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.exception;

import net.raltadex.dcase.diagram.common.util.IMessageType;

import org.eclipse.core.resources.IResource;

/**
 * A failure the user can act on; reported on a resource in the Problems view.
 */
public class DcaseRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final IResource resource;
	private final int lineNumber;
	private final IMessageType messageType;

	public DcaseRuntimeException(String message, Throwable cause, IResource resource, int lineNumber,
			IMessageType messageType) {
		super(message, cause);
		this.resource = resource;
		this.lineNumber = lineNumber;
		this.messageType = messageType;
	}

	public IResource getResource() {
		return resource;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public IMessageType getMessageType() {
		return messageType;
	}
}
