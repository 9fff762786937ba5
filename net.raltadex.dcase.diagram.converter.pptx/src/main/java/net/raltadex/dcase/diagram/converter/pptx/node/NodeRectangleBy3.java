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
 * This class represents the shape of a rectangle node with two small
 * rectangles of a diagram.
 *
 *
 */
public class NodeRectangleBy3 extends NodeBasic {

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
    private static final long DESCRIPTION_HEIGHT = 26;

    /**
     * Object size of small rectangle which is on 2 line from main rectangle.
     */
    private static final long SMALL_RECTANGLE_WIDTH = 20;
    /**
     * Height of the top and bottom strips; the body loses twice this.
     */
    private static final long SMALL_RECTANGLE_HEIGHT = 4;

    /************************************************************/
    /**
     * Constructor of rectangleBy3 node.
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
    public NodeRectangleBy3(final XSLFSlide slide, final String name,
            final String description, final String id) {
        super(slide, name, description, id);
        // The type string prefixes the name label as "_RectangleBy3:" plus the name.
        setType("_RectangleBy3");
    }

    /************************************************************/
    /**
     * Get the rectangle object of frame (rectangle).
     *
     * @return : Rectangle object of rectangle which is slightly belowed from given rectangle.
     */
    @Override
    public Rectangle getFrameRectangle() {
        // 2 small rectangle pair on top and bottom side are belowed from main rectangle.
        Rectangle rect = super.getFrameRectangle();
        // The frame excludes both strips: y 50 and height 66 become y 54 and height 58.
        rect.setRect(rect.getX(), rect.getY() + SMALL_RECTANGLE_HEIGHT,
                rect.getWidth(), rect.getHeight() - (SMALL_RECTANGLE_HEIGHT * 2));
        return new Rectangle(rect);
    }

    /************************************************************/
    /**
     * Drawing method for rectangleBy3.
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
            // This works on a copy, so rectangle keeps the full bounds for each later reset.
            Rectangle rect = new Rectangle(rectangle);

            // The group spans the full bounds, both strips included, with slide coordinates mapped
            // one to one.
            group.setInteriorAnchor(rect);
            group.setAnchor(rect);

            // Create a main rectangle with same size case of simple rectangle.
            rect.setRect(rect.getX(), rect.getY() + SMALL_RECTANGLE_HEIGHT,
                    rect.getWidth(), rect.getHeight() - (SMALL_RECTANGLE_HEIGHT * 2));
            node = group.createAutoShape();
            node.setShapeType(XSLFShapeType.RECT);
            node.setFillColor(Color.WHITE);
            node.setAnchor(rect);
            node.setLineColor(Color.BLACK);
            node.setLineWidth(1d);

            // Small rectangle (1 top side).
            rect.setRect(rectangle);
            // The top dongle is 20 x 4 at the top-left corner, filling the strip above the body.
            rect.setRect(rect.getX(), rect.getY(), SMALL_RECTANGLE_WIDTH,
                    SMALL_RECTANGLE_HEIGHT);

            XSLFAutoShape topDongle = group.createAutoShape();
            topDongle.setShapeType(XSLFShapeType.RECT);
            topDongle.setFillColor(Color.WHITE);
            topDongle.setAnchor(rect);

            topDongle.setLineColor(Color.BLACK);
            topDongle.setLineWidth(1d);

            // Small rectangle (2 bottom side).
            rect.setRect(rectangle);
            // The bottom dongle sits in the lower-right corner, filling the strip below the body.
            // For (50, 50, 120, 66) it is at (150, 112), 20 x 4.
            rect.setRect(rect.getX() + rect.getWidth() - SMALL_RECTANGLE_WIDTH,
                    rect.getY() + rect.getHeight() - SMALL_RECTANGLE_HEIGHT,
                    SMALL_RECTANGLE_WIDTH, SMALL_RECTANGLE_HEIGHT);

            XSLFAutoShape bottomDongle = group.createAutoShape();
            bottomDongle.setShapeType(XSLFShapeType.RECT);
            bottomDongle.setFillColor(Color.WHITE);
            bottomDongle.setAnchor(rect);
            bottomDongle.setLineColor(Color.BLACK);
            bottomDongle.setLineWidth(1d);

            // Name Text Box
            rect.setRect(rectangle);
            // The name box moves down by the top strip: y is 50 + 8 + 4 = 62.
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
            // At 26 high, the text ends 8 above the body's bottom: 4 + 8 + 12 + 4 + 26 = 54,
            // against a body ending at 62.
            createTextBoxItem(rect, getDescription(), getFontSize(),
                    TextAlign.LEFT);
        }

        // The body is returned, not a dongle; the result is null when there is no group.
        return (node);
    }
}
