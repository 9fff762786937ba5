/*
 * Uploads the files of a D-Case document item as a progress operation. For each DcaseFileType, in
 * declaration order, it checks the file out, uploads it and checks it in, reporting one unit of
 * work per step. Cancellation is tested before every step. On cancellation or any RuntimeException
 * the uploader's checkouts are cancelled, and the caller sees InterruptedException or
 * InvocationTargetException.
 */
package net.raltadex.dcase.toolchain.evidencemanager.ui.runnable;

import java.lang.reflect.InvocationTargetException;

import net.raltadex.dcase.toolchain.evidencemanager.DcaseFilesDocumentItem;
import net.raltadex.dcase.toolchain.evidencemanager.cmis.DcaseFilesUploader;
import net.raltadex.dcase.toolchain.evidencemanager.cmis.DcaseFilesUploader.DcaseFileType;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * dcase、モデル、ダイアグラムの3文書をアップロードする処理。
 * 文書ごとにチェックアウト、アップロード、チェックインを行い、失敗か取り消しのときは
 * チェックアウトを取り消します。
 */
public class DcaseFilesUploadProgress implements IRunnableWithProgress {
	/** 1文書あたりの作業量（チェックアウト、アップロード、チェックイン） */
	private static final int WORK_PER_FILE = 3;

	private final DcaseFilesDocumentItem item;
	private final String comment;

	public DcaseFilesUploadProgress(DcaseFilesDocumentItem item, String comment) {
		this.item = item;
		this.comment = comment;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		DcaseFilesUploader uploader = new DcaseFilesUploader(item, comment);
		// The total is the number of types times 3. With three types that is 9 units, so each
		// worked(1) advances the bar by one ninth.
		monitor.beginTask(Messages.DcaseFilesUploadProgress_ProgressMonitorTaskText,
				DcaseFileType.values().length * WORK_PER_FILE);
		try {
			// initialize must run before any checkOut. It sits inside the try, so its failure also
			// leads to cancelCheckOut.
			uploader.initialize();
			for (DcaseFileType type : DcaseFileType.values()) {
				monitor.subTask(subTaskText(type));
				// A cancel request is noticed before the next step starts; it never interrupts a
				// checkout, upload or check-in already running.
				checkCanceled(monitor, uploader);
				uploader.checkOut(type);
				monitor.worked(1);
				checkCanceled(monitor, uploader);
				uploader.fileUpload(type);
				monitor.worked(1);
				checkCanceled(monitor, uploader);
				uploader.checkIn(type);
				monitor.worked(1);
			}
			monitor.subTask(Messages.DcaseFilesUploadProgress_CheckInCompletedMessage);
		} catch (RuntimeException e) {
			// Only RuntimeException is caught here. An InterruptedException from checkCanceled
			// passes through, because its checkouts were already cancelled before it was thrown.
			uploader.cancelCheckOut();
			throw new InvocationTargetException(e);
		} finally {
			// Runs on success, cancellation and failure, so the monitor is always closed.
			monitor.done();
		}
	}

	private static void checkCanceled(IProgressMonitor monitor, DcaseFilesUploader uploader)
			throws InterruptedException {
		if (monitor.isCanceled()) {
			uploader.cancelCheckOut();
			throw new InterruptedException(Messages.DcaseFilesUploadProgress_ProgressCancelExceptionMessage);
		}
	}

	/**
	 * The default branch covers the diagram file type and any other value not listed.
	 */
	private static String subTaskText(DcaseFileType type) {
		switch (type) {
		case DCASE_FILE:
			return Messages.DcaseFilesUploadProgress_ProgressMonitorSubTaskTextDcaseFile;
		case DCASE_MODEL_FILE:
			return Messages.DcaseFilesUploadProgress_ProgressMonitorSubTaskTextDcaseModelFile;
		default:
			return Messages.DcaseFilesUploadProgress_ProgressMonitorSubTaskTextDcaseDiagramFile;
		}
	}
}
