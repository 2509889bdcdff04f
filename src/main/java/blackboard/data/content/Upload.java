package blackboard.data.content;

import blackboard.data.BbObject;
import blackboard.persist.Id;

import java.util.Calendar;

/**
 * FileId mirrors the id of the attached UploadedFile; it has no public setter and changes only
 * through setFile or syncFileId.
 */
public abstract class Upload extends BbObject implements UploadDef {
    public Upload() {
        setCourseMembershipId(Id.UNSET_ID);
        setUploadDate(null);
        setFileId(Id.UNSET_ID);
    }

    public Id getCourseMembershipId() {
        return _bbAttributes.getSafeId("CourseMembershipId");
    }

    public void setCourseMembershipId(Id courseMembershipId) {
        _bbAttributes.setId("CourseMembershipId", courseMembershipId);
    }

    public Calendar getUploadDate() {
        return _bbAttributes.getCalendar("UploadDate");
    }

    public void setUploadDate(Calendar uploadDate) {
        _bbAttributes.setCalendar("UploadDate", uploadDate);
    }

    public UploadedFile getFile() {
        return _uploadedFile;
    } // end getFile()

    /**
     * Sets the upload file.
     * 
     * @param uploadedFile the uploaded file.  
     */
    public void setFile(UploadedFile uploadedFile) {
        _uploadedFile = uploadedFile;
        // Copies the file's id as it is now; if that id changes later, call syncFileId again to
        // keep FileId matching.
        syncFileId();
    } // end setFile(UploadedFile)

    public Id getFileId() {
        return _bbAttributes.getSafeId("FileId");
    }

    /**
     * Synchronizes the id of the associated file with the file id referenced in
     * <i>this</i>.
     */
    public void syncFileId() {
        // On a new Upload no file is set yet, so calling this before setFile throws
        // NullPointerException.
        setFileId(_uploadedFile.getId());
    } // end syncFileId()

    private void setFileId(Id fileId) {
        _bbAttributes.setId("FileId", fileId);
    }

    private UploadedFile _uploadedFile;
}
