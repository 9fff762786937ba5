/* Stand-in for the D-Case diagram editor's GoalEditPart (host program, not rebuilt). */
package net.raltadex.dcase.diagram.edit.parts;

import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.diagram.part.DcaseDiagramEditor.NodeEditPart;

import org.eclipse.gef.EditPart;

/**
 * The edit part of a goal node.
 */
public class GoalEditPart extends NodeEditPart {
	public GoalEditPart(BasicNode node, EditPart parent) {
		super(node, parent);
	}
}
