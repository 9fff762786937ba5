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

/**
 * The tests share one static slide and ellipse node. JUnit fixes no run order, so testDraw may run
 * before or after the position and size checks.
 */
public class NodeEllipseTest {

	// dummy slide
	private static XMLSlideShow pptx;
	private static XSLFSlide slide;
	// elipse node
	private static NodeEllipse node;
	private static String idString = "_idEllipseJUnitTest";
	// size
	private final static int WIDTH = 120;
	private final static int HEIGHT = 66;
	private final static int SLIDE_WIDTH = 400;
	private final static int SLIDE_HEIGHT = 500;
	// location
	private final static int LOCATION_X = 50;
	private final static int LOCATION_Y = 50;
	// dummy location
	private final static int DUMMY_LOCATION_X = 200;
	private final static int DUMMY_LOCATION_Y = 10;
	private final static int DUMMY_LOCATION_OFFSET =70;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		pptx = new XMLSlideShow();
		slide = pptx.createSlide();
		// A page of 400x500 holds the dummy column at x=200 down to y=290 plus 66.
		pptx.setPageSize(new Dimension(SLIDE_WIDTH, SLIDE_HEIGHT));
		node = new NodeEllipse(slide, "E_1", "Description", idString);
		Point point = new Point();
		point.setLocation(LOCATION_X, LOCATION_Y);
		node.setPosition(point);
	}

	@AfterClass
	public static void tearDownAfterClass() throws Exception {
		// The junit_pptx directory must already exist; otherwise opening the stream throws and
		// the class fails. The stream is closed after the write, whether it succeeds or not.
		try (FileOutputStream fileOut = new FileOutputStream("junit_pptx/junit_node_ellipse.pptx")) {
			pptx.write(fileOut);
		} catch (Exception e) {
			Assert.fail("file write error");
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
		// constructor
		NodeBasic node1 = new NodeEllipse(null, null, null, null);
		NodeBasic node2 = new NodeEllipse(slide, null, null, null);
		NodeBasic node3 = new NodeEllipse(null, "E_1", null, null);
		NodeBasic node4 = new NodeEllipse(null, null, "Description", null);
		NodeBasic node5 = new NodeEllipse(null, null, null, "id");
		//
		Point point = new Point();
		// no slide object
		point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y);
		// The second call only moves node1 again; with no slide no shape is created.
		node1.setPosition(point);
		point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y + DUMMY_LOCATION_OFFSET);
		node1.setPosition(point);
		// Never null: the constructor falls back to a generated id.
		Assert.assertNotNull(node1.getId());
		Assert.assertFalse(node1.draw());
		// slide only: drawn
		int i = 1;
		// The post-increment puts nodes two to five at y = 80, 150, 220 and 290.
		point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y + DUMMY_LOCATION_OFFSET * i++);
		node2.setPosition(point);
		Assert.assertNotNull(node2.getId());
		Assert.assertTrue(node2.draw());
		// name only, no slide
		point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y + DUMMY_LOCATION_OFFSET * i++);
		node3.setPosition(point);
		Assert.assertNotNull(node3.getId());
		Assert.assertFalse(node3.draw());
		// description only, no slide
		point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y + DUMMY_LOCATION_OFFSET * i++);
		node4.setPosition(point);
		Assert.assertNotNull(node4.getId());
		Assert.assertFalse(node4.draw());
		// id only, no slide
		point.setLocation(DUMMY_LOCATION_X, DUMMY_LOCATION_Y + DUMMY_LOCATION_OFFSET * i++);
		node5.setPosition(point);
		Assert.assertNotNull(node5.getId());
		Assert.assertFalse(node5.draw());
		
		// if exception is occurred, test is fail in JUnit test
		// elipse node does not use exception
	}

	@Test
	public void testSetPosition() {
		Point point = new Point();
		point.setLocation(LOCATION_X, LOCATION_Y);
		node.setPosition(point);
		// set null
		node.setPosition(null);
		// if exception is occurred, test is fail as JUnit test
	}

	@Test
	public void testGetWidth() {
		long width = node.getWidth();
		// setPosition keeps the default 120x66 size, so this holds in any test order.
		Assert.assertEquals(width, WIDTH);
		// if exception is occurred, test is fail as JUnit test
	}

	@Test
	public void testGetHeight() {
		long height = node.getHeight();
		Assert.assertEquals(height, HEIGHT);
		// if exception is occurred, test is fail as JUnit test
	}

	@Test
	public void testGetId() {
		Assert.assertEquals(node.getId(), idString);
		// if exception is occurred, test is fail as JUnit test
	}

	@Test
	public void testDraw() {
		try {
			// draw() works only once per node, so this relies on the shared node not having been
			// drawn before.
			Assert.assertTrue(node.draw());
			XSLFAutoShape shape = node.getNodeFrame();
			if (shape == null) {
				Assert.fail("no frame shape");
			}
		} catch (Exception e) {
			Assert.fail("draw error");
		}
	}

}
