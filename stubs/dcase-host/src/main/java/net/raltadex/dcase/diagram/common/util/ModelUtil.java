/* Stand-in for the D-Case diagram editor's ModelUtil (host program, not rebuilt). */
package net.raltadex.dcase.diagram.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.raltadex.dcase.Argument;
import net.raltadex.dcase.BasicLink;
import net.raltadex.dcase.BasicNode;
import net.raltadex.dcase.DcaseFactory;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the stand-in's plain files: a model file
 * (&lt;argument&gt;&lt;node id type name desc attachment/&gt;&lt;link source target/&gt;&lt;/argument&gt;)
 * and a diagram file (&lt;diagram model="name.dcase_model"/&gt;) that names its model file beside it.
 */
public final class ModelUtil {
	private static final String PLUGIN_ID = "net.raltadex.dcase.diagram";

	private ModelUtil() {
	}

	/**
	 * Writes newDiagramFile as a copy of diagramFile that points at newModelFile. The last flag
	 * of the host's API has no work to do in this stand-in.
	 */
	public static void updateModelFileReference(IFile diagramFile, IFile newModelFile, IFile newDiagramFile,
			boolean unused) {
		try {
			Document document = read(diagramFile);
			document.getDocumentElement().setAttribute("model", newModelFile.getName());
			write(document, newDiagramFile);
		} catch (CoreException e) {
			throw new DcaseSystemException(e.getMessage(), e, MessageTypeImpl.DIAGNOSIS);
		}
	}

	/** The model file a diagram file names. */
	public static IFile getModelFile(IFile diagramFile) throws CoreException {
		String model = read(diagramFile).getDocumentElement().getAttribute("model");
		return diagramFile.getParent().getFile(new org.eclipse.core.runtime.Path(model));
	}

	public static Argument loadArgument(IFile modelFile) throws CoreException {
		Element root = read(modelFile).getDocumentElement();
		Argument argument = DcaseFactory.eINSTANCE.createArgument();
		Map<String, BasicNode> nodes = new HashMap<String, BasicNode>();
		NodeList nodeElements = root.getElementsByTagName("node");
		for (int i = 0; i < nodeElements.getLength(); i++) {
			Element element = (Element) nodeElements.item(i);
			BasicNode node = DcaseFactory.eINSTANCE.createBasicNode(element.getAttribute("type"));
			node.setId(element.getAttribute("id"));
			node.setName(element.getAttribute("name"));
			node.setDesc(element.getAttribute("desc"));
			node.setAttachment(element.getAttribute("attachment"));
			nodes.put(node.getId(), node);
			argument.getRootBasicNode().add(node);
		}
		NodeList linkElements = root.getElementsByTagName("link");
		for (int i = 0; i < linkElements.getLength(); i++) {
			Element element = (Element) linkElements.item(i);
			BasicLink link = DcaseFactory.eINSTANCE.createDcaseLink001();
			link.setSource(nodes.get(element.getAttribute("source")));
			link.setTarget(nodes.get(element.getAttribute("target")));
			argument.getRootBasicLink().add(link);
		}
		return argument;
	}

	/** Writes the argument; nodes without an id get one from their position. */
	public static void saveArgument(Argument argument, IFile modelFile) throws CoreException {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement("argument");
			document.appendChild(root);
			int index = 0;
			for (BasicNode node : argument.getRootBasicNode()) {
				index++;
				if (StringUtil.isNullOrEmpty(node.getId())) {
					node.setId("N" + index);
				}
				Element element = document.createElement("node");
				element.setAttribute("id", node.getId());
				element.setAttribute("type", node.getType());
				element.setAttribute("name", node.getName());
				element.setAttribute("desc", node.getDesc());
				element.setAttribute("attachment", node.getAttachment());
				root.appendChild(element);
			}
			for (BasicLink link : argument.getRootBasicLink()) {
				Element element = document.createElement("link");
				element.setAttribute("source", link.getSource().getId());
				element.setAttribute("target", link.getTarget().getId());
				root.appendChild(element);
			}
			write(document, modelFile);
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
	}

	private static Document read(IFile file) throws CoreException {
		try (InputStream in = file.getContents()) {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, file.getFullPath() + ": " + e.getMessage(), e));
		}
	}

	private static void write(Document document, IFile file) throws CoreException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			throw new CoreException(new Status(IStatus.ERROR, PLUGIN_ID, e.getMessage(), e));
		}
		InputStream in = new ByteArrayInputStream(out.toByteArray());
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}
}
