package net.raltadex.dcase.toolchain.oslcintegration.command;

import net.raltadex.dcase.Argument;
import net.raltadex.dcase.BasicLink;
import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.DcaseFactory;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.Action;

/**
 * Adds an evidence node for an OSLC resource (name and description from its title, attachment
 * its URI) to the open diagram, linked from the target goal.
 */
public class CreateEvidenceAction extends Action {
	private final String uri;
	private final String title;
	private final EditPart targetEditPart;

	public CreateEvidenceAction(String uri, String title, EditPart targetEditPart) {
		super("Create Evidence"); //$NON-NLS-1$
		this.uri = uri;
		this.title = title;
		this.targetEditPart = targetEditPart;
	}

	@Override
	public void run() {
		Argument argument = (Argument) targetEditPart.getViewer().getContents().getModel();
		BasicNode evidence = DcaseFactory.eINSTANCE.createEvidence();
		evidence.setName(title);
		evidence.setDesc(title);
		evidence.setAttachment(uri);
		argument.getRootBasicNode().add(evidence);
		BasicLink link = DcaseFactory.eINSTANCE.createDcaseLink001();
		link.setSource((BasicNode) targetEditPart.getModel());
		link.setTarget(evidence);
		argument.getRootBasicLink().add(link);
	}
}
