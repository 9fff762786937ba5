/* Stand-in for the D-Case diagram editor's function types (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

/**
 * Function types of the editor itself.
 */
public enum FunctionTypeImpl implements IFunctionType {
	NON_FUNCTION;

	@Override
	public String getMarkerId() {
		return null;
	}
}
