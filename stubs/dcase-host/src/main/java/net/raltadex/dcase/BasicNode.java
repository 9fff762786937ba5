/* Stand-in for the D-Case model's BasicNode (host program's model, not rebuilt). */
package net.raltadex.dcase;

/**
 * A node of an argument: its type (Goal, Evidence, ...), name, description and attachment.
 */
public class BasicNode {
	private final String type;
	private String id;
	private String name = "";
	private String desc = "";
	private String attachment = "";

	BasicNode(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
