/*
 * Reads the repository location of a diagram from a dcase_attr XML stream: its workspace name,
 * document path and document name. The values go into an item that has no setters, and any read or
 * parse failure yields null.
 */
package net.raltadex.dcase.toolchain.evidencemanager;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import net.raltadex.dcase.toolchain.evidencemanager.message.SystemDefinitionConst;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * dcase_attrファイルの内容（ダイアグラムのコミット先）
 */
public class DcaseAttrFileDataItem {
	private String workspaceName;
	private String repositoryDocumentPath;
	private String repositoryDocumentName;

	/**
	 * dcase_attrファイルのXMLを読み込みます。読めないときはnullを返します。
	 */
	public static DcaseAttrFileDataItem getDcaseAttrDataFromXml(InputStream inputStream) {
		// The stream is closed when the method returns or fails, even though the caller opened it.
		try (InputStream in = inputStream) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Needed because the element is looked up by namespace URI and local name.
			factory.setNamespaceAware(true);
			NodeList locations = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(
					SystemDefinitionConst.NS_DCASE_ATTR_DATA_TYPE, SystemDefinitionConst.DATA_TYPE_TAG_REPOSITORY_LOCATION);
			// Only the first repository location is used. When there is none, item(0) is null, the
			// attribute read throws NullPointerException, and the catch below returns null.
			Element location = (Element) locations.item(0);
			DcaseAttrFileDataItem item = new DcaseAttrFileDataItem();
			// A missing attribute reads as an empty string, not as null.
			item.workspaceName = location.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_WORKSPACE_NAME);
			item.repositoryDocumentPath = location.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_DOCUMENT_PATH);
			item.repositoryDocumentName = location.getAttribute(SystemDefinitionConst.DATA_ATTRIBUTE_DOCUMENT_NAME);
			return item;
		} catch (Exception e) {
			return null;
		}
	}

	public String getWorkspaceName() {
		return workspaceName;
	}

	public String getRepositoryDocumentPath() {
		return repositoryDocumentPath;
	}

	public String getRepositoryDocumentName() {
		return repositoryDocumentName;
	}
}
