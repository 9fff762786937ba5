/*
 * Draws one node as a white diamond with a black outline inside the node's own group, with one
 * centred "type:name" line and no description. NodeBasic.draw calls createDiagram only once. A
 * node built without a slide has no group, so nothing is drawn.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Color;
import java.awt.Rectangle;

import org.apache.poi.xslf.usermodel.TextAlign;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSlide;

public class NodeDiamond extends NodeBasic {
	/**
	 * The name box is inset 12 from each side and 25 from the top and is 12 high, so on the
	 * default 120x66 node it spans x+12..x+108 and y+25..y+37.
	 */
	private static final long OFFSET_WIDTH_NAME = 12;
	private static final long OFFSET_HEIGHT_NAME = 25;
	private static final long NAME_HEIGHT = 12;
	
	// constructor
	public NodeDiamond(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		// set type
		setType("_Diamond");
	}
	
	//
	// draw diamond
	//
	@Override
	protected XSLFAutoShape createDiagram() {
		XSLFAutoShape node = null;
		Rectangle rect;
		XSLFGroupShape group = getGroup();
		
		if (group != null) {
			Rectangle rectangle = getRectangle();
			// set coord and size
			group.setInteriorAnchor(rectangle);
			// The interior anchor equals the outer anchor, so child shapes use slide coordinates
			// directly.
			group.setAnchor(rectangle);
			// diamond node
			node = group.createAutoShape();
			node.setShapeType(XSLFShapeType.DIAMOND);
			node.setFillColor(Color.WHITE);
			node.setAnchor(rectangle);
			node.setLineColor(Color.BLACK);
			node.setLineWidth(1.0);

			// write type and name
			rect = new Rectangle();
			rect.setRect(rectangle.getX() + OFFSET_WIDTH_NAME, 
					rectangle.getY() + OFFSET_HEIGHT_NAME,
					rectangle.getWidth() - (OFFSET_WIDTH_NAME * 2), 
					NAME_HEIGHT);
			createTextBoxItem(rect, getType() + ":" + getName(), getFontSize(), TextAlign.CENTER);
		}
		// Without a group this stays null, and draw then returns false.
		return node;
	}
	
}
