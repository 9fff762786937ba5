/* Stand-in for the D-Case diagram editor's MessageWriter (host program, not rebuilt). */
package net.raltadex.dcase.diagram.editor.common.util;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.diagram.common.util.IMessageType;
import net.raltadex.dcase.diagram.common.util.MessageLevel;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Writes messages to the console, the Error Log and the Problems view, and shows message boxes.
 */
public final class MessageWriter {
	private static final String PLUGIN_ID = "net.raltadex.dcase.diagram";
	private static final String TITLE = "D-Case";

	private MessageWriter() {
	}

	/** Prints the message on the console (standard error for errors). */
	public static void writeMessageToConsole(String message, IMessageType messageType) {
		if (messageType.getMessageLevel() == MessageLevel.ERROR) {
			System.err.println(message);
		} else {
			System.out.println(message);
		}
	}

	/** Logs the exception in the Error Log. */
	public static void writeMessageToErrorLog(DcaseSystemException e) {
		Platform.getLog(MessageWriter.class).log(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
	}

	/** Adds a problem marker on the exception's resource, or on the workspace root without one. */
	public static void writeMessageToProblemsView(DcaseRuntimeException e) {
		IResource resource = e.getResource();
		if (resource == null || !resource.exists()) {
			resource = org.eclipse.core.resources.ResourcesPlugin.getWorkspace().getRoot();
		}
		String markerId = e.getMessageType().getFunctionType().getMarkerId();
		try {
			IMarker marker = resource.createMarker(markerId != null ? markerId : IMarker.PROBLEM);
			marker.setAttribute(IMarker.MESSAGE, e.getMessage());
			marker.setAttribute(IMarker.SEVERITY, e.getMessageType().getMessageLevel() == MessageLevel.ERROR
					? IMarker.SEVERITY_ERROR : IMarker.SEVERITY_INFO);
			if (e.getLineNumber() > 0) {
				marker.setAttribute(IMarker.LINE_NUMBER, e.getLineNumber());
			}
		} catch (CoreException ce) {
			Platform.getLog(MessageWriter.class).log(ce.getStatus());
		}
	}

	public static void showErrorMessageBox(String message) {
		showErrorMessageBox(message, Display.getDefault().getActiveShell());
	}

	public static void showErrorMessageBox(String message, Shell shell) {
		MessageDialog.openError(shell, TITLE, message);
	}

	public static void showMessageBoxSeeErroLog() {
		showMessageBoxSeeErroLog(Display.getDefault().getActiveShell());
	}

	public static void showMessageBoxSeeErroLog(Shell shell) {
		MessageDialog.openError(shell, TITLE, "An error occurred. See the Error Log for details.");
	}

	public static void showMessageBoxSeeProblems(Shell shell) {
		MessageDialog.openError(shell, TITLE, "An error occurred. See the Problems view for details.");
	}
}
