package net.raltadex.dcase.diagram.converter.pptx.node;

import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSlide;

/************************************************************/
/**
 *
 * This class represents the shape of a round rectangle node of a diagram.
 * The name and description boxes are laid out as in the rectangle node.
 *
 */
public class NodeRoundRectangle extends NodeRectangle {

    /************************************************************/
    /**
     * Constructor of round rectangle node.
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
    public NodeRoundRectangle(final XSLFSlide slide, final String name,
            final String description, final String id) {
        super(slide, name, description, id);
        setType("_RoundRectangle");
    }

    /************************************************************/
    /**
     * Drawing method for round rectangle.
     *
     * @return : drawn shape object.
     */
    @Override
    protected XSLFAutoShape createDiagram() {
        XSLFAutoShape node = super.createDiagram();

        // Without a group nothing is drawn and null is returned.
        if (node != null) {
            node.setShapeType(XSLFShapeType.ROUND_RECT);
        }

        return (node);
    }
}
