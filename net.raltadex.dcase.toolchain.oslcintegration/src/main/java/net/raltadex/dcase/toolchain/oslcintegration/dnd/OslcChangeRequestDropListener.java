package net.raltadex.dcase.toolchain.oslcintegration.dnd;

import org.eclipse.gef.EditPartViewer;

/**
 * Drop listener of the change request view: like a test result, a change request dropped onto a
 * goal offers to add it as evidence.
 */
public class OslcChangeRequestDropListener extends OslcTestResultDropListener {
	public OslcChangeRequestDropListener(EditPartViewer viewer) {
		super(viewer);
	}
}
