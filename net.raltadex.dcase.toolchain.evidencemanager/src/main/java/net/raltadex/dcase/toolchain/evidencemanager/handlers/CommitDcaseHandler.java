/*
 * Opens the commit-to-workspace dialog for the diagram file selected when the command runs, paired
 * with the model file that ModelUtil resolves for it. If the first selected element cannot be
 * adapted to an IFile, the command ends without showing anything. A CoreException while resolving
 * the model file is rethrown as ExecutionException so the command framework reports the failure.
 */
package net.raltadex.dcase.toolchain.evidencemanager.handlers;

import net.raltadex.dcase.diagram.common.util.ModelUtil;
import net.raltadex.dcase.toolchain.evidencemanager.ui.DcaseFileCommitToWorkspaceDialog;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 選択されたダイアグラムファイルとそのモデルファイルをエビデンスワークスペースへコミットするダイアログを開くハンドラ
 */
public class CommitDcaseHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IStructuredSelection selection = HandlerUtil.getCurrentStructuredSelection(event);
		// A null result covers an empty selection as well as an element that offers no IFile
		// adapter; both cases return before any model lookup.
		IFile diagramFile = Adapters.adapt(selection.getFirstElement(), IFile.class);
		if (diagramFile == null) {
			return null;
		}
		try {
			IFile modelFile = ModelUtil.getModelFile(diagramFile);
			// getActiveShellChecked throws ExecutionException when the event has no active shell,
			// so the dialog is never built without a parent.
			new DcaseFileCommitToWorkspaceDialog(HandlerUtil.getActiveShellChecked(event), diagramFile, modelFile).open();
		} catch (CoreException e) {
			throw new ExecutionException(e.getMessage(), e);
		}
		return null;
	}
}
