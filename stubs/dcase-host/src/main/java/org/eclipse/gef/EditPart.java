/* Stand-in for GEF's EditPart (GEF is not served in a usable version): the members used here only. */
package org.eclipse.gef;

/**
 * The controller of one model object shown in an EditPartViewer.
 */
public interface EditPart {
	Object getModel();

	EditPart getParent();

	EditPartViewer getViewer();
}
