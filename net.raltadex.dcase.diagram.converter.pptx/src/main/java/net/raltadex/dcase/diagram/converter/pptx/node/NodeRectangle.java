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
 * This class represents the shape of a rectangle node of a diagram.
 *
 *
 */
public class NodeRectangle extends NodeBasic {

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
    private static final long DESCRIPTION_HEIGHT = 34;

    /************************************************************/
    /**
     * Constructor of rectangle node.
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
    public NodeRectangle(final XSLFSlide slide, final String name,
            final String description, final String id) {
        super(slide, name, description, id);
        // The type string prefixes the name label as "_Rectangle:" plus the name.
        setType("_Rectangle");
    }

    /************************************************************/
    /**
     * Drawing method for rectangle.
     *
     * @return : drawn shape object.
     */
    @Override
    protected XSLFAutoShape createDiagram() {
        XSLFAutoShape node = null;
        Rectangle rectangle;
        XSLFGroupShape group = getGroup();

        // Without a group nothing is drawn and null is returned.
        if (group != null) {
            rectangle = getRectangle();

            // The interior anchor equals the outer anchor, so child shapes use slide coordinates
            // one to one.
            group.setInteriorAnchor(rectangle);
            group.setAnchor(rectangle);

            node = group.createAutoShape();
            node.setShapeType(XSLFShapeType.RECT);

            node.setFillColor(Color.WHITE);

            node.setAnchor(rectangle);

            node.setLineColor(Color.BLACK);
            node.setLineWidth(1d);

            // Name Text Box
            Rectangle rect = new Rectangle();
            // The name box is inset 8 on each side. A 120-wide rectangle at (50, 50) gives a box
            // at (58, 58), 104 wide.
            rect.setRect(rectangle.getX() + OFFSET_WIDTH_NAME,
                    rectangle.getY() + OFFSET_HEIGHT_NAME, rectangle.getWidth()
                            - (OFFSET_WIDTH_NAME * 2), NAME_HEIGHT);
            createTextBoxItem(rect, getType() + ":" + getName(),
                    getFontSize(), TextAlign.LEFT);

            // Description Text Box
            rect.setRect(rect.getX(),
                    rect.getY() + rect.getHeight() + OFFSET_HEIGHT_SPACE,
                    rect.getWidth(), DESCRIPTION_HEIGHT);
            // The description starts 4 below the name box with the same x and width. Then 8 + 12 +
            // 4 + 34 = 58, leaving 8 below in a 66-high node.
            createTextBoxItem(rect, getDescription(), getFontSize(),
                    TextAlign.LEFT);
        }

        return (node);
    }
}
