/*
 * Starts a drag from a tree of OSLC resources and accepts it only when the first selected element
 * is a TestResult. While such a drag runs, an OslcTestResultDropListener is attached to the viewer
 * of the active GMF diagram editor, so that the diagram can take the drop. The same listener is
 * detached when the drag finishes. dragSetData offers either a plugin transfer that names a drop
 * adapter, or plain text built from the test result. setTreeViewer must be called before any drag
 * starts, because dragStart and dragSetData read that viewer's selection.
 */
package net.raltadex.dcase.toolchain.oslcintegration.dnd;

import net.raltadex.dcase.toolchain.oslcintegration.util.OslcGMFDiagramEditorUtil;

import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.lyo.client.oslc.resources.TestResult;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TreeDragSourceEffect;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;

public class OslcTestResultDragSourceListener extends TreeDragSourceEffect {
	
	/**
	 * Supplies the selection for each drag. It is null until setTreeViewer is called.
	 */
	private TreeViewer treeViewer;
	
	public OslcTestResultDragSourceListener(Tree tree) {
		super(tree);
	}

	/**
	 * Made anew on each accepted drag for the diagram viewer active then, so the same instance is
	 * added in dragStart and removed in dragFinished.
	 */
	private OslcResourceDropListener dropListener=null;

	@Override
	public void dragSetData(DragSourceEvent event) {
		// For a plugin transfer, the data carries only the drop adapter's id and null bytes; no
		// test result goes into it.
		if (PluginTransfer.getInstance().isSupportedType(event.dataType)) {
			event.data = new PluginTransferData(
					"net.raltadex.dcase.toolchain.oslcintegration.action.OslcResourceDropAdapter", null); //$NON-NLS-1$
		} else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			Object selected = selection.getFirstElement();
			// If the first element is not a TestResult, event.data stays unset for the text
			// transfer.
			if (selected instanceof TestResult) {
				TestResult testResult = (TestResult) selected;
				// The text is the resource URI, a newline, then the title.
				event.data = testResult.getAbout().toString() + "\n" + testResult.getTitle();
			}
		}
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		Object selected = selection.getFirstElement();
		if (selected instanceof TestResult) {
			// The drop listener is bound to whichever diagram editor is active when the drag
			// begins.
			IDiagramGraphicalViewer diagramGraphicalViewer = OslcGMFDiagramEditorUtil.getGraphicalViewerOfActiveDiagramEditor();
			dropListener = new OslcTestResultDropListener(diagramGraphicalViewer);
			diagramGraphicalViewer.addDropTargetListener(dropListener);
		} else {
			// Clearing doit cancels the drag, so no drop listener is added and none is left to
			// remove.
			event.doit = false;
		}
	}

	@Override
	public void dragFinished(DragSourceEvent event) {
		IDiagramGraphicalViewer graphicalViewer = OslcGMFDiagramEditorUtil.getGraphicalViewerOfActiveDiagramEditor();
		// The viewer is looked up again here, at the end of the drag, and the instance added in
		// dragStart is removed from it.
		graphicalViewer.removeDropTargetListener(dropListener);
		super.dragFinished(event);
	}
	
	public void setTreeViewer(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;
	}
	

}
