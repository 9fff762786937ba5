/*
 * Draws one node of each of eight node types on a single new slide, checks that every draw reports
 * success and leaves a frame, and checks that the context node is typed Context with a
 * rounded-rectangle frame. It then writes the slide show to memory and reads it back to count the
 * shapes.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShapeType;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.junit.Assert;
import org.junit.Test;

/**
 * Every node type draws its frame on the slide, and the slide show writes and reads back.
 */
public class NodeTypesTest {

	@Test
	public void eachNodeTypeDrawsItsFrame() throws Exception {
		XMLSlideShow pptx = new XMLSlideShow();
		XSLFSlide slide = pptx.createSlide();
		NodeBasic context = new ContextNode(slide, "C1", "Context", "c1");
		NodeBasic[] nodes = { new GoalNode(slide, "G1", "Goal", "g1"), context,
				new JustificationNode(slide, "J1", "Justification", "j1"), new AssumptionNode(slide, "A1", "Assumption", "a1"),
				new EvidenceNode(slide, "E1", "Evidence", "e1"), new MonitorNode(slide, "M1", "Monitor", "m1"),
				new ModuleNode(slide, "Mod1", "Module", "mod1"), new ContractNode(slide, "Ct1", "Contract", "ct1") };
		for (NodeBasic node : nodes) {
			// The node's type string is the failure message, so a failed assertion names the node
			// type that could not be drawn.
			Assert.assertTrue(node.getType(), node.draw());
			Assert.assertNotNull(node.getNodeFrame());
		}
		Assert.assertEquals("Context", context.getType());
		Assert.assertEquals(XSLFShapeType.ROUND_RECT, context.getNodeFrame().getShapeType());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pptx.write(out);
		XMLSlideShow read = new XMLSlideShow(new ByteArrayInputStream(out.toByteArray()));
		// Expects exactly one top-level shape per node, eight here, on the first slide of the
		// reread slide show.
		Assert.assertEquals(nodes.length, read.getSlides()[0].getShapes().length);
	}
}
