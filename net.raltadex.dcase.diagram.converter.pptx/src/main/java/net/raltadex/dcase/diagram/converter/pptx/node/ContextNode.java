/*
 * Node built by NodeRoundRectangle whose type is set to "Context" after the parent constructor
 * runs.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import org.apache.poi.xslf.usermodel.XSLFSlide;

public final class ContextNode extends NodeRoundRectangle {
	public ContextNode(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		setType("Context");
	}
}
