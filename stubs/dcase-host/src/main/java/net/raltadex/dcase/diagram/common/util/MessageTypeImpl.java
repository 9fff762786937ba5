/* Stand-in for the D-Case diagram editor's message types (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

/**
 * Message types of the editor itself.
 */
public enum MessageTypeImpl implements IMessageType {
	DIAGNOSIS(MessageLevel.INFO), CONVERT_TO_DCASE_FAILED(MessageLevel.ERROR);

	private final MessageLevel messageLevel;

	private MessageTypeImpl(MessageLevel messageLevel) {
		this.messageLevel = messageLevel;
	}

	@Override
	public MessageLevel getMessageLevel() {
		return messageLevel;
	}

	@Override
	public IFunctionType getFunctionType() {
		return FunctionTypeImpl.NON_FUNCTION;
	}
}
