/*
 * Command handler that opens the change request editor on a new, empty input in the active
 * workbench page. The workbench calls execute when the command runs. Listeners added through
 * addHandlerListener are only stored and removed. The handler always reports itself enabled and
 * handled.
 */
package net.raltadex.dcase.toolchain.oslcintegration.handlers;

import java.util.ArrayList;
import java.util.List;

import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorInput;
import net.raltadex.dcase.toolchain.oslcintegration.editors.OslcChangeRequestEditorPart;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class CreateNewChangeRequestHandler implements IHandler {
	/**
	 * Keeps listeners in registration order; a listener added twice is held twice, and each remove
	 * drops only its first entry.
	 */
	private List<IHandlerListener> handlerListeners = new ArrayList<IHandlerListener>();
	public static String ID = "net.raltadex.dcase.toolchain.oslcintegration.handlers.CreateNewChangeRequestHandler";

	public CreateNewChangeRequestHandler() {
	}

	public void addHandlerListener(IHandlerListener handlerListener) {
		handlerListeners.add(handlerListener);
	}

	public void dispose() {
	}

	/**
	 * Opens the change request editor on a fresh, empty input. Without an active window or page
	 * nothing happens; null is returned as IHandler expects. An editor that cannot open fails
	 * the command.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// The workbench returns null here off the UI thread or when no window is active, hence the
		// null checks below.
		IWorkbenchWindow activeWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage activePage = null;
		if(activeWorkbenchWindow != null) {
			activePage = activeWorkbenchWindow.getActivePage();
		}
		if(activePage != null) {
			try {
				activePage.openEditor(new OslcChangeRequestEditorInput(),
						OslcChangeRequestEditorPart.ID);
			} catch (PartInitException e) {
				e.printStackTrace();
				// The PartInitException stays attached as the cause, so the command framework can
				// report why the editor failed to open.
				throw new ExecutionException(e.getMessage(), e);
			}
		}
		return null;
	}

	public boolean isEnabled() {
		return true;
	}

	public boolean isHandled() {
		return true;
	}

	public void removeHandlerListener(IHandlerListener handlerListener) {
		handlerListeners.remove(handlerListener);
	}
}
