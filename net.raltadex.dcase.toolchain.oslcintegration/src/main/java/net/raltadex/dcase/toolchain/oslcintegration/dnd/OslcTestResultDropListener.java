/*
 * Accepts a dragged test result only over a Goal in a diagram, and offers a context menu that
 * creates evidence from it. setEventDetail records the goal under the cursor, and
 * createCustomContextMenu builds a menu with one CreateEvidenceAction bound to the URI, the title
 * and that recorded goal.
 */
package net.raltadex.dcase.toolchain.oslcintegration.dnd;

import net.raltadex.dcase.diagram.edit.parts.GoalEditPart;
import net.raltadex.dcase.toolchain.oslcintegration.command.CreateEvidenceAction;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;

@SuppressWarnings("restriction")
public class OslcTestResultDropListener extends OslcResourceDropListener {

	public OslcTestResultDropListener(EditPartViewer viewer) {
		super(viewer);
	}

	@Override
	protected MenuManager createCustomContextMenu(final String uri,
			final String title) {
		MenuManager menuManager = new MenuManager("#testResultDropContextMenu");
		CreateEvidenceAction createTestResultAction = new CreateEvidenceAction(
				uri, title, targetEditPart);
		menuManager.add(createTestResultAction);
		return menuManager;
	}

	@Override
	protected void setEventDetail(EditPart targetEditPart) {
		if (targetEditPart instanceof GoalEditPart) {
			// The goal is kept so that the menu action built later knows which goal receives the
			// evidence.
			this.targetEditPart = targetEditPart;
			DropTargetEvent event = getCurrentEvent();
			// DROP_COPY lets the drop go ahead over a goal, while DROP_NONE below refuses it
			// anywhere else.
			event.detail = DND.DROP_COPY;
		} else {
			DropTargetEvent event = getCurrentEvent();
			event.detail = DND.DROP_NONE;
		}
	}

}
