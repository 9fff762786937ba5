/* Stand-in for GEF's EditPartViewer (GEF is not served in a usable version): the members used here only. */
package org.eclipse.gef;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

/**
 * A viewer that shows edit parts in an SWT control.
 */
public interface EditPartViewer {
	Control getControl();

	/** The contents edit part (the diagram's root). */
	EditPart getContents();

	/** The edit part at a point of the control, or the contents part where there is none. */
	EditPart findObjectAt(Point location);
}
