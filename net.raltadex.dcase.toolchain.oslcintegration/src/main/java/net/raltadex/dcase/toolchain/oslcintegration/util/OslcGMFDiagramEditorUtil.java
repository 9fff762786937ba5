package net.raltadex.dcase.toolchain.oslcintegration.util;

import net.raltadex.dcase.diagram.part.DcaseDiagramEditor;

import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Access to the D-Case diagram editor that is active in the workbench.
 */
public final class OslcGMFDiagramEditorUtil {
	private OslcGMFDiagramEditorUtil() {
	}

	/**
	 * The graphical viewer of the active D-Case diagram editor, or null when none is active.
	 */
	public static IDiagramGraphicalViewer getGraphicalViewerOfActiveDiagramEditor() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window != null ? window.getActivePage() : null;
		IEditorPart editor = page != null ? page.getActiveEditor() : null;
		if (editor instanceof DcaseDiagramEditor) {
			return ((DcaseDiagramEditor) editor).getDiagramGraphicalViewer();
		}
		return null;
	}
}
