/*
 * Commits d-case files to the CMIS repository through the upload classes and then inspects the
 * folder with the OpenCMIS session API. Each test gets a new folder from folder(), which also
 * stores a workspace pointing at that folder. item() writes the files into an Eclipse project and
 * builds the document item that DcaseFilesUploadProgress and DcaseFilesUploader take. The folder's
 * children are then checked for their names, version counts and check-in comments, or for being
 * absent.
 */
package net.raltadex.dcase.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.common.util.ModelUtil;
import net.raltadex.dcase.diagram.editor.wizard.XmlConversionToDcaseRunnable;
import net.raltadex.dcase.toolchain.evidencemanager.DcaseAttrFileDataItem;
import net.raltadex.dcase.toolchain.evidencemanager.DcaseFilesDocumentItem;
import net.raltadex.dcase.toolchain.evidencemanager.cmis.DcaseFilesUploader;
import net.raltadex.dcase.toolchain.evidencemanager.cmis.RepositoryServicesUtil;
import net.raltadex.dcase.toolchain.evidencemanager.ui.runnable.DcaseFilesUploadProgress;
import net.raltadex.dcase.toolchain.evidencemanager.util.FileResourceUtil;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.Session;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * A diagram's three files are committed to a repository folder as new versions, and the
 * .dcase_attr file records where; a cancelled first upload and a missing folder leave nothing behind.
 */
public class DcaseCommitTest {
	/**
	 * A minimal model with one goal; item() writes it as the .dcase_model file and converts it
	 * into the .dcase file.
	 */
	private static final String MODEL = "<argument><node id=\"G1\" type=\"Goal\" name=\"G1\" desc=\"Safe\" attachment=\"\"/></argument>";

	@Test
	public void commitTwiceGivesNewVersionsAndWritesTheAttrFile() throws Exception {
		Folder folder = folder("commit");
		DcaseFilesDocumentItem item = item("commit", folder, "safety");
		new DcaseFilesUploadProgress(item, "first").run(new NullProgressMonitor());
		// A second item with the same name is built for the second commit, so the same three
		// documents get further versions.
		new DcaseFilesUploadProgress(item("commit", folder, "safety"), "second").run(new NullProgressMonitor());

		List<String> names = new ArrayList<>();
		for (CmisObject child : folder.getChildren()) {
			names.add(child.getName());
			// The document name is passed as the assert message, so a failure names the file.
			assertEquals(child.getName(), 3, ((Document) child).getAllVersions().size());
			assertEquals("second", ((Document) child).getCheckinComment());
		}
		// sort(null) orders by natural String order, because the repository returns children in
		// its own order.
		names.sort(null);
		assertEquals(List.of("safety.dcase", "safety.dcase_diagram", "safety.dcase_model"), names);

		IFile attr = project("commit").getFile("safety.dcase_attr");
		// The attr file is written and then parsed back, so the workspace, folder path and
		// document name must survive the round trip.
		FileResourceUtil.createDcaseAttrFile(attr, "commit", folder.getPath(), "safety");
		DcaseAttrFileDataItem read = DcaseAttrFileDataItem.getDcaseAttrDataFromXml(attr.getContents());
		assertEquals("commit", read.getWorkspaceName());
		assertEquals(folder.getPath(), read.getRepositoryDocumentPath());
		assertEquals("safety", read.getRepositoryDocumentName());
	}

	@Test
	public void cancelledFirstUploadRemovesTheNewDocuments() throws Exception {
		Folder folder = folder("cancel");
		// isCanceled returns false on its first call and true from the second on: checks becomes
		// 1, which is not over 1, and then 2, which is.
		NullProgressMonitor cancelAfterCheckOut = new NullProgressMonitor() {
			private int checks;

			@Override
			public boolean isCanceled() {
				return ++checks > 1;
			}
		};
		try {
			// Cancellation is reported by run throwing InterruptedException, which the catch
			// expects.
			new DcaseFilesUploadProgress(item("cancel", folder, "safety"), "").run(cancelAfterCheckOut);
			fail("not cancelled");
		} catch (InterruptedException expected) {
			// the upload stops after the first check-out
		}
		assertFalse(folder.getChildren().iterator().hasNext());
	}

	@Test
	public void missingTargetFolderStopsBeforeAnyCheckOut() throws Exception {
		Folder folder = folder("missing");
		DcaseFilesDocumentItem item = item("missing", folder, "safety");
		// Pointing the item at a sub-path that was never created makes initialize throw
		// DcaseRuntimeException whose message names that path.
		item.setTargetFolderPath(folder.getPath() + "/gone");
		try {
			new DcaseFilesUploader(item, "").initialize();
			fail("no error for a missing folder");
		} catch (DcaseRuntimeException expected) {
			assertTrue(expected.getMessage(), expected.getMessage().contains(folder.getPath() + "/gone"));
		}
		assertFalse(folder.getChildren().iterator().hasNext());
	}

	/** A new repository folder and a workspace on it. */
	private static Folder folder(String workspace) {
		// The session comes from a workspace on the root folder, which is needed to create the new
		// folder. The workspace is then stored again, now pointing at that new folder.
		Session session = RepositoryServicesUtil.createSession(Cmis.saveWorkspace(workspace, "/"));
		java.util.Map<String, Object> properties = new java.util.HashMap<>();
		// System.nanoTime makes the folder name unique, so repeated runs against the same server
		// do not collide.
		properties.put("cmis:name", workspace + System.nanoTime());
		properties.put("cmis:objectTypeId", "cmis:folder");
		Folder folder = session.getRootFolder().createFolder(properties);
		Cmis.saveWorkspace(workspace, folder.getPath());
		return folder;
	}

	private static IProject project(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			// The project is created only when missing, because several calls and the attr check
			// use the same project name; open runs every time.
			project.create(null);
		}
		project.open(null);
		return project;
	}

	/** The document item the commit dialog builds for a diagram and model in a project. */
	private static DcaseFilesDocumentItem item(String workspace, Folder folder, String name) throws Exception {
		IProject project = project(workspace);
		IFile model = project.getFile(name + ".dcase_model");
		IFile diagram = project.getFile(name + ".dcase_diagram");
		IFile dcase = project.getFile(name + ".dcase");
		// The model and diagram are written only on the first call, so later calls reuse them,
		// while the .dcase file is regenerated on each call.
		if (!model.exists()) {
			model.create(new ByteArrayInputStream(MODEL.getBytes()), true, null);
			diagram.create(new ByteArrayInputStream(("<diagram model=\"" + model.getName() + "\"/>").getBytes()), true, null);
		}
		new XmlConversionToDcaseRunnable(model, dcase, true).run(new NullProgressMonitor());
		// The diagram is given the model file as its reference before the streams are taken from
		// the files.
		ModelUtil.updateModelFileReference(diagram, model, diagram, false);
		DcaseFilesDocumentItem item = new DcaseFilesDocumentItem();
		item.setBaseDocumentName(name);
		item.setWorkspaceName(workspace);
		item.setTargetFolderPath(folder.getPath());
		item.setDcaseContentStream(dcase, name);
		item.setModelContentStream(model);
		item.setDiagramContentStream(diagram);
		// Neither commit is marked as major.
		item.setMajor(false);
		return item;
	}
}
