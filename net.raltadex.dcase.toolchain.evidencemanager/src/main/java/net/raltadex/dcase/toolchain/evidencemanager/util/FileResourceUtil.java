/*
 * Static helpers that make sure workspace resources exist before a commit writes to them: a
 * project, created and opened as needed; a folder directly under a project; and a dcase_attr XML
 * file recording the document's repository location. Every failure is wrapped in
 * DcaseSystemException with COMMIT_TO_ECM_FAILED and a message naming the resource, so callers
 * deal with one unchecked type. No progress is reported, since each call passes a
 * NullProgressMonitor.
 */
package net.raltadex.dcase.toolchain.evidencemanager.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.toolchain.evidencemanager.message.EvidenceManagerMessageType;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;
import net.raltadex.dcase.toolchain.evidencemanager.message.SystemDefinitionConst;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ワークスペース上のプロジェクト、フォルダ、dcase_attrファイルを作成するクラス
 */
public final class FileResourceUtil {

	private FileResourceUtil() {
	}

	/**
	 * プロジェクトを取得します。無ければ作成し、開いて返します。
	 */
	public static IProject createProject(IWorkspaceRoot root, String name) {
		IProject project = root.getProject(name);
		try {
			// Existence and open state are checked separately, so an existing but closed project
			// is opened, and a repeated call on an open project does nothing.
			if (!project.exists()) {
				project.create(new NullProgressMonitor());
			}
			if (!project.isOpen()) {
				project.open(new NullProgressMonitor());
			}
		} catch (CoreException e) {
			throw new DcaseSystemException(NLS.bind(Messages.FileResourceUtil_CORE_EXCEPTION_IProjectMessage, name), e,
					EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
		}
		return project;
	}

	/**
	 * プロジェクト直下のフォルダを取得します。無ければ作成します。
	 */
	public static IContainer createResourceFolder(IProject project, String name) {
		IFolder folder = project.getFolder(name);
		try {
			if (!folder.exists()) {
				// force=true lets creation proceed even when the workspace is out of sync with the
				// file system, and local=true creates the folder on disk as well.
				folder.create(true, true, new NullProgressMonitor());
			}
		} catch (CoreException e) {
			throw new DcaseSystemException(NLS.bind(Messages.FileResourceUtil_CORE_EXCEPTION_IFolderMessage, name), e,
					EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
		}
		return folder;
	}

	/**
	 * コミット先（ワークスペース名、フォルダパス、文書名）をdcase_attrファイルに書きます。
	 */
	public static void createDcaseAttrFile(IFile attrFile, String workspaceName, String folderPath,
			String documentName) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness keeps the namespace passed to createElementNS on each element.
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().newDocument();
			String ns = SystemDefinitionConst.NS_DCASE_ATTR_DATA_TYPE;
			// Resulting shape: one attributes root element holding one repository location element
			// that carries workspace name, folder path and document name as attributes.
			Element attributes = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_DCASE_ATTRIBUTES);
			document.appendChild(attributes);
			Element location = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_REPOSITORY_LOCATION);
			location.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_WORKSPACE_NAME, workspaceName);
			location.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_DOCUMENT_PATH, folderPath);
			location.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_DOCUMENT_NAME, documentName);
			attributes.appendChild(location);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The XML is serialized with a default Transformer into memory, then handed to the
			// workspace file as a byte stream.
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			if (attrFile.exists()) {
				// Existing content is replaced with force=true and keepHistory=false, so no local
				// history entry is kept; a missing file is created instead.
				attrFile.setContents(in, true, false, new NullProgressMonitor());
			} else {
				attrFile.create(in, true, new NullProgressMonitor());
			}
		} catch (Exception e) {
			throw new DcaseSystemException(
					NLS.bind(Messages.FileResourceUtil_CORE_EXCEPTION_IFileMessage, attrFile.getFullPath()), e,
					EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
		}
	}
}
