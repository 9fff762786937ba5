/*
 * Wraps a ChangeRequest as the input of a change request editor. The no-argument constructor makes
 * a blank request with a localized short title, and setChangeRequest can replace it with an
 * existing one. Two inputs are equal when their requests share a URI, which lets the workbench
 * match an editor that is already open. The input has no adapters, is never persisted, and its
 * name is the request's short title.
 */
package net.raltadex.dcase.toolchain.oslcintegration.editors;

import java.net.URISyntaxException;

import net.raltadex.dcase.toolchain.oslcintegration.OslcIntegrationPlugin;
import net.raltadex.dcase.toolchain.oslcintegration.resources.Messages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.lyo.client.oslc.resources.ChangeRequest;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class OslcChangeRequestEditorInput implements IEditorInput {
	private ChangeRequest changeRequest;
	
	/**
	 * Returned by getName when no request is held.
	 */
	private final String EMPTY_STRING = "";
	
	public OslcChangeRequestEditorInput() {
		try {
			changeRequest = new ChangeRequest();
			changeRequest.setShortTitle(Messages.OslcChangeRequestEditorPart_31);
		} catch (URISyntaxException e) {
			// If creating the blank request fails, changeRequest stays null and getName returns
			// the empty string.
			e.printStackTrace();
		}
	}
	
	public void setChangeRequest(ChangeRequest changeRequest) {
		this.changeRequest = changeRequest;
	}

	@Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
		// No adapters are offered for any type.
		return null;
	}

	@Override
	public boolean exists() {
		// Returning false keeps this input out of the workbench's recently used list.
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return OslcIntegrationPlugin.getImageDescriptor("icons/task-items.gif");
	}

	@Override
	public String getName() {
		if(changeRequest != null) {
			return changeRequest.getShortTitle();
		}
		return EMPTY_STRING;
	}

	@Override
	public IPersistableElement getPersistable() {
		// Null means the editor is not restored after a restart.
		return null;
	}

	@Override
	public String getToolTipText() {
		return Messages.OslcChangeRequestEditorPart_33;
	}
	
	@Override
	public int hashCode() {
		// The hash comes from the request URI, matching equals, so inputs equal by URI hash alike.
		return this.changeRequest.getAbout().hashCode();
	}
	
	/*
	 * An OslcChangeRequestEditorInput object equals another object that satisfies
	 * both of the following:
	 * 1. the other object is an OslcChangeRequestEditorInput object
	 * 2. its ChangeRequest has the same URI as the wrapped ChangeRequest
	 */
	@Override
	public boolean equals(Object obj) {
		// A new request has no URI yet, so its input equals only itself.
		if (obj instanceof OslcChangeRequestEditorInput) {
			ChangeRequest cr = ((OslcChangeRequestEditorInput) obj).getChangeRequest();
			// Two inputs whose requests have the same non-null URI are equal even when they are
			// different objects.
			return this == obj || (this.changeRequest.getAbout() != null && this.changeRequest.getAbout().equals(cr.getAbout()));
		} else {
			return false;
		}
	}
	
	public ChangeRequest getChangeRequest() {
		return this.changeRequest;
	}
}
