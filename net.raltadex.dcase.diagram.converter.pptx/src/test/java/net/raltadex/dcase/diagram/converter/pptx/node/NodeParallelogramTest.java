/*
 * Checks the evidence-shaped node against one in-memory slide show that is built once for the
 * class and saved to a file after all tests have run. The static slide and node are shared by
 * every test, and JUnit 4 does not fix the order of test methods, so the width, height, id and
 * draw checks must hold whether or not the node has already been drawn or repositioned.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Dimension;
import java.awt.Point;
import java.io.FileOutputStream;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFAutoShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class NodeParallelogramTest {

    /**
     * Static so that the slide and node made in setUpBeforeClass stay available to each test and
     * to the final write.
     */
    private static XMLSlideShow pptx;
    private static XSLFSlide slide;
    private static NodeParallelogram node;
    private static String idString = "_idParallelogramJUnitTest";

    /**
     * The expected default node size, which testGetWidth and testGetHeight compare against.
     */
    private final static int WIDTH = 120;
    private final static int HEIGHT = 66;
    private final static int SLIDE_WIDTH = 400;
    private final static int SLIDE_HEIGHT = 500;
    private final static int LOCATION_X = 50;
    private final static int LOCATION_Y = 50;
    private final static int DUMMY_LOCATION_X = 200;
    private final static int DUMMY_LOCATION_Y = 10;
    private final static int DUMMY_LOCATION_OFFSET = 70;

    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        pptx = new XMLSlideShow();
        slide = pptx.createSlide();
        // A 400 by 500 page leaves room for the test nodes: the lowest, placed at y 360, ends at
        // 426 if it keeps the 66 height.
        pptx.setPageSize(new Dimension(SLIDE_WIDTH, SLIDE_HEIGHT));
        node = new NodeParallelogram(slide, "E_1", "Description", idString);
        Point point = new Point();
        point.setLocation(LOCATION_X, LOCATION_Y);
        node.setPosition(point);
    }

    /**
     * Saves everything drawn during the run so the shapes can be checked by eye.
     */
    @AfterClass
    public static void tearDownAfterClass() throws Exception {
        FileOutputStream fileOut = null;

        try {
            // The path is relative to the working directory, and FileOutputStream fails if the
            // junit_pptx folder does not exist, which turns into a failed test.
            fileOut = new FileOutputStream(
                    "junit_pptx/junit_node_Parallelogram.pptx");
            pptx.write(fileOut);
        } catch (Exception ex) {
            Assert.fail("file write error");
        } finally {
            if (fileOut != null) {
                fileOut.close();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
    }

    @After
    public void tearDown() throws Exception {
    }

    @Test
    public void testConstructor() {
        // Each node leaves exactly one of the four constructor arguments non-null, so each draw
        // result shows which argument drawing depends on.
        NodeBasic node1 = new NodeParallelogram(null, null, null, null);
        NodeBasic node2 = new NodeParallelogram(slide, null, null, null);
        NodeBasic node3 = new NodeParallelogram(null, "E_1", null, null);
        NodeBasic node4 = new NodeParallelogram(null, null, "Description",
                null);
        NodeBasic node5 = new NodeParallelogram(null, null, null, "id");
        Point point = new Point();
        // i starts at 1 and is read before each increment, so the y offsets are 80, 150, 220, 290
        // and 360 for node1 to node5.
        int i = 1;

        point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y);
        node1.setPosition(point);
        point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y
                + (DUMMY_LOCATION_OFFSET * i++));
        // node1 is placed twice; the second call uses the first offset, 80.
        node1.setPosition(point);
        // The id is expected to be non-null even when null was passed to the constructor.
        Assert.assertNotNull(node1.getId());
        // Without a slide, draw is expected to return false rather than throw.
        Assert.assertFalse(node1.draw());

        point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y
                + (DUMMY_LOCATION_OFFSET * i++));
        node2.setPosition(point);
        Assert.assertNotNull(node2.getId());
        // Only this node has the slide, so only this draw is expected to succeed, and its shapes
        // land on the shared slide that is saved later.
        Assert.assertTrue(node2.draw());

        point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y
                + (DUMMY_LOCATION_OFFSET * i++));
        node3.setPosition(point);
        Assert.assertNotNull(node3.getId());
        Assert.assertFalse(node3.draw());

        point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y
                + (DUMMY_LOCATION_OFFSET * i++));
        node4.setPosition(point);
        Assert.assertNotNull(node4.getId());
        Assert.assertFalse(node4.draw());

        point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y
                + (DUMMY_LOCATION_OFFSET * i++));
        node5.setPosition(point);
        Assert.assertNotNull(node5.getId());
        Assert.assertFalse(node5.draw());
    }

    @Test
    public void testSetPosition() {
        Point point = new Point();
        point.setLocation(LOCATION_X, LOCATION_Y);
        node.setPosition(point);
        // A null position must be accepted without an exception.
        node.setPosition(null);
    }

    @Test
    public void testGetWidth() {
        long width = node.getWidth();
        // WIDTH is an int and is widened, so assertEquals compares two long values.
        Assert.assertEquals(width, WIDTH);
    }

    @Test
    public void testGetHeight() {
        long height = node.getHeight();
        Assert.assertEquals(height, HEIGHT);
    }

    @Test
    public void testGetId() {
        Assert.assertEquals(node.getId(), idString);
    }

    @Test
    public void testDraw() {
        XSLFAutoShape shape;

        try {
            // Drawing must succeed and leave a frame shape behind; any exception is turned into a
            // failure with a short message.
            Assert.assertTrue(node.draw());

            shape = node.getNodeFrame();

            if (shape == null) {
                Assert.fail("no frame shape");
            }
        } catch (Exception ex) {
            Assert.fail("draw error");
        }
    }

}
