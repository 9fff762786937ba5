/*
 * Ellipse node whose "_Ellipse" type is replaced with "Evidence", so its heading reads
 * "Evidence:name".
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import org.apache.poi.xslf.usermodel.XSLFSlide;

public final class EvidenceNode extends NodeEllipse {
	public EvidenceNode(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		setType("Evidence");
	}
}
