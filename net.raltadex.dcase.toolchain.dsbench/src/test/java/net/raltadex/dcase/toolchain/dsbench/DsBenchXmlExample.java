/*
 * Parses a fixed document holding one scenario with an integer parameter, an enumerated parameter
 * and one score. It prints the scenario, its parameters and its scores, then serializes the
 * scenario with toXml and parses that output again to show the round trip. ScenarioTest reuses the
 * same document.
 */
package net.raltadex.dcase.toolchain.dsbench;

import java.util.List;

/**
 * Example: parse a scenario document, print it, write it back with toXml and parse that again
 * (./run.sh example dsbench).
 */
public class DsBenchXmlExample {
	/**
	 * Shared with ScenarioTest, whose assertions depend on these values, such as id s1, progress
	 * 40 and the score actual 12.
	 */
	static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
			+ "<Response xmlns=\"http://www.dependable-os.net/2011/06/ds-bench/scenario\">"
			+ "<Scenario id=\"s1\" name=\"CPU load\" description=\"Load all cores\" status=\"3\" progress=\"40\">"
			+ "<Parameter name=\"cores\" value=\"4\" type=\"int\" min=\"1\" max=\"8\"/>"
			+ "<Parameter name=\"mode\" value=\"burst\" type=\"enum\"><Item value=\"burst\"/><Item value=\"steady\"/></Parameter>"
			+ "<Score name=\"latency\" expect=\"10\" actual=\"12\"/>"
			+ "</Scenario></Response>";

	public static void main(String[] args) throws Exception {
		for (Scenario scenario : Scenario.parse(XML)) {
			System.out.println(scenario.getId() + " " + scenario.getName() + ": " + scenario.getStatusString() + ", "
					+ scenario.getProgress() + "%");
			for (Parameter parameter : scenario.getParameters()) {
				System.out.println("  parameter " + parameter.getName() + "=" + parameter.getValue() + " "
						+ parameter.getType() + " items " + parameter.getItems());
			}
			for (Score score : scenario.getScores()) {
				System.out.println("  score " + score.getName() + " expect " + score.getExpect() + " actual "
						+ score.getActual());
			}
			// toXml leaves out status, progress and scores, so the reparsed scenario keeps only
			// its id, name, description and parameters.
			String xml = scenario.toXml();
			System.out.println("toXml: " + xml);
			List<Scenario> again = Scenario.parse(xml);
			System.out.println("parsed again: " + again.get(0).getName() + " with "
					+ again.get(0).getParameters().size() + " parameters");
		}
	}
}
