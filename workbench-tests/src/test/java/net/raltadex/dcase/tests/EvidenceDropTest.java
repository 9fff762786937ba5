package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import net.raltadex.dcase.Argument;
import net.raltadex.dcase.BasicLink;
import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.diagram.part.DcaseDiagramEditor;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcTestResultDragSourceListener;
import net.raltadex.dcase.toolchain.oslcintegration.dnd.OslcTestResultDropListener;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcGMFDiagramEditorUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramGraphicalViewer;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.lyo.client.oslc.resources.TestResult;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.ide.IDE;
import org.junit.Test;

/**
 * J13: a test result dragged from the quality management view onto a goal of the open diagram
 * offers the action that adds it as linked evidence; a non-goal node refuses the drop.
 */
public class EvidenceDropTest {
	private static final String MODEL = "<argument><node id=\"G1\" type=\"Goal\" name=\"G1\" desc=\"The system is safe\" attachment=\"\"/>"
			+ "<node id=\"S1\" type=\"Strategy\" name=\"S1\" desc=\"Argue over hazards\" attachment=\"\"/>"
			+ "<link source=\"G1\" target=\"S1\"/></argument>";
	private static final String URI_TEXT = Oslc.URL + "/qm/testResults/9";

	@Test
	public void testResultDroppedOnGoalBecomesEvidence() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dropTest");
		project.create(null);
		project.open(null);
		IFile model = project.getFile("safety.dcase_model");
		model.create(new ByteArrayInputStream(MODEL.getBytes(StandardCharsets.UTF_8)), true, null);
		IFile diagram = project.getFile("safety.dcase_diagram");
		diagram.create(new ByteArrayInputStream("<diagram model=\"safety.dcase_model\"/>".getBytes()), true, null);

		UI.run(() -> {
			DcaseDiagramEditor editor = (DcaseDiagramEditor) IDE.openEditor(ChangeRequestTest.page(), diagram);
			IDiagramGraphicalViewer viewer = OslcGMFDiagramEditorUtil.getGraphicalViewerOfActiveDiagramEditor();
			Tree tree = (Tree) viewer.getControl();

			// the mended drag source starts a drag of a test result and hands the payload on
			TestResult result = new TestResult();
			result.setAbout(new URI(URI_TEXT));
			result.setTitle("Login run 9");
			Shell shell = new Shell();
			TreeViewer source = new TreeViewer(shell);
			source.setContentProvider(new ITreeContentProvider() {
				public Object[] getElements(Object input) { return new Object[] { result }; }
				public Object[] getChildren(Object parent) { return new Object[0]; }
				public Object getParent(Object element) { return null; }
				public boolean hasChildren(Object element) { return false; }
				public void inputChanged(Viewer v, Object o, Object n) { }
			});
			source.setInput(new Object());
			source.setSelection(new StructuredSelection(result));
			OslcTestResultDragSourceListener drag = new OslcTestResultDragSourceListener(source.getTree());
			drag.setTreeViewer(source);
			DragSourceEvent dragEvent = event(DragSourceEvent.class, source.getTree());
			dragEvent.doit = true;
			drag.dragStart(dragEvent);
			assertTrue(dragEvent.doit);
			dragEvent.dataType = TextTransfer.getInstance().getSupportedTypes()[0];
			drag.dragSetData(dragEvent);
			assertEquals(URI_TEXT + "\nLogin run 9", dragEvent.data);
			drag.dragFinished(dragEvent);
			shell.dispose();

			OslcTestResultDropListener drop = new OslcTestResultDropListener(viewer);
			DropTargetEvent over = at(tree, 1);
			drop.dragOver(over);
			assertEquals(DND.DROP_NONE, over.detail);
			over = at(tree, 0);
			drop.dragOver(over);
			assertEquals(DND.DROP_COPY, over.detail);

			Method menu = OslcTestResultDropListener.class.getDeclaredMethod("createCustomContextMenu", String.class,
					String.class);
			menu.setAccessible(true);
			MenuManager manager = (MenuManager) menu.invoke(drop, URI_TEXT, "Login run 9");
			((ActionContributionItem) manager.getItems()[0]).getAction().run();

			Argument argument = editor.getArgument();
			BasicNode evidence = argument.getRootBasicNode().get(2);
			assertEquals("Evidence", evidence.getType());
			assertEquals("Login run 9", evidence.getName());
			assertEquals(URI_TEXT, evidence.getAttachment());
			BasicLink link = argument.getRootBasicLink().get(1);
			assertEquals("G1", link.getSource().getName());
			assertEquals(evidence, link.getTarget());
			assertTrue(editor.isDirty());
			assertEquals(3, tree.getItemCount());
			editor.doSave(null);
			ChangeRequestTest.page().closeAllEditors(false);
		});
		String saved = new String(model.getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(saved, saved.contains("attachment=\"" + URI_TEXT + "\"") && saved.contains("target=\"N3\""));
	}

	/** A drag-over event at the middle of the tree's row, in display coordinates. */
	private static DropTargetEvent at(Tree tree, int row) throws Exception {
		Rectangle bounds = tree.getItem(row).getBounds();
		Point point = tree.toDisplay(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
		DropTargetEvent event = event(DropTargetEvent.class, tree);
		event.x = point.x;
		event.y = point.y;
		event.currentDataType = TextTransfer.getInstance().getSupportedTypes()[0];
		event.detail = DND.DROP_COPY;
		return event;
	}

	/** SWT builds DND events only from its package-private DNDEvent. */
	private static <T> T event(Class<T> type, Widget widget) throws Exception {
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> create = dndEvent.getDeclaredConstructor();
		create.setAccessible(true);
		Event event = (Event) create.newInstance();
		event.widget = widget;
		event.display = widget.getDisplay();
		Constructor<T> wrap = type.getDeclaredConstructor(dndEvent);
		wrap.setAccessible(true);
		return wrap.newInstance(event);
	}

}
