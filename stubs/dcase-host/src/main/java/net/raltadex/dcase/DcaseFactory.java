/* Stand-in for the D-Case model's factory (host program's model, not rebuilt). */
package net.raltadex.dcase;

/**
 * Creates model objects.
 */
public class DcaseFactory {
	public static final DcaseFactory eINSTANCE = new DcaseFactory();

	public Argument createArgument() {
		return new Argument();
	}

	/** A node of the given type, as the model file names it (Goal, Strategy, Evidence, ...). */
	public BasicNode createBasicNode(String type) {
		return new BasicNode(type);
	}

	public BasicNode createEvidence() {
		return new BasicNode("Evidence");
	}

	public BasicLink createDcaseLink001() {
		return new BasicLink();
	}
}
