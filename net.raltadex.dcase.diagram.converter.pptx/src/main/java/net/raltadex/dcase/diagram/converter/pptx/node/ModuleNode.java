/*
 * Node built by NodeRectangleBy2 whose type is set to "Module" after the parent constructor runs.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import org.apache.poi.xslf.usermodel.XSLFSlide;

public final class ModuleNode extends NodeRectangleBy2 {
	public ModuleNode(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		setType("Module");
	}

}
