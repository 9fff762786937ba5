/*
 * Checks the quality management view and the test case editor against a registered provider under
 * "/qm". The view loads test cases under the provider node, each with a results node holding its
 * TestResults. The view's actions are run directly, read from named private fields. Editors are
 * closed unsaved after each save, and the view is reloaded to confirm that both edits reached the
 * provider.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcTestCaseEditorPart;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.raltadex.dcase.toolchain.oslcintegration.views.OSLCQualityManagementView;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.lyo.client.oslc.resources.TestResult;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The quality management view lists test cases and their results; the test case editor
 * updates a test case and creates a new one.
 */
public class QualityManagementTest {

	@Test
	public void viewShowsResultsAndEditorSavesAndCreates() throws Exception {
		SerializableServiceProvider provider = Oslc.register("/qm");
		OSLCQualityManagementView view = UI.call(
				() -> (OSLCQualityManagementView) ChangeRequestTest.page().showView(OSLCQualityManagementView.ID));
		// Takes the first test case under the provider node.
		TestCase testCase = (TestCase) refresh(view, provider)[0];

		UI.run(() -> {
			// The first child of a test case is a node grouping its results.
			Object resultsNode = ChangeRequestTest.children(view.getTreeViewer(), testCase)[0];
			Object[] results = ChangeRequestTest.children(view.getTreeViewer(), resultsNode);
			assertEquals(1, results.length);
			assertEquals(testCase.getAbout(), ((TestResult) results[0]).getReportsOnTestCase().getValue());
			ITableLabelProvider labels = (ITableLabelProvider) view.getTreeViewer().getLabelProvider();
			// assertSame asks for the same image instance on both calls, so a new image per call
			// would fail.
			assertSame(labels.getColumnImage(testCase, 0), labels.getColumnImage(testCase, 0));

			// Expanding two levels lets the tree show the test case's item before it is selected.
			view.getTreeViewer().expandToLevel(2);
			view.getTreeViewer().setSelection(new StructuredSelection(testCase));
			// The double-click action opens the selected test case in the editor.
			Oslc.<Action>field(view, "doubleClickAction").run();
			OslcTestCaseEditorPart editor = (OslcTestCaseEditorPart) ChangeRequestTest.activeEditor();
			Oslc.<Text>field(editor, "txtTitle").setText("Login answers within 2 s");
			editor.doSave(new NullProgressMonitor());
			assertEquals("Login answers within 2 s", Oslc.<TestCase>field(editor, "testCase").getTitle());
			// The false argument closes editors without a save prompt, keeping one editor active
			// for the next step.
			ChangeRequestTest.page().closeAllEditors(false);

			Oslc.<Action>field(view, "actionCreateNew").run();
			OslcTestCaseEditorPart created = (OslcTestCaseEditorPart) ChangeRequestTest.activeEditor();
			Oslc.<Text>field(created, "txtTitle").setText("Created test case");
			created.doSave(new NullProgressMonitor());
			// A non-null about URI after saving shows the new test case was created.
			assertNotNull(Oslc.<TestCase>field(created, "testCase").getAbout());
			ChangeRequestTest.page().closeAllEditors(false);
		});
		List<String> titles = new ArrayList<>();
		// A fresh reload reads the titles from the provider rather than from the editors' objects.
		for (Object child : refresh(view, provider)) {
			titles.add(((TestCase) child).getTitle());
		}
		assertTrue(titles.toString(), titles.contains("Login answers within 2 s") && titles.contains("Created test case"));
	}

	/**
	 * Clearing the view's testCases map before refreshing makes the view load again instead of
	 * reusing earlier results. The wait runs on the test thread, polling every 100 ms for up to 30
	 * s, so the UI thread stays free while the refresh runs.
	 */
	static Object[] refresh(OSLCQualityManagementView view, SerializableServiceProvider provider) {
		UI.run(() -> {
			Oslc.<java.util.Map<?, ?>>field(view, "testCases").clear();
			Oslc.<Action>field(view, "actionRefresh").run();
		});
		UI.waitFor(() -> ChangeRequestTest.children(view.getTreeViewer(), provider).length > 0);
		return UI.call(() -> ChangeRequestTest.children(view.getTreeViewer(), provider));
	}
}
