package net.raltadex.dcase.toolchain.oslcintegration.dnd;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Menu;

/**
 * Drop listener for OSLC resources dragged as text ("URI\ntitle") onto a diagram viewer. While
 * dragging, the part under the cursor is handed to setEventDetail; on a drop, the menu made by
 * createCustomContextMenu is shown.
 */
public abstract class OslcResourceDropListener extends AbstractTransferDropTargetListener {
	/**
	 * The part the drop is aimed at, set by subclasses in setEventDetail.
	 */
	protected EditPart targetEditPart;

	public OslcResourceDropListener(EditPartViewer viewer) {
		super(viewer, TextTransfer.getInstance());
	}

	@Override
	protected void handleDragOver() {
		setEventDetail(getViewer().findObjectAt(getDropLocation()));
	}

	@Override
	protected void handleDrop() {
		String data = (String) getCurrentEvent().data;
		if (data == null) {
			return;
		}
		int newline = data.indexOf('\n');
		String uri = newline < 0 ? data : data.substring(0, newline);
		String title = newline < 0 ? "" : data.substring(newline + 1); //$NON-NLS-1$
		MenuManager menuManager = createCustomContextMenu(uri, title);
		Menu menu = menuManager.createContextMenu(getViewer().getControl());
		menu.setLocation(getCurrentEvent().x, getCurrentEvent().y);
		menu.setVisible(true);
	}

	protected abstract void setEventDetail(EditPart targetEditPart);

	protected abstract MenuManager createCustomContextMenu(String uri, String title);
}
