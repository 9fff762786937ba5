/* Stand-in for the D-Case diagram editor's message type interface (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

/**
 * A kind of message: its level and the function it belongs to.
 */
public interface IMessageType {
	MessageLevel getMessageLevel();

	IFunctionType getFunctionType();
}
