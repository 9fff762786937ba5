/*
 * Ellipse node whose "_Ellipse" type is replaced with "Monitor", so its heading reads
 * "Monitor:name".
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import org.apache.poi.xslf.usermodel.XSLFSlide;

public final class MonitorNode extends NodeEllipse {
	public MonitorNode(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		setType("Monitor");
	}
}
