/*
 * Drives the change request view and editor against the stub OSLC provider at /cm and checks both
 * the workbench state and what the server lists afterwards. Private actions, widgets and maps are
 * reached through Oslc.field, which reads a field declared on the object's own class. Two tests
 * change the stored registration: one saves an empty provider map and one registers a wrong
 * password. Both register /cm again in a finally block so later tests still have a working
 * provider. The helper page() is also used by EvidenceDropTest.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorInput;
import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorPart;
import net.raltadex.dcase.toolchain.oslcintegration.handlers.CreateNewChangeRequestHandler;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcCredential;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.raltadex.dcase.toolchain.oslcintegration.views.OSLCChangeRequestView;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.lyo.client.exception.JazzAuthFailedException;
import org.eclipse.lyo.client.oslc.resources.ChangeRequest;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.Test;

/**
 * The change request view lists, opens, creates and deletes change requests; the editor
 * updates and creates them, and shows a failed save; the command opens the editor for a new one;
 * a wrong registered password fails the login.
 */
public class ChangeRequestTest {

	@Test
	public void viewRefreshesOpensAndDeletes() throws Exception {
		// Oslc.register reads the provider's RDF description from the stub server and registers it
		// with the stub login, so this test does not depend on the registration an earlier test
		// left.
		SerializableServiceProvider provider = Oslc.register("/cm");
		OSLCChangeRequestView view = UI.call(() -> (OSLCChangeRequestView) page().showView(OSLCChangeRequestView.ID));
		// get(0) takes the first request that the view's content provider returns under the
		// provider node.
		List<ChangeRequest> requests = refresh(view, provider);
		ChangeRequest first = requests.get(0);

		UI.run(() -> {
			view.getTreeViewer().expandAll();
			view.getTreeViewer().setSelection(new StructuredSelection(first));
			// The action is run directly rather than through a simulated double click, and it
			// opens the element selected just above.
			Oslc.<Action>field(view, "doubleClickAction").run();
			OslcChangeRequestEditorPart editor = (OslcChangeRequestEditorPart) page().getActiveEditor();
			assertEquals(first.getAbout(), editor.getChangeRequest().getAbout());
			// Running the action a second time must bring back the open editor rather than add
			// another one, which the count of editor references checks.
			Oslc.<Action>field(view, "doubleClickAction").run();
			assertEquals("opening it again shows the same editor", 1, page().getEditorReferences().length);
			// Passing false closes the editors without saving or prompting.
			page().closeAllEditors(false);
			ITableLabelProvider labels = (ITableLabelProvider) view.getTreeViewer().getLabelProvider();
			// Repeated calls must return the same Image instance for the same element and column.
			assertSame(labels.getColumnImage(first, 0), labels.getColumnImage(first, 0));

			Menu menu = view.getTreeViewer().getControl().getMenu();
			// Firing SWT.Show runs the menu's show listeners, which is where a menu that is filled
			// on demand gets its items, before the item texts are read.
			menu.notifyListeners(SWT.Show, new Event());
			List<String> items = new ArrayList<>();
			for (MenuItem item : menu.getItems()) {
				items.add(item.getText());
			}
			assertTrue(items.toString(), items.contains("Delete"));

			view.getTreeViewer().setSelection(new StructuredSelection(first));
			Oslc.<Action>field(view, "actionDelete").run();
		});
		// Oslc.status sends a plain GET without any login, so 404 shows that the resource is gone
		// on the server itself.
		assertEquals(404, Oslc.status(first.getAbout().toString()));
		assertFalse(refresh(view, provider).contains(first));
	}

	@Test
	public void editorUpdatesAndCreates() throws Exception {
		SerializableServiceProvider provider = Oslc.register("/cm");
		OSLCChangeRequestView view = UI.call(() -> (OSLCChangeRequestView) page().showView(OSLCChangeRequestView.ID));
		ChangeRequest existing = refresh(view, provider).get(0);
		// The editor is given a request whose status is null, so the save below also covers that
		// case.
		existing.setStatus(null);
		OslcChangeRequestEditorInput input = new OslcChangeRequestEditorInput();
		input.setChangeRequest(existing);
		UI.run(() -> {
			OslcChangeRequestEditorPart editor = (OslcChangeRequestEditorPart) page().openEditor(input,
					OslcChangeRequestEditorPart.ID);
			// Only the widget text changes here; doSave must copy it into the change request,
			// which the next assert checks.
			Oslc.<Text>field(editor, "txtTitle").setText("Edited title");
			editor.doSave(new NullProgressMonitor());
			assertEquals("Edited title", editor.getChangeRequest().getTitle());
			page().closeAllEditors(false);

			// Executing the command by its id runs CreateNewChangeRequestHandler with no trigger
			// event. It must leave exactly one editor open, holding a request that has no about
			// URI yet.
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(CreateNewChangeRequestHandler.ID, null);
			OslcChangeRequestEditorPart created = (OslcChangeRequestEditorPart) page().getActiveEditor();
			assertEquals(1, page().getEditorReferences().length);
			assertNull(created.getChangeRequest().getAbout());
			Oslc.<Text>field(created, "txtTitle").setText("Created in the editor");
			// Saving a request that has no URI creates it on the server. After that it has a URI
			// and the editor is no longer dirty.
			created.doSave(new NullProgressMonitor());
			assertNotNull(created.getChangeRequest().getAbout());
			assertFalse(created.isDirty());
			// The providers combo holds exactly one entry, since only /cm is registered.
			assertEquals(1, Oslc.<Combo>field(created, "cmbServiceProviders").getItemCount());
			page().closeAllEditors(false);
		});
		List<String> titles = new ArrayList<>();
		// The titles come from a fresh refresh, so both the edit and the creation are read back
		// from the server and not from the editor's objects.
		for (ChangeRequest request : refresh(view, provider)) {
			titles.add(request.getTitle());
		}
		assertTrue(titles.toString(), titles.contains("Edited title") && titles.contains("Created in the editor"));
	}

	@Test
	public void saveWithNoProviderShowsTheError() throws Exception {
		// Storing an empty map under /serviceProviders leaves no provider registered, so a save
		// has nowhere to send the request.
		OslcUtils.saveObjectToFile(new LinkedHashMap<>(), "/serviceProviders");
		try {
			UI.run(() -> {
				page().openEditor(new OslcChangeRequestEditorInput(), OslcChangeRequestEditorPart.ID);
				OslcChangeRequestEditorPart created = (OslcChangeRequestEditorPart) page().getActiveEditor();
				created.doSave(new NullProgressMonitor());
				// The failure must appear as a message on the editor's form; doSave itself must
				// not throw out of the lambda.
				assertNotNull(Oslc.<Form>field(created, "form").getMessage());
				page().closeAllEditors(false);
			});
		} finally {
			Oslc.register("/cm");
		}
	}

	@Test(expected = JazzAuthFailedException.class)
	public void registeredWrongPasswordFailsTheLogin() throws Exception {
		SerializableServiceProvider provider = Oslc.register("/cm");
		// Registering the same provider again with a wrong password replaces its login.
		// getChangeRequests must then throw JazzAuthFailedException, and the finally block
		// restores the good login while the exception still propagates.
		OslcUtils.registerServiceProvider(provider, new OslcCredential("", Oslc.USER, "wrong"));
		try {
			OslcUtils.getChangeRequests(provider);
		} finally {
			Oslc.register("/cm");
		}
	}

	/** Runs the view's Refresh action and returns what it then lists under the provider. */
	static List<ChangeRequest> refresh(OSLCChangeRequestView view, SerializableServiceProvider provider)
			throws Exception {
		List<ChangeRequest> requests = new ArrayList<>();
		UI.run(() -> {
			// Clearing the map first means that what is listed afterwards comes from this Refresh,
			// not from entries that an earlier refresh put there.
			Oslc.<java.util.Map<?, ?>>field(view, "changeRequests").clear();
			Oslc.<Action>field(view, "actionRefresh").run();
		});
		UI.waitFor(() -> children(view.getTreeViewer(), provider).length > 0);
		// The children are fetched again rather than reused and then cast, so any child under the
		// provider that is not a ChangeRequest fails with ClassCastException.
		for (Object child : UI.call(() -> children(view.getTreeViewer(), provider))) {
			requests.add((ChangeRequest) child);
		}
		return requests;
	}

	static Object[] children(TreeViewer viewer, Object parent) {
		// The provider object itself is the parent element whose children the content provider is
		// asked for.
		return ((ITreeContentProvider) viewer.getContentProvider()).getChildren(parent);
	}

	static IWorkbenchPage page() {
		// getActiveWorkbenchWindow returns null when called off the display thread, so this helper
		// only works on that thread.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	static IEditorPart activeEditor() {
		return page().getActiveEditor();
	}
}
