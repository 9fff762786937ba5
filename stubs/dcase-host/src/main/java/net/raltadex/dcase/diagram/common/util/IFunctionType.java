/* Stand-in for the D-Case diagram editor's function type interface (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

/**
 * A function of the editor; its marker id names the problem marker type, or is null for the default.
 */
public interface IFunctionType {
	String getMarkerId();
}
