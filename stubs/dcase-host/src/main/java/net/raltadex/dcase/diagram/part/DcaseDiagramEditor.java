/* Stand-in for the D-Case diagram editor (host program, not rebuilt): a plain tree of the model's
   nodes and links in place of the real GMF diagram. */
package net.raltadex.dcase.diagram.part;

import net.raltadex.dcase.Argument;
import net.raltadex.dcase.BasicLink;
import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.diagram.common.util.ModelUtil;
import net.raltadex.dcase.diagram.edit.parts.GoalEditPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.util.TransferDropTargetListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Opens a .dcase_diagram file and its model file, lists the nodes (with the links from each),
 * lets a node be selected, accepts drops through the listeners added to its viewer, shows model
 * changes and saves the model.
 */
public class DcaseDiagramEditor extends EditorPart {
	public static final String ID = "net.raltadex.dcase.diagram.part.DcaseDiagramEditorID";

	private IFile modelFile;
	private Argument argument;
	private boolean dirty;
	private Viewer viewer;

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
		try {
			IFile diagramFile = ((IFileEditorInput) input).getFile();
			modelFile = ModelUtil.getModelFile(diagramFile);
			argument = ModelUtil.loadArgument(modelFile);
			setPartName(diagramFile.getName());
		} catch (CoreException | ClassCastException e) {
			throw new PartInitException("Cannot open the D-Case diagram: " + e.getMessage(), e);
		}
		argument.addChangeListener(new Runnable() {
			@Override
			public void run() {
				dirty = true;
				firePropertyChange(PROP_DIRTY);
				if (viewer != null) {
					viewer.refresh();
				}
			}
		});
	}

	@Override
	public void createPartControl(Composite parent) {
		viewer = new Viewer(new Tree(parent, SWT.SINGLE | SWT.BORDER));
		viewer.refresh();
	}

	/** The viewer that the OSLC drop listeners are added to. */
	public IDiagramGraphicalViewer getDiagramGraphicalViewer() {
		return viewer;
	}

	public Argument getArgument() {
		return argument;
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		try {
			ModelUtil.saveArgument(argument, modelFile);
			dirty = false;
			firePropertyChange(PROP_DIRTY);
		} catch (CoreException e) {
			org.eclipse.core.runtime.Platform.getLog(getClass()).log(e.getStatus());
		}
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isDirty() {
		return dirty;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	/**
	 * The edit part of a node; goals get GoalEditPart.
	 */
	public static class NodeEditPart implements EditPart {
		private final Object model;
		private final EditPart parent;

		public NodeEditPart(Object model, EditPart parent) {
			this.model = model;
			this.parent = parent;
		}

		@Override
		public Object getModel() {
			return model;
		}

		@Override
		public EditPart getParent() {
			return parent;
		}

		@Override
		public EditPartViewer getViewer() {
			return parent.getViewer();
		}
	}

	/**
	 * The tree viewer: one item per node, with a child item per link from it.
	 */
	private class Viewer implements IDiagramGraphicalViewer, EditPart {
		private final Tree tree;
		private final DelegatingDropAdapter dropAdapter = new DelegatingDropAdapter();

		Viewer(Tree tree) {
			this.tree = tree;
			DropTarget dropTarget = new DropTarget(tree, DND.DROP_COPY | DND.DROP_MOVE | DND.DROP_LINK);
			dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance() });
			dropTarget.addDropListener(dropAdapter);
		}

		void refresh() {
			tree.removeAll();
			for (BasicNode node : argument.getRootBasicNode()) {
				EditPart part = "Goal".equals(node.getType()) ? new GoalEditPart(node, this)
						: new NodeEditPart(node, this);
				TreeItem item = new TreeItem(tree, SWT.NONE);
				item.setText(node.getType() + " " + node.getName() + ": " + node.getDesc()
						+ (node.getAttachment().isEmpty() ? "" : " [" + node.getAttachment() + "]"));
				item.setData(part);
				for (BasicLink link : argument.getRootBasicLink()) {
					if (link.getSource() == node) {
						new TreeItem(item, SWT.NONE).setText("-> " + link.getTarget().getType() + " "
								+ link.getTarget().getName());
					}
				}
				item.setExpanded(true);
			}
		}

		@Override
		public Control getControl() {
			return tree;
		}

		@Override
		public EditPart getContents() {
			return this;
		}

		@Override
		public EditPart findObjectAt(Point location) {
			TreeItem item = tree.getItem(location);
			return item != null && item.getData() instanceof EditPart ? (EditPart) item.getData() : this;
		}

		@Override
		public void addDropTargetListener(TransferDropTargetListener listener) {
			dropAdapter.addDropTargetListener(listener);
		}

		@Override
		public void removeDropTargetListener(TransferDropTargetListener listener) {
			dropAdapter.removeDropTargetListener(listener);
		}

		@Override
		public Object getModel() {
			return argument;
		}

		@Override
		public EditPart getParent() {
			return null;
		}

		@Override
		public EditPartViewer getViewer() {
			return this;
		}
	}
}
