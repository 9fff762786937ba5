/*
 * Uploads the three files of one upload item (a snapshot, a model and a diagram) into a CMIS
 * repository folder, each through a check out, content replacement and check in cycle. The caller
 * constructs it with the item and comment, then calls initialize to open a session and resolve the
 * target folder, and then runs checkOut, fileUpload and checkIn for each DcaseFileType. The
 * checked-out documents, the session, the folder and a new-document flag live in fields shared by
 * these calls, so each step depends on the one before it for the same type.
 * getCheckInDcaseDocument reads back the checked-in snapshot, and cancelCheckOut rolls back after
 * a failure. CMIS failures are wrapped in DcaseRuntimeException or DcaseSystemException, mostly
 * tagged COMMIT_TO_ECM_FAILED.
 */
package net.raltadex.dcase.toolchain.evidencemanager.cmis;

import java.util.HashSet;
import java.util.Set;

import net.raltadex.dcase.diagram.common.exception.DcaseRuntimeException;
import net.raltadex.dcase.diagram.common.exception.DcaseSystemException;
import net.raltadex.dcase.diagram.editor.common.util.MessageWriter;
import net.raltadex.dcase.toolchain.evidencemanager.DcaseFilesDocumentItem;
import net.raltadex.dcase.toolchain.evidencemanager.EvidenceWorkspaceManager;
import net.raltadex.dcase.toolchain.evidencemanager.WorkspaceData;
import net.raltadex.dcase.toolchain.evidencemanager.message.EvidenceManagerMessageType;
import net.raltadex.dcase.toolchain.evidencemanager.message.Messages;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import org.apache.chemistry.opencmis.client.api.Document;
import org.apache.chemistry.opencmis.client.api.Folder;
import org.apache.chemistry.opencmis.client.api.ItemIterable;
import org.apache.chemistry.opencmis.client.api.ObjectId;
import org.apache.chemistry.opencmis.client.api.OperationContext;
import org.apache.chemistry.opencmis.client.api.Session;
import org.apache.chemistry.opencmis.client.runtime.OperationContextImpl;
import org.apache.chemistry.opencmis.commons.PropertyIds;
import org.apache.chemistry.opencmis.commons.data.ContentStream;
import org.apache.chemistry.opencmis.commons.enums.BaseTypeId;
import org.apache.chemistry.opencmis.commons.exceptions.CmisBaseException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisConnectionException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisObjectNotFoundException;
import org.apache.chemistry.opencmis.commons.exceptions.CmisRuntimeException;
import org.eclipse.osgi.util.NLS;

/**
 * Each instance carries the state of one upload, so instances are not meant to be shared between
 * items; checkIn for a type needs a successful checkOut for that type first, because it calls
 * checkIn on the stored document.
 */
public class DcaseFilesUploader {

    // ---------------------------------------------------
    // Constant
    // ---------------------------------------------------

    // ~ enum ----------------------------------------------------
    public enum DcaseFileType {
        /** Dcase snapshot file */
        DCASE_FILE,
        /** Dcase model file */
        DCASE_MODEL_FILE,
        /** Dcase diagram file */
        DCASE_DIAGRAM_FILE
    }

    // ---------------------------------------------------
    // Member variable
    // ---------------------------------------------------

    // ~ Object -------------------------------------------------

    private DcaseFilesDocumentItem uploadItem = null;
    /**
     * Opened by initialize and used by documentCheckOut and getCheckInDcaseDocument, so initialize
     * must run before either.
     */
    private Session session = null;
    /**
     * Resolved in initialize from the item's target folder path; it is the parent searched for
     * check out, the duplicate-name scan and the deletions in cancelCheckOut.
     */
    private Folder targetFolder = null;
    /**
     * These three stay null until checkOut succeeds for their type; cancelCheckOut undoes only the
     * ones that are non-null.
     */
    private Document dcaseDocument = null;
    private Document modelDocument = null;
    private Document diagramDocument = null;
    /**
     * Set only by checkIn(DCASE_FILE); the model and diagram check-in ids are not kept.
     */
    private ObjectId checkInDcaseObjectId = null;
    private String checkInComment = "";
    /**
     * True only when checkOut(DCASE_FILE) listed the folder and found no document with the
     * snapshot name. cancelCheckOut relies on this one flag to delete all three names, including
     * the model and diagram files.
     */
    private boolean isCreatedNewDocument = false;

    // ---------------------------------------------------
    // Constructor
    // ---------------------------------------------------

    /**
     * Constructor
     * 
     * @param  uploadItem       : upload item to be uploaded to the ECM system.
     * @param  checkInComment   : check in comment
     */
    public DcaseFilesUploader(DcaseFilesDocumentItem uploadItem, String checkInComment) {
        this.uploadItem = uploadItem;
        this.checkInComment = checkInComment;
    }

    // ---------------------------------------------------
    // Method
    // ---------------------------------------------------

    /**
     * Performs initial setup of data necessary to connect to ECM.
     */
    public void initialize() {

        // workspace info
        WorkspaceData workspaceData = EvidenceWorkspaceManager
                .getWorkspaceData(this.uploadItem.getWorkspaceName());

        // A null lookup means no workspace is registered under that name; it is reported as
        // CREATE_SESSION_FAILED before any session is created.
        if (workspaceData == null) {
            throw new DcaseRuntimeException(
                    NLS.bind(Messages.FileUploader_WorkspaceDataNotFoundMessage,
                            this.uploadItem.getWorkspaceName()),
                    null,
                    null,
                    0,
                    EvidenceManagerMessageType.CREATE_SESSION_FAILED);
        }

        this.session = RepositoryServicesUtil.createSession(workspaceData);

        try {
            // Only CmisObjectNotFoundException is translated here; any other exception from the
            // lookup, and any from createSession above, propagates unchanged.
            this.targetFolder = CmisObjectUtil.getFolderFromPath(
                    this.session,
                    this.uploadItem.getTargetFolderPath()
            );
        } catch (CmisObjectNotFoundException cmisObjectNotFoundException) {
            //CMIS Object not found exception
            throw new DcaseRuntimeException(
                    NLS.bind(Messages.FileUploader_CmisFolderNotFoundMessage,
                            this.uploadItem.getTargetFolderPath()),
                    cmisObjectNotFoundException,
                    null,
                    0,
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }
    }

    /**
     * Executes check out as preprocessing for document update.
     *
     * @param  dcaseFileType : Specify the type of DCASEfile
     */
    public void checkOut(DcaseFileType dcaseFileType) {
        // A null dcaseFileType throws NullPointerException from the switch itself; the default
        // branch only covers enum values not listed here.
        switch (dcaseFileType) {
        case DCASE_FILE:
            try {
                String dcaseFileName = this.uploadItem.getDcaseDocumentName();
                Set<String> filterSet = new HashSet<String>();
                // The filter restricts the fetched properties to the base type and name, the only
                // two the loop below reads.
                filterSet.add(PropertyIds.BASE_TYPE_ID);
                filterSet.add(PropertyIds.NAME);
                OperationContext context = new OperationContextImpl();
                context.setFilter(filterSet);
                ItemIterable<CmisObject> childrenObject = targetFolder.getChildren(context);
                // The flag starts true and is cleared by any match. For example, for the name
                // "a.dcase" a document called "a.dcase" clears it, while a folder with that name
                // does not, because its base type is not CMIS_DOCUMENT.
                this.isCreatedNewDocument = true;
                // The loop does not stop at the first match, but the outcome is the same because a
                // match only ever sets false.
                for (CmisObject object : childrenObject) {
                    if (dcaseFileName.equals(object.getName())
                            && object.getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {
                        this.isCreatedNewDocument = false;
                    }
                }
            } catch (Exception e) {
                // Treat the document as existing and proceed with the check out.
                this.isCreatedNewDocument = false;
            }
            // Any failure in the scan above leaves the flag false, so a later cancelCheckOut
            // deletes nothing. Check out runs whether or not a match was found.
            this.dcaseDocument = this.documentCheckOut(this.uploadItem.getDcaseDocumentName());
            break;
        case DCASE_MODEL_FILE:
            // The model and diagram cases leave isCreatedNewDocument untouched, so only a
            // DCASE_FILE check out decides whether rollback deletes files.
            this.modelDocument = this.documentCheckOut(this.uploadItem.getModelDocumentName());
            break;
        case DCASE_DIAGRAM_FILE:
            this.diagramDocument = this.documentCheckOut(this.uploadItem.getDiagramDocumentName());
            break;
        default:
            break;
        }
    }

    /**
     * Upload the file to be uploaded.
     * 
     * @param  dcaseFileType : Specify the type of DCASEfile
     */
    public void fileUpload(DcaseFileType dcaseFileType) {
        // Each case pairs the stored checked-out document with the matching content stream and
        // name. The document returned by documentSetContentStream is discarded.
        switch (dcaseFileType) {
        case DCASE_FILE:
            // If checkOut was not run for this type, or the item has no stream, nothing is
            // uploaded and no error is raised.
            this.documentSetContentStream(
                    this.dcaseDocument,
                    this.uploadItem.getDcaseContentStream(),
                    this.uploadItem.getDcaseDocumentName()
            );
            break;

        case DCASE_MODEL_FILE:
            this.documentSetContentStream(
                    this.modelDocument,
                    this.uploadItem.getModelContentStream(),
                    this.uploadItem.getModelDocumentName()
            );
            break;

        case DCASE_DIAGRAM_FILE:
            this.documentSetContentStream(
                    this.diagramDocument,
                    this.uploadItem.getDiagramContentStream(),
                    this.uploadItem.getDiagramDocumentName()
            );
            break;

        default:
            break;
        }
    }

    /**
     * Run check in of updated documents.
     * 
     * @param  dcaseFileType : Specify the type of DCASEfile
     */
    public void checkIn(DcaseFileType dcaseFileType) {

        switch (dcaseFileType) {
        case DCASE_FILE:
            // The returned id is the only handle later used by getCheckInDcaseDocument to fetch
            // the new version.
            this.checkInDcaseObjectId = this.documentCheckIn(
                    this.dcaseDocument,
                    this.uploadItem.getDcaseDocumentName());
            break;

        case DCASE_MODEL_FILE:
            this.documentCheckIn(
                    this.modelDocument,
                    this.uploadItem.getModelDocumentName()
            );
            break;

        case DCASE_DIAGRAM_FILE:
            this.documentCheckIn(
                    this.diagramDocument,
                    this.uploadItem.getDiagramDocumentName()
            );
            break;

        default:
            break;
        }

    }

    /**
     * Returns the check-in DCASE document object.
     * 
     * @return  Check-in DCASE document object
     */
    public Document getCheckInDcaseDocument() {

        // Returns null when the object is missing, when the server reports a CmisRuntimeException,
        // or when the object is not a document. Connection and other CMIS failures are thrown
        // instead.
        Document checkInDcaseDocument = null;
        try {

            // Get check-in DCASE document object.
            CmisObject dcaseObject = this.session.getObject(this.checkInDcaseObjectId);

            // A non-document object leaves the result null instead of failing the cast.
            if (dcaseObject.getBaseTypeId() == BaseTypeId.CMIS_DOCUMENT) {

                // Check the document that you have checked in.
                checkInDcaseDocument = (Document) dcaseObject;
            }
        } catch (CmisObjectNotFoundException objectNotFoundException) {
            checkInDcaseDocument = null;
        } catch (CmisRuntimeException runtimeException) {
            checkInDcaseDocument = null;
        } catch (CmisConnectionException connectionException) {
            // The catch order matters: CmisObjectNotFoundException, CmisRuntimeException and
            // CmisConnectionException are subclasses of CmisBaseException, so placing the base
            // class first would make the later handlers unreachable.
            throw new DcaseSystemException(
                    connectionException.getMessage(),
                    connectionException,
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        } catch (CmisBaseException unexpectedException) {
            throw new DcaseSystemException(
                    Messages.DcaseFilesUploader_UnexpectedExceptionErrorMessage,
                    unexpectedException,
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }
        return checkInDcaseDocument;
    }

    /**
     * Perform undo check out if the upload fails.
     */
    public void cancelCheckOut() {

        // Each undo has its own try block, so a failure on one document still lets the others be
        // undone. Failures are only written to the console, and no CMIS exception escapes this
        // method.
        try {
            if (this.dcaseDocument != null) {
                this.dcaseDocument.cancelCheckOut();
            }
        } catch (CmisBaseException baseException) {
            MessageWriter.writeMessageToConsole(
                    NLS.bind(Messages.DcaseFilesUploader_CannotCancelCheckOutMessage,
                            this.uploadItem.getDcaseDocumentName(),
                            baseException.getMessage()),
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }

        try {
            if (this.modelDocument != null) {
                this.modelDocument.cancelCheckOut();
            }
        } catch (CmisBaseException baseException) {
            MessageWriter.writeMessageToConsole(
                    NLS.bind(Messages.DcaseFilesUploader_CannotCancelCheckOutMessage,
                            this.uploadItem.getModelDocumentName(),
                            baseException.getMessage()),
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }

        try {
            if (this.diagramDocument != null) {
                this.diagramDocument.cancelCheckOut();
            }
        } catch (CmisBaseException baseException) {
            MessageWriter.writeMessageToConsole(
                    NLS.bind(Messages.DcaseFilesUploader_CannotCancelCheckOutMessage,
                            this.uploadItem.getDiagramDocumentName(),
                            baseException.getMessage()),
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }

        // DCASE document is created
        try {
            // Delete if a new file is created
            if (this.isCreatedNewDocument) {
                // Deletion matches by name only: any child whose name equals one of the three file
                // names is deleted, whatever its type, and whether or not that file was actually
                // checked out.
                String dcaseFileName = this.uploadItem.getDcaseDocumentName();
                String modelFileName = this.uploadItem.getModelDocumentName();
                String diagramFileName = this.uploadItem.getDiagramDocumentName();

                // This listing uses no operation context, unlike the filtered one in checkOut.
                final ItemIterable<CmisObject> childrenObject = this.targetFolder.getChildren();
                for (CmisObject object : childrenObject) {
                    if (dcaseFileName.equals(object.getName()) ||
                            modelFileName.equals(object.getName()) ||
                            diagramFileName.equals(object.getName())) {
                        // An exception here ends the loop, so the remaining matching children are
                        // left in place.
                        object.delete();
                    }
                }
            }
        } catch (CmisBaseException baseException) {
            // The console message names the snapshot file even when the failing delete was for the
            // model or the diagram.
            MessageWriter.writeMessageToConsole(
                    NLS.bind(Messages.DcaseFilesUploader_CannotCancelCheckOutMessage,
                            this.uploadItem.getDcaseDocumentName(),
                            baseException.getMessage()),
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }
    }

    // ---------------------------------------------------
    // Private method
    // ---------------------------------------------------

    /**
     * Perform document check in.
     * 
     * @param  checkedOutDocument             : checked out document.
     * @param  checkedOutDocumentName         : checked out document name.
     * @return checked in document object Id
     */
    private ObjectId documentCheckIn(
            Document checkedOutDocument,
            String checkedOutDocumentName) {
        ObjectId checkedInObjectId = null;
        try {
            // The major flag comes from the upload item. The null properties and content stream
            // leave properties unchanged and keep the content set in fileUpload, and the instance
            // comment is attached to the new version.
            checkedInObjectId = checkedOutDocument.checkIn(
                    this.uploadItem.isMajor(),
                    null,
                    null,
                    this.checkInComment
            );
        } catch (CmisConnectionException connectionException) {
            // The check out is undone so the document is not left checked out. A failed undo is
            // only logged, and the check-in failure is still thrown with the original cause.
            try {
                checkedOutDocument.cancelCheckOut();
            } catch (CmisBaseException undoException) {
                MessageWriter.writeMessageToConsole(
                        undoException.toString(),
                        EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
            }
            throw new DcaseSystemException(
                    NLS.bind(Messages.FileUploader_CheckInFailedMessage,
                            checkedOutDocumentName),
                    connectionException,
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        } catch (CmisBaseException baseException) {
            // The same handling covers every other CMIS failure. It must follow the connection
            // handler because CmisConnectionException is a subclass of CmisBaseException.
            try {
                checkedOutDocument.cancelCheckOut();
            } catch (CmisBaseException undoException) {
                MessageWriter.writeMessageToConsole(
                        undoException.toString(),
                        EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
            }
            throw new DcaseSystemException(
                    NLS.bind(Messages.FileUploader_CheckInFailedMessage,
                            checkedOutDocumentName),
                    baseException,
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }
        return checkedInObjectId;
    }

    /**
     * Perform updating content stream of document.
     * 
     * @param checkedOutDocument      : checked out document.
     * @param newContentStream        : new content stream.
     * @param checkedOutDocumentName  : checked out document name.
     * @return updated document
     */
    private Document documentSetContentStream(Document checkedOutDocument,
            ContentStream newContentStream,
            String checkedOutDocumentName) {
        Document updatedDocument = null;
        // A null stream, a null document, or a document whose version series is not checked out
        // all skip the upload and return null without raising an error.
        if (newContentStream != null) {
            if (checkedOutDocument != null && checkedOutDocument.isVersionSeriesCheckedOut()) {
                try {
                    // Passing true as the overwrite flag replaces any content the working copy
                    // already holds.
                    updatedDocument = checkedOutDocument.setContentStream(newContentStream, true);
                } catch (CmisConnectionException connectionException) {
                    try {
                        // On failure the check out of this one document is undone before throwing,
                        // so a later cancelCheckOut call meets a document that is no longer
                        // checked out.
                        checkedOutDocument.cancelCheckOut();
                    } catch (CmisBaseException undoException) {
                        MessageWriter.writeMessageToConsole(
                                NLS.bind(Messages.DcaseFilesUploader_CannotCancelCheckOutMessage,
                                        checkedOutDocumentName,
                                        undoException.getMessage()),
                                EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
                    }
                    throw new DcaseSystemException(
                            NLS.bind(Messages.FileUploader_CheckInFailedMessage,
                                    checkedOutDocumentName),
                            connectionException,
                            EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
                } catch (CmisBaseException baseException) {
                    // This handler catches every other CMIS failure with the same undo and
                    // rethrow; the connection handler must come first because its exception type
                    // is a subclass.
                    try {
                        checkedOutDocument.cancelCheckOut();
                    } catch (CmisBaseException undoException) {
                        MessageWriter.writeMessageToConsole(
                                NLS.bind(Messages.DcaseFilesUploader_CannotCancelCheckOutMessage,
                                        checkedOutDocumentName,
                                        undoException.getMessage()),
                                EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
                    }
                    throw new DcaseSystemException(
                            NLS.bind(Messages.FileUploader_CheckInFailedMessage,
                                    checkedOutDocumentName),
                            baseException,
                            EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
                }
            }
        }
        return updatedDocument;
    }

    /**
     * Executes document check out.
     * 
     * @param  checkOutDocumentName : Check out document name.
     * @return check-out document object
     */
    private Document documentCheckOut(String checkOutDocumentName) {
        // The object id returned by CmisObjectUtil is resolved through the session, so initialize
        // must have run. A non-document result would raise ClassCastException, which is not
        // wrapped.
        Document checkedOutDocument = null;
        try {
            ObjectId checkedOutObjectId = CmisObjectUtil.documentCheckOut(
                    this.targetFolder,
                    checkOutDocumentName
            );
            checkedOutDocument = (Document) session.getObject(checkedOutObjectId);
        } catch (CmisBaseException baseException) {
            // Only CMIS exceptions are wrapped here. No undo is attempted, because nothing was
            // checked out by a failed call; documents checked out by earlier calls are rolled back
            // by cancelCheckOut.
            throw new DcaseSystemException(
                    NLS.bind(Messages.FileUploader_CheckOutFailedMessage,
                            checkOutDocumentName),
                    baseException,
                    EvidenceManagerMessageType.COMMIT_TO_ECM_FAILED);
        }
        return checkedOutDocument;
    }

}
