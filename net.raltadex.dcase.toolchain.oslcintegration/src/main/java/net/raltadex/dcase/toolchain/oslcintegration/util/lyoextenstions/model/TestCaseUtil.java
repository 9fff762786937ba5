/*
 * Finds the test results that report on one test case by querying every test result of that test
 * case's own service provider and keeping the matches. The filtering happens here on the client,
 * so the number of reads grows with all the results the provider holds, not with the matches.
 */
package net.raltadex.dcase.toolchain.oslcintegration.util.lyoextenstions.model;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import net.oauth.OAuthException;
import net.raltadex.dcase.toolchain.oslcintegration.util.OslcUtils;

import org.eclipse.lyo.client.exception.ResourceNotFoundException;
import org.eclipse.lyo.client.oslc.OSLCConstants;
import org.eclipse.lyo.client.oslc.jazz.JazzFormAuthClient;
import org.eclipse.lyo.client.oslc.resources.QmConstants;
import org.eclipse.lyo.client.oslc.resources.TestCase;
import org.eclipse.lyo.client.oslc.resources.TestResult;

/**
 * Test case helpers that the Lyo client does not offer.
 */
public final class TestCaseUtil {
	private TestCaseUtil() {
	}

	/**
	 * The test results of the test case's provider that report on the test case.
	 */
	public static List<TestResult> getTestResults(TestCase testCase, JazzFormAuthClient client)
			throws ResourceNotFoundException, IOException, OAuthException, URISyntaxException {
		List<TestResult> results = new ArrayList<TestResult>();
		for (TestResult result : OslcUtils.query(client, testCase.getServiceProvider().toString(),
				OSLCConstants.OSLC_QM_V2, QmConstants.TYPE_TEST_RESULT, TestResult.class)) {
			// Results without a reportsOnTestCase link are skipped. A match needs the link's URI
			// to equal the test case's about URI exactly.
			if (result.getReportsOnTestCase() != null
					&& testCase.getAbout().equals(result.getReportsOnTestCase().getValue())) {
				results.add(result);
			}
		}
		return results;
	}
}
