package net.raltadex.dcase.toolchain.evidencemanager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.raltadex.dcase.diagram.common.util.MessageTypeImpl;
import net.raltadex.dcase.diagram.editor.common.util.MessageWriter;
import net.raltadex.dcase.toolchain.evidencemanager.message.SystemDefinitionConst;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * エビデンスワークスペースとメンバーの設定を管理するクラス。
 * 設定はプラグインのインスタンスプリファレンスに、エクスポートと同じXML形式で保存する。
 * エクスポートにはユーザID、パスワード、リポジトリ名を含めない。
 */
public final class EvidenceWorkspaceManager {
	/** プリファレンスのノード名 */
	private static final String PREFERENCE_NODE = "net.raltadex.dcase.toolchain.evidencemanager"; //$NON-NLS-1$
	/** 設定XMLを保存するキー */
	private static final String PREFERENCE_KEY_CONFIGURATIONS = "configurations"; //$NON-NLS-1$
	/** プリファレンスにだけ保存する属性 */
	private static final String DATA_ATTRIBUTE_USER_ID = "userId"; //$NON-NLS-1$
	private static final String DATA_ATTRIBUTE_PASSWORD = "password"; //$NON-NLS-1$
	private static final String DATA_ATTRIBUTE_REPOSITORY_NAME = "repositoryName"; //$NON-NLS-1$

	private EvidenceWorkspaceManager() {
	}

	/**
	 * 保存済みのワークスペース設定を取得します。呼ぶたびに新しいオブジェクトを返します。
	 */
	public static List<WorkspaceData> getWorkspaceConfigurations() {
		// load merges into empty lists; the member list is filled and then dropped.
		List<WorkspaceData> workspaces = new ArrayList<WorkspaceData>();
		load(workspaces, new ArrayList<String>());
		return workspaces;
	}

	/**
	 * 保存済みのメンバー名を取得します。
	 */
	public static List<String> getMemberConfigurations() {
		// Same load as for workspaces; here the workspace list is the one that is discarded.
		List<String> members = new ArrayList<String>();
		load(new ArrayList<WorkspaceData>(), members);
		return members;
	}

	/**
	 * 名前が一致するワークスペースの設定を取得します。無ければnullを返します。
	 */
	public static WorkspaceData getWorkspaceData(String workspaceName) {
		// Reparses the preferences on each call and returns the first exact, case-sensitive name
		// match. Names read from XML are not null, because getAttribute returns an empty string
		// for a missing attribute.
		for (WorkspaceData workspaceData : getWorkspaceConfigurations()) {
			if (workspaceData.getWorkspaceName().equals(workspaceName)) {
				return workspaceData;
			}
		}
		return null;
	}

	/**
	 * 保存済みのワークスペース名の一覧を取得します。
	 */
	public static String[] getWorkspaceNames() {
		List<String> names = new ArrayList<String>();
		for (WorkspaceData workspaceData : getWorkspaceConfigurations()) {
			names.add(workspaceData.getWorkspaceName());
		}
		return names.toArray(new String[0]);
	}

	/**
	 * ワークスペースとメンバーの設定をプリファレンスに保存します。
	 */
	public static void save(List<WorkspaceData> workspaces, List<String> members) {
		IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode(PREFERENCE_NODE);
		try {
			// put overwrites the previous value, so the lists passed in must hold every workspace
			// and member to keep; anything left out is dropped from the preferences.
			preferences.put(PREFERENCE_KEY_CONFIGURATIONS, toXml(workspaces, members, true));
			// flush writes the node to its backing store now instead of leaving the change
			// pending.
			preferences.flush();
		} catch (ParserConfigurationException | TransformerException | BackingStoreException e) {
			// Failures are only logged; the caller gets no sign that nothing was saved.
			MessageWriter.writeMessageToConsole(e.toString(), MessageTypeImpl.DIAGNOSIS);
		}
	}

	/**
	 * ワークスペースとメンバーの設定をXMLファイルに書き出します。
	 */
	public static void export(File file, List<WorkspaceData> workspaces, List<String> members)
			throws UnsupportedEncodingException, ParserConfigurationException, TransformerException {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// Unlike toXml, the export is indented, and its exceptions reach the caller.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
		transformer.transform(new DOMSource(toDocument(workspaces, members, false)), new StreamResult(file));
	}

	/**
	 * XMLの設定を一覧に併合します。同じ名前のワークスペースはURL、リポジトリID、フォルダパスを
	 * 上書きし、無ければ追加します。メンバーは一覧に無い名前だけ追加します。
	 */
	public static void mergePreferencesFromXml(InputStream inputStream, List<WorkspaceData> workspaces,
			List<String> members) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// Namespace-aware parsing is needed because elements are looked up by namespace URI;
		// without it no element would match and nothing would be merged.
		Document document = factory.newDocumentBuilder().parse(inputStream);
		NodeList workspaceNodes = document.getElementsByTagNameNS(SystemDefinitionConst.NS_EVIDENCE_MANAGER_DATA_TYPE,
				SystemDefinitionConst.DATA_TYPE_TAG_WORKSPACE);
		for (int i = 0; i < workspaceNodes.getLength(); i++) {
			Element element = (Element) workspaceNodes.item(i);
			String name = element.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_NAME);
			WorkspaceData workspaceData = null;
			// There is no break, so when the list holds two workspaces with the same name, the
			// later one is updated.
			for (WorkspaceData existing : workspaces) {
				if (existing.getWorkspaceName().equals(name)) {
					workspaceData = existing;
				}
			}
			if (workspaceData == null) {
				workspaceData = new WorkspaceData();
				workspaceData.setWorkspaceName(name);
				workspaces.add(workspaceData);
			}
			// These three values are overwritten even when the attribute is absent, in which case
			// they become empty strings.
			workspaceData.setCmisUrl(element.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_CMIS_URL));
			workspaceData.setRepositoryId(element.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_REPOSITORY_ID));
			workspaceData.setFolderPath(element.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_FOLDER_PATH));
			// Account fields change only when the element has a userId attribute. Stored
			// preference XML has it and exported files do not. Importing an export therefore keeps
			// the user id, password and repository name of a matching workspace, and leaves them
			// empty for a new one.
			if (element.hasAttribute(DATA_ATTRIBUTE_USER_ID)) {
				workspaceData.setUserId(element.getAttribute(DATA_ATTRIBUTE_USER_ID));
				workspaceData.setPassword(element.getAttribute(DATA_ATTRIBUTE_PASSWORD));
				workspaceData.setRepositoryName(element.getAttribute(DATA_ATTRIBUTE_REPOSITORY_NAME));
			}
		}
		NodeList memberNodes = document.getElementsByTagNameNS(SystemDefinitionConst.NS_EVIDENCE_MANAGER_DATA_TYPE,
				SystemDefinitionConst.DATA_TYPE_TAG_MEMBER);
		for (int i = 0; i < memberNodes.getLength(); i++) {
			String member = ((Element) memberNodes.item(i)).getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_NAME);
			// Skips names already present, including names added earlier in this loop; for
			// example, the list [a] and file members a, b, b give [a, b].
			if (!members.contains(member)) {
				members.add(member);
			}
		}
	}

	/**
	 * プリファレンスから設定を読み込みます。
	 */
	private static void load(List<WorkspaceData> workspaces, List<String> members) {
		// null means nothing has been saved yet, so the lists stay as given.
		String xml = InstanceScope.INSTANCE.getNode(PREFERENCE_NODE).get(PREFERENCE_KEY_CONFIGURATIONS, null);
		if (xml == null) {
			return;
		}
		try {
			// The string is turned into UTF-8 bytes so the parser can read it as a stream.
			mergePreferencesFromXml(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), workspaces, members);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// The document is parsed in full before any merging, so on a parse error the lists
			// stay unchanged and the error is only logged.
			MessageWriter.writeMessageToConsole(e.toString(), MessageTypeImpl.DIAGNOSIS);
		}
	}

	private static String toXml(List<WorkspaceData> workspaces, List<String> members, boolean withAccount)
			throws ParserConfigurationException, TransformerException {
		StringWriter writer = new StringWriter();
		// A transformer with no output properties set writes the document into the string without
		// indentation.
		TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(toDocument(workspaces, members, withAccount)), new StreamResult(writer));
		return writer.toString();
	}

	private static Document toDocument(List<WorkspaceData> workspaces, List<String> members, boolean withAccount)
			throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document document = factory.newDocumentBuilder().newDocument();
		String ns = SystemDefinitionConst.NS_EVIDENCE_MANAGER_DATA_TYPE;
		// The root configurations element holds a workspaces element followed by a members
		// element; mergePreferencesFromXml finds workspace and member elements at any depth.
		Element configurations = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_CONFIGURATIONS);
		document.appendChild(configurations);
		Element workspacesElement = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_WORKSPACES);
		configurations.appendChild(workspacesElement);
		for (WorkspaceData workspaceData : workspaces) {
			Element element = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_WORKSPACE);
			element.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_NAME, workspaceData.getWorkspaceName());
			element.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_CMIS_URL, workspaceData.getCmisUrl());
			element.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_REPOSITORY_ID, workspaceData.getRepositoryId());
			element.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_FOLDER_PATH, workspaceData.getFolderPath());
			if (withAccount) {
				element.setAttribute(DATA_ATTRIBUTE_USER_ID, workspaceData.getUserId());
				element.setAttribute(DATA_ATTRIBUTE_PASSWORD, workspaceData.getPassword());
				element.setAttribute(DATA_ATTRIBUTE_REPOSITORY_NAME, workspaceData.getRepositoryName());
			}
			workspacesElement.appendChild(element);
		}
		Element membersElement = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_MEMBERS);
		configurations.appendChild(membersElement);
		for (String member : members) {
			Element element = document.createElementNS(ns, SystemDefinitionConst.DATA_TYPE_TAG_MEMBER);
			element.setAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_NAME, member);
			membersElement.appendChild(element);
		}
		return document;
	}
}
