/* Stand-in for GMF's IDiagramGraphicalViewer (GMF is not served in a usable version). */
package org.eclipse.gmf.runtime.diagram.ui.parts;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.util.TransferDropTargetListener;

/**
 * The viewer of a diagram editor; drop listeners can be added and removed while it is open.
 */
public interface IDiagramGraphicalViewer extends EditPartViewer {
	void addDropTargetListener(TransferDropTargetListener listener);

	void removeDropTargetListener(TransferDropTargetListener listener);
}
