/*
 * Connects to CMIS repositories over the AtomPub binding, using a workspace's URL, user id and
 * password. createSession opens a session on the workspace's repository id, and getRepositories
 * lists the repositories behind the URL. Both build the same parameters through createParameters
 * and convert CMIS errors through toDcaseException, so callers see only the D-Case exception
 * types.
 */
package net.raltadex.dcase.toolchain.evidencemanager.cmis;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.diagram.common.util.StringUtil;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.message.EvidenceManagerMessageType;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.apache.chemistry.opencmis.client.api.Repository;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.api.SessionFactory;
import org.apache.chemistry.opencmis.client.runtime.SessionFactoryImpl;
import org.apache.chemistry.opencmis.commons.SessionParameter;
import org.apache.chemistry.opencmis.commons.enums.BindingType;
import org.apache.chemistry.opencmis.commons.exceptions.CmisBaseException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisPermissionDeniedException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisUnauthorizedException;

/**
 * CMISリポジトリへの接続（AtomPubバインディング）を扱うクラス
 */
public final class RepositoryServicesUtil {

	private RepositoryServicesUtil() {
	}

	/**
	 * ワークスペースのURL、ユーザ、パスワード、リポジトリIDでセッションを作成します。
	 */
	public static Session createSession(WorkspaceData workspaceData) {
		// A blank repository id fails first, before the URL is checked or any connection is
		// attempted.
		if (StringUtil.isNullOrBlank(workspaceData.getRepositoryId())) {
			throw new DcaseRuntimeException(Messages.RepositoryServicesUtil_ConnectFailedMessageRepositoryIdEmpty,
					null, null, 0, EvidenceManagerMessageType.CREATE_SESSION_FAILED);
		}
		Map<String, String> parameters = createParameters(workspaceData);
		// Only a session needs the repository id; the repository list is fetched without it.
		parameters.put(SessionParameter.REPOSITORY_ID, workspaceData.getRepositoryId());
		try {
			return SessionFactoryImpl.newInstance().createSession(parameters);
		} catch (CmisBaseException e) {
			// toDcaseException returns the exception rather than throwing it, so the throw here is
			// required.
			throw toDcaseException(e);
		}
	}

	/**
	 * ワークスペースのURLにあるリポジトリの一覧を取得します。
	 */
	public static List<Repository> getRepositories(WorkspaceData workspaceData) {
		SessionFactory factory = SessionFactoryImpl.newInstance();
		try {
			return factory.getRepositories(createParameters(workspaceData));
		} catch (CmisBaseException e) {
			throw toDcaseException(e);
		}
	}

	private static Map<String, String> createParameters(WorkspaceData workspaceData) {
		try {
			// The URL object is built only to check the syntax, and nothing connects here. An
			// empty URL, for example, has no protocol and fails with MalformedURLException.
			new URL(workspaceData.getCmisUrl());
		} catch (MalformedURLException e) {
			throw new DcaseRuntimeException(Messages.RepositoryServicesUtil_ConnectFailedMessageCmisUrl, e, null, 0,
					EvidenceManagerMessageType.CREATE_SESSION_FAILED);
		}
		Map<String, String> parameters = new HashMap<String, String>();
		// Both calls use these four parameters. The user id and password are taken unchanged from
		// the workspace, even when they are empty.
		parameters.put(SessionParameter.BINDING_TYPE, BindingType.ATOMPUB.value());
		parameters.put(SessionParameter.ATOMPUB_URL, workspaceData.getCmisUrl());
		parameters.put(SessionParameter.USER, workspaceData.getUserId());
		parameters.put(SessionParameter.PASSWORD, workspaceData.getPassword());
		return parameters;
	}

	/**
	 * Both result types are RuntimeException subtypes, so callers need no throws clause.
	 */
	private static RuntimeException toDcaseException(CmisBaseException e) {
		// A rejected login and a permission denial both map to the unauthorized message.
		if (e instanceof CmisUnauthorizedException || e instanceof CmisPermissionDeniedException) {
			return new DcaseRuntimeException(Messages.RepositoryServicesUtil_ConnectFailedMessageUnauthorized, e, null,
					0, EvidenceManagerMessageType.CREATE_SESSION_FAILED);
		}
		if (e instanceof CmisConnectionException) {
			return new DcaseRuntimeException(Messages.RepositoryServicesUtil_ConnectFailedMessageCannotConnect, e,
					null, 0, EvidenceManagerMessageType.CREATE_SESSION_FAILED);
		}
		// Any other CMIS error becomes a DcaseSystemException with the repository-list failure
		// message, including errors raised by createSession.
		return new DcaseSystemException(Messages.RepositoryServicesUtil_FailedGetRepositoryListMessage, e,
				EvidenceManagerMessageType.CREATE_SESSION_FAILED);
	}
}
