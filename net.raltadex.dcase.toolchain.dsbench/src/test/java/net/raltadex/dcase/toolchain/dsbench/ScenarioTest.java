/*
 * Unit tests for the DS-Bench scenario model. They cover a parse and toXml round trip of the
 * shared example document, and escaping of markup characters in values. They also cover status
 * text lookup and how parsing treats a non-integer bound and an unknown parameter type.
 */
package net.raltadex.dcase.toolchain.dsbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScenarioTest {

	@Test
	public void parseAndToXmlRoundTrip() throws Exception {
		Scenario scenario = Scenario.parse(DsBenchXmlExample.XML).get(0);
		assertEquals("s1", scenario.getId());
		assertEquals(40, scenario.getProgress());
		assertEquals("latency", scenario.getScores().get(0).getName());
		assertEquals("12", scenario.getScores().get(0).getActual());

		// Reparses the toXml output, so these assertions check what toXml writes: the integer
		// type, the max of 8, the presence of min and both enum items must survive.
		Scenario again = Scenario.parse(scenario.toXml()).get(0);
		assertEquals("CPU load", again.getName());
		List<Parameter> parameters = again.getParameters();
		assertEquals(Parameter.Type.Int, parameters.get(0).getType());
		assertEquals(Integer.valueOf(8), parameters.get(0).getMax());
		assertTrue(parameters.get(0).isHasMin());
		assertEquals(Arrays.asList("burst", "steady"), parameters.get(1).getItems());
		// status, progress and scores are not written
		assertEquals(Scenario.BENCH_STATUS_EXPECTED, again.getStatus());
		assertTrue(again.getScores().isEmpty());
	}

	@Test
	public void markupCharactersRoundTrip() throws Exception {
		// Ids, names, descriptions and enum items containing <, >, & and double quotes must come
		// back unchanged, which requires toXml to escape them.
		Scenario scenario = new Scenario();
		scenario.setId("s<1>");
		scenario.setName("R&D \"fast\" run");
		scenario.setDescription("a < b & c > d");
		Parameter parameter = new Parameter();
		parameter.setName("mode");
		parameter.setItems(Arrays.asList("a&b", "\"q\" <x>"));
		scenario.setParameters(Arrays.asList(parameter));
		Scenario again = Scenario.parse(scenario.toXml()).get(0);
		assertEquals("s<1>", again.getId());
		assertEquals("R&D \"fast\" run", again.getName());
		assertEquals("a < b & c > d", again.getDescription());
		assertEquals(Arrays.asList("a&b", "\"q\" <x>"), again.getParameters().get(0).getItems());

		Score score = new Score();
		score.setName("p&q");
		score.setExpect("<10");
		score.setActual("\"12\"");
		// Score.toXml gives only a Score element, so it is wrapped in a Scenario element that
		// carries the scenario namespace before Score.parse reads it.
		Score scoreAgain = Score.parse("<s:Scenario xmlns:s=\"http://www.dependable-os.net/2011/06/ds-bench/scenario\">"
				+ score.toXml() + "</s:Scenario>").get(0);
		assertEquals("p&q", scoreAgain.getName());
		assertEquals("<10", scoreAgain.getExpect());
		assertEquals("\"12\"", scoreAgain.getActual());
	}

	@Test
	public void statusStrings() {
		Scenario scenario = new Scenario();
		scenario.setStatus(Scenario.BENCH_STATUS_RUNNING);
		assertEquals("Running", scenario.getStatusString());
		// 42 matches no known status, so getStatusString falls back to Unknown.
		scenario.setStatus(42);
		assertEquals("Unknown", scenario.getStatusString());
	}

	@Test(expected = NumberFormatException.class)
	public void nonIntegerBoundEndsTheParse() throws Exception {
		// A min of 1.5 is not an integer; the NumberFormatException propagates out of parse
		// instead of the parameter being skipped.
		Parameter.parse("<Scenario xmlns=\"http://www.dependable-os.net/2011/06/ds-bench/scenario\">"
				+ "<Parameter name=\"rate\" min=\"1.5\"/></Scenario>");
	}

	@Test
	public void unknownTypeIsLeftOutOfToXml() throws Exception {
		// The &amp; entity decodes to a&b on parse and toXml escapes it again. float is not a
		// Parameter.Type, so the type is null and the attribute is left out.
		Parameter parameter = Parameter.parse("<Scenario xmlns=\"http://www.dependable-os.net/2011/06/ds-bench/scenario\">"
				+ "<Parameter name=\"x\" value=\"a&amp;b\" type=\"float\"/></Scenario>").get(0);
		assertNull(parameter.getType());
		assertFalse(parameter.toXml().contains("type="));
		assertTrue(parameter.toXml().contains("value=\"a&amp;b\""));
	}
}
