/* Stand-in for the D-Case diagram editor's message levels (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

/**
 * Severity of a message.
 */
public enum MessageLevel {
	ERROR, INFO
}
