/*
 * Helpers over an OpenCMIS session that fetch a folder by path and check out a named document in a
 * folder. When the document does not exist yet, it is first created with a versionable document
 * type. The type search walks the document type's subtype tree depth first.
 */
package net.raltadex.dcase.toolchain.evidencemanager.cmis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.ObjectType;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.Tree;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.definitions.DocumentTypeDefinition;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.chemistry.opencmis.commons.enums.VersioningState;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;

/**
 * CMISオブジェクトの取得とチェックアウトを扱うクラス
 */
public final class CmisObjectUtil {

	private CmisObjectUtil() {
	}

	/**
	 * パスのフォルダを取得します。無いかフォルダでなければCmisObjectNotFoundExceptionを投げます。
	 */
	public static Folder getFolderFromPath(Session session, String path) {
		CmisObject object = session.getObjectByPath(path);
		// A path that exists but names a document or another non-folder object is reported with
		// the same exception as a missing path.
		if (object.getBaseTypeId() != BaseTypeId.CMIS_FOLDER) {
			throw new CmisObjectNotFoundException(path);
		}
		return (Folder) object;
	}

	/**
	 * フォルダ内の名前の文書をチェックアウトし、作業コピーのIDを返します。
	 * 文書がまだ無ければ、バージョン管理できる文書型で先に作成します。
	 */
	public static ObjectId documentCheckOut(Folder folder, String name) {
		Document document = null;
		// There is no break, so when several documents share the name, the last one listed is
		// checked out. Children that are not documents, such as a folder with that name, are
		// ignored.
		for (CmisObject child : folder.getChildren()) {
			if (name.equals(child.getName()) && child.getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {
				document = (Document) child;
			}
		}
		if (document == null) {
			// The type tree is reached through a document's type, so a plain document is made first
			// and replaced when its type cannot be versioned.
			document = createDocument(folder, name, BaseTypeId.CMIS_DOCUMENT.value(), null);
			// Created with no content and no versioning state.
			String typeId = findVersionable(document.getType());
			// typeId is null when no type in the tree is versionable. In that case, or when the
			// base type already is versionable, the plain document is kept.
			if (typeId != null && !typeId.equals(document.getType().getId())) {
				// delete(true) removes all versions of the temporary document before it is created
				// again under the same name.
				document.delete(true);
				document = createDocument(folder, name, typeId, VersioningState.MAJOR);
			}
		}
		// Returns the id of the private working copy that checkOut creates.
		return document.checkOut();
	}

	private static Document createDocument(Folder folder, String name, String typeId, VersioningState state) {
		Map<String, Object> properties = new HashMap<String, Object>();
		properties.put(PropertyIds.NAME, name);
		properties.put(PropertyIds.OBJECT_TYPE_ID, typeId);
		return folder.createDocument(properties, null, state);
	}

	/**
	 * 文書型とその子孫で、バージョン管理できる最初の型のID（無ければnull）
	 */
	private static String findVersionable(ObjectType type) {
		// A depth of -1 asks for descendants at every level.
		return findVersionable(type, type.getDescendants(-1));
	}

	private static String findVersionable(ObjectType type, List<Tree<ObjectType>> descendants) {
		// The cast holds because only the document type and its subtypes reach here;
		// Boolean.TRUE.equals treats a null flag as not versionable.
		if (Boolean.TRUE.equals(((DocumentTypeDefinition) type).isVersionable())) {
			return type.getId();
		}
		for (Tree<ObjectType> tree : descendants) {
			String id = findVersionable(tree.getItem(), tree.getChildren());
			if (id != null) {
				return id;
			}
		}
		return null;
	}
}
