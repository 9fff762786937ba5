/* Stand-in for the D-Case diagram editor's FileUtil (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * Workspace file helpers.
 */
public final class FileUtil {
	private FileUtil() {
	}

	/** The workspace file at a full path such as "/project/a.dcase"; it need not exist. */
	public static IFile getWorksapceFileFromPath(String path) {
		return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(path));
	}

	/** Copies the file to the full path, replacing a file already there, and returns the copy. */
	public static IFile copyFileTo(IFile file, IPath destination) {
		IFile copy = ResourcesPlugin.getWorkspace().getRoot().getFile(destination);
		try {
			if (copy.exists()) {
				copy.delete(true, new NullProgressMonitor());
			}
			file.copy(destination, true, new NullProgressMonitor());
		} catch (CoreException e) {
			throw new DcaseSystemException(e.getMessage(), e, MessageTypeImpl.DIAGNOSIS);
		}
		return copy;
	}
}
