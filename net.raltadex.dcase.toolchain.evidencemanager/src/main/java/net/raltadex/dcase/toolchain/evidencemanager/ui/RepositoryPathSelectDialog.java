/*
 * Lets the user pick a folder of a CMIS repository from a tree rooted at the session's root
 * folder. FolderContentProvider asks the repository for a folder's children when the viewer needs
 * them and keeps only subfolders. Each folder selection copies that folder's path into the
 * read-only text field and into folderPath, which the caller reads after the dialog closes. If
 * loading the root fails, the error is shown in a message box and in the Problems view, and the
 * dialog still opens, with an empty tree.
 */
package net.raltadex.dcase.toolchain.evidencemanager.ui;

import java.util.ArrayList;
import java.util.List;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.editor.common.util.MessageWriter;
import net.raltadex.dcase.toolchain.evidencemanager.message.EvidenceManagerMessageType;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.commons.exceptions.CmisBaseException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * リポジトリのフォルダをツリーで選ぶダイアログ
 */
public class RepositoryPathSelectDialog extends Dialog {
	private static final int TREE_HEIGHT = 250;
	private static final int TREE_WIDTH = 350;

	/**
	 * Used only to fetch the root folder; deeper levels are read through the Folder objects
	 * themselves.
	 */
	private final Session session;
	/** 選択されたフォルダパス */
	private String folderPath;
	private Text folderText;
	private TreeViewer treeViewer;

	public RepositoryPathSelectDialog(Shell parentShell, Session session, String folderPath) {
		super(parentShell);
		this.session = session;
		this.folderPath = folderPath;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.RepositoryPathSelectDialog_DialogTitle);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite panel = (Composite) super.createDialogArea(parent);
		new Label(panel, SWT.LEFT).setText(Messages.RepositoryPathSelectDialog_FolderTextTitleLabel);
		folderText = new Text(panel, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		folderText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// A null initial path shows an empty field, but folderPath stays null, so getFolderPath
		// returns null if the user never selects a folder.
		folderText.setText(folderPath == null ? "" : folderPath); //$NON-NLS-1$
		new Label(panel, SWT.LEFT).setText(Messages.RepositoryPathSelectDialog_TableViewTitleLabel);
		treeViewer = new TreeViewer(panel, SWT.SINGLE | SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		gridData.heightHint = TREE_HEIGHT;
		gridData.widthHint = TREE_WIDTH;
		treeViewer.getTree().setLayoutData(gridData);
		treeViewer.setContentProvider(new FolderContentProvider());
		treeViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				Folder folder = (Folder) element;
				// The root is labelled with its full path and every other folder with its own
				// name, so each tree level shows one path segment.
				return folder.isRootFolder() ? folder.getPath() : folder.getName();
			}
		});
		// Only Folder selections update the path; an empty selection leaves the previous choice in
		// the field and in folderPath.
		treeViewer.addSelectionChangedListener(event -> {
			Object selected = treeViewer.getStructuredSelection().getFirstElement();
			if (selected instanceof Folder) {
				folderPath = ((Folder) selected).getPath();
				folderText.setText(folderPath);
			}
		});
		try {
			// The input is a one-element array so that the root itself is a visible node.
			// expandToLevel(2) shows the root's direct subfolders and already fetches their
			// children through hasChildren. Both calls sit inside the try, so a CmisBaseException
			// from either is caught here.
			treeViewer.setInput(new Object[] { session.getRootFolder() });
			treeViewer.expandToLevel(2);
		} catch (CmisBaseException e) {
			MessageWriter.showErrorMessageBox(Messages.RepositoryFolderTreeDialog_FailedToGetFolderPath, getShell());
			MessageWriter.writeMessageToProblemsView(new DcaseRuntimeException(
					Messages.RepositoryFolderTreeDialog_FailedToGetFolderPath, e, null, 0,
					EvidenceManagerMessageType.REPOSITORY_HANDLE_FAILED));
		}
		return panel;
	}

	/**
	 * 選択されたフォルダパス（未選択なら初期値）
	 */
	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * フォルダの子フォルダを返す
	 */
	private static class FolderContentProvider implements ITreeContentProvider {
		/**
		 * Expects the Object[] set in createDialogArea; any other input type fails this cast.
		 */
		@Override
		public Object[] getElements(Object inputElement) {
			return (Object[]) inputElement;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			List<Folder> folders = new ArrayList<Folder>();
			// Every call queries the repository again, and hasChildren calls this method too. A
			// folder's children are therefore fetched once to draw its expand arrow and again when
			// it is expanded. Documents and other non-folder objects are dropped.
			for (CmisObject child : ((Folder) parentElement).getChildren()) {
				if (child instanceof Folder) {
					folders.add((Folder) child);
				}
			}
			return folders.toArray();
		}

		@Override
		public Object getParent(Object element) {
			// Returning null means the viewer cannot walk up from an element, so the tree can only
			// be navigated downward from the root.
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return getChildren(element).length > 0;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
}
