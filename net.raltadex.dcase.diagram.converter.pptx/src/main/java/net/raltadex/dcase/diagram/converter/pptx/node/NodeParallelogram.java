package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Color;
import java.awt.Rectangle;

import org.apache.poi.util.Units;
import org.apache.poi.xslf.usermodel.TextAlign;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFGroupShape;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.openxmlformats.schemas.drawingml.x2006.main.CTGeomGuide;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;

/************************************************************/
/**
 *
 * This class represents the shape of an evidence node of a diagram.
 *
 *
 */
public class NodeParallelogram extends NodeBasic {

    /************************************************************/
    /**
     * Indent width for describing the name of node from left edge of frame rectangle.
     */
    private static final long OFFSET_WIDTH_NAME = 20;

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

    /**
     * Adjust value (slant) of parallelogram.
     */
    private static final long PARALLELOGRAM_TRANSFORM = 2;

    /**
     * Indent width for making parallelogram by slanting rectangle.
     */
    private static final int PARALLELOGRAM_OFFSET = 8;

    /**
     * Shape id for connecting line on left side of parallelogram
     */
    private static final long CONNECT_LEFT_PARALLELOGRAM = 5;

    /**
     * Shape id for connecting line on right side of parallelogram
     */
    private static final long CONNECT_RIGHT_PARALLELOGRAM = 2;

    /**
     * Shape id for connecting line on bottom side of parallelogram
     */
    private static final long CONNECT_BOTTOM_PARALLELOGRAM = 3;

    /************************************************************/
    /**
     * Constructor of parallelogram (evidence) node.
     *
     * @param slide
     *            : Slide object.
     * @param name
     *            : Name of evidence.
     * @param description
     *            : Description of evidence.
     * @param id
     *            : ID of evidence.
     */
    public NodeParallelogram(final XSLFSlide slide, final String name,
            final String description, final String id) {
        // Only the shape type differs from the base node; drawing uses the settings from the base
        // constructor.
        super(slide, name, description, id);
        // The type string prefixes the name label, giving e.g. "_Parallelogram:E_1".
        setType("_Parallelogram");
    }

    /************************************************************/
    /**
     * Get the rectangle object of frame (parallelogram).
     *
     * @return : Rectangle object of parallelogram which is slanted from given rectangle.
     */
    @Override
    public Rectangle getFrameRectangle() {
        // y-axis does not slant.
        Rectangle rect = super.getFrameRectangle();
        // Both sides are inset by 8 so the frame follows the slanted body. For example, x 50 and
        // width 120 become x 58 and width 104. The top and height are unchanged.
        rect.setRect(rect.getX() + PARALLELOGRAM_OFFSET, rect.getY(),
                rect.getWidth() - (PARALLELOGRAM_OFFSET * 2), rect.getHeight());
        // A separate copy of the adjusted rectangle is returned.
        return new Rectangle(rect);
    }

    /************************************************************/
    /**
     * Get shape id value of connecting line on left side of parallelogram.
     *
     * @return : shape id value.
     */
    @Override
    public long getConnectLeftId() {
        // The three connect ids are fixed for this shape and do not depend on the frame geometry.
        return CONNECT_LEFT_PARALLELOGRAM;
    }

    /************************************************************/
    /**
     * Get shape id value of connecting line on right side of parallelogram.
     *
     * @return : shape id value.
     */
    @Override
    public long getConnectRightId() {
        return CONNECT_RIGHT_PARALLELOGRAM;
    }

    /************************************************************/
    /**
     * Get shape id value of connecting line on bottom side of parallelogram.
     *
     * @return : shape id value.
     */
    @Override
    public long getConnectBottomId() {
        return CONNECT_BOTTOM_PARALLELOGRAM;
    }

    /************************************************************/
    /**
     * Drawing method for parallelogram.
     *
     * @return : drawn shape object.
     */
    @Override
    protected XSLFAutoShape createDiagram() {
        Rectangle rectangle;
        XSLFGroupShape group = getGroup();
        XSLFAutoShape node = null;

        // Without a group nothing is drawn and null is returned.
        if (group != null) {
            rectangle = getRectangle();

            // The interior anchor equals the outer anchor, so child shapes are placed in slide
            // coordinates one to one.
            group.setInteriorAnchor(rectangle);
            group.setAnchor(rectangle);

            node = group.createAutoShape();
            node.setShapeType(XSLFShapeType.PARALLELOGRAM);

            node.setFillColor(Color.WHITE);

            // The body fills the whole rectangle; only the frame rectangle is inset.
            node.setAnchor(rectangle);

            node.setLineColor(Color.BLACK);
            node.setLineWidth(1d);

            // Adjust slanting of parallelogram.
            CTShape ctShape = (CTShape) node.getXmlObject();
            // This guide replaces the preset's adjust value, so it must be named "adj".
            // Units.toEMU(2) gives 25400, so the formula is "val 25400".
            CTGeomGuide ctGd = ctShape.getSpPr().getPrstGeom().getAvLst()
                    .addNewGd();
            ctGd.setName("adj");
            ctGd.setFmla(String.format("val %d",
                    Units.toEMU(PARALLELOGRAM_TRANSFORM)));

            // Name Text Box
            Rectangle rect = new Rectangle();
            // The name box is inset 20 on each side, clear of the slanted edges. A 120-wide
            // rectangle at (50, 50) gives a box at (70, 58), 80 wide and 12 high.
            rect.setRect(rectangle.getX() + OFFSET_WIDTH_NAME,
                    rectangle.getY() + OFFSET_HEIGHT_NAME, rectangle.getWidth()
                            - (OFFSET_WIDTH_NAME * 2), NAME_HEIGHT);
            // A null name is concatenated as the text "null".
            createTextBoxItem(rect, getType() + ":" + getName(),
                    getFontSize(), TextAlign.LEFT);

            // Description Text Box
            rect.setRect(rect.getX(),
                    rect.getY() + rect.getHeight() + OFFSET_HEIGHT_SPACE,
                    rect.getWidth(), DESCRIPTION_HEIGHT);
            // The description keeps the name box's x and width and starts 4 below it: 58 + 12 + 4
            // = 74. At 34 high it ends at 108, leaving 8 below it in a 66-high node.
            createTextBoxItem(rect, getDescription(), getFontSize(),
                    TextAlign.LEFT);
        }

        // Null when there is no group.
        return (node);
    }
}
