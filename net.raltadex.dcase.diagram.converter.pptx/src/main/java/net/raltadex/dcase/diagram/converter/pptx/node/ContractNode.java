/*
 * Node built by NodeRectangleBy3 whose type is set to "Contract" after the parent constructor
 * runs.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import org.apache.poi.xslf.usermodel.XSLFSlide;

public final class ContractNode extends NodeRectangleBy3 {
	public ContractNode(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		setType("Contract");
	}
}
