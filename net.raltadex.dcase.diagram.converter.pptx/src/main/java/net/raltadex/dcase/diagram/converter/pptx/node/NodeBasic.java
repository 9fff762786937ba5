package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.apache.poi.xslf.usermodel.TextAlign;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;

//
// base class
//
public abstract class NodeBasic {
	// type; used as diagram class name
	private String type;
	// name and description
	private String name;
	private String description;
	
	private String id;
	// rectangle of drawing
	private Rectangle rectangle;
	// frame rectangle
	private Rectangle frameRectangle;
	// group (content) shape 
	private XSLFGroupShape group;
	// background (frame) shape; set type in each child class
	private XSLFAutoShape frame;
	// slide
	private XSLFSlide slide;
	// font size
	private int fontSize;
	// draw flag
	private boolean drawing = false;
	// distance between neighbor nodes
	private static final long SPACE_WIDTH = 10;
	private static final long SPACE_HEIGHT = 10;	
	// attribute of Top Level Node
	private boolean topLevelNode;
	
	// list of nodes connected to myself
	private ArrayList<NodeConnectList> contextList;
	// list of nodes connected from myself
	private ArrayList<NodeConnectList> nodesList;
	
	/**
	 * Layout state kept for callers. It starts unprocessed with empty rectangles, and this class
	 * never reads it.
	 */
	private boolean	processed;
	private Rectangle currentRectangle;
	private Rectangle childRectangle;
	
	//
	// font size
	//
	protected static final int FONT_SIZE = 9;
	
	//
	// size
	//
	// node width: small square
	private static final long NODE_WIDTH = 120;
	// node height - 0.66 rectangular
	private static final long NODE_HEIGHT = 66;
	
	//
	// connect points for autoshape
	//
	private static final long CONNECT_TOP = 0;
	/**
	 * Connection site indices of the frame shape: top 0, left 1, bottom 2, right 3. Subclasses
	 * whose shapes have other sites override the getters.
	 */
	private static final long CONNECT_BOTTOM = 2;
	private static final long CONNECT_LEFT = 1;
	private static final long CONNECT_RIGHT = 3;
	
	// abstract method
	abstract protected XSLFAutoShape createDiagram();

	//
	// constructor
	public NodeBasic(XSLFSlide slide, String name, String description, String id) {
		// A null or empty name becomes "", so getName and the drawn label never see null.
		if (name != null && !name.isEmpty()) {
			this.name = new String(name);
		} else {
			this.name = new String("");
		}
		
		// A null or empty description is replaced by a visible placeholder.
		if (description != null && !description.isEmpty()) {
			this.description = new String(description);
		} else {
			// undefined string
			this.description = new String("[Undefined]");
		}
		
		if (id != null && !id.isEmpty()) {
			this.id = new String(id);
		} else {
			// The fallback id comes from the millisecond clock, so nodes built in the same
			// millisecond get equal ids.
			this.id = new String(String.format("__ud%d", System.currentTimeMillis()));
		}
		
		// type is not defined
		this.type = "";
		
		// Without a slide the group stays null. The shown subclasses then create no shapes and
		// draw() returns false.
		if (slide != null) {
			// create group
			this.group = slide.createGroup();
			this.slide = slide;
		} else {
			this.group = null;
		}
		
		contextList = new ArrayList<NodeConnectList>();
		nodesList = new ArrayList<NodeConnectList>();
		
		rectangle = new Rectangle();
		// set initial rectangle
		rectangle.setRect(0, 0, NODE_WIDTH, NODE_HEIGHT);
		frameRectangle = new Rectangle(rectangle);

		setFontSize(FONT_SIZE);
		// Every node starts as top level until setTopLevelNode(false) is called.
		topLevelNode = true;
		
		// initialize variable for pptx slide layout
		this.processed = false;
		this.currentRectangle = new Rectangle();
		this.childRectangle = new Rectangle();
	}
	
	//
	// draw
	//
	public boolean draw() {
		// Drawing happens at most once. The flag is set before createDiagram, so a later call
		// returns false even when the first one failed.
		if (drawing == false) {
			drawing = true;
			// call overrided method
			frame = createDiagram();
			
			if (frame != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
	//
	// remove
	//
	public void remove() {
		// Needs a node built with a slide. The group is dropped, so getGroup returns null
		// afterwards.
		slide.removeShape(group);
		group = null;
	}
	
	//
	// set position (top left (x,y))
	//
	public void setPosition(Point point) {
		if (point != null) {
			// Moves only the top left corner; the size is kept and the frame follows.
			rectangle.setRect(point.x, point.y, rectangle.width, rectangle.height);
			frameRectangle.setRect(rectangle);
		}
	}
	
	//
	// set position with space (top left (x,y))
	//
	public void setPositionWithSpace(Point point) {
		if (point != null) {
			// Shifts the node by the margin, e.g. the point (50,50) places it at (60,60).
			rectangle.setRect(point.x + SPACE_WIDTH, point.y + SPACE_HEIGHT, rectangle.width, rectangle.height);
			frameRectangle.setRect(rectangle);
		}
	}
	
	//
	// get width of node
	//
	public long getWidth() {
		return rectangle.width;
	}
	
	//
	// get height of node
	//
	public long getHeight() {
		return rectangle.height;
	}
	
	//
	// get width of node with space
	//
	public long getWidthWithSpace() {
		// Adds the margin on both sides: 120 + 2 * 10 = 140 by default.
		return rectangle.width + SPACE_WIDTH * 2;
	}
	
	//
	// get height of node with space
	//
	public long getHeightWithSpace() {
		// Adds the margin on both sides: 66 + 2 * 10 = 86 by default.
		return rectangle.height + SPACE_HEIGHT * 2;
	}
	
	/**
	 * Needs a group, i.e. a node built with a slide. The insets are zeroed so the text uses the
	 * whole rect.
	 */
	protected void createTextBoxItem(Rectangle rect, String text, int size, TextAlign align) {
		XSLFTextRun tr;
		XSLFTextParagraph tp;
		// create new autoshape for text
		XSLFAutoShape tb = getGroup().createAutoShape();
				
		// set position and size
		tb.setAnchor(rect);
				
		// set paragraph
		tp = tb.addNewTextParagraph();
		// text align
		tp.setTextAlign(align);
				
		// set run
		tr = tp.addNewTextRun();
		tr.setFontSize(size);
		tr.setText(text);
				
		// margin: compress all for 0
		tb.setBottomInset(0.0);
		tb.setRightInset(0.0);
		tb.setLeftInset(0.0);
		tb.setTopInset(0.0);
	}
	
	//
	// get context list
	//
	public ArrayList<NodeConnectList> getContextList() {
		return contextList;
	}
	
	//
	// get node list
	//
	public ArrayList<NodeConnectList> getNodesList() {
		return nodesList;
	}
	
	//
	// get rectangle
	//
	protected Rectangle getRectangle() {
		// Returns a copy, so callers cannot move the node through it.
		return new Rectangle(rectangle);
	}
	
	//
	// set rectangle
	//
	protected void setRectangle(Rectangle rectangle) {
		// set parameter to rectangle
		this.rectangle = rectangle;
		// set parameter to frame rectangle
		this.frameRectangle = rectangle;
	}
	
	// getter
	protected XSLFGroupShape getGroup() {
		return group;
	}
	
	/**
	 * Null until draw() succeeds.
	 */
	public XSLFAutoShape getNodeFrame() {
		return frame;
	}
	
	protected String getDescription() {
		return new String(description);
	}
	
	public String getName() {
		return new String(name);
	}
	
	protected void setType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return new String(type);
	}
	
	public String getId() {
		return new String(id);
	}
	
	// rectangle
	public Rectangle getFrameRectangle() {
		// return new one for "call by value"
		return new Rectangle(frameRectangle);
	}
	
	//
	// get id for autoshape connect to top/bottom/left/right
	//
	public long getConnectTopId() {
		return CONNECT_TOP;
	}
	
	public long getConnectBottomId() {
		return CONNECT_BOTTOM;
	}
	
	public long getConnectLeftId() {
		return CONNECT_LEFT;
	}

	public long getConnectRightId() {
		return CONNECT_RIGHT;
	}
	
	// font size
	protected int getFontSize() {
		return fontSize;
	}
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}
	
	//
	// top level node
	//
	public boolean isTopLevelNode() {
		return topLevelNode;
	}
	
	public void setTopLevelNode(boolean topLevelNode) {
		this.topLevelNode = topLevelNode;
	}
	
	public boolean isProcessed() {
		return processed;
	}
	
	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
	
	// rectangle
	public Rectangle getCurrentRectangle() {
		// Unlike getFrameRectangle, this and getChildRectangle return the stored objects, so
		// changes made by the caller reach this node.
		return currentRectangle;
	}
	
	public void setCurrentRectangle(Rectangle rectangle) {
		this.currentRectangle = rectangle;
	}
	
	public Rectangle getChildRectangle() {
		return childRectangle;
	}
	
	public void setChildRectangle(Rectangle rectangle) {
		this.childRectangle = rectangle;
	}
}
