package net.raltadex.dcase.toolchain.oslcintegration.views;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcTestResultDragSourceListener;
import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcTestCaseEditorInput;
import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcTestCaseEditorPart;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.raltadex.dcase.toolchain.oslcintegration.util.lyoextenstions.model.TestCaseUtil;
import net.oauth.OAuthException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.lyo.client.oslc.jazz.JazzFormAuthClient;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.lyo.client.oslc.resources.TestResult;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * This view is used to view OSLC TestCase
 * <p>
 * 
 */
public class OSLCQualityManagementView extends ViewPart
{

	/**
	 * ID of this view.
	 */
	public static final String ID = "net.raltadex.dcase.toolchain.oslcintegration.views.OSLCQualityManagementView"; //$NON-NLS-1$

	/**
	 * Action to refresh Test Cases.
	 */
	private Action actionRefresh;

	private Action actionCreateNew;

	private Action doubleClickAction;

	/**
	 * Shared with the refresh job, which fills it in place from its own thread, so it is
	 * synchronized. Keys are the service provider objects
	 * shown as root nodes, and values are their test cases. A provider with no entry shows no test
	 * cases until a refresh has run.
	 */
	private Map<SerializableServiceProvider,List<TestCase>> testCases =
			Collections.synchronizedMap(new HashMap<SerializableServiceProvider,List<TestCase>>());

	/**
	 * Tree containing Test Cases
	 */
	private TreeViewer treeViewer;

	/**
	 * Provides child nodes of the tree.
	 * <p>
	 */
	class OSLCQualityManagementViewContentProvider implements ITreeContentProvider
	{

		public void inputChanged(Viewer v, Object oldInput, Object newInput)
		{
		}

		public void dispose()
		{
		}

		public Object[] getElements(Object parent)
		{
			// After any of the caught exceptions this method returns null, not an empty array.
			try
			{
				List<SerializableServiceProvider> ssps = new ArrayList<SerializableServiceProvider>();
				// Queries the quality management service providers on every call, not from a
				// cache, so each call to getElements may contact the server.
				for(SerializableServiceProvider provider : OslcUtils.getQMServiceProviders()){
					ssps.add(provider);
				}
				return ssps.toArray();
			}
			catch (JazzAuthFailedException e)
			{
				e.printStackTrace();
			}
			catch (JazzAuthErrorException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (OAuthException e)
			{
				e.printStackTrace();
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		public Object[] getChildren(Object parent)
		{

			// Creates a new grouping node on every call. The node class does not override equals,
			// so each expansion yields a node distinct from the previous one.
			if (parent instanceof TestCase) {
				// Returns a TestResultTreeNode for this TestCase
				// all Test Results related with the TestCase will be fetched under this node
				return new Object[] { new TestResultTreeNode((TestCase)parent)} ;
			} else if (parent instanceof TestResultTreeNode) {
				
				// Results are fetched only when the grouping node is expanded, and they are
				// fetched again on each expansion.
				TestCase testCase = ((TestResultTreeNode)parent).getTestCase();

				try
				{
					// Builds a client from the test case's own service provider URI, so results
					// come from the provider that owns the test case rather than from the tree
					// parent.
					JazzFormAuthClient oslcClient = OslcUtils.getClient(new SerializableServiceProvider(testCase.getServiceProvider().toString()));
					return TestCaseUtil.getTestResults(testCase, oslcClient).toArray();

				}
				catch (ResourceNotFoundException e)
				{
					e.printStackTrace();
					// Every failure opens a dialog and then falls through to the empty array, so
					// the node expands with no children.
					showMessage(e.getLocalizedMessage());
				}
				catch (IOException e)
				{
					e.printStackTrace();
					showMessage(e.getLocalizedMessage());
				}
				catch (OAuthException e)
				{
					e.printStackTrace();
					showMessage(e.getLocalizedMessage());
				}
				catch (URISyntaxException e)
				{
					e.printStackTrace();
					showMessage(e.getLocalizedMessage());
				}
				catch (JazzAuthFailedException e)
				{
					e.printStackTrace();
					showMessage(e.getLocalizedMessage());
				}
				catch (JazzAuthErrorException e)
				{
					e.printStackTrace();
					showMessage(e.getLocalizedMessage());
				}

			} else if (parent instanceof SerializableServiceProvider) {

				// Returns null for a provider the refresh job has not filled yet; the empty array
				// below covers that case.
				List<TestCase> list = testCases.get(parent);
				if(list != null){
					return list.toArray();
				}
			}
			
			return new Object[] {};
		}

		public Object getParent(Object node)
		{
			// parents are not tracked
			return null;
		}

		/**
		 * Answers without fetching anything, so every provider, test case and grouping node shows
		 * an expand arrow even if expanding it yields nothing.
		 */
		public boolean hasChildren(Object node)
		{
			boolean hasChildren = false;
			if (node instanceof TestCase)
			{
				// a TestCase has a Test Results node
				hasChildren = true;
			}
			else if (node instanceof TestResultTreeNode)
			{
				// the Test Results node holds the TestResults
				hasChildren = true;
			}
			else if (node instanceof SerializableServiceProvider)
			{
				// a service provider holds TestCases
				hasChildren = true;
			}

			return hasChildren;
		}
	}

	/**
	 * Provides folder information for tree construction.
	 * <p>
	 * Displays icon and folder name.
	 */
	class OSLCQualityManagementViewLabelProvider extends LabelProvider implements ITableLabelProvider
	{
		private static final String NODE_TEST_RESULTS = "Test Results";
		private static final String EMPTY_STRING = "";
		/** Makes each icon once and disposes it with the tree. */
		private final ResourceManager resources = new LocalResourceManager(JFaceResources.getResources(), treeViewer.getTree());
	
		/**
		 * Column indexes follow the order of the columns created in createPartControl: 0 Title, 1
		 * Description, 2 Subject, 3 Creator, 4 Contributor, 5 Created, 6 Modified, 7 Status.
		 * Adding or reordering columns needs both places changed together.
		 */
		public String getColumnText(Object node, int index)
		{
			// Each OSLC TestCase and OSLC TestResult can be composed of one or more colunms
			// Returns columns for TestCase's node's properties
			if (node instanceof TestCase)
			{
				TestCase testCase = (TestCase)node;
				
				StringBuilder sb = new StringBuilder();
				switch (index)
				{
					case 0:
						return testCase.getTitle();

					case 1:
						return testCase.getDescription();
						
					case 2:
						// Joins subjects with ", ", for example {"a", "b", "c"} gives "a, b, c".
						// An empty array gives "".
						for(int i=0; i < testCase.getSubjects().length;i++){
							String subject = testCase.getSubjects()[i];
							if(i != testCase.getSubjects().length - 1){
								// appends with comma
								sb.append(subject + ", ");
							} else {
								sb.append(subject);
							}
						}
						return sb.toString();

					case 3:
						// Creator URIs are appended back to back with no separator between them.
						for(URI creator : testCase.getCreators()){
							sb.append(creator.toString());
						}
						return sb.toString();

					case 4:
						for(URI contributor : testCase.getContributors()){
							sb.append(contributor.toString());
						}
						return sb.toString();

					case 5:
						return testCase.getCreated().toString();

					case 6:
						return testCase.getModified().toString();
					default:
						break;
				}
			}
			// Returns columns for TestResult node's properties
			else if(node instanceof TestResult){
				TestResult testResult = (TestResult)node;
				
				// A test result fills only Title, Created, Modified and Status. Every other column
				// falls through to the empty string.
				switch (index)
				{
					case 0:
						return testResult.getTitle();

					case 5:
						return testResult.getCreated().toString();

					case 6:
						return testResult.getModified().toString();

					case 7:
						return testResult.getStatus();
					default:
						break;
				}
			}
			// Returns the names of the grouping nodes in the first column
			else if(node instanceof TestResultTreeNode && index == 0){
				return NODE_TEST_RESULTS;
			}
			else if ((node instanceof SerializableServiceProvider) && index == 0)
			{
				return ((SerializableServiceProvider)node).getTitle();
			}
			return EMPTY_STRING;
		}

		/**
		 * Returns icon for tree node.
		 * <p>
		 * If the input object is a service provider, TestCase, Test Results node or TestResult,
		 * it returns the corresponding icon image for the first column.
		 * 
		 * @param obj Object for which to provide icon.
		 * @return Icon image.
		 */
		public Image getColumnImage(Object obj, int index)
		{
			// Icons appear only in the first column. Each image is made once and disposed with the
			// tree.
			if ((obj instanceof SerializableServiceProvider) && index == 0)
			{
				// returns repository icon
				ImageDescriptor repositoryImageDescriptor =
						OslcIntegrationPlugin.getImageDescriptor("icons/open-repository-task.gif"); //$NON-NLS-1$
				return resources.createImage(repositoryImageDescriptor);
			}
			else if ((obj instanceof TestCase) && index == 0)
			{
				// returns test icon
				ImageDescriptor testCaseImageDescriptor =
						OslcIntegrationPlugin.getImageDescriptor("icons/test.gif"); //$NON-NLS-1$
				return resources.createImage(testCaseImageDescriptor);
			}
			else if ((obj instanceof TestResultTreeNode) && index == 0)
			{
				// returns category icon
				ImageDescriptor testResultImageDescriptor =
						OslcIntegrationPlugin.getImageDescriptor("icons/category.gif"); //$NON-NLS-1$
				return resources.createImage(testResultImageDescriptor);
			}
			else if ((obj instanceof TestResult) && index == 0)
			{
				// returns test result icon
				ImageDescriptor testResultImageDescriptor =
						OslcIntegrationPlugin.getImageDescriptor("icons/testResult.gif"); //$NON-NLS-1$
				return resources.createImage(testResultImageDescriptor);
			}
			return null;
		}

		@Override
		public Image getImage(Object obj)
		{
			return PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJ_ELEMENT);
		}
	}

	/**
	 * NameSorter
	 * <p>
	 * 
	 */
	class NameSorter extends ViewerSorter
	{
	}

	/**
	 * Creates OSLC Quality Management View part content.
	 * 
	 * @param parent Parent of the view.
	 */
	@Override
	public void createPartControl(Composite parent)
	{		
		// Only the border style is passed, so the tree allows only single selection.
		treeViewer = new TreeViewer(parent, SWT.BORDER);
		
		Tree tree = treeViewer.getTree();
		tree.setSortDirection(SWT.UP);
		tree.setHeaderVisible(true);

		// Title of the TestCase
		TreeViewerColumn treeViewerColumnTitle = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnTitle = treeViewerColumnTitle.getColumn();
		trclmnTitle.setMoveable(true);
		trclmnTitle.setWidth(200);
		trclmnTitle.setText("Title");

		// Description of the TestCase
		TreeViewerColumn treeViewerColumnDescription = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnDescription = treeViewerColumnDescription.getColumn();
		trclmnDescription.setMoveable(true);
		trclmnDescription.setWidth(400);
		trclmnDescription.setText("Description");
		
		// Subject of the TestCase
		TreeViewerColumn treeViewerColumnSubject = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnSubject = treeViewerColumnSubject.getColumn();
		trclmnSubject.setMoveable(true);
		trclmnSubject.setWidth(100);
		trclmnSubject.setText("Subject");

		// Creator of the TestCase
		TreeViewerColumn treeViewerColumnCreator = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnCreator = treeViewerColumnCreator.getColumn();
		trclmnCreator.setMoveable(true);
		trclmnCreator.setWidth(100);
		trclmnCreator.setText("Creator");

		// Contributor of the TestCase
		TreeViewerColumn treeViewerColumnContributor = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnContributor = treeViewerColumnContributor.getColumn();
		trclmnContributor.setMoveable(true);
		trclmnContributor.setWidth(100);
		trclmnContributor.setText("Contributor");

		// Create date of the TestCase
		TreeViewerColumn treeViewerColumnCreated = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnCreated = treeViewerColumnCreated.getColumn();
		trclmnCreated.setMoveable(true);
		trclmnCreated.setWidth(100);
		trclmnCreated.setText("Created");

		// Last modify date of the TestCase
		TreeViewerColumn treeViewerColumnModified = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnModified = treeViewerColumnModified.getColumn();
		trclmnModified.setMoveable(true);
		trclmnModified.setWidth(100);
		trclmnModified.setText("Modified");
		
		// Status of the TestResult
		TreeViewerColumn treeViewerColumnStatus = new TreeViewerColumn(treeViewer, SWT.NONE);
		TreeColumn trclmnStatusTestResult = treeViewerColumnStatus.getColumn();
		trclmnStatusTestResult.setMoveable(true);
		trclmnStatusTestResult.setWidth(50);
		// This is the only column filled for test results alone. It is index 7 in the label
		// provider.
		trclmnStatusTestResult.setText("Status (Test Result)");

		// Provides labels
		treeViewer.setLabelProvider(new OSLCQualityManagementViewLabelProvider());
		
		// Provides tree contents
		treeViewer.setContentProvider(new OSLCQualityManagementViewContentProvider());

		// Setting the input triggers getElements, so the service providers are queried when the
		// view opens. The input object itself is ignored by the content provider. The actions made
		// next must exist before the menus and action bars are filled, because those add the
		// action fields directly.
		treeViewer.setInput(getViewSite());
	
		// Creates actions
		makeActions();

		// Show context menu
		hookContextMenu();
		
		// Add double click listener to Test Cases
		hookDoubleClickAction();

		hookDragListeners();
		
		// Contribute to action bars
		contributeToActionBars();
	}

	/**
	 * Attaches drag listeners.
	 */
	private void hookDragListeners()
	{
		Tree tree = treeViewer.getTree();
		
		// dragging TestResult from the Tree
		OslcTestResultDragSourceListener testResultDragListener = new OslcTestResultDragSourceListener(tree);

		// The listener needs the viewer as well as the tree, to read the current selection when a
		// drag starts.
		testResultDragListener.setTreeViewer(treeViewer);

		// Add drag support for different types
		treeViewer.addDragSupport(
				DND.DROP_COPY, new Transfer[] { TextTransfer.getInstance() }, testResultDragListener);
	}

	/**
	 * Pops up context menu.
	 * <p>
	 */
	private void hookContextMenu()
	{
		MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
		// The menu is cleared before each showing, and fillContextMenu adds the actions again.
		// Without this, every opening would add another pair of entries.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(IMenuManager manager)
			{
				OSLCQualityManagementView.this.fillContextMenu(manager);
			}
		});
		Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
		treeViewer.getControl().setMenu(menu);
	}

	/**
	 * Contribute to action bars.
	 * <p>
	 * Creates local pull down menu and local toolbar manager for this view.
	 */
	private void contributeToActionBars()
	{
		IActionBars bars = getViewSite().getActionBars();
		fillLocalPullDown(bars.getMenuManager());
		fillLocalToolBar(bars.getToolBarManager());
	}

	/**
	 * Adds items to local pull down menu.
	 * <p>
	 * This method adds <code>New</code> and <code>Refresh</code>.
	 * 
	 * @param manager Local pull down menu manager.
	 */
	private void fillLocalPullDown(IMenuManager manager)
	{
		manager.add(actionCreateNew);
		manager.add(new Separator());

		//refresh
		manager.add(actionRefresh);
	}

	/**
	 * Show context menu.
	 * <p>
	 * This shows actions and group names which can be performed manually.
	 * 
	 * @param manager Manager for this context menu.
	 */
	private void fillContextMenu(IMenuManager manager)
	{
		// Actions according to context
		manager.add(actionCreateNew);

		manager.add(actionRefresh);
	}

	/**
	 * Add Action
	 * <p>
	 * This adds local actions.
	 * 
	 * @param manager Menu manager for adding the buttons.
	 */
	private void fillLocalToolBar(IToolBarManager manager)
	{
		// new and refresh
		manager.add(actionCreateNew);
		manager.add(actionRefresh);
	}

	/**
	 * Makes the refresh, new and double click actions.
	 * <p>
	 * If refresh button is clicked, it reflects the Test Cases on the tree view.
	 * When you click new button, it opens an editor for a new test case.
	 */
	private void makeActions()
	{
		actionRefresh = new Action()
		{
			@Override
			public void run()
			{
				// Runs as a background job. The job receives the viewer and the same map the
				// content provider reads, so its results appear under the provider nodes.
				RefreshTestCasesJob refreshTestCasesJob = new RefreshTestCasesJob("Refresh Oslc Test Cases"); //$NON-NLS-1$
				refreshTestCasesJob.setTreeViewer(treeViewer);
				refreshTestCasesJob.setTestCases(testCases);
				refreshTestCasesJob.schedule();
			}
		};
		
		actionRefresh.setAccelerator(SWT.F5);
		actionRefresh.setText("Refresh"); //$NON-NLS-1$
		actionRefresh.setToolTipText("Refresh Test Cases"); //$NON-NLS-1$
		actionRefresh.setImageDescriptor(OslcIntegrationPlugin
				.getImageDescriptor("icons/nav_refresh.gif")); //$NON-NLS-1$

		// Builds an unsaved test case with only a title and hands it to the editor. Nothing is
		// sent to a server here.
		actionCreateNew = new Action()
		{
			@Override
			public void run()
			{
				// create new test case
				TestCase testCase = new TestCase();
				testCase.setTitle("New Test Case");
				
				OslcTestCaseEditorInput input = new OslcTestCaseEditorInput(testCase);
				
				openTestCaseEditor(input);
			}
		};
		
		// Insert becomes the key binding for New and F5 for Refresh. These bindings are the reason
		// both actions are contributed to the toolbar as well as the menus.
		actionCreateNew.setAccelerator(SWT.INSERT);
		actionCreateNew.setText("New"); //$NON-NLS-1$
		actionCreateNew.setToolTipText("Create New Test Case"); //$NON-NLS-1$
		actionCreateNew.setImageDescriptor(OslcIntegrationPlugin
				.getImageDescriptor("icons/task-new.gif")); //$NON-NLS-1$

		// Open the selected Test Case
		doubleClickAction = new Action()
		{

			/**
			 * Opens the selected TestCase in the Test Case editor.
			 */
			@Override
			public void run()
			{

				// Get selected TestCase
				ISelection selection = treeViewer.getSelection();
				// Check the selection object can be null
				if (selection == null)
				{
					return;
				}

				// Proceed if the object is IStructuredSelection(that not contains nothing)
				if (selection instanceof IStructuredSelection)
				{
					IStructuredSelection structuredSelection = (IStructuredSelection)selection;
					// Only the first selected element is used. Grouping nodes, results and
					// providers are ignored, and only a test case opens the editor.
					Object object = structuredSelection.getFirstElement();

					// Open TestCase Editor
					if (object != null)
					{
						// TestCase
						if (object instanceof TestCase)
						{
							TestCase testCase = ((TestCase)object);
							OslcTestCaseEditorInput input = new OslcTestCaseEditorInput(testCase);
							
							openTestCaseEditor(input);
						}
					}
				}

			}
		};
	}

	/**
	 * Add double click listener to Test Cases
	 * <p>
	 */
	private void hookDoubleClickAction()
	{
		treeViewer.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent event)
			{
				// Reads the action field when a double-click happens, so it only needs makeActions
				// to have run before the first click.
				doubleClickAction.run();
			}
		});
	}

	/**
	 * Shows messages.
	 * <p>
	 * Opens an information dialog with the given message.
	 */
	private void showMessage(String message)
	{
		// Called from getChildren while the tree expands, so the dialog opens on the UI thread and
		// blocks expansion until it is closed.
		MessageDialog.openInformation(treeViewer.getControl().getShell(), "OSLC Quality Management", //$NON-NLS-1$
				message);
	}

	/**
	 * Asks this part for set focus on a treeViewer.
	 */
	@Override
	public void setFocus()
	{
		// put focus on treeViewer
		treeViewer.getControl().setFocus();
	}

	/**
	 * Represents TestResult node for TestCase.
	 * <p>
	 */
	private class TestResultTreeNode {

	    /**
	     * Ties the grouping node to its test case, so getChildren can fetch that test case's
	     * results when the node is expanded.
	     */
	    private final TestCase testCase;

	    public TestResultTreeNode(final TestCase testCase)
	    {
	        this.testCase = testCase;
	    }

	    public TestCase getTestCase()
	    {
	        return testCase;
	    }
	}

	/**
	 * Opens Test Case Editor with received TestCase.
	 * <p>
	 * 
	 * @param testCaseEditorInput Editor input holding the TestCase.
	 */
	private void openTestCaseEditor(OslcTestCaseEditorInput testCaseEditorInput)
	{
		// Opens nothing if there is no active window or page. An editor that fails to open only
		// prints a stack trace and shows nothing to the user.
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage workbenchPage = null;
		if (workbenchWindow != null)
		{
			workbenchPage = workbenchWindow.getActivePage();
		}
		if (workbenchPage != null)
		{
			// The editor is looked up by this ID string, which must match the editor's registered
			// ID.
			try
			{
				// Open the Test Case editor with the input
				workbenchPage.openEditor(testCaseEditorInput,
						OslcTestCaseEditorPart.ID);
			}
			catch (PartInitException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null until createPartControl has run.
	 */
	public TreeViewer getTreeViewer()
    {
        return treeViewer;
    }
}
