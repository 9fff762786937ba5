/*
 * Draws one node as a white ellipse with a black outline in its own slide group, with a centred
 * "type:name" line above a left-aligned description box. It also gives its own connector site ids
 * for left, right and bottom; top keeps the base value 0.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Color;
import java.awt.Rectangle;

import org.apache.poi.xslf.usermodel.TextAlign;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSlide;

public class NodeEllipse extends NodeBasic {
	/**
	 * On the default 120x66 node the name box sits at x+8, y+12 and is 104 wide and 12 high. The
	 * description starts 4 lower, at y+28, and is 34 high, so it ends at y+62.
	 */
	private static final long OFFSET_WIDTH_NAME = 8;
	private static final long OFFSET_HEIGHT_NAME = 12;
	private static final long OFFSET_HEIGHT_SPACE = 4;
	private static final long NAME_HEIGHT = 12;
	private static final long DESCRIPTION_HEIGHT = 34;
	
	// connect id
	private static final long CONNECT_LEFT_ELLIPSE = 2;
	/**
	 * Left, right and bottom ids 2, 6 and 4 replace the base's 1, 3 and 2.
	 */
	private static final long CONNECT_RIGHT_ELLIPSE = 6;
	private static final long CONNECT_BOTTOM_ELLIPSE = 4;
	
	// constructor
	public NodeEllipse(XSLFSlide slide, String name, String description, String id) {
		super(slide, name, description, id);
		// set type
		setType("_Ellipse");
	}
	
	//
	// get id
	//
	@Override public long getConnectLeftId() {
		return CONNECT_LEFT_ELLIPSE;
	}
	
	@Override public long getConnectRightId() {
		return CONNECT_RIGHT_ELLIPSE;
	}

	@Override public long getConnectBottomId() {
		return CONNECT_BOTTOM_ELLIPSE;
	}
	
	//
	// draw ellipse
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
			// The equal interior and outer anchors let the child shapes below use slide
			// coordinates.
			group.setAnchor(rectangle);
			// ellipse node
			node = group.createAutoShape();
			node.setShapeType(XSLFShapeType.ELLIPSE);
			node.setFillColor(Color.WHITE);
			node.setAnchor(rectangle);
			node.setLineColor(Color.BLACK);
			node.setLineWidth(1.0);

			// write type and name
			rect = new Rectangle();
			
			rect.setRect(rectangle.getX() + OFFSET_WIDTH_NAME, 
							rectangle.getY() + OFFSET_HEIGHT_NAME, 
							rectangle.getWidth() - OFFSET_WIDTH_NAME * 2, 
							NAME_HEIGHT);
			createTextBoxItem(rect, getType() + ":" + getName(), getFontSize(), TextAlign.CENTER);
			
			// write description
			rect.setRect(rect.getX(), 
					rect.getY() + rect.getHeight() + OFFSET_HEIGHT_SPACE, 
					rect.getWidth(), 
					DESCRIPTION_HEIGHT);
			// This reuses rect, moved below the name box. An empty description shows
			// "[Undefined]", which the base constructor sets.
			createTextBoxItem(rect, getDescription(), getFontSize(), TextAlign.LEFT);
		}
		return node;
	}
	
}
