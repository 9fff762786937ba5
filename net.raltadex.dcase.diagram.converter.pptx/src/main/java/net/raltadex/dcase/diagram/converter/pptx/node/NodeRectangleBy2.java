package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Color;
import java.awt.Rectangle;

import org.apache.poi.xslf.usermodel.TextAlign;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSlide;

/************************************************************/
/**
 *
 * This class represents the shape of a rectangle node with one small
 * rectangle of a diagram.
 *
 *
 */
public class NodeRectangleBy2 extends NodeBasic {

    /************************************************************/
    /**
     * Indent width for describing the name of node from left edge of frame rectangle.
     */
    private static final long OFFSET_WIDTH_NAME = 8;

    /**
     * Indent height for describing the name of node from top edge of frame rectangle.
     */
    private static final long OFFSET_HEIGHT_NAME = 8;

    /**
     * Height of vacant line between name and description.
     */
    private static final long OFFSET_HEIGHT_SPACE = 4;

    /**
     * Height of name area.
     */
    private static final long NAME_HEIGHT = 12;

    /**
     * Height of decsription area.
     */
    private static final long DESCRIPTION_HEIGHT = 30;

    /**
     * Object size of small rectangle which is on 1 line from main rectangle.
     */
    private static final long SMALL_RECTANGLE_WIDTH = 20;
    /**
     * Height of the strip above the body; the frame, body and text all move down by it.
     */
    private static final long SMALL_RECTANGLE_HEIGHT = 4;

    /************************************************************/
    /**
     * Constructor of rectangleBy2 node.
     *
     * @param slide
     *            : Slide object.
     * @param name
     *            : Name of node.
     * @param description
     *            : Description of node.
     * @param id
     *            : ID of node.
     */
    public NodeRectangleBy2(final XSLFSlide slide, final String name,
            final String description, final String id) {
        super(slide, name, description, id);
        // The type string prefixes the name label as "_RectangleBy2:" plus the name.
        setType("_RectangleBy2");
    }

    /************************************************************/
    /**
     * Get the rectangle object of frame (rectangle).
     *
     * @return : Rectangle object of rectangle which is slightly belowed from given rectangle.
     */
    @Override
    public Rectangle getFrameRectangle() {
        // 1 small rectangle on top side is belowed from main rectangle.
        Rectangle rect = super.getFrameRectangle();
        // The frame excludes the top strip: y 50 and height 66 become y 54 and height 62.
        rect.setRect(rect.getX(), rect.getY() + SMALL_RECTANGLE_HEIGHT,
                rect.getWidth(), rect.getHeight() - SMALL_RECTANGLE_HEIGHT);
        return new Rectangle(rect);
    }

    /************************************************************/
    /**
     * Drawing method for rectangleBy2.
     *
     * @return : drawn shape object.
     */
    @Override
    protected XSLFAutoShape createDiagram() {
        Rectangle rectangle;
        XSLFGroupShape group = getGroup();
        XSLFAutoShape node = null;

        if (group != null) {
            rectangle = getRectangle();
            // This works on a copy, so rectangle keeps the full bounds for the later resets.
            Rectangle rect = new Rectangle(rectangle);

            // The group spans the full bounds, strip included, with slide coordinates mapped one
            // to one.
            group.setInteriorAnchor(rect);
            group.setAnchor(rect);

            // Create a main rectangle with same size case of simple rectangle.
            rect.setRect(rect.getX(), rect.getY() + SMALL_RECTANGLE_HEIGHT,
                    rect.getWidth(), rect.getHeight() - SMALL_RECTANGLE_HEIGHT);
            node = group.createAutoShape();
            node.setShapeType(XSLFShapeType.RECT);
            node.setFillColor(Color.WHITE);
            node.setAnchor(rect);
            node.setLineColor(Color.BLACK);
            node.setLineWidth(1d);

            // Small rectangle (1 top side).
            rect.setRect(rectangle);
            // The dongle is 20 x 4 at the top-left corner, e.g. (50, 50), filling the strip above
            // the body.
            rect.setRect(rect.getX(), rect.getY(), SMALL_RECTANGLE_WIDTH,
                    SMALL_RECTANGLE_HEIGHT);

            XSLFAutoShape dongle = group.createAutoShape();
            dongle.setShapeType(XSLFShapeType.RECT);
            dongle.setFillColor(Color.WHITE);
            dongle.setAnchor(rect);

            dongle.setLineColor(Color.BLACK);
            dongle.setLineWidth(1d);

            // Name Text Box
            rect.setRect(rectangle);
            // The name box also moves down by the strip: y is 50 + 8 + 4 = 62.
            rect.setRect(rectangle.getX() + OFFSET_WIDTH_NAME,
                    rectangle.getY() + OFFSET_HEIGHT_NAME
                            + SMALL_RECTANGLE_HEIGHT,
                    rectangle.getWidth() - (OFFSET_WIDTH_NAME * 2),
                    NAME_HEIGHT);
            createTextBoxItem(rect, getType() + ":" + getName(),
                    getFontSize(), TextAlign.LEFT);

            // Description Text Box
            rect.setRect(rect.getX(),
                    rect.getY() + rect.getHeight() + OFFSET_HEIGHT_SPACE,
                    rect.getWidth(), DESCRIPTION_HEIGHT);
            // The description is 30 high, 4 less than a plain rectangle. Then 4 + 8 + 12 + 4 + 30
            // = 58 leaves 8 below in a 66-high node.
            createTextBoxItem(rect, getDescription(), getFontSize(),
                    TextAlign.LEFT);
        }

        // The body is returned, not the dongle; the result is null when there is no group.
        return (node);
    }
}
