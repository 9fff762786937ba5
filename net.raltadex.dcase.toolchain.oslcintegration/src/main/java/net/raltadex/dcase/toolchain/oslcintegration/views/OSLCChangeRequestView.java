/*
 * Shows OSLC change requests in a tree with two levels: service providers at the top and their
 * change requests below them. The top rows are fetched again through
 * OslcUtils.getCCMServiceProviders each time the viewer asks for elements. The child rows come
 * only from the changeRequests cache. RefreshChangeRequestsJob fills that cache on a background
 * thread and then refreshes the tree on the UI thread. The actions open the change request editor,
 * delete a change request on the server and from the cache, or start a refresh. Dragging a change
 * request offers its URI and title as text and, for the length of the drag, adds a drop listener
 * to the active diagram editor.
 */
package net.raltadex.dcase.toolchain.oslcintegration.views;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcChangeRequestDropListener;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcResourceDropListener;
import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorInput;
import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorPart;
import net.raltadex.dcase.toolchain.oslcintegration.resources.Messages;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcGMFDiagramEditorUtil;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.oauth.OAuthException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.lyo.client.exception.JazzAuthErrorException;
import org.eclipse.lyo.client.exception.JazzAuthFailedException;
import org.eclipse.lyo.client.exception.ResourceNotFoundException;
import org.eclipse.lyo.client.oslc.resources.ChangeRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TreeDragSourceEffect;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.PluginTransfer;
import org.eclipse.ui.part.PluginTransferData;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Every widget, provider and action is built in createPartControl, so the fields below stay null
 * until the workbench calls it.
 */
public class OSLCChangeRequestView extends ViewPart {

	/**
	 * Cache of change requests per service provider. The refresh job fills it, the content
	 * provider reads it, and the delete action edits it, from the job's thread and the UI thread,
	 * so it is synchronized. A provider with no entry shows no children.
	 */
	private Map<SerializableServiceProvider, List<ChangeRequest>> changeRequests = Collections.synchronizedMap(new HashMap<>());

	public static final String ID = "net.raltadex.dcase.toolchain.oslcintegration.views.OSLCChangeRequestView"; //$NON-NLS-1$

	/**
	 * Stays null until createPartControl runs; the refresh job's UI callback checks for that null.
	 */
	private TreeViewer treeViewer;
	private Action actionCreateNewChangeRequest;
	private Action actionRefresh;
	/**
	 * Does exactly what actionOpen does: both call openChangeRequestEditor() on the current
	 * selection.
	 */
	private Action doubleClickAction;
	private Action actionOpen;
	private Action actionDelete;



	/**
	 * Fills drag data and manages a drop listener that lasts only for one drag. createPartControl
	 * registers only TextTransfer for this tree, so the PluginTransfer branch in dragSetData is
	 * reached only if that transfer list also includes PluginTransfer.
	 */
	private class ChangeRequestDragSourceListener extends TreeDragSourceEffect {

		public ChangeRequestDragSourceListener(Tree tree) {
			super(tree);
		}

		/**
		 * Set in dragStart and removed in dragFinished. It is null until the first drag of a
		 * change request.
		 */
		private OslcResourceDropListener dropListener = null;

		@Override
		public void dragSetData(DragSourceEvent event) {
			if (PluginTransfer.getInstance().isSupportedType(event.dataType)) {
				// The data carries only the drop adapter's extension id and a null payload.
				event.data = new PluginTransferData("net.raltadex.dcase.toolchain.oslcintegration.action.OslcResourceDropAdapter", null); //$NON-NLS-1$
			} else if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
				// The tree is created without SWT.MULTI, so it allows single selection, and the
				// first element is the whole selection.
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object selected = selection.getFirstElement();
				if (selected instanceof ChangeRequest) {
					ChangeRequest changeRequest = (ChangeRequest) selected;
					
					// Text is the change request's about URI, a newline, then its title, for
					// example "<about URI>\n<title>". If the selection is a provider row,
					// event.data is left unset.
					event.data = changeRequest.getAbout().toString() + "\n" + changeRequest.getTitle();

				}
			}
		}

		@Override
		public void dragStart(DragSourceEvent event) {
			IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
			Object selected = selection.getFirstElement();
			if (selected instanceof ChangeRequest) {
				// The viewer of the diagram editor that is active when the drag begins receives
				// the new listener.
				IDiagramGraphicalViewer diagramGraphicalViewer = OslcGMFDiagramEditorUtil
						.getGraphicalViewerOfActiveDiagramEditor();
				// A new drop listener is made for each drag, bound to the editor active now.
				dropListener = new OslcChangeRequestDropListener(diagramGraphicalViewer);
				diagramGraphicalViewer.addDropTargetListener(dropListener);
			} else {
				// Cancel dragging if the selected element is not
				// ChangeRequest
				event.doit = false;
			}
		}
		
		/**
		 * Removes the temporarily registered drop target listener from the
		 * graphical viewer of the active diagram editor.
		 */
		@Override
		public void dragFinished(DragSourceEvent event) {
			// The active editor's viewer is looked up again here instead of keeping the one from
			// dragStart, so the listener is removed from whichever diagram editor is active when
			// the drag ends.
			IDiagramGraphicalViewer diagramGraphicalViewer = OslcGMFDiagramEditorUtil
					.getGraphicalViewerOfActiveDiagramEditor();
			diagramGraphicalViewer.removeDropTargetListener(dropListener);
			super.dragFinished(event);
		}
	}


	/**
	 * Gives the text and icon for each cell. Change request rows fill all nine columns; provider
	 * rows fill column 0 only.
	 */
	private class ChangeRequestTableLabelProvider extends LabelProvider implements ITableLabelProvider {
		/** Makes each icon once and disposes it with the tree. */
		private final ResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), treeViewer.getTree());

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ChangeRequest) {
				ChangeRequest changeRequest = (ChangeRequest) element;
				// Column indices follow the order in which createPartControl creates the columns
				// (0 short title through 8 close date). Moving a column changes where it is shown
				// but not its index.
				switch (columnIndex) {
				case 0:
					return changeRequest.getShortTitle();
				case 1:
					return changeRequest.getTitle();
				case 2:
					return changeRequest.getDescription();
				case 3:
					URI[] creators = changeRequest.getCreators();
					StringBuilder creatorsText = new StringBuilder();
					// URIs are joined with no separator, so two creators a and b appear as "ab".
					for (URI creator : creators) {
						creatorsText.append(creator.toString());
					}
					return creatorsText.toString();

				case 4:
					URI[] contributors = changeRequest.getContributors();
					StringBuilder contributorsText = new StringBuilder();
					for (URI contributor : contributors) {
						contributorsText.append(contributor.toString());
					}
					return contributorsText.toString();

				case 5:
					// Dates are shown in Date.toString() form, in the default time zone.
					return changeRequest.getCreated().toString();

				case 6:
					return changeRequest.getModified().toString();

				case 7:
					return changeRequest.getStatus();
				case 8:
					Date closeDate = changeRequest.getCloseDate();
					// A change request with no close date gets an empty cell instead of a Date
					// string.
					if (closeDate == null) {
						return "";
					} else {
						return changeRequest.getCloseDate().toString();
					}
				}
			} else if (element instanceof SerializableServiceProvider) {
				switch (columnIndex) {
				case 0:
					SerializableServiceProvider serviceProvider = (SerializableServiceProvider) element;
					return serviceProvider.getTitle();
				}
			}
			return "";
		}

		@Override
		public Image getColumnImage(Object obj, int index) {
			// Icons appear only in column 0. The LocalResourceManager caches each image by
			// descriptor, so repeated calls do not create new images.
			if (obj instanceof SerializableServiceProvider && index == 0) {
				ImageDescriptor imageDescriptor = OslcIntegrationPlugin
						.getImageDescriptor("icons/open-repository-task.gif");
				return resources.createImage(imageDescriptor);
			}
			
			if (obj instanceof ChangeRequest && index == 0) {
				ImageDescriptor imageDescriptor = OslcIntegrationPlugin
						.getImageDescriptor("icons/task-items.gif");
				return resources.createImage(imageDescriptor);
			}

			return null;
		}

		@Override
		public Image getImage(Object obj) {
			return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJ_ELEMENTS"); //$NON-NLS-1$
		}
	}

	/**
	 * Builds the tree from a fresh provider lookup and the shared cache; it keeps no state of its
	 * own.
	 */
	class OSLCChangeRequestContentProvider implements ITreeContentProvider {
		public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		}

		public void dispose() {
			// Writes the whole cache to "/changeRequests" through OslcUtils. JFace calls this when
			// the viewer is disposed or its content provider is replaced.
			OslcUtils.saveObjectToFile(changeRequests, "/changeRequests");
		}

		/**
		 * Ignores the input. Every refresh of the viewer calls this again and queries the
		 * providers again. If any of the listed exceptions occurs, the stack trace is printed and
		 * null is returned.
		 */
		public Object[] getElements(Object parent) {
			try {
				// The set is copied into a list in the set's iteration order; the sorter decides
				// the order shown.
				List<SerializableServiceProvider> ssps = new ArrayList<SerializableServiceProvider>();
				Set<SerializableServiceProvider> ccmServiceProviders = OslcUtils.getCCMServiceProviders();
				for (SerializableServiceProvider serviceProvider : ccmServiceProviders) {
					ssps.add(serviceProvider);
				}
				return ssps.toArray();
			} catch (JazzAuthFailedException e) {
				e.printStackTrace();
			} catch (JazzAuthErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (OAuthException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			catch (RuntimeException e) {
				e.printStackTrace();
			}
			return null;
		}

		public Object[] getChildren(Object parent) {
			if (parent instanceof SerializableServiceProvider) {
				// The provider is matched by the map's key equality. It finds a list only if the
				// refresh job stored an equal provider object.
				List<ChangeRequest> list = changeRequests.get(parent);
				if (list != null) {
					return changeRequests.get(parent).toArray();
				}
			}
			// An empty array, not null, so providers that have never been refreshed show no
			// children.
			return new Object[0];
		}

		public Object getParent(Object child) {
			// No parent is returned, so the viewer cannot reveal a change request by walking up to
			// its provider.
			return null;
		}

		public boolean hasChildren(Object parent) {
			if (parent instanceof SerializableServiceProvider) {
				// Every provider reports children, even before a refresh has filled the cache. The
				// expand arrow then opens to an empty list.
				return true;
			}
			return false;
		}
	}

	/**
	 * Has no overrides, so ViewerSorter's default order applies. That order compares the label
	 * provider's getText, which here is LabelProvider's toString-based text, not the column text.
	 */
	class OSLCChangeRequestSorter extends ViewerSorter {
	}

	@Override
	public void createPartControl(Composite parent) {
		// SWT.NONE means single selection and no extra styles.
		treeViewer = new TreeViewer(parent, SWT.NONE);
		Tree tree = treeViewer.getTree();
		tree.setHeaderVisible(true);
		
		// Register the drag listener with the text transfer type
		treeViewer.addDragSupport(DND.DROP_COPY, new Transfer[] { TextTransfer.getInstance() },
				new ChangeRequestDragSourceListener(tree));

		treeViewer.setContentProvider(new OSLCChangeRequestContentProvider());
		treeViewer.setSorter(new OSLCChangeRequestSorter());
		// Setting the input makes the viewer call getElements for the first time. The view site
		// itself is never read.
		if (getViewSite() != null) {
			treeViewer.setInput(getViewSite());
		}

		// The nine columns must be created in this order, because getColumnText chooses the text
		// by column index.
		TreeViewerColumn treeViewerColumnShortTitle = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnShortTitle = treeViewerColumnShortTitle.getColumn();
		tblclmnShortTitle.setMoveable(true);
		tblclmnShortTitle.setWidth(100);
		tblclmnShortTitle.setText(Messages.OSLCChangeRequestView_11); //$NON-NLS-1$
		

		TreeViewerColumn treeViewerColumnTitle = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnTitle = treeViewerColumnTitle.getColumn();
		tblclmnTitle.setMoveable(true);
		tblclmnTitle.setWidth(200);
		tblclmnTitle.setText(Messages.OSLCChangeRequestView_12); //$NON-NLS-1$

		
		
		TreeViewerColumn treeViewerColumnDescription = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnDescription = treeViewerColumnDescription.getColumn();
		tblclmnDescription.setMoveable(true);
		tblclmnDescription.setWidth(400);
		tblclmnDescription.setText(Messages.OSLCChangeRequestView_13); //$NON-NLS-1$

		TreeViewerColumn treeViewerColumnCreator = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnCreator = treeViewerColumnCreator.getColumn();
		tblclmnCreator.setMoveable(true);
		tblclmnCreator.setWidth(100);
		tblclmnCreator.setText(Messages.OSLCChangeRequestView_14); //$NON-NLS-1$

		TreeViewerColumn treeViewerColumnContributor = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnContributor = treeViewerColumnContributor.getColumn();
		tblclmnContributor.setMoveable(true);
		tblclmnContributor.setWidth(100);
		tblclmnContributor.setText(Messages.OSLCChangeRequestView_15); //$NON-NLS-1$

		TreeViewerColumn treeViewerColumnCreated = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnCreated = treeViewerColumnCreated.getColumn();
		tblclmnCreated.setMoveable(true);
		tblclmnCreated.setWidth(100);
		tblclmnCreated.setText(Messages.OSLCChangeRequestView_16); //$NON-NLS-1$

		TreeViewerColumn treeViewerColumnModified = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnModified = treeViewerColumnModified.getColumn();
		tblclmnModified.setMoveable(true);
		tblclmnModified.setWidth(100);
		tblclmnModified.setText(Messages.OSLCChangeRequestView_17); //$NON-NLS-1$

		TreeViewerColumn treeViewerColumnStatus = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnStatus = treeViewerColumnStatus.getColumn();
		tblclmnStatus.setMoveable(true);
		tblclmnStatus.setWidth(100);
		tblclmnStatus.setText(Messages.OSLCChangeRequestView_18); //$NON-NLS-1$

		TreeViewerColumn treeViewerColumnCloseDate = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn tblclmnCloseDate = treeViewerColumnCloseDate.getColumn();
		tblclmnCloseDate.setMoveable(true);
		tblclmnCloseDate.setWidth(100);
		tblclmnCloseDate.setText(Messages.OSLCChangeRequestView_19); //$NON-NLS-1$

		// Must come after treeViewer is assigned, because the provider's field initializer calls
		// treeViewer.getTree().
		treeViewer.setLabelProvider(new ChangeRequestTableLabelProvider());
		PlatformUI.getWorkbench().getHelpSystem().setHelp(treeViewer.getControl(),
				"net.raltadex.dcase.toolchain.oslcintegration.viewer"); //$NON-NLS-1$
		// The actions must exist before the menus and action bars are filled, because those add
		// the action objects directly.
		makeActions();
		hookContextMenu();
		hookDoubleClickAction();
		contributeToActionBars();
	}

	private void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is emptied each time it opens, and fillContextMenu refills it, so it never
		// collects duplicate entries.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				OSLCChangeRequestView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
		// Registering with the site lets other plug-ins add menu entries that depend on the tree's
		// selection.
		getSite().registerContextMenu(menuMgr, treeViewer);
	}

	private void contributeToActionBars() {
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	private void fillLocalPullDown(IMenuManager manager) {
		manager.add(actionCreateNewChangeRequest);
		manager.add(new Separator());
		manager.add(actionRefresh);
	}

	private void fillContextMenu(IMenuManager manager) {
		manager.add(actionOpen);
		manager.add(actionDelete);
		// Other plug-ins can contribute their actions here
		manager.add(new Separator("edit")); //$NON-NLS-1$
	}

	private void fillLocalToolBar(IToolBarManager manager) {
		manager.add(actionCreateNewChangeRequest);
		manager.add(actionRefresh);
	}

	private void makeActions() {
		actionCreateNewChangeRequest = new Action() {
			public void run() {
				// An input with no change request set, so the editor opens for a new request.
				OslcChangeRequestEditorInput changeRequestEditorInput = new OslcChangeRequestEditorInput();
				openChangeRequestEditor(changeRequestEditorInput);
			}
		};
		// Bound keys: Insert creates, F5 refreshes and Delete deletes. Each is set on its action.
		actionCreateNewChangeRequest.setAccelerator(SWT.INSERT);
		actionCreateNewChangeRequest.setText(Messages.OSLCChangeRequestView_22); //$NON-NLS-1$
		actionCreateNewChangeRequest
				.setToolTipText(Messages.OSLCChangeRequestView_23); //$NON-NLS-1$
		ImageDescriptor newImage = OslcIntegrationPlugin.getImageDescriptor("icons/task-new.gif"); //$NON-NLS-1$
		actionCreateNewChangeRequest.setImageDescriptor(newImage);

		actionRefresh = new Action() {
			public void run() {
				// Each press schedules a new job instance, and every job writes to the same
				// synchronized cache.
				Job refreshChangeRequestsJob = new RefreshChangeRequestsJob(Messages.OSLCChangeRequestView_25); //$NON-NLS-1$
				refreshChangeRequestsJob.schedule();
			}
		};
		actionRefresh.setAccelerator(SWT.F5);
		actionRefresh.setText(Messages.OSLCChangeRequestView_26); //$NON-NLS-1$
		actionRefresh.setToolTipText(Messages.OSLCChangeRequestView_27); //$NON-NLS-1$
		ImageDescriptor refreshImage = AbstractUIPlugin.imageDescriptorFromPlugin(OslcIntegrationPlugin.PLUGIN_ID,
				"icons/nav_refresh.gif"); //$NON-NLS-1$
		actionRefresh.setImageDescriptor(refreshImage);

		doubleClickAction = new Action() {
			public void run() {
				openChangeRequestEditor();
			}
		};
		actionOpen = new Action() {
			public void run() {
				openChangeRequestEditor();
			}
		};
		actionOpen.setText(Messages.OSLCChangeRequestView_29); //$NON-NLS-1$
		actionOpen.setToolTipText(Messages.OSLCChangeRequestView_30); //$NON-NLS-1$

		actionDelete = new Action() {
			public void run() {
				// Only the first selected element is used, and provider rows are ignored.
				IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
				Object element = selection.getFirstElement();
				if (element instanceof ChangeRequest) {
					ChangeRequest selectedCR = (ChangeRequest) element;
					try {
						// send the delete request
						OslcUtils.delete(selectedCR.getAbout().toString(), selectedCR.getServiceProvider().toString());

						// The cache entry is found with a new key built from the change request's
						// service provider URI, so it matches only if that key equals the one the
						// refresh job stored. This runs only after the server call returns without
						// an exception.
						changeRequests.get(new SerializableServiceProvider(selectedCR.getServiceProvider().toString()))
								.remove(selectedCR);

						// refresh the treeViewer
						treeViewer.refresh();
					} catch (JazzAuthFailedException e) {
						// On any listed failure the stack trace is printed and the cache and tree
						// stay as they were.
						e.printStackTrace();
					} catch (JazzAuthErrorException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OAuthException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		};
		actionDelete.setAccelerator(SWT.DEL);
		actionDelete.setText(Messages.OSLCChangeRequestView_31); //$NON-NLS-1$
		actionDelete.setToolTipText(Messages.OSLCChangeRequestView_32); //$NON-NLS-1$
		actionDelete.setImageDescriptor(
				AbstractUIPlugin.imageDescriptorFromPlugin("org.eclipse.ui", "/icons/full/etool16/delete.gif")); //$NON-NLS-1$ //$NON-NLS-2$

	}

	private void hookDoubleClickAction() {
		treeViewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// A double click runs the same code as the context menu's Open entry.
				doubleClickAction.run();
			}
		});
	}

	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() {
		treeViewer.getControl().setFocus();
	}

	/**
	 * Opens the editor for the selected change request. Nothing happens if the selection is empty
	 * or is a provider row.
	 */
	private void openChangeRequestEditor() {
		ISelection selection = treeViewer.getSelection();
		if (selection != null && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			// Get selected Element
			Object object = structuredSelection.getFirstElement();
			if (object != null && object instanceof ChangeRequest) {
				OslcChangeRequestEditorInput input = new OslcChangeRequestEditorInput();
				input.setChangeRequest((ChangeRequest) object);
				openChangeRequestEditor(input);
			}
		}

	}

	/**
	 * Opens the given input in the change request editor on the active page. If there is no active
	 * window or page, nothing is opened. A PartInitException is printed and not shown to the user.
	 */
	private void openChangeRequestEditor(OslcChangeRequestEditorInput changeRequestEditorInput) {
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage activePage = null;
		if (activeWorkbenchWindow != null) {
			activePage = activeWorkbenchWindow.getActivePage();
		}
		if (activePage != null) {
			try {
				activePage.openEditor(changeRequestEditorInput,
						OslcChangeRequestEditorPart.ID);
			} catch (PartInitException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches change requests for every provider off the UI thread and stores them in the shared
	 * cache.
	 */
	private class RefreshChangeRequestsJob extends Job {

		public RefreshChangeRequestsJob(String name) {
			super(name);
		}

		/* (non-Javadoc)
		 * @see org.eclipse.core.runtime.jobs.Job#run(org.eclipse.core.runtime.IProgressMonitor)
		 */
		@Override
		protected IStatus run(IProgressMonitor progressMonitor) {
			IStatus status = null;
			try {
				progressMonitor.beginTask(Messages.OSLCChangeRequestView_36, 3); //$NON-NLS-1$
				
				Set<SerializableServiceProvider> ccmServiceProviders = OslcUtils
						.getCCMServiceProviders();
				// Reported work is one unit per provider, so with four providers the monitor
				// counts up to 4.
				progressMonitor.beginTask(Messages.OSLCChangeRequestView_37, ccmServiceProviders.size()); //$NON-NLS-1$

				for (SerializableServiceProvider serviceProvider : ccmServiceProviders) {

					progressMonitor.subTask(MessageFormat.format(Messages.OSLCChangeRequestView_1, serviceProvider.getTitle())); //$NON-NLS-1$
					List<ChangeRequest> list = OslcUtils.getChangeRequests(serviceProvider);
					// Each provider's list replaces the previous one. If a provider fails partway
					// through the loop, earlier providers keep their new lists, later ones keep
					// their old lists, and the job ends with an error.
					changeRequests.put(serviceProvider, list);
					progressMonitor.worked(1);
				}
				
				// Reached only when every provider was loaded without an exception.
				status = Status.OK_STATUS;
			} catch (JazzAuthFailedException e) {
				e.printStackTrace();
				// Each caught exception type gives the same ERROR status, carrying the message and
				// the cause, which the Jobs framework reports.
				status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
			} catch (JazzAuthErrorException e) {
				e.printStackTrace();
				status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
			} catch (ResourceNotFoundException e) {
				e.printStackTrace();
				status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
			} catch (IOException e) {
				e.printStackTrace();
				status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
			} catch (OAuthException e) {
				e.printStackTrace();
				status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
			} catch (URISyntaxException e) {
				e.printStackTrace();
				status = new Status(IStatus.ERROR, OslcIntegrationPlugin.PLUGIN_ID, e.getLocalizedMessage(), e);
			}
			finally {
				progressMonitor.done();
			}
			
			// Widgets may only be touched on the UI thread, so the refresh is posted there. It
			// runs after success and after failure, so partial results are still shown.
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					if (treeViewer != null)
						treeViewer.refresh();					
				}
				
			});
			
			
			return status;
		}

	}

	/**
	 * Returns null if createPartControl has not run yet.
	 */
	public TreeViewer getTreeViewer() {
		return treeViewer;
	}
}
