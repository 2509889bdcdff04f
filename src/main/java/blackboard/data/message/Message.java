/*
 * Models a mailbox message stored as files in a folder directory: a properties file named by the
 * message id with a .header extension, an optional .body file holding the text, and an attachment
 * found through an attachment id. Loaders read the header eagerly and leave the body, sender,
 * recipient lists and attachment to lazy getters that cache their results. Static factories build
 * a new draft, a reply, a reply-all or a forward from a stored message. send then stamps a fresh
 * id and date and writes one copy into each recipient's Inbox plus the sender's Sent folder, while
 * move and delete act on the same files by id in the current folder.
 */
package blackboard.data.message;

import blackboard.base.FormattedText;
import blackboard.data.BbObject;
import blackboard.data.course.Course;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;
import blackboard.util.FileUtil;
import blackboard.util.StringUtil;
import blackboard.util.UuidFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Each instance holds the sender and each recipient list twice: as a stored user-name string and
 * as a lazily built object form. The setters update both forms together, and the header is written
 * from the object forms.
 */
public class Message
        extends BbObject {
    /**
     * Private, so instances come only from createMessage, the loaders and sendToUser; only the box
     * is set here and every other field starts unset.
     */
    private Message(MessageBox box) {
        _box = box;
    }

    /**
     * Builds an unsaved draft whose sender is the box owner and whose folder is Sent; it has no id
     * or date until send stamps them.
     */
    public static Message createMessage(MessageBox box) {
        Message message = new Message(box);


        message.setFrom(box.getOwner());
        //a new message goes into the Sent folder.
        message._folder = box.getSentFolder();
        return message;

    }


    /**
     * Scans the folder directory and builds one message per .header file, keyed by the file name
     * without its extension, so abc.header gives key abc. A null folder yields an empty map, and a
     * header that fails to load is left out instead of failing the whole scan.
     */
    static Map loadMessages(MessageFolder folder)
            throws MessageLoadingException {
        /* Create hash
        map for the messages. */
        Map messages = new HashMap();
        if (folder != null) {

            File messageDir = folder.getDirectory();
            File[] files = messageDir.listFiles();
            for (int i = 0; i < files.length; i++) { //for the .header files, construct
                //messages with the given head info.
                if (".header".equals(FileUtil.getFileExtention(files[i]))) {
                    try {
                        String id = files[i].getName();
                        id = id.substring(0, id.indexOf(".header")); //trim the
                        //extension.
                        Message message = Message.loadMessage(folder, id, files[i]);
                        //add messages to the Map.
                        messages.put(id, message);
                    } catch (Exception e) {
                        //trouble with this message- skip it.
                    }
                }
            }
        }
        return messages;
    }


    /**
     * The header path must resolve directly inside the folder directory, so an id such as ../other
     * or a/b is refused before any file is read; ../other resolves to the folder's parent and a/b
     * to a subfolder.
     */
    static Message loadMessage(MessageFolder folder, String id)
            throws MessageLoadingException {
        //find the header file.
        File messageDir = folder.getDirectory();
        File headerFile = new File(messageDir, id + ".header");
        if (!isInDirectory(headerFile, messageDir)) {
            throw new MessageLoadingException("Could not load message.",
                    new IllegalArgumentException(id));
        }
        return loadMessage(folder, id, headerFile);
    }

    /**
     * Compares canonical paths so relative segments are resolved before the check; any I/O error
     * during resolution counts as outside.
     */
    private static boolean isInDirectory(File file, File dir) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(dir.getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Missing From, To, Cc, Bcc, Subject and AttachmentId entries become empty strings, while
     * parentId and format stay null when absent. Body, sender, lists and attachment are resolved
     * later by their getters on first use.
     */
    static Message loadMessage(MessageFolder folder, String id,
                               File headerFile)
            throws MessageLoadingException {
        try {
            Properties header = FileUtil.loadPropertiesFromFile(headerFile);

            //now build a message
            Message message = new Message(folder.getMessageBox());
            message._id = id;
            message._folder = folder;

            message._strFrom = header.getProperty("From", "");
            message._attachmentId = header.getProperty("AttachmentId", "");
            message._strTo = header.getProperty("To", "");
            message._strCc = header.getProperty("Cc", "");
            message._strBcc = header.getProperty("Bcc", "");
            message._subject = header.getProperty("Subject", "");
            // Boolean.valueOf gives false for a missing key or any text other than true in any
            // case, so an absent Read entry means unread.
            message._hasBeenRead = Boolean.valueOf(header.getProperty("Read")).booleanValue();
            message._parentId = header.getProperty("parentId");
            message._strFormat = header.getProperty("format");

            //get proper date.
            String propDate = header.getProperty("Date");
            // headerProperties writes Date as a millisecond count, which this call turns back into
            // a Date.
            message._dateCreated = MessagingUtil.getDateFromStringOrLongString(propDate);

            return message;
        } catch (Exception e) {
            BbResourceBundle bundle =
                    BbServiceManager.getBundleManager().getBundle("messaging");
            throw new MessageLoadingException(bundle.getString("message.error.message.load"),
                    e);
        }
    }

    //loads a message and prefixes its body with the original-message header.
    private static Message loadExisting(MessageFolder folder, String id)
            throws MessageLoadingException {
        try {
            BbResourceBundle bundle =
                    BbServiceManager.getBundleManager().getBundle("messaging");
            Message reply = Message.loadMessage(folder, id);

            String orig = reply.getBody().getText();
            FormattedText.Type type = reply.getBody().getType();
            // Plain text separates lines with the platform separator; HTML bodies also get a br
            // tag so the break shows when rendered.
            String lineBreak = System.getProperty("line.separator");
            if (FormattedText.Type.HTML == type) {
                lineBreak = "<br>" + lineBreak;
            }
            // Order of the new body: original-message label, break, sent-on label directly
            // followed by the formatted date, break, then the old text if any; an empty original
            // yields just those two label lines.
            String newBody = bundle.getString("message.orriginal.message") +
                    lineBreak +
                    bundle.getString("message.sent.on") +
                    reply.getFormattedDateCreatedString() +
                    lineBreak;

            if (StringUtil.notEmpty(orig)) {
                newBody = newBody + orig;
            }
            reply.setBody(new FormattedText(newBody, type));
            // Links the derived message to its source; it still keeps the source's id and folder
            // until send assigns a new id.
            reply._parentId = reply.getMessageId();
            return reply;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load message.", e);
        }
    }

    /**
     * Answers only the sender: the original sender becomes the sole To entry, Cc and Bcc are
     * reset, and the subject gets the localized reply prefix.
     */
    public static Message createReply(MessageFolder folder, String id)
            throws MessageLoadingException {
        try {
            Message reply = loadExisting(folder, id);

            //swap sender and receiver.
            User origSender = reply.getFrom();
            //set from.
            User newSender = folder.getMessageBox().getOwner();
            // The original sender must be read before this line, since setFrom overwrites both the
            // cached user and the stored user name.
            reply.setFrom(newSender);

            //origional sender now goes in to list.
            List toList = new ArrayList();
            toList.add(origSender);
            reply.setToList(toList);
            //set cc and bcc to empty list.
            reply.setCcList(null);
            reply.setBccList(null);

            //Append appropriate string to subject.
            //get Subj
            String origSubj = reply.getSubject();
            reply.setSubject(getReplySubject(origSubj));

            return reply;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load reply message.", e);
        }
    }

    /**
     * Keeps the original To and Cc lists, adds the original sender to To, resets Bcc and prefixes
     * the subject. The To list is the cached list itself, so adding to it and removing repeats
     * changes the reply in place without calling setToList.
     */
    public static Message createReplyAll(MessageFolder folder, String id)
            throws MessageLoadingException {
        try {
            Message reply = loadExisting(folder, id);

            //add origional sender to the To list.
            List toList = reply.getToList();
            // Still the original sender here because setFrom runs only afterwards; a failed lookup
            // returns an unknown placeholder user rather than null.
            User origSender = reply.getFrom();
            if (null != origSender) {
                toList.add(origSender);
            }

            //set from.
            User newSender = folder.getMessageBox().getOwner();
            reply.setFrom(newSender);

            //Need to examine the to list to make sure we are
            //NOT making duplicates of users in the "To"
            HashMap dups = new HashMap();
            User currentUser = null;
            Id currentId = null;
            Iterator dupsItr = toList.iterator();
            while (dupsItr.hasNext()) {
                currentUser = (User) dupsItr.next();

                //the Id should equal the users record ID
                currentId = currentUser.getId();

                /* have we done this id before?  */
                if (dups.containsKey(currentId)) {
                    //add to the list of dups for this sequence.
                    ((List) dups.get(currentId)).add(currentUser);
                } else {
                    //we have not started on this sequence yet.
                    dups.put(currentId, new ArrayList());
                }
            }
            //remove additional users that are more than one dup.
            List dupesList = null;
            // Where an Id has at least one recorded repeat, those repeats are removed; the first
            // entry stays, since User compares by identity.
            Iterator dupListsItr = dups.values().iterator();
            while (dupListsItr.hasNext()) {
                dupesList = (List) dupListsItr.next();
                if (null != dupesList && !dupesList.isEmpty() &&
                        dupesList.size() > 0) {
                    toList.removeAll(dupesList);
                }
            }

            //set bcc to empty list.
            reply.setBccList(null);
            //Append appropriate string to subject.
            //get Subj
            String origSubj = reply.getSubject();
            reply.setSubject(getReplySubject(origSubj));

            return reply;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load reply all message.", e);
        }
    }


    /**
     * Keeps the prefixed body, attachment id and parent link but resets To, Cc and Bcc, and
     * prefixes the subject with the localized forward label.
     */
    public static Message createForward(MessageFolder folder,
                                        String id)
            throws MessageLoadingException {
        try {
            Message fwd = loadExisting(folder, id);
            List toList = new ArrayList();
            toList.add(fwd.getFrom());

            //set from.
            User newSender = folder.getMessageBox().getOwner();
            fwd.setFrom(newSender);
            //set to, cc and bcc.
            fwd.setToList(null);
            fwd.setCcList(null);
            fwd.setBccList(null);
            //Append appropriate string to subject.
            String origSubj = fwd.getSubject();
            fwd.setSubject(getForwardSubject(origSubj));

            return fwd;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load forwarded message.", e);
        }
    }

    public Date getDateCreated() {
        return _dateCreated;
    }

    /**
     * Also assigns a fresh UUID as id, so each call gives the message a new identity; send and
     * sendToUser rely on this so every stored copy gets its own file names.
     */
    private void setDateCreated(Date aDate) {
        _dateCreated = aDate;
        _id = UuidFactory.createUuid();
    }

    public String getSubject() {
        return _subject;
    }

    public void setSubject(String subject) {
        _subject = subject;
    }

    /**
     * Reads lazily from the id's .body file in the current folder, using the header's format or
     * the default type when none was stored. The empty placeholder is cached before reading, so a
     * missing or empty file leaves an empty body that later calls return without reading the disk
     * again.
     */
    public FormattedText getBody()
            throws MessageLoadingException {
        if (_body == null) {
            _body = new FormattedText();
            try {
                String contents = "";
                File bodyFile = new File(getFolder().getDirectory(), getMessageId() +
                        ".body");
                if (bodyFile != null && bodyFile.exists()) {
                    contents = FileUtil.readStringFromFile(bodyFile);
                }
                if (StringUtil.notEmpty(contents)) {
                    //body text must be loaded
                    FormattedText.Type ftType = FormattedText.Type.DEFAULT;
                    if (StringUtil.notEmpty(_strFormat)) {
                        ftType = FormattedText.Type.fromExternalString(_strFormat);
                    }
                    _body = new FormattedText(contents, ftType);
                }
            } catch (Exception e) {
                throw new MessageLoadingException("Could not load message body.", e);
            }
        }
        return _body;
    }


    public void setBody(FormattedText body) {
        _body = body;
    }

    public MessageBox getBox() {
        return _box;
    }

    public MessageFolder getFolder() {
        return _folder;
    }

    public void setFolder(MessageFolder folder) {
        _folder = folder;
    }

    /**
     * Resolves the stored user name through the user loader once and caches it. On a lookup
     * failure it returns a new, uncached User whose family name is the localized unknown text
     * instead of throwing.
     */
    public User getFrom()
            throws MessageLoadingException {
        try {
            if (_from == null) {
                _from = UserDbLoader.Default.getInstance().loadByUserName(_strFrom);
            }
            return _from;
        }
        //the user is unknown
        catch (Exception knfe) {
            BundleManager bundleMgr = BbServiceManager.getBundleManager();
            BbResourceBundle bundle = bundleMgr.getBundle("messaging");
            User unknownUser = new User();
            unknownUser.setFamilyName(bundle.getString("message.error.user.unknown"));
            return unknownUser;
        }
    }

    /**
     * Keeps the cached user and the stored user name in step; from must not be null.
     */
    private void setFrom(User from) {
        _from = from;
        _strFrom = from.getUserName();
    }


    /**
     * Parses the stored To string into users on first use and caches the list; an empty string
     * gives an empty list. Callers get the cached list itself, so changes they make alter this
     * message.
     */
    public List getToList()
            throws MessageLoadingException {
        try {
            if (_to == null) {
                _to = new ArrayList();
                if (StringUtil.notEmpty(_strTo)) {
                    _to = MessagingUtil.getUserListFromString(_strTo);
                }
            }
            return _to;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load To list.", e);
        }
    }


    /**
     * Replaces both forms together, so a header written later reflects the new list.
     */
    public void setToList(List users) {
        _to = users;
        _strTo = MessagingUtil.getUserNamesString(users);
    }

    /**
     * Same lazy parse and caching as the To list, over the Cc string.
     */
    public List getCcList()
            throws MessageLoadingException {
        try {
            if (_cc == null) {
                _cc = new ArrayList();
                if (StringUtil.notEmpty(_strCc)) {
                    _cc = MessagingUtil.getUserListFromString(_strCc);
                }
            }
            return _cc;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load Cc list.", e);
        }
    }


    public void setCcList(List users) {
        _cc = users;
        _strCc = MessagingUtil.getUserNamesString(users);
    }

    /**
     * Same lazy parse and caching as the To list, over the Bcc string.
     */
    public List getBccList()
            throws MessageLoadingException {
        try {
            if (_bcc == null) {
                _bcc = new ArrayList();
                if (StringUtil.notEmpty(_strBcc)) {
                    _bcc = MessagingUtil.getUserListFromString(_strBcc);
                }
            }
            return _bcc;
        } catch (Exception e) {
            throw new MessageLoadingException("Could not load Bcc list.", e);
        }
    }

    public void setBccList(List users) {
        _bcc = users;
        _strBcc = MessagingUtil.getUserNamesString(users);
    }

    public String getMessageId() {
        return _id;
    }

    String getAttachmentId() {
        return _attachmentId;
    }

    public void setAttachmentId(String attachmentId) {
        _attachmentId = attachmentId;
    }

    /**
     * Loads the attachment once, and only when an attachment id is present; otherwise returns
     * null.
     */
    public MessageAttachment getAttachment()
            throws MessageLoadingException {
        if (StringUtil.notEmpty(_attachmentId) && _attachment == null) {
            _attachment = MessageAttachment.loadAttachment(this);
        }
        return _attachment;
    }


    /**
     * Takes the id from the attachment so getHasAttachment and the saved header follow it.
     */
    void setAttachment(MessageAttachment attachment) {
        _attachment = attachment;
        _attachmentId = attachment.getId();
    }

    /**
     * Judged from the id alone, so it is true even before the attachment is loaded.
     */
    public boolean getHasAttachment() {
        return StringUtil.notEmpty(_attachmentId);
    }

    public boolean getHasBeenRead() {
        return _hasBeenRead;
    }

    public void setHasBeenRead(boolean bool) {
        _hasBeenRead = bool;
    }

    /**
     * With update set, rewrites only the header file in the current folder, leaving the body file
     * untouched.
     */
    public void setHasBeenRead(boolean bool, boolean update)
            throws MessagePersistingException {
        _hasBeenRead = bool;
        if (update) {
            saveHead();
        }
    }


    /**
     * Order matters: a new date and id come first, the sender is reset to the box owner, then one
     * copy goes to each To, Cc and Bcc user's Inbox and a last one to the sender's Sent folder.
     * This instance itself is not written, and a failure part way leaves earlier copies in place
     * before being rethrown wrapped.
     */
    public void send()
            throws MessagePersistingException {
        try {
            //set the date.
            setDateCreated(new Date());
            setFrom(_box.getOwner());
            //send to each intended recipient.
            sendToList(getToList());
            sendToList(getCcList());
            sendToList(getBccList());
            //save to senters Sent Folder
            sendToUser(getBox().getSentFolder());
        } catch (Exception e) {
            throw new MessagePersistingException("Could not send message.", e);
        }

    }

    /**
     * Writes the header before the body; a header failure stops before the body is written.
     */
    private void save()
            throws MessagePersistingException {
        try {
            saveHead();
            saveBody();
        } catch (Exception e) {
            throw new MessagePersistingException("Could not save message.", e);
        }

    }

    /**
     * Overwrites any existing header for this id in the current folder.
     */
    private void saveHead()
            throws MessagePersistingException {
        try {
            //Header first.
            Properties headerProps = headerProperties();
            File dir = getFolder().getDirectory();
            File headerFile = new File(dir, getMessageId() + ".header");
            if (!headerFile.exists()) {
                headerFile.createNewFile();
            }
            FileUtil.writePropertyFile(headerFile, headerProps);
        } catch (Exception e) {
            throw new MessagePersistingException("Could not save message.", e);
        }
    }

    /**
     * Writes a .body file only for non-empty text, so an empty body leaves no file and loads back
     * as an empty body.
     */
    private void saveBody()
            throws MessagePersistingException {
        try {
            FormattedText formattedBody = getBody();
            if (formattedBody != null) {
                String bodyText = formattedBody.getText();
                if (StringUtil.notEmpty(bodyText)) {
                    //Bodyfile if necessary.
                    File dir = getFolder().getDirectory();
                    File bodyFile = new File(dir, getMessageId() + ".body");
                    if (!bodyFile.exists()) {
                        bodyFile.createNewFile();
                    }
                    FileUtil.writeStringToFile(getBody().getText(), bodyFile);
                }
            }
        } catch (Exception e) {
            throw new MessagePersistingException("Could not save message.", e);
        }
    }

    //treats each person in the list as the primary TO recipient, and deposits a copy of the message into
    //each person's Inbox.
    private void sendToList(List users)
            throws MessagePersistingException {
        try {
            if (users != null && users.size() > 0) {
                Iterator itr = users.iterator();
                // Recipients' boxes are opened in the sender's course, so every copy lands in that
                // course's mailboxes; a user listed twice gets two copies with different ids.
                Course course = getBox().getCourse();
                User user = null;
                MessageBox userBox = null;
                MessageFolder userInboxFolder = null;
                while (itr.hasNext()) {
                    user = (User) itr.next();
                    userBox = MessageBox.initMessageBox(user, course);
                    userInboxFolder = userBox.getInboxFolder();
                    sendToUser(userInboxFolder);
                }
            }
        } catch (Exception e) {
            throw new MessagePersistingException("Could not send message to user list.", e);
        }
    }

    /**
     * Files are moved before the folder is switched, because getHeadFile and getBodyFile resolve
     * the id against the current folder. Only after both moves succeed is the message dropped from
     * the old folder's list and pointed at the target folder and its box.
     */
    public void move(MessageFolder targetFolder)
            throws MessagePersistingException {
        try {
            //Header first.
            moveHead(targetFolder);
            moveBody(targetFolder);

            //remove from original folder
            getFolder().getMessageList().remove(this);
            setFolder(targetFolder);
            _box = targetFolder.getMessageBox();


        } catch (Exception e) {
            throw new MessagePersistingException("Could not move message.", e);
        }
    }

    /**
     * Header path for this id in whichever folder the message currently points at.
     */
    private File getHeadFile() {
        return new File(getFolder().getDirectory(), _id + ".header");
    }

    private File getBodyFile() {
        //body file (if there is one)
        return new File(getFolder().getDirectory(), _id + ".body");
    }

    private void moveBody(MessageFolder folder)
            throws MessagePersistingException {
        try {
            /* get and move  the body if it exists*/
            File bodyFile = getBodyFile();
            //assuming there is a body, move it into the target folder.
            if (bodyFile.exists()) {
                FileUtil.moveFile(bodyFile, folder.getDirectory());
            }
        } catch (Exception e) {
            throw new MessagePersistingException("Could not recycle message body.", e);
        }
    }

    private void moveHead(MessageFolder folder)
            throws MessagePersistingException {
        try {
            //Get the head and move it.
            File headerFile = getHeadFile();
            FileUtil.moveFile(headerFile, folder.getDirectory());
        } catch (Exception e) {
            throw new MessagePersistingException("Could not recycle message body.", e);
        }
    }


    /**
     * Hands the header to FileUtil.recycle when it exists; a file already gone is not an error.
     */
    private void deleteHead()
            throws MessagePersistingException {
        try {
            //Get the head and recycle it.
            File headerFile = getHeadFile();
            if (headerFile != null && headerFile.exists()) {
                FileUtil.recycle(headerFile);
            }
        } catch (Exception e) {
            throw new MessagePersistingException("Could not delete message head.", e);
        }
    }

    private void deleteBody()
            throws MessagePersistingException {
        try {
            //get and recycle  the body if it exists
            File bodyFile = getBodyFile();
            if (bodyFile != null && bodyFile.exists()) {
                FileUtil.recycle(bodyFile);
            }


        } catch (Exception e) {
            throw new MessagePersistingException("Could not recycle message body.", e);
        }
    }

    private void deleteAttachment()
            throws MessagePersistingException {
        try {
            MessageAttachment attachment = getAttachment();
            if (attachment != null) {
                attachment.delete();
            }
        } catch (Exception e) {
            throw new MessagePersistingException("Could not delete message attachment.", e);
        }
    }

    /**
     * Removes header, body and attachment in that order; the first failure stops the remaining
     * steps.
     */
    public void delete()
            throws MessagePersistingException {
        try {
            deleteHead();
            deleteBody();
            deleteAttachment();
        } catch (Exception e) {
            throw new MessagePersistingException("Could not delete message.", e);
        }
    }


    public String getFormattedDateCreatedString() {
        return MessagingUtil.formatDate(getDateCreated());
    }

    /**
     * Builds the header that saveHead writes and loadMessage reads back. It needs a creation date,
     * and it loads the body, sender and lists if they are not yet cached.
     */
    private Properties headerProperties()
            throws MessageLoadingException {
        Properties p = new Properties();


        // Stored as milliseconds since the epoch, so a date 1000 ms after the epoch is written as
        // 1000.
        p.setProperty("Date",
                String.valueOf(getDateCreated().getTime()));

        /* check before From; if its 'Unknown' (got not found exception) then
          just don't set it.
        */
        BundleManager bundleMgr = BbServiceManager.getBundleManager();
        BbResourceBundle bundle = bundleMgr.getBundle("messaging");

        String unknownUserName = bundle.getString("message.error.user.unknown");
        String fromUserName = getFrom().getUserName();

        // Skipped when the user name is empty or equals the localized unknown text.
        if ((!StringUtil.isEmpty(fromUserName) && !fromUserName.equals(unknownUserName))) {
            p.setProperty("From", fromUserName);
        }

        String subject = getSubject();
        if (null == subject) {
            subject = "";
        }
        p.setProperty("Subject", subject);
        p.setProperty("To", MessagingUtil.getUserNamesString(getToList()));
        p.setProperty("Cc", MessagingUtil.getUserNamesString(getCcList()));
        p.setProperty("Bcc", MessagingUtil.getUserNamesString(getBccList()));
        // A missing parent becomes an empty string, also stored back on the field, because
        // Properties rejects null values.
        if (null == _parentId) {
            _parentId = "";
        }
        p.setProperty("parentId", _parentId);
        FormattedText b = this.getBody();
        if (b != null) {
            // The body's current type is saved as its external string, which loadMessage reads
            // back as format to choose the type on the next load.
            String format = b.getType().toExternalString();
            p.setProperty("format", format);
        }
        if (this.getHasAttachment()) {
            p.setProperty("AttachmentId", this.getAttachmentId());
        }
        if (this.getHasBeenRead()) {
            p.setProperty("Read", "true");
        } else {
            p.setProperty("Read", "false");
        }
        return p;

    }

    /**
     * Writes a separate copy into the target folder with a new id, this message's date, unread
     * state, the same body object, sender, To, Cc, Bcc and parent link. Any attachment is copied
     * to the new message before the copy is saved.
     */
    void sendToUser(MessageFolder targetFolder)
            throws MessageLoadingException, MessagePersistingException {
        Message newMessage = new Message(targetFolder.getMessageBox());
        newMessage.setFolder(targetFolder);
        newMessage._parentId = this._parentId;
        newMessage.setDateCreated(getDateCreated());
        newMessage.setHasBeenRead(false);
        newMessage.setSubject(getSubject());
        newMessage.setFrom(getFrom());
        newMessage.setToList(getToList()); //the target user should see the entire TO list.
        newMessage.setCcList(getCcList());
        newMessage.setBccList(getBccList());
        newMessage.setBody(getBody());


        /* Now handle the attachment: copy it to the new message. */
        MessageAttachment att = getAttachment();

        if (att != null) {
            att.copyTo(newMessage);
        }
        newMessage.save();

    }

    /**
     * Builds a field dump with br markers between entries for display in HTML pages.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("_box = ");
        sb.append(_box.toString());
        sb.append("<br>");
        sb.append("_folder = ");
        sb.append(_folder.toString());
        sb.append("<br>");
        sb.append("_id = ");
        sb.append(_id);
        sb.append("<br>");
        sb.append("_parentId = ");
        sb.append(_parentId);
        sb.append("<br>");
        sb.append("_dateCreated = ");
        sb.append(_dateCreated.toGMTString());
        sb.append("<br>");
        sb.append("_hasBeenRead = ");
        sb.append(_hasBeenRead);
        sb.append("<br>");
        sb.append("_subject = ");
        sb.append(_subject);
        sb.append("<br>");
        sb.append("_strFormat = ");
        sb.append(_strFormat);
        sb.append("<br>");
        sb.append("_attachmentId = ");
        sb.append(_attachmentId);
        sb.append("<br>");
        sb.append("_attachment = ");
        sb.append(_attachment.toString());
        sb.append("<br>");
        sb.append("_strFrom = ");
        sb.append(_strFrom);
        sb.append("<br>");
        sb.append("_strTo = ");
        sb.append(_strTo);
        sb.append("<br>");
        sb.append("_strCc = ");
        sb.append(_strCc);
        sb.append("<br>");
        sb.append("_strBcc = ");
        sb.append(_strBcc);
        sb.append("<br>");
        sb.append("_from = ");
        sb.append(_from.toString());
        sb.append("<br>");
        sb.append("_to = ");
        sb.append(_to.toString());
        sb.append("<br>");
        sb.append("_cc = ");
        sb.append(_cc.toString());
        sb.append("<br>");
        sb.append("_bcc = ");
        sb.append(_bcc.toString());
        sb.append("<br>");
        sb.append("_body = ");
        sb.append(_body.getText());
        sb.append("<br>");
        sb.append(_body.getType().toExternalString());
        sb.append("<br>");

        return sb.toString();
    }


    /**
     * Prepends the localized reply label without checking for one already present, so a reply to a
     * reply carries the label twice.
     */
    private static String getReplySubject(String subject) {
        BbResourceBundle bundle =
                BbServiceManager.getBundleManager().getBundle("messaging");
        return new StringBuffer().append(bundle.getString("message.re")).append(subject).toString();
    }

    /**
     * Prepends the localized forward label in the same way, stacking it on repeated forwards.
     */
    private static String getForwardSubject(String subject) {
        BbResourceBundle bundle =
                BbServiceManager.getBundleManager().getBundle("messaging");
        return new StringBuffer().append(bundle.getString("message.fwd")).append(subject).toString();
    }

    /**
     * Caches the Class for this type; DATA_TYPE's initializer fills it through loadClass when it
     * is still null.
     */
    static Class messageClass;

    public static final DataType DATA_TYPE = new DataType(messageClass == null ?
            (messageClass = loadClass("blackboard.data.message.Message")) : messageClass);

    public DataType getDataType() {
        return DATA_TYPE;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
     * from a static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Box whose owner sends; move reassigns it to the target folder's box.
     */
    private MessageBox _box;
    private MessageFolder _folder; //folder->Inbox, Trash, etc.
    private Date _dateCreated;
    private String _id; //UUID used to link header , body, attachment
    private String _parentId = null; //UUID used to link reply, forward to its parent
    private boolean _hasBeenRead;

    private String _subject;
    private String _attachmentId;
    /**
     * Stored user-name forms as read from or written to the header; MessagingUtil converts them to
     * and from user lists.
     */
    private String _strFrom;
    private String _strTo;
    private String _strCc;
    private String _strBcc;
    private String _strFormat;
    /**
     * Lazily built object forms of the strings above; null means not yet resolved.
     */
    private User _from;
    private List _to;
    private List _cc;
    private List _bcc;
    /**
     * Cached body; null until getBody reads it or setBody supplies one.
     */
    private FormattedText _body;
    private MessageAttachment _attachment;

}
