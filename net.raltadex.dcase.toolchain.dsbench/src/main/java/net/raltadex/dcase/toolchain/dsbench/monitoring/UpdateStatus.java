package net.raltadex.dcase.toolchain.dsbench.monitoring;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.raltadex.dcase.Argument;
import net.raltadex.dcase.BasicLink;
import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.DcaseFactory;
import net.raltadex.dcase.diagram.common.command.ChangeBasicNodePropertyTransactionCommand;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.diagram.common.model.AttributeType;
import net.raltadex.dcase.diagram.common.util.LinkManager;
import net.raltadex.dcase.diagram.common.util.MessageTypeImpl;
import net.raltadex.dcase.diagram.edit.parts.ArgumentEditPart;
import net.raltadex.dcase.diagram.edit.parts.custom.DcaseDelegateNodeEditPart;
import net.raltadex.dcase.diagram.edit.parts.custom.DcaseNodeEditPart;
import net.raltadex.dcase.diagram.editor.command.ArrangeExcludesCommand;
import net.raltadex.dcase.diagram.editor.command.ChangeFillColorEditPartsCommand;
import net.raltadex.dcase.diagram.editor.command.ModelAdditionCommand;
import net.raltadex.dcase.diagram.editor.command.NotationPersistanceCommand;
import net.raltadex.dcase.diagram.editor.command.SelectExcludesCommand;
import net.raltadex.dcase.diagram.editor.common.util.DcaseEditorUtil;
import net.raltadex.dcase.diagram.editor.common.util.MessageWriter;
import net.raltadex.dcase.impl.ArgumentImpl;
import net.raltadex.dcase.impl.ParameterItem;
import net.raltadex.dcase.toolchain.dsbench.DSBenchServer;
import net.raltadex.dcase.toolchain.dsbench.Scenario;
import net.raltadex.dcase.toolchain.dsbench.Score;
import net.raltadex.dcase.toolchain.dsbench.SearchResult;
import net.raltadex.dcase.toolchain.dsbench.http.DSBenchRest;
import net.raltadex.dcase.toolchain.dsbench.util.DSBenchMessageType;
import net.raltadex.dcase.toolchain.dsbench.util.Messages;
import net.raltadex.dcase.toolchain.dsbench.util.ProjectParser;
import net.raltadex.dcase.toolchain.dsbench.util.ScriptParser;
import net.raltadex.dcase.toolchain.dsbench.util.Utility;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Color;

/**
 * Update NodeStatus
 */
public class UpdateStatus {
	/** Benchmark error code format */
	private static final String BENCHMARK_ERROR_CODE_FORMAT = "(%d) %s"; //$NON-NLS-N$

	/** Status and progress format */
	private static final String STATUS_AND_PROGRESS_FORMAT = "%s %d %%"; //$NON-NLS-N$

	/** Evidence URL format */
	private static final String EVIDENCE_URL_FORMAT = "%s?view_id=%s"; //$NON-NLS-N$

	/** Benchmark result description format */
	private static final String BENCHMARK_RESULT_DESC_FORMAT = "%s:%s(%s)"; //$NON-NLS-N$

	/** Line separator property key */
	private static final String LINE_SEPARATOR = "line.separator"; //$NON-NLS-N$

	/** URL for searching */
	private String searchUrl = null;

	/** Execution identification */
	private String execId = null;

	/** ScenarioName */
	private String scenarioName = null;

	/** View id */
	private String viewId = null;

	/** edit part of the node */
	private DcaseNodeEditPart editPart = null;

	/** evidence server */
	private DSBenchServer evidenceServer = null;

	/** parameters */
	private String parameters = null;

	/** Rest access **/
	private DSBenchRest rest = null;

	/**
	 * Instantiates a new update status.
	 * 
	 * @param evidenceServer the DSBench server
	 * @param editPart DcaseNodeEditPart
	 */
	public UpdateStatus(DSBenchServer evidenceServer, DcaseNodeEditPart editPart) {
		// Scenario name, execution id, view id and parameters are read from the node once here, so
		// exec() keeps querying with these values even if the node is edited later.
		this.evidenceServer = evidenceServer;
		this.editPart = editPart;
		BasicNode basicNode = (BasicNode) DcaseEditorUtil.getElement(editPart);

		this.setSearchUrl(evidenceServer.getResultUrl());

		ProjectParser parser = new ProjectParser(basicNode);
		this.setScenarioName(parser.getScenarioName());
		this.setExecId(parser.getExecId());
		this.setViewId(parser.getViewId());
		this.setParameters(this.replaceGlobalToBenchmark(basicNode));
		this.rest = new DSBenchRest();
	}

	/**
	 * Replace global to benchmark.
	 *
	 * @param basicNode the basic node
	 * @return the string
	 */
	private String replaceGlobalToBenchmark(BasicNode basicNode) {
		ScriptParser script = new ScriptParser(basicNode);
		// Each parameter id found among the script's global parameter ids is renamed to its
		// benchmark parameter name. For example, items g1=5 and x=2, where key "threads" has
		// global id g1, give "threads=5,x=2".
		List<ParameterItem> parameterItems = ParameterItem.getPatameterList(basicNode.getUserdef007());
		Set<String> keys = script.getBenchmarkParameterNames();
		StringBuilder sb = new StringBuilder();
		int count = 0;
		int limit = parameterItems.size();
		for (count = 0; count < limit; count++) {
			String name = parameterItems.get(count).getParameterId();
			String value = parameterItems.get(count).getParameterValue();
			// The first key whose global id matches wins; ids that match no key are kept
			// unchanged.
			for (String key : keys) {
				if (name.equals(script.getGlobalParameterId(key))) {
					name = key;
					break;
				}
			}
			sb.append(String.format("%s=%s", name, value)); //$NON-NLS-N$
			// Commas go only between items, so an empty parameter list yields an empty string.
			if (count < (limit - 1)) {
				sb.append(","); //$NON-NLS-N$
			}
		}
		return sb.toString();
	}

	/**
	 * Set the searchUrl.
	 * 
	 * @param searchUrl the new searchUrl
	 */
	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	/**
	 * Get the searchUrl.
	 * 
	 * @return String the searchUrl
	 */
	public String getSearchUrl() {
		return (searchUrl);
	}

	/**
	 * Set the ScenarioName.
	 * 
	 * @param scenarioName the new ScenarioName
	 */
	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	/**
	 * Get the ScenarioName.
	 * 
	 * @return String the ScenarioName
	 */
	public String getScenarioName() {
		return (scenarioName);
	}

	/**
	 * Set the execId.
	 * 
	 * @param execId the new execId
	 */
	public void setExecId(String execId) {
		this.execId = execId;
	}

	/**
	 * Get the execId.
	 * 
	 * @return String the execId
	 */
	public String getExecId() {
		return (execId);
	}

	/**
	 * Get the viewId.
	 * @return the view id
	 */
	public String getViewId() {
		return viewId;
	}

	/**
	 * Set the view id.
	 * @param viewId the view id
	 */
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	/**
	 * Set the parameters.
	 * @param parameters the parameters
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/**
	 * Get the parameters.
	 * @return the parameters
	 */
	public String getParameters() {
		return parameters;
	}

	/**
	 * Execute searching process.
	 * @return status
	 */
	public int exec() {
		// Stays 0 when the search fails or no scenario has the configured name. The caller then
		// sees the same value as a finished scenario.
		int status = 0;
		try {
			SearchResult result = rest.searchBenchmark(getSearchUrl(), getScenarioName(), getExecId(),
					Utility.parametersToUrlParameters(getParameters()));
			// A non-zero result code is thrown here but caught at the end of this method, so it
			// only reaches the error log and the message box.
			if (result.getCode() != 0) {
				throw new DcaseSystemException(NLS.bind(Messages.BenchmarkMonitoringErrorFormat,
						String.format(BENCHMARK_ERROR_CODE_FORMAT, result.getCode(), result.getMessage())), null,
						DSBenchMessageType.DIAGNOSIS_SEARCH_BENCHMARK);
			}
			List<Scenario> scenarios = result.getScenarios();
			for (Scenario scenario : scenarios) {
				// Only the first scenario whose name equals the configured one is handled; the
				// break below stops the loop. A scenario with a null name throws here and ends up
				// in the catch.
				if ((scenario.getName()).equals(getScenarioName()) != false) {
					status = scenario.getStatus();
					// The node status is written and logged before the switch, so an unknown
					// status is still stored on the node before the exception below.
					updateNodeStatus(scenario);
					writeStatusLogMessage(scenario);

					switch (status) {
						// Statuses that add an evidence or undeveloped node
						case Scenario.BENCH_STATUS_EXPECTED:
						case Scenario.BENCH_STATUS_UNEXPECTED:
						case Scenario.BENCH_STATUS_STOPPED:
							// Only statuses 0, 1 and 7 add a child node;
							// addEvidenceOrUndevelopedNode relies on this to always create a node.
							addEvidenceOrUndevelopedNode(scenario);
							break;
						case Scenario.BENCH_STATUS_AWAITING:
						case Scenario.BENCH_STATUS_RUNNING:
						case Scenario.BENCH_STATUS_RESERVE:
						case Scenario.BENCH_STATUS_INSTALLING:
						case Scenario.BENCH_STATUS_STOPPING:
						case Scenario.BENCH_STATUS_ERROR:
						case Scenario.BENCH_STATUS_CANCELERROR:
							break;
						default:
							throw new DcaseSystemException(Messages.BenchmarkMonitoringError, null,
									DSBenchMessageType.DIAGNOSIS_SEARCH_BENCHMARK);
					}
					break;
				}
			}
		} catch (Exception e) {
			// Every failure, including the DcaseSystemExceptions thrown above, is rewrapped with
			// the benchmark search message type. The status assigned before the failure is still
			// returned.
			DcaseSystemException ex = new DcaseSystemException(e.getMessage(), e,
					DSBenchMessageType.DIAGNOSIS_SEARCH_BENCHMARK);
			MessageWriter.writeMessageToErrorLog(ex);
			MessageWriter.showMessageBoxSeeErroLog();
		}
		return status;
	}

	/**
	 * Write the status log message.
	 *
	 * @param scenario the Scenario
	 */
	private void writeStatusLogMessage(Scenario scenario) {
		BasicNode basicNode = (BasicNode) DcaseEditorUtil.getElement(editPart);
		String message = String.format(Messages.UpdateStatus_8, scenario.getStatus(), scenario.getProgress(),
				basicNode.getName());
		MessageWriter.writeMessageToConsole(message, DSBenchMessageType.INFO_BENCHMARK_STATUS);
	}

	/**
	 * Update the node status
	 *
	 * @param scenario the Scenario
	 */
	private void updateNodeStatus(Scenario scenario) {
		BasicNode basicNode = (BasicNode) DcaseEditorUtil.getElement(editPart);
		TransactionalEditingDomain domain = editPart.getEditingDomain();
		CompoundCommand cc = new CompoundCommand(Messages.UpdateStatus_6);

		// Set the status and the progress
		Map<AttributeType, Object> attrMap = new HashMap<AttributeType, Object>();
		// Shown as the status string, the progress and a percent sign, e.g. "<statusString> 50 %".
		attrMap.put(AttributeType.USERDEF002, String.format(STATUS_AND_PROGRESS_FORMAT, scenario.getStatusString(),
				scenario.getProgress()));
		attrMap.put(AttributeType.STATUS, Integer.toString(scenario.getStatus()));
		ICommand changeAttributeCommand = new ChangeBasicNodePropertyTransactionCommand(domain, Messages.UpdateStatus_5,
				null, basicNode, attrMap);
		// Both commands run in one compound command, so the attribute change and the notation save
		// form a single step on the command stack.
		cc.add(new ICommandProxy(changeAttributeCommand));

		ArgumentEditPart currentArgumentEditPart = DcaseEditorUtil.getCurrentArgumentEditPart();
		ICommand persistanceCommand = new NotationPersistanceCommand(domain, Messages.UpdateStatus_4, null,
				currentArgumentEditPart);
		cc.add(new ICommandProxy(persistanceCommand));

		// Execute commands
		editPart.getDiagramEditDomain().getDiagramCommandStack().execute(cc);
	}

	/**
	 * Add the evidence or the undeveloped node
	 * @param scenario the scenario
	 */
	private void addEvidenceOrUndevelopedNode(Scenario scenario) {
		BasicNode sourceNode = (BasicNode) DcaseEditorUtil.getElement(editPart);
		Diagram currentDiagram = DcaseEditorUtil.getCurrentDiagram();
		if (currentDiagram == null) {
			throw new DcaseSystemException(net.raltadex.dcase.diagram.common.util.Messages.TemplateModelAdditionAction_1,
					null, MessageTypeImpl.TEMPLATE_INSERT_INTERNAL_ERROR);
		}
		ArgumentEditPart currentArgumentEditPart = DcaseEditorUtil.getCurrentArgumentEditPart();
		if (currentArgumentEditPart == null) {
			throw new DcaseSystemException(net.raltadex.dcase.diagram.common.util.Messages.TemplateModelAdditionAction_2,
					null, MessageTypeImpl.TEMPLATE_INSERT_INTERNAL_ERROR);
		}
		// The set is taken before the new node exists, so the added node's id is never in it.
		Set<String> excludeIdSet = DcaseEditorUtil.getChildUUIDs(currentArgumentEditPart);
		ArgumentImpl argument = (ArgumentImpl) DcaseFactory.eINSTANCE.createArgument();

		BasicNode node = null;
		Color bgColor = ColorConstants.white;
		// Status 0 gets a blue Evidence node with the score summary. Statuses 1 and 7 get a red
		// Undeveloped node.
		if (scenario.getStatus() == Scenario.BENCH_STATUS_EXPECTED) {
			node = DcaseFactory.eINSTANCE.createEvidence();
			bgColor = ColorConstants.blue;
			node.setDesc(createBenchmarkFinishDesc(scenario));
		} else if ((scenario.getStatus() == Scenario.BENCH_STATUS_UNEXPECTED)
				|| (scenario.getStatus() == Scenario.BENCH_STATUS_STOPPED)) {
			node = DcaseFactory.eINSTANCE.createUndeveloped();
			bgColor = ColorConstants.red;
		}

		// Set the attachment of node
		String url = ""; //$NON-NLS-N$
		// With no result view URL the attachment stays an empty string; otherwise it is
		// "<base>?view_id=<viewId>".
		if (!Utility.isNullOrEmpty(evidenceServer.getResultViewUrl())) {
			url = String.format(EVIDENCE_URL_FORMAT, Utility.getDSBenchUrl(evidenceServer.getResultViewUrl()),
					getViewId());
		}
		node.setAttachment(url);

		BasicLink link = DcaseFactory.eINSTANCE.createDcaseLink001();

		link.setTarget(node);
		link.setSource(sourceNode);
		argument.getRootBasicNode().add(node);
		argument.getRootBasicLink().add(link);

		// Remove the source node from the exclude set
		String uuid = DcaseEditorUtil.getUUIDs(editPart);
		// The source node and the nodes linked from it are dropped from the set handed to the
		// select and arrange commands below.
		excludeIdSet.remove(uuid);

		// Remove the linked nodes from the exclude set
		LinkManager linkManager = new LinkManager();
		Argument argumentBasicNode = (Argument) currentDiagram.getElement();
		linkManager.load((XMLResource) argumentBasicNode.eResource());
		List<String> ids = linkManager.getSource(uuid);
		for (String id : ids) {
			excludeIdSet.remove(id);
		}

		// Add and update the new node
		CompoundCommand additionCommand = createModelAdditionCommand(currentDiagram, argument,
				currentArgumentEditPart, excludeIdSet);
		// The addition must run before findEditPart below, which looks up the edit part of the new
		// node; the color change is skipped if none is found.
		currentArgumentEditPart.getDiagramEditDomain().getDiagramCommandStack().execute(additionCommand);

		// Change BG color
		EditPart argPart = currentArgumentEditPart.findEditPart(null, node);
		CompoundCommand updateCommand = updateLayoutAndBGColorCommand(currentDiagram, currentArgumentEditPart, argPart,
				bgColor, excludeIdSet);
		currentArgumentEditPart.getDiagramEditDomain().getDiagramCommandStack().execute(updateCommand);
	}

	/**
	 * 実行完了時のシナリオの詳細を含むEvidenceノードの`desc`属性の内容を
	 * `名前:期待値(実際値)`の形式で改行区切りで作成する。
	 * @param scenario DSBenchから取得したシナリオの実行結果
	 * @return 実行完了時の実行結果の詳細
	 */
	private String createBenchmarkFinishDesc(Scenario scenario)	{
		// A score is listed only when its name, expected and actual values are all non-empty. For
		// example, a:10 (actual 9) and b:5 (actual 5) give "a:10(9)" and "b:5(5)" on separate
		// lines.
		List<Score> scoreList = scenario.getScores();
		String separator = System.getProperty(LINE_SEPARATOR);
		StringBuilder sb = new StringBuilder();
		int count = 0;
		int limit = scoreList.size();
		for(count = 0; count < limit; count++){
			Score score = scoreList.get(count);
			if(!Utility.isNullOrEmpty(score.getName()) && !Utility.isNullOrEmpty(score.getExpect())
				&& !Utility.isNullOrEmpty(score.getActual())){
				sb.append(String.format(BENCHMARK_RESULT_DESC_FORMAT, score.getName(), score.getExpect(), score.getActual()));
				// The separator depends on the index, not on what was written, so a skipped last
				// score leaves a trailing separator; the trim below removes it.
				if(count < (limit -1)){
					sb.append(separator);
				}
			}
		}

		// With no listable scores the description falls back to this message.
		String result = Messages.UpdateStatus_7;
		if(sb.length() > 0){
			result = sb.toString();
		}

		return result.trim();
	}

	/**
	 * It creates the model addition command to add to selected argumentEditPart.
	 * 
	 * @param currentDiagram a Diagram with an Argument including the child model elements
	 * which will be added.
	 * @param argument a Argument having the insert model elements
	 * @param currentArgumentEditPart the diagram edit part containing the edit parts
	 * @return the compound command object to execute
	 */
	protected CompoundCommand createModelAdditionCommand(Diagram currentDiagram, Argument argument,
			ArgumentEditPart currentArgumentEditPart, Set<String> excludeIdSet) {
			// The editing domain comes from the diagram's resource set, so the addition and the
			// notation save act on the same domain as the current diagram.
			TransactionalEditingDomain currentDomain = GMFEditingDomainFactory.INSTANCE
					.getEditingDomain(currentDiagram.eResource().getResourceSet());
			CompoundCommand cc = new CompoundCommand(Messages.UpdateStatus_0);

			Argument currentArgument = (Argument) currentDiagram.getElement();
			ICommand additionCommand = new ModelAdditionCommand(currentDomain, Messages.UpdateStatus_0, null,
					argument, currentArgument);
			cc.add(new ICommandProxy(additionCommand));
			ICommand persistanceCommand = new NotationPersistanceCommand(currentDomain, Messages.UpdateStatus_4, null,
					currentArgumentEditPart);
			cc.add(new ICommandProxy(persistanceCommand));

			return cc;
	}

	/**
	 * Update layout and background color
	 * 
	 * @param argumentEditPart a target argument edit part
	 * @param appendedEditPart an appended EditPart to change background color
	 * @param excludeIdSet a set of ids to exclude
	 * @return the compound command object to execute
	 */
	private CompoundCommand updateLayoutAndBGColorCommand(Diagram currentDiagram,
			ArgumentEditPart argumentEditPart, EditPart appendedEditPart, Color bgColor, Set<String> excludeIdSet) {
		// The map holds at most the one appended node.
		Map<DcaseDelegateNodeEditPart, Color> changeBGColorNodeMap = new HashMap<DcaseDelegateNodeEditPart, Color>();
		TransactionalEditingDomain currentDomain = GMFEditingDomainFactory.INSTANCE
				.getEditingDomain(currentDiagram.eResource().getResourceSet());
		CompoundCommand cc = new CompoundCommand(Messages.UpdateStatus_2);

		if ((appendedEditPart != null) && (appendedEditPart instanceof DcaseDelegateNodeEditPart)) {
			changeBGColorNodeMap.put((DcaseDelegateNodeEditPart) appendedEditPart, bgColor);
		}

		if ((changeBGColorNodeMap != null) && (changeBGColorNodeMap.isEmpty() == false)) {
			ChangeFillColorEditPartsCommand changeColorCommand = new ChangeFillColorEditPartsCommand(currentDomain,
					Messages.UpdateStatus_1, changeBGColorNodeMap);
			cc.add(new ICommandProxy(changeColorCommand));
		}
		// Select and arrange are added after the color change and run in this order within the
		// compound command.
		ICommand selectCommand = new SelectExcludesCommand(Messages.UpdateStatus_3, argumentEditPart, excludeIdSet);
		cc.add(new ICommandProxy(selectCommand));
		ICommand arrangeCommand = new ArrangeExcludesCommand(currentDomain, Messages.ArrangeExcludesCommand, null,
				argumentEditPart, excludeIdSet);
		cc.add(new ICommandProxy(arrangeCommand));

		return cc;
	}

}
