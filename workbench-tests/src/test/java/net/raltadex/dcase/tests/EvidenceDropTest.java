/*
 * Simulates a drag of a test result from the quality management view onto a diagram by calling the
 * drag and drop listeners directly, with events built through reflection. The drag listener is
 * found among those registered on the view's tree, and its drop listener is read from a private
 * field. Drop targets are chosen by the screen point of a row in the diagram editor's tree viewer.
 * The action from the drop's context menu is then run, and the model is checked both in memory and
 * in the saved file.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import net.raltadex.dcase.Argument;
import net.raltadex.dcase.BasicLink;
import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.diagram.part.DcaseDiagramEditor;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcTestResultDragSourceListener;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcTestResultDropListener;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcGMFDiagramEditorUtil;
import net.raltadex.dcase.toolchain.oslcintegration.util.SerializableServiceProvider;
import net.raltadex.dcase.toolchain.oslcintegration.views.OSLCQualityManagementView;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.lyo.client.oslc.resources.TestResult;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * A test result dragged from the quality management view onto a goal of the open diagram,
 * also after the diagram editor was reopened, offers the action that adds it as linked evidence; a
 * non-goal node refuses the drop.
 */
public class EvidenceDropTest {
	/**
	 * Goal G1 linked to strategy S1; in the editor tree the goal is row 0 and the strategy row 1,
	 * as the drop checks below assume.
	 */
	private static final String MODEL = "<argument><node id=\"G1\" type=\"Goal\" name=\"G1\" desc=\"The system is safe\" attachment=\"\"/>"
			+ "<node id=\"S1\" type=\"Strategy\" name=\"S1\" desc=\"Argue over hazards\" attachment=\"\"/>"
			+ "<link source=\"G1\" target=\"S1\"/></argument>";

	@Test
	public void testResultDroppedOnGoalBecomesEvidence() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dropTest");
		// create throws if the project already exists, so this test needs a workspace that has no
		// dropTest project.
		project.create(null);
		project.open(null);
		IFile model = project.getFile("safety.dcase_model");
		model.create(new ByteArrayInputStream(MODEL.getBytes(StandardCharsets.UTF_8)), true, null);
		IFile diagram = project.getFile("safety.dcase_diagram");
		diagram.create(new ByteArrayInputStream("<diagram model=\"safety.dcase_model\"/>".getBytes()), true, null);

		SerializableServiceProvider provider = Oslc.register("/qm");
		OSLCQualityManagementView view = UI.call(
				() -> (OSLCQualityManagementView) ChangeRequestTest.page().showView(OSLCQualityManagementView.ID));
		QualityManagementTest.refresh(view, provider);
		// A one-element array lets the lambda hand the URI back to the check on the saved file
		// after it.
		String[] uri = new String[1];

		UI.run(() -> {
			IDE.openEditor(ChangeRequestTest.page(), diagram);
			TreeViewer source = view.getTreeViewer();
			source.expandAll();
			TreeItem item = source.getTree().getItem(0);
			// The expanded tree is walked down through first children until an item holding a
			// TestResult is reached.
			while (!(item.getData() instanceof TestResult)) {
				item = item.getItem(0);
			}
			source.getTree().setSelection(item);
			TestResult result = (TestResult) item.getData();
			uri[0] = result.getAbout().toString();
			OslcTestResultDragSourceListener drag = null;
			// SWT stores the DragSource on the tree under DND.DRAG_SOURCE_KEY. If several
			// listeners of this type are registered, the last one found is used.
			for (DragSourceListener listener : ((DragSource) source.getTree().getData(DND.DRAG_SOURCE_KEY))
					.getDragListeners()) {
				if (listener instanceof OslcTestResultDragSourceListener) {
					drag = (OslcTestResultDragSourceListener) listener;
				}
			}

			// the view's drag source starts a drag of a test result and hands the payload on
			DragSourceEvent dragEvent = event(DragSourceEvent.class, source.getTree());
			// doit starts true, as SWT sets it, and dragStart must leave it true to accept the
			// drag.
			dragEvent.doit = true;
			drag.dragStart(dragEvent);
			assertTrue(dragEvent.doit);
			// Choosing the text transfer's first type makes dragSetData produce text: the URI, a
			// newline, then the title.
			dragEvent.dataType = TextTransfer.getInstance().getSupportedTypes()[0];
			drag.dragSetData(dragEvent);
			assertEquals(uri[0] + "\n" + result.getTitle(), dragEvent.data);
			drag.dragFinished(dragEvent);

			// a later drag, once the diagram editor has been reopened, drops on the new editor's viewer
			ChangeRequestTest.page().closeAllEditors(false);
			DcaseDiagramEditor editor = (DcaseDiagramEditor) IDE.openEditor(ChangeRequestTest.page(), diagram);
			Tree tree = (Tree) OslcGMFDiagramEditorUtil.getGraphicalViewerOfActiveDiagramEditor().getControl();
			drag.dragStart(dragEvent);
			OslcTestResultDropListener drop = Oslc.field(drag, "dropListener");
			// Row 1 is the strategy, which must refuse with DROP_NONE; row 0 is the goal, which
			// must keep DROP_COPY.
			DropTargetEvent over = at(tree, 1);
			drop.dragOver(over);
			assertEquals(DND.DROP_NONE, over.detail);
			over = at(tree, 0);
			drop.dragOver(over);
			assertEquals(DND.DROP_COPY, over.detail);

			// createCustomContextMenu is private and is called through reflection with the URI and
			// title; the first action in the returned menu is the one that adds the evidence.
			Method menu = OslcTestResultDropListener.class.getDeclaredMethod("createCustomContextMenu", String.class,
					String.class);
			menu.setAccessible(true);
			MenuManager manager = (MenuManager) menu.invoke(drop, uri[0], result.getTitle());
			((ActionContributionItem) manager.getItems()[0]).getAction().run();
			drag.dragFinished(dragEvent);

			Argument argument = editor.getArgument();
			// Index 2 is the node added after G1 and S1, and link index 1 is the link added after
			// G1 to S1.
			BasicNode evidence = argument.getRootBasicNode().get(2);
			assertEquals("Evidence", evidence.getType());
			assertEquals(result.getTitle(), evidence.getName());
			assertEquals(uri[0], evidence.getAttachment());
			BasicLink link = argument.getRootBasicLink().get(1);
			assertEquals("G1", link.getSource().getName());
			assertEquals(evidence, link.getTarget());
			assertTrue(editor.isDirty());
			// The editor's tree must now show three items.
			assertEquals(3, tree.getItemCount());
			editor.doSave(null);
			ChangeRequestTest.page().closeAllEditors(false);
		});
		String saved = new String(model.getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The saved model must carry the URI as an attachment and a link whose target is N3.
		assertTrue(saved, saved.contains("attachment=\"" + uri[0] + "\"") && saved.contains("target=\"N3\""));
	}

	/** A drag-over event at the middle of the tree's row, in display coordinates. */
	private static DropTargetEvent at(Tree tree, int row) throws Exception {
		Rectangle bounds = tree.getItem(row).getBounds();
		// DropTargetEvent x and y are display coordinates, so the middle of the row is converted
		// from tree coordinates.
		Point point = tree.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		DropTargetEvent event = event(DropTargetEvent.class, tree);
		event.x = point.x;
		event.y = point.y;
		event.currentDataType = TextTransfer.getInstance().getSupportedTypes()[0];
		// DROP_COPY is the proposed operation; dragOver sets it to DROP_NONE when it refuses the
		// drop.
		event.detail = DND.DROP_COPY;
		return event;
	}

	/** SWT builds DND events only from its package-private DNDEvent. */
	private static <T> T event(Class<T> type, Widget widget) throws Exception {
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> create = dndEvent.getDeclaredConstructor();
		create.setAccessible(true);
		Event event = (Event) create.newInstance();
		// The widget and display are filled in before wrapping, because the typed event
		// constructor copies them from the untyped event.
		event.widget = widget;
		event.display = widget.getDisplay();
		// The DragSourceEvent and DropTargetEvent constructors that take a DNDEvent are not
		// public, so they are also made accessible.
		Constructor<T> wrap = type.getDeclaredConstructor(dndEvent);
		wrap.setAccessible(true);
		return wrap.newInstance(event);
	}

}
