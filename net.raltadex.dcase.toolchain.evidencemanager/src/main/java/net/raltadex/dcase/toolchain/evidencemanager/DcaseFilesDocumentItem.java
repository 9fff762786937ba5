/*
 * Collects what one commit uploads to a CMIS repository: the target workspace and folder, a
 * major-version flag, and the names and content streams of the dcase, model and diagram documents.
 * The dcase name comes from the name passed with its file. The model and diagram names are built
 * from the base name and file extensions read from system properties. Each content stream is
 * opened from its workspace file when it is set.
 */
package net.raltadex.dcase.toolchain.evidencemanager;

import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.diagram.common.util.PropertyUtil;
import net.raltadex.dcase.toolchain.evidencemanager.message.EvidenceManagerMessageType;

import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.ContentStreamImpl;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

/**
 * リポジトリへアップロードする3つの文書（dcase、モデル、ダイアグラム）の情報
 */
public class DcaseFilesDocumentItem {
	/**
	 * Every content stream is declared as XML, whichever of the three documents it holds.
	 */
	private static final String MIME_TYPE = "application/xml"; //$NON-NLS-1$

	/** ワークスペース名 */
	private String workspaceName;
	/** アップロード先フォルダパス */
	private String targetFolderPath;
	/** 文書の基本名（拡張子なし） */
	private String baseDocumentName;
	/**
	 * Set only by setDcaseContentStream; null until that is called.
	 */
	private String dcaseDocumentName;
	private ContentStream dcaseContentStream;
	private ContentStream modelContentStream;
	private ContentStream diagramContentStream;
	/** メジャーバージョンとしてチェックインするか */
	private boolean major;

	public String getWorkspaceName() {
		return workspaceName;
	}

	public void setWorkspaceName(String workspaceName) {
		this.workspaceName = workspaceName;
	}

	public String getTargetFolderPath() {
		return targetFolderPath;
	}

	public void setTargetFolderPath(String targetFolderPath) {
		this.targetFolderPath = targetFolderPath;
	}

	public void setBaseDocumentName(String baseDocumentName) {
		this.baseDocumentName = baseDocumentName;
	}

	public String getDcaseDocumentName() {
		return dcaseDocumentName;
	}

	/**
	 * Built on each call, so setBaseDocumentName must come first; otherwise the name starts with
	 * null. For a base name arg, the result is arg, a dot and the value of the
	 * model.gmf.file.extension property.
	 */
	public String getModelDocumentName() {
		return baseDocumentName + "." + PropertyUtil.getSystemProperty("model.gmf.file.extension"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getDiagramDocumentName() {
		return baseDocumentName + "." + PropertyUtil.getSystemProperty("diagram.file.extension"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * dcaseファイルの内容を、documentName にdcaseの拡張子を付けた文書名で設定します。
	 */
	public void setDcaseContentStream(IFile file, String documentName) {
		// The name is fixed here, before the stream is made, because createContentStream stores it
		// inside the content stream.
		this.dcaseDocumentName = documentName + "." + PropertyUtil.getSystemProperty("model.dcase.file.extension"); //$NON-NLS-1$ //$NON-NLS-2$
		this.dcaseContentStream = createContentStream(file, dcaseDocumentName);
	}

	public ContentStream getDcaseContentStream() {
		return dcaseContentStream;
	}

	public void setModelContentStream(IFile file) {
		// Reads the model name at this moment, so a later change of the base name does not rename
		// this stream.
		this.modelContentStream = createContentStream(file, getModelDocumentName());
	}

	public ContentStream getModelContentStream() {
		return modelContentStream;
	}

	public void setDiagramContentStream(IFile file) {
		this.diagramContentStream = createContentStream(file, getDiagramDocumentName());
	}

	public ContentStream getDiagramContentStream() {
		return diagramContentStream;
	}

	public boolean isMajor() {
		return major;
	}

	public void setMajor(boolean major) {
		this.major = major;
	}

	private static ContentStream createContentStream(IFile file, String name) {
		try {
			// The length is passed as null, meaning unknown. file.getContents opens the file's
			// stream, which is not closed here and stays with the returned object.
			return new ContentStreamImpl(name, null, MIME_TYPE, file.getContents());
		} catch (CoreException e) {
			// A workspace file that cannot be read becomes a DcaseSystemException tagged as a
			// failed commit.
			throw new DcaseSystemException(e.getMessage(), e, EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
		}
	}
}
