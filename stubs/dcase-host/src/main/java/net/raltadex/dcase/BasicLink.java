/* Stand-in for the D-Case model's BasicLink (host program's model, not rebuilt). */
package net.raltadex.dcase;

/**
 * A link from a source node to a target node.
 */
public class BasicLink {
	private BasicNode source;
	private BasicNode target;

	public BasicNode getSource() {
		return source;
	}

	public void setSource(BasicNode source) {
		this.source = source;
	}

	public BasicNode getTarget() {
		return target;
	}

	public void setTarget(BasicNode target) {
		this.target = target;
	}
}
