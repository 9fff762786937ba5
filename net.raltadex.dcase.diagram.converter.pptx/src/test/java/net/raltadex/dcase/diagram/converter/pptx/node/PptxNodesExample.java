/*
 * Builds one slide on a 720 by 540 page, places one node of each of eight types on a four-column
 * grid, draws each one while printing whether the draw succeeded, and writes the slide show to a
 * file in the working directory.
 */
package net.raltadex.dcase.diagram.converter.pptx.node;

import java.awt.Dimension;
import java.awt.Point;
import java.io.FileOutputStream;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;

/**
 * Example: one node of each type on a slide, drawn and written to nodes-example.pptx
 * (./run.sh example pptx).
 */
public class PptxNodesExample {
	public static void main(String[] args) throws Exception {
		XMLSlideShow pptx = new XMLSlideShow();
		pptx.setPageSize(new Dimension(720, 540));
		XSLFSlide slide = pptx.createSlide();
		NodeBasic[] nodes = {
				new GoalNode(slide, "G1", "The system is safe", "g1"),
				new ContextNode(slide, "C1", "Operating context", "c1"),
				new JustificationNode(slide, "J1", "Why the argument holds", "j1"),
				new AssumptionNode(slide, "A1", "Operators are trained", "a1"),
				new EvidenceNode(slide, "E1", "Test report", "e1"),
				new MonitorNode(slide, "M1", "Runtime monitor", "m1"),
				new ModuleNode(slide, "Mod1", "Sub-argument", "mod1"),
				new ContractNode(slide, "Ct1", "Supplier contract", "ct1") };
		for (int i = 0; i < nodes.length; i++) {
			// The column is i % 4 and the row is i / 4, so x steps by 170 and y by 200; for
			// example, i = 5 gives column 1, row 1 and the point (190, 240). Positions are set
			// before draw is called.
			nodes[i].setPositionWithSpace(new Point(20 + (i % 4) * 170, 40 + (i / 4) * 200));
			System.out.println(nodes[i].getType() + " " + nodes[i].getName() + " drawn: " + nodes[i].draw());
		}
		try (FileOutputStream out = new FileOutputStream("nodes-example.pptx")) {
			pptx.write(out);
		}
		System.out.println("wrote nodes-example.pptx");
	}
}
