/* Stand-in for the D-Case diagram editor's model-to-.dcase conversion (host program, not rebuilt). */
package net.raltadex.dcase.diagram.editor.wizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Writes the .dcase file from the model file. In this stand-in the .dcase form is the model's
 * XML as it is.
 */
public class XmlConversionToDcaseRunnable implements IRunnableWithProgress {
	private final IFile modelFile;
	private final IFile dcaseFile;
	private final boolean overwrite;

	public XmlConversionToDcaseRunnable(IFile modelFile, IFile dcaseFile, boolean overwrite) {
		this.modelFile = modelFile;
		this.dcaseFile = dcaseFile;
		this.overwrite = overwrite;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		monitor.beginTask("Converting " + modelFile.getName(), 1);
		try {
			if (dcaseFile.exists()) {
				if (!overwrite) {
					return;
				}
				dcaseFile.setContents(modelFile.getContents(), true, false, monitor);
			} else {
				dcaseFile.create(modelFile.getContents(), true, monitor);
			}
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		} finally {
			monitor.done();
		}
	}
}
