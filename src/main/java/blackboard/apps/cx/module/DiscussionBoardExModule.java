package blackboard.apps.cx.module;

import blackboard.apps.cx.CxConfig;
import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackage;
import blackboard.apps.cx.PackageEntry;
import blackboard.apps.cx.util.CxUtil;
import blackboard.base.BbList;
import blackboard.data.BbFile;
import blackboard.data.discussionboard.Forum;
import blackboard.data.discussionboard.Message;
import blackboard.data.discussionboard.MessageAttachment;
import blackboard.persist.Id;
import blackboard.persist.discussionboard.MessageDbLoader;
import blackboard.persist.discussionboard.ThreadArchiveDbLoader;
import blackboard.util.FileUtil;

import java.io.File;
import java.util.Iterator;

public class DiscussionBoardExModule extends ExModule
{
	/**
	 * Constructor; just pass parameters on to the ExModule.
	 *
	 */
	public DiscussionBoardExModule(CxPackage cxPackage, CxControl cxControl)
	{
		super(cxPackage, cxControl);
	}

	/**
	 * Perform a Forum export.
	 *
	 * @return An PackageEntry object representing the Forum.
	 */
	public PackageEntry doExport(Object obj)
	{
		// Archive exports keep every message and add the thread archives. Other operations drop
		// cartridge messages and personal details. On failure this logs and returns whatever entry
		// was made, which may be null.
		PackageEntry    entry	   = null;
		Forum		   forum	   = null;
		BbList		  messages    = null;
		MessageDbLoader messageDbLoader = null;

		try
		{
			forum = (Forum)obj;
			messageDbLoader = (MessageDbLoader)_cxControl.getDbPm().getLoader(
					"MessageDbLoader");

			// Get all top level messages for the forum.
			// If we're only archiving, we don't prune anything;
			// otherwise the messages are pruned for export.
			if(_cxControl.getCxConfig().getOperation() == CxConfig.Operation.ARCHIVE)
			{
				messages = messageDbLoader.loadByForumId(
						forum.getId(), _cxControl.getConnection(), true, true);
			}
			else
			{
				messages = messageDbLoader.loadByForumId(
						forum.getId(), _cxControl.getConnection(), false, true);
				pruneMessagesForExport(messages);
			}

			forum.setTopLevelThreads(messages);

			if(_cxControl.getCxConfig().getOperation() == CxConfig.Operation.ARCHIVE)
			{
				ThreadArchiveDbLoader taLoader =
						(ThreadArchiveDbLoader) _cxControl.getDbPm().getLoader("ThreadArchiveDbLoader");

				BbList tArchives = taLoader.loadByForumId(forum.getId(),
						_cxControl.getConnection());

				forum.getBbAttributes().setObject("ThreadArchives", tArchives);
			}

			// Persist the object
			Id tempId = forum.getId();
			entry = _cxPackage.addDiscussionBoard(forum);

			// Register the ID change
			Id reloadId = _cxControl.getXmlPm().generateId(
					tempId.getDataType(), entry.getExternalIdentifier());
			// tempId was taken before the forum was added. It is mapped to the id generated from
			// the entry's external identifier, the same id the importer generates for the forum.
			_cxControl.getContext().registerReference(tempId, reloadId);

			// Copy all attached files.
			copyFiles(entry, messages);
		}
		catch(Exception ex)
		{
			if(forum != null)
			{
				String[] args = { forum.getTitle() };
				_cxControl.log("dboardexmodule.persist.error",
						args, CxControl.Log.ERROR);
			}
			else
			{
				_cxControl.log("dboardexmodule.persist.record.error",
						CxControl.Log.ERROR);
			}
			_cxControl.log(ex, CxControl.Log.DEBUG);
		}
		return entry;
	}

	/**
	 * Remove cartridge messages and blank out personal info.
	 *
	 * @param tbl
	 */
	private void pruneMessagesForExport(BbList tbl)
	{
		Message	 msg		 = null;
		Iterator i		 = tbl.iterator();

		while(i.hasNext())
		{
			msg = (Message)i.next();
			if(msg.getIsFromCartridge())
			{
				i.remove();
			}

			// Blank out personal info for export
			msg.setPostedName(null);
			msg.setPostedEmail(null);
			// With the archive id unset, the importer skips archive mapping for this message.
			msg.setArchiveId(Id.UNSET_ID);
		}
	}

	/**
	 * Attempt to locate and copy all files associated to these
	 * Messages into the package. Generate and issue a warning if any
	 * files could not be copied.
	 *
	 * @param entry	  The package entry for these Messages.
	 * @param messages The Messages to copy files for.
	 */
	private void copyFiles(PackageEntry entry, BbList messages)
	{
		MessageAttachment messageAttach = null;
		Message		   msg	   = null;
		BbFile			file	= null;
		File			fileIn  = null;
		File			baseDir = null;

		// This recurses through every response list, and the null and empty check ends the
		// recursion. Attachments are keyed by message external id plus path, the form the importer
		// looks up with the pre-persist message id.
		if (messages != null && messages.size() > 0)
		{
			for(Iterator i = messages.iterator(); i.hasNext();)
			{
				msg = (Message)i.next();
				messageAttach = msg.getAttachment();

				if(messageAttach != null)
				{
					file = messageAttach.getFile();
					if(CxUtil.isValidBbFile(file))
					{
						// Each attachment has its own try, so one failing file is logged and the
						// other messages are still copied.
						try
						{
							baseDir = CxUtil.getBaseMessageDir(
									_cxControl.getCxConfig().getCourseId(),
									msg.getId());
							fileIn = new File(baseDir, file.getPath());

							// Check for this file in ML's encoded format
							fileIn = FileUtil.findEncodedFileName(fileIn);

							if(FileUtil.exists(fileIn))
							{
								entry.addFile(msg.getId().toExternalString() +
										File.separator + file.getPath(), fileIn);
							}
							else
							{
								// File could not be located
								String[] args = { file.getPath() };
								_cxControl.log("dboardexmodule.file.notlocated",
										args, CxControl.Log.WARNING);
							}
						}
						catch(Exception ex)
						{
							String[] args = {file.getPath(),
											 ex.getLocalizedMessage()};
							_cxControl.log("dboardexmodule.copy.error", args,
									CxControl.Log.ERROR);
							_cxControl.log(ex, CxControl.Log.DEBUG);
						}
					}
				}

				copyFiles(entry, msg.getResponses());
			}
		}
	}
}
