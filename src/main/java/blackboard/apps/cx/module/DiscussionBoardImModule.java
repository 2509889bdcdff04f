package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.course.Group;
import blackboard.data.discussionboard.Conference;
import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.data.discussionboard.ThreadArchive;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;
import blackboard.persist.PersistenceException;
import blackboard.persist.discussionboard.ConferenceDbLoader;
import blackboard.persist.discussionboard.ForumDbPersister;
import blackboard.persist.discussionboard.MessageAttachmentDbPersister;
import blackboard.persist.discussionboard.MessageDbPersister;
import blackboard.persist.discussionboard.ThreadArchiveDbPersister;
import blackboard.persist.discussionboard.impl.MessageDbMap;
import blackboard.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class DiscussionBoardImModule extends ImModule {

	/**
	 * Course conference id, loaded on first use by getCourseConferenceId and reused for every
	 * forum this instance imports. Null means it has not been looked up yet.
	 */
	private Id _courseConfId = null;

	/**
	 * Constructor. Nothing special here; calls parent (ImModule).
	 *
	 * @param cxPackageProps
	 * @param cxControl
	 * @param courseId
	 */
	public DiscussionBoardImModule(CxPackageProps cxPackageProps,
			CxControl cxControl, Id courseId) {
		super(cxPackageProps, cxControl, courseId);
	}

	/**
	 * Perform a DiscussionBoard import.
	 *
	 * @param entry The package entry for this DiscussionBoard.
	 */
	public void doImport(PackageEntry entry) {
		Forum forum = null;

		try {
			// Look up the conference id.
			forum = (Forum) entry.getObj();
			// A forum with no conference, or with one that cannot be mapped, goes to the course
			// conference. The unmapped case also logs a warning.
			if (forum.getConferenceId().isSet()) {
				// For BB5 packages the conference id's external string is treated as a group id,
				// and the conference is found through the mapped group.
				if (_cxPackageProps.getPackageType() == CxPackage.Type.BB5) {
					// mapping from group to conference
					forum.setConferenceId(mapBb5ConferenceId(forum.getConferenceId()));
				} else {
					forum.setConferenceId(
							_cxControl.processDependency(forum.getConferenceId()));
				}

				// If we can't find the original conference association for
				// the given conferenceId...
				if (!forum.getConferenceId().isSet()) {
					String[] args = {forum.getTitle()};
					_cxControl.log("dboardimmodule.not.associated",
							args, CxControl.Log.WARNING);

					// Re-parent to the course conference
					forum.setConferenceId(getCourseConferenceId());
				}
			} else {
				forum.setConferenceId(getCourseConferenceId());
			}

			BbPersistenceManager bbPm = _cxControl.getDbPm();
			ForumDbPersister forumPer = (ForumDbPersister) bbPm.getPersister(
					"ForumDbPersister");

			// Detach the top level threads.
			BbList tlThreads = forum.getTopLevelThreads();
			if (tlThreads != null) {
				forum.setTopLevelThreads(null);
			}

			// Detach the thread archive list
			BbList tArchives =
					(BbList) forum.getBbAttributes().getObject(
							"ThreadArchives");
			if (tArchives != null) {
				forum.getBbAttributes().setObject("ThreadArchives",
						null);
			}

			// Persist the Forum
			Id tempId = _cxControl.getXmlPm().generateId(
					forum.getId().getDataType(), entry.getExternalIdentifier());
			forumPer.persist(forum, _cxControl.getConnection());
			// tempId is built from the entry's external identifier, the same way the exporter
			// registered the forum, so old references resolve to the persisted forum.
			_cxControl.getContext().registerReference(tempId, forum.getId());

			// Now we have the Forum ID, persist the list of archive
			if (tArchives != null && tArchives.size() > 0) {
				// Archives are saved before threads because saveThreadArchive registers each old
				// archive id, which saveThread then maps through processDependency.
				ThreadArchive temp = null;
				Iterator itr = tArchives.iterator();
				ThreadArchiveDbPersister taPer =
						(ThreadArchiveDbPersister) bbPm.getPersister("ThreadArchiveDbPersister");

				while (itr.hasNext()) {
					temp = (ThreadArchive) itr.next();
					saveThreadArchive(taPer, temp, forum.getId());
				}
			}

			// Persist the thread list.
			if (tlThreads != null && tlThreads.size() > 0) {
				Message temp = null;
				Iterator itr = tlThreads.iterator();
				MessageDbPersister msgPer =
						(MessageDbPersister) bbPm.getPersister("MessageDbPersister");
				// Responses are persisted only on RESTORE. Other operations save only the
				// top-level threads.
				boolean bShouldRecurse = (_cxControl.getCxConfig().getOperation() ==
						CxConfig.Operation.RESTORE);

				while (itr.hasNext()) {
					temp = (Message) itr.next();
					saveThread(entry, msgPer, temp, Id.UNSET_ID, forum.getId(), bShouldRecurse);
				}
			}
		} catch (Exception ex) {
			if (forum != null) {
				String[] args = {forum.getTitle()};
				_cxControl.log("dboardimmodule.persist.error",
						args, CxControl.Log.ERROR);
			} else {
				_cxControl.log("dboardimmodule.persist.record.error",
						CxControl.Log.ERROR);
			}
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
	}

	/**
	 * Look up the course conference id once and cache it.
	 *
	 * @return		The course conference id
	 * @throws		 KeyNotFoundException
	 * @throws		 PersistenceException
	 */
	private Id getCourseConferenceId()
			throws KeyNotFoundException, PersistenceException {
		if (_courseConfId == null) {
			_courseConfId = CxUtil.lookupCourseConferenceId(
					_cxControl, _courseId);
		}
		return _courseConfId;
	}

	/**
	 * Get the conference id for the mapped group.
	 *
	 * @param confId The conference id that is being mapped.
	 *
	 * @return The destination conference id.
	 *
	 * @throws blackboard.persist.PersistenceException
	 */
	private Id mapBb5ConferenceId(Id confId)
			throws PersistenceException {
		// newId stays unset unless the derived group id resolves to a set id.
		Id newId = Id.UNSET_ID;

		// Generate the mapped group id.
		Id groupId = _cxControl.getXmlPm().generateId(
				Group.DATA_TYPE, confId.toExternalString());
		Id newGroupId = _cxControl.processDependency(groupId);

		// Look up the conference id from the group.
		if (newGroupId != null && newGroupId.isSet()) {
			ConferenceDbLoader cLoader = (ConferenceDbLoader) _cxControl.getDbPm()
					.getLoader("ConferenceDbLoader");

			Conference conf = cLoader.loadByGroupId(newGroupId,
					_cxControl.getConnection());

			newId = conf.getId();
		}

		return newId;
	}

	/**
	 * Persist a ThreadArchive in our database
	 *
	 * @param tap The persister to use to commit this.
	 * @param tao The object to persist.
	 * @param forumId
	 */
	private void saveThreadArchive(ThreadArchiveDbPersister tap, ThreadArchive tao,
			Id forumId) {
		// Errors are logged per archive, so the rest of the list is still saved.
		try {
			tao.setForumId(forumId);
			Id tempId = tao.getId();
			tap.persist(tao, _cxControl.getConnection());
			_cxControl.getContext().registerReference(tempId, tao.getId());
		} catch (Exception ex) {
			String[] args = {tao.getTitle()};
			_cxControl.log("dboardimmodule.persist.archive.error", args,
					CxControl.Log.ERROR);
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
	}

	/**
	 * Recursively persist objects in the thread list.
	 *
	 * @param entry	 The package entry that is being imported;
	 *				  in order to access copied file.
	 * @param mp		The MessageDbPersister doing the persisting
	 * @param mo		The Message object to persist.
	 * @param parentId The result of our parent persist operation.
	 * @param forumId
	 * @param bShouldRecurse true - If we should recurse down (restore);
	 *						false, just persist "as is"
	 */
	private void saveThread(PackageEntry entry, MessageDbPersister mp, Message mo,
			Id parentId, Id forumId, boolean bShouldRecurse) {
		// A failure is logged and skips this message and its responses, while sibling threads
		// continue.
		try {
			// Try to look up the user; if we can't find them
			// assign ownership to an administrator and remove personal info.
			mo.setUserId(_cxControl.processDependency(mo.getUserId()));
			// If the owner is not found, an administrator takes ownership. The posted name and
			// email are cleared so the original poster's details are not kept.
			if (!mo.getUserId().isSet()) {
				mo.setUserId(CxUtil.lookupAdministratorId(_cxControl));
				mo.setPostedName(null);
				mo.setPostedEmail(null);
				String[] args = {mo.getSubject()};
				_cxControl.log("dboardimmodule.ownership.notlocated",
						args, CxControl.Log.WARNING);
			}

			// If the archive id is set, map it to the new
			// ThreadArchive ID.
			if (mo.getArchiveId().isSet()) {
				mo.setArchiveId(
						_cxControl.processDependency(mo.getArchiveId()));
			}

			mo.setForumId(forumId);
			mo.setParentId(parentId);

			// Protected package contents are marked as cartridge messages. The exporter drops such
			// messages from non-archive exports.
			if (_cxPackageProps.areContentsProtected()) {
				mo.setIsFromCartridge(true);
			}

			// "Detach" the attachment and responses while we persist;
			// responses will be done as the recurisve persist runs.
			MessageAttachment messageAttach = mo.getAttachment();
			if (messageAttach != null) {
				mo.setAttachment(null);
			}

			BbList messageResponses = mo.getResponses();
			if (messageResponses != null) {
				mo.setResponses(null);
			}

			// The pre-persist id finds the attachment files in the package, which are keyed by the
			// exported message id.
			Id tempId = mo.getId();
			mp.persist(mo, _cxControl.getConnection());

			// Store the created date column manually.
			CxUtil.setCreatedDate(_cxControl, MessageDbMap.MAP, mo);

			// The attachment is saved after the message because its directory and parent id come
			// from the message's new id.
			if (messageAttach != null) {
				if (_cxPackageProps.getPackageType() == CxPackage.Type.BB5) {
					saveMLAttachment(entry, tempId, mo, messageAttach);
				} else {
					saveAttachment(entry, tempId, mo, messageAttach);
				}
			}

			if (bShouldRecurse) {
				// Just persist the responses as is, the recursion
				// will handle its own children, if they are present.
				if (messageResponses != null && messageResponses.size() > 0) {
					Message temp = null;

					for (Iterator itr = messageResponses.
							iterator(); itr.hasNext();) {
						temp = (Message) itr.next();
						// This message's new id becomes the parent of each response.
						saveThread(entry, mp, temp, mo.getId(), forumId, true);
					}
				}
			}
		} catch (Exception ex) {
			_cxControl.log("dboardimmodule.persist.forumthread",
					CxControl.Log.ERROR);
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
	}

	/**
	 * Save a MessageAttachment.
	 *
	 * @param entry		 The package entry that is being imported;
	 *					  used to locate extracted files.
	 * @param oldMessageId The original message id, before persist.
	 * @param message	  The new message that was created.
	 * @param attachment   The attachment on the message.
	 */
	private void saveAttachment(PackageEntry entry, Id oldMessageId,
			Message message, MessageAttachment attachment) {
		try {
			// Copy the file
			BbFile file = attachment.getFile();
			// The attachment row is persisted even if the file is invalid, missing or fails to
			// copy. Only an exception from the row persist itself skips it.
			if (CxUtil.isValidBbFile(file)) {
				try {
					// Get the location where the file should reside
					File baseDir = CxUtil.getBaseMessageDir(
							_cxControl.getCxConfig().getCourseId(),
							message.getId());
					File fileOut = new File(baseDir, file.getPath());
					if (!isInsideDir(baseDir, fileOut)) {
						throw new IOException("Invalid file path: " + file.getPath());
					}
					// Get the stored file
					File fileIn = entry.getFile(oldMessageId.
							toExternalString() + File.separator +
							file.getPath());
					if (fileIn != null && fileIn.exists()) {
						fileOut.getParentFile().mkdirs();
						FileUtil.copyFile(fileIn, fileOut);

						// If the size is blank, reset the size.
						if (file.getSize() <= 0L) {
							// A size of zero or less is replaced by the copied file's length; for
							// example, a 2048-byte file gives size 2048.
							attachment.setFile(new BbFile(
									file.getPath(), fileIn.length()));
						}
					} else {
						// File could not be located
						String[] args = {file.getPath(),
							message.getSubject()};
						_cxControl.log(
								"dboardimmodule.attachment.notlocated",
								args, CxControl.Log.WARNING);
					}

				} catch (Exception ex2) {
					String[] args = {file.getPath(),
						message.getSubject(),
						ex2.getLocalizedMessage()};
					_cxControl.log("dboardimmodule.attachment.copy.error",
							args, CxControl.Log.ERROR);
					_cxControl.log(ex2, CxControl.Log.DEBUG);
				}
			}

			// Store a reference in the message attachment table
			MessageAttachmentDbPersister map =
					(MessageAttachmentDbPersister) _cxControl.getDbPm().getPersister(
							"MessageAttachmentDbPersister");
			attachment.setParentMsgId(message.getId());
			map.persist(attachment, _cxControl.getConnection());
		} catch (Exception ex) {
			_cxControl.log("dboardimmodule.save.attachments",
					CxControl.Log.ERROR);
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
	}

	/**
	 * Check whether a file lies within the given directory.
	 *
	 * @param baseDir The directory.
	 * @param file	The file to check.
	 * @return true if the file is located under baseDir
	 * @throws IOException
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}

	private void saveMLAttachment(PackageEntry entry, Id oldMessageId,
			Message message, MessageAttachment attachment) {
		try {
			// Copy the file
			BbFile file = attachment.getFile();
			if (CxUtil.isValidBbFile(file)) {
				try {
					// Get the location where the file should reside
					File baseDir = CxUtil.getBaseMessageDir(
							_cxControl.getCxConfig().getCourseId(),
							message.getId());
					File fileOut = new File(baseDir, file.getPath());

					// Store the file under its ML formatted name
					String fileName = FileUtil.getFileName(fileOut.getAbsolutePath());
					fileName = formatForML(fileName);
					fileOut = new File(fileOut.getParentFile(), fileName);
					// The check runs after renaming, since the ML-formatted name is what gets
					// written.
					if (!isInsideDir(baseDir, fileOut)) {
						throw new IOException("Invalid file path: " + file.getPath());
					}

					// Get the stored file
					File fileIn = entry.getFile(oldMessageId.
							toExternalString() + File.separator +
							file.getPath());
					if (fileIn != null && fileIn.exists()) {
						fileOut.getParentFile().mkdirs();
						FileUtil.copyFile(fileIn, fileOut);
						// Afterwards the attachment keeps only the formatted file name and the
						// copied length.
						attachment.setFile(new BbFile(fileOut.getName(), fileIn.length()));
					} else {
						// File could not be located
						String[] args = {file.getPath(),
							message.getSubject()};
						_cxControl.log(
								"dboardimmodule.attachment.notlocated",
								args, CxControl.Log.WARNING);
					}

				} catch (Exception ex2) {
					String[] args = {file.getPath(),
						message.getSubject(),
						ex2.getLocalizedMessage()};
					_cxControl.log("dboardimmodule.attachment.copy.error",
							args, CxControl.Log.ERROR);
					_cxControl.log(ex2, CxControl.Log.DEBUG);
				}
			}

			// Store a reference in the message attachment table
			MessageAttachmentDbPersister map =
					(MessageAttachmentDbPersister) _cxControl.getDbPm().getPersister(
							"MessageAttachmentDbPersister");
			attachment.setParentMsgId(message.getId());
			map.persist(attachment, _cxControl.getConnection());
		} catch (Exception ex) {
			_cxControl.log("dboardimmodule.save.attachments",
					CxControl.Log.ERROR);
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
	}
}
