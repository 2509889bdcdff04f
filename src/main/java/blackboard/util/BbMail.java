package blackboard.util;

import blackboard.platform.BbServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/*
 * The BbMail class provides functionality to send email. 
 * The class makes use of Java Mail API to compose MIME messages and send it.
 * It also provides the attachment functionality (of files on host host for now)
 * 
 * Users of this class is required to set the following properties
 *             - list of To: recipients
 *             - From:
 *             - Subject:
 *             - body of the text
 *             - host string to connect to - SMTP 
 *             
 * Other ancillary properties that can be optionally set include
 *             - list of CC: or BCC rcpts
 *             - list of attachments with file paths
 *             - multibyte encoding
 */

public class BbMail {

	// encoding to be used for multibyte data
	private String _encoding = "UTF-8";

	// body of message to be sent
	private String _msgText = null;

	// from: addressee
	private String _from = null;

	// subject of mail
	private String _subject = null;

	// optional recipient strings
	private List _to = null;
	private List _cc = null;
	private List _bcc = null;

	// list of attachments
	private List _attachments = null; /* BbMailAttachment objects */

	// strings to connect - SMTP, courier etc
	private String _smtpHost = null;

	private boolean _debug = false;
	private List invalidAddress = new ArrayList();
	private int msgSendCount = 0;

        private static final String WINSMTP_KEY = "bbconfig.smtpserver.hostname";
        private static final String UNIXSMTP_KEY = "bbconfig.unix.sendmail.path";
        private static final int MAX_MSG_SEND_COUNT = 2;
        
	/**
	 * Every instance starts with debug on. send() passes this to the mail session, so the protocol
	 * exchange is printed.
	 */
	public BbMail() {
		_debug = true;
	}

	/**
	 * set encoding for the body of mail
	 */
	public void setEncoding(String encoding) {
		// Blank or null values are ignored, so the current encoding stays in place.
		if (BbMailUtil.isEmpty(encoding))
			return;
		_encoding = encoding.trim();
	}

	/**
	 * the appropriate connection string - SMTP; web/courier/other
	 */
	public void setSmtpHost(String smtphost) {
		if (BbMailUtil.isEmpty(smtphost))
			return;
		_smtpHost = smtphost.trim();
	}

	/**
	 * set from:
	 */
	public void setFrom(String from) {
		if (BbMailUtil.isEmpty(from))
			return;
		_from = from.trim();
	}

	/**
	 * set to: as a list. Elements of the list are Strings
	 * 
	 * @param to
	 */
	public void setTo(List to) {
		// Keeps the caller's list itself. Later addTo calls append to that same list.
		_to = to;
	}

	/**
	 * set to: as a comma separated string.
	 */
	public void setTo(String to) {
		// Splits on commas, spaces and semicolons, and appends the tokens. Recipients already set
		// are kept.
		StringTokenizer stTo = new StringTokenizer(to, ", ;");
		while (stTo.hasMoreTokens()) {
			String token = stTo.nextToken().trim();
			if (!token.equals("")) {
				addTo(token);
			}
		}
	}

	/**
	 * set cc
	 * 
	 * @param cc
	 */
	public void setCc(List cc) {
		_cc = cc;
	}

	/**
	 * set cc as a comma separated string
	 */
	public void setCc(String cc) {
		StringTokenizer stCc = new StringTokenizer(cc, ", ;");
		while (stCc.hasMoreTokens()) {
			String token = stCc.nextToken().trim();
			if (!token.equals("")) {
				addCc(token);
			}
		}
	}

	/**
	 * set bcc
	 * 
	 * @param bcc
	 */
	public void setBcc(List bcc) {
		_bcc = bcc;
	}

	/**
	 * set bcc as a comma separated string
	 */
	public void setBcc(String bcc) {
		StringTokenizer stBcc = new StringTokenizer(bcc, ", ;");
		while (stBcc.hasMoreTokens()) {
			String token = stBcc.nextToken().trim();
			if (!token.equals("")) {
				addBcc(token);
			}
		}
	}

	/**
	 * set the subject for the mail
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		// A blank or null subject becomes the empty string, never null.
		if (BbMailUtil.isEmpty(subject))
			_subject = "";
		else
			_subject = subject.trim();
	}

	/**
	 * set body of mail
	 * 
	 * @param body
	 */
	public void setBody(String body) {
		_msgText = body;
	}

	/**
	 * return list of bcc recepients
	 * 
	 * @return
	 */
	protected List getBcc() {
		return _bcc;
	}

	/**
	 * return list of cc recepients
	 * 
	 * @return
	 */
	protected List getCc() {
		return _cc;
	}

	/**
	 * get list of to: recepients
	 * 
	 * @return
	 */
	protected List getTo() {
		return _to;
	}

	/**
	 * Blank or null addresses are skipped. The list is created on first use and each address is
	 * trimmed.
	 */
	public void addTo(String to) {
		if (BbMailUtil.isEmpty(to))
			return;
		if (_to == null) {
			_to = new ArrayList();
		}
		_to.add(to.trim());
	}

	public void addCc(String cc) {
		if (BbMailUtil.isEmpty(cc))
			return;
		if (_cc == null) {
			_cc = new ArrayList();
		}
		_cc.add(cc.trim());
	}

	public void addBcc(String bcc) {
		if (BbMailUtil.isEmpty(bcc))
			return;
		if (_bcc == null) {
			_bcc = new ArrayList();
		}
		_bcc.add(bcc.trim());
	}

	public void addAttachment(String attachmentPath) {
		addAttachment(attachmentPath, null);
	}

	/**
	 * Without a display name, the attachment is named after the last part of its path.
	 */
	public void addAttachment(String attachmentPath, String attachmentName) {
		if (BbMailUtil.isEmpty(attachmentPath))
			return;
		if (_attachments == null) {
			_attachments = new ArrayList();
		}

		if (BbMailUtil.isEmpty(attachmentName)) {
			_attachments.add(new BbMailAttachment(attachmentPath.trim()));
		} else {
			_attachments.add(new BbMailAttachment(attachmentPath.trim(),
					attachmentName.trim()));
		}

	}

	/**
	 * send email message
	 * 
	 * @throws Exception
	 */
	public void send() throws Exception {

		// check to make sure the required fields are set
		checkRequiredFields();

		// Get a Properties object
		Properties props = new Properties();
		// Specify the desired SMTP server
		props.put("mail.smtp.host", _smtpHost); 
		// Both timeouts are in milliseconds: 30000 gives 30 seconds to connect and 30 seconds per
		// read.
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.user", _from);
		props.put("mail.from", _from);
		props.put("mail.smtp.timeout", new Integer(30000));
		props.put("mail.smtp.connectiontimeout", new Integer(30000));
		// Get a Session object 
		Session session = Session.getInstance(props, null);
		session.setDebug(_debug);

		// Construct the message
		MimeMessage msg = new MimeMessage(session);
		

		// Set the message properties
		InternetAddress[] to;

		// checkRequiredFields has already ensured _from and _smtpHost are not blank, possibly by
		// filling the host from configuration.
		msg.setFrom(new InternetAddress(_from));

		// get the list of addresses
		if (_to != null && !_to.isEmpty()) {
			// listToInternetAddress drops unparseable entries. A recipient that still fails here
			// is skipped silently instead of aborting the send.
			to = listToInternetAddress(_to);
			for ( int i=0;i<to.length;i++){
				try{
				msg.addRecipient(Message.RecipientType.TO, to[i]);}
				catch (Exception e){}
			}
		}

		// get the list of addresses
		if (_cc != null && !_cc.isEmpty()) {
			InternetAddress[] cc = listToInternetAddress(_cc);
			for ( int i=0;i<cc.length;i++){
				try{
					msg.addRecipient(Message.RecipientType.CC, cc[i]);}
					catch (Exception e){}
			}
		}
		// get the list of addresses
		if (_bcc != null && !_bcc.isEmpty()) {
			InternetAddress[] bcc = listToInternetAddress(_bcc);
			for ( int i=0;i<bcc.length;i++){
				try{
					msg.addRecipient(Message.RecipientType.BCC, bcc[i]);}
					catch (Exception e){}
			}
		}

		// The subject and body are both encoded with _encoding, which defaults to UTF-8.
		msg.setSubject(_subject, _encoding);
		msg.setSentDate(new Date());
		
		MimeBodyPart mbp1 = new MimeBodyPart();
		mbp1.setText(_msgText, _encoding);

		// Construct multipart message
		Multipart mp = new MimeMultipart();
		// add body part to multipart message
		mp.addBodyPart(mbp1);

		// add the attachments to the message
		if (_attachments != null && !_attachments.isEmpty()) {
			Iterator itr = _attachments.iterator();
			while (itr.hasNext()) {
				BbMailAttachment bbAtt = (BbMailAttachment) itr.next();
				// Attachment files that do not exist at send time are skipped without any error.
				File file = new File(bbAtt.getFilePath());
				// test for existence
				if (!file.exists())
					continue;
				// Add attachment
				MimeBodyPart att = new MimeBodyPart();
				// create the Datasource from the file
				FileDataSource fds = new FileDataSource(file);
				// add attachment to the body part
				att.setDataHandler(new DataHandler(fds));
				// add filename associated with the attachment
				att.setFileName(MimeUtility.encodeText(bbAtt.getFileName(), _encoding, "Q"));

				mp.addBodyPart(att);
			}
		}
		// add everything to the body of msg
		msg.setContent(mp);

		// send message
                msgSendCount = 0;
                try {
                  // Send failures are printed to stdout here and rethrown to the caller.
                  sendMessage(msg);                  
                } catch ( MessagingException me ) {
                  System.out.println("Messaging Exception");
                  throw me;
                }
	} // end of send

        /**
         * Sends the message. On a partial failure it retries with only the valid but unsent
         * recipients. send() resets msgSendCount, so at most three attempts (counts 0, 1 and 2)
         * are made for each message.
         */
        private void sendMessage(Message msg) throws MessagingException {
          try {
            if (msgSendCount <= MAX_MSG_SEND_COUNT) {
              // increment the number of times we have tried to send the message
              msgSendCount++;
              Transport.send(msg);
            } else {
              throw new MessagingException("BbMail exception: send attempts exhausted");
            }
          } catch (SendFailedException sfe) {
            System.out.println(sfe.getMessage());
            InternetAddress[] toAddress = (InternetAddress[]) msg.getRecipients(Message.RecipientType.TO);
            InternetAddress[] ccAddress = (InternetAddress[]) msg.getRecipients(Message.RecipientType.CC);
            InternetAddress[] bccAddress = (InternetAddress[]) msg.getRecipients(Message.RecipientType.BCC);
            Address[] validUnsent = sfe.getValidUnsentAddresses();
            Address[] invalid = sfe.getInvalidAddresses();

            // With no valid-but-unsent addresses there is nothing to retry, and the failure
            // is rethrown.
            if (validUnsent != null) {
              Map toAddressMap = new HashMap();
              Map ccAddressMap = new HashMap();
              Map bccAddressMap = new HashMap();

              if (toAddress != null) {
                for (int i = 0; i < toAddress.length; i++) {
                  toAddressMap.put(toAddress[i].getAddress(), toAddress[i]);
                }
              }

              if (ccAddress != null) {
                for (int i = 0; i < ccAddress.length; i++) {
                  ccAddressMap.put(ccAddress[i].getAddress(), ccAddress[i]);
                }
              }

              if (bccAddress != null) {
                for (int i = 0; i < bccAddress.length; i++) {
                  bccAddressMap.put(bccAddress[i].getAddress(), bccAddress[i]);
                }
              }

              List newToAddressList = new ArrayList();
              List newCcAddressList = new ArrayList();
              List newBccAddressList = new ArrayList();

              InternetAddress tempToAddress = null;
              InternetAddress tempCcAddress = null;
              InternetAddress tempBccAddress = null;

              //Order of the following checks is important. An email cannot be in more than one list at a time
              //Therefore none of the addresses should be skipped from the validAddressList.
              for ( int i = 0; i < validUnsent.length; i++ ) {
                // Each address is looked up in the To, Cc and Bcc maps, which are keyed by the
                // bare address.
                tempToAddress = (InternetAddress) toAddressMap.get(((InternetAddress) validUnsent[i]).getAddress());
                tempCcAddress = (InternetAddress) ccAddressMap.get(((InternetAddress) validUnsent[i]).getAddress());
                tempBccAddress = (InternetAddress) bccAddressMap.get(((InternetAddress) validUnsent[i]).getAddress());

                // To wins over Cc, and Cc over Bcc. An address present in several lists is resent
                // only once, in the first list that holds it.
                if ( tempToAddress != null ) {
                  newToAddressList.add(tempToAddress);
                  tempToAddress = null;
                } else if ( tempCcAddress != null ) {
                  newCcAddressList.add(tempCcAddress);
                  tempCcAddress = null;
                } else if ( tempBccAddress != null ) {
                  newBccAddressList.add(tempBccAddress);
                  tempBccAddress = null;
                }
              }

              Address[] newToAddress = new Address[newToAddressList.size()];
              Address[] newCcAddress = new Address[newCcAddressList.size()];
              Address[] newBccAddress = new Address[newBccAddressList.size()];

              for (int i = 0; i < newToAddress.length; i++) {
                newToAddress[i] = (Address) newToAddressList.get(i);
              }

              for (int i = 0; i < newCcAddress.length; i++) {
                newCcAddress[i] = (Address) newCcAddressList.get(i);
              }

              for (int i = 0; i < newBccAddress.length; i++) {
                newBccAddress[i] = (Address) newBccAddressList.get(i);
              }

              // Every recipient type is replaced. An empty array clears that type, so recipients
              // that were already delivered are not sent again.
              msg.setRecipients(Message.RecipientType.TO, newToAddress);
              msg.setRecipients(Message.RecipientType.CC, newCcAddress);
              msg.setRecipients(Message.RecipientType.BCC, newBccAddress);

              if ( invalid != null ) {
                for ( int i = 0; i < invalid.length; i++ ) {
                  invalidAddress.add(invalid[i]);
                }
              }

              // The recursion is bounded by MAX_MSG_SEND_COUNT through the check at the top.
              sendMessage(msg);
            } else {
              throw sfe;
            }
          }
        }
	/**
	 * check to make sure that valid _from and _smtpHost values are set
	 * 
	 * @throws Exception
	 */
	private void checkRequiredFields() throws Exception {
		// fall back to the configured SMTP host if none was set
		if (BbMailUtil.isEmpty(_smtpHost)) {
                        // The Windows SMTP host key is tried first. When that is blank, a sendmail path
                        // means the mail server of this machine, which sendmail hands mail to.
                        _smtpHost = BbServiceManager.getConfigurationService().getBbProperties().getProperty(WINSMTP_KEY);
                        if(BbMailUtil.isEmpty(_smtpHost) && !BbMailUtil.isEmpty(BbServiceManager.getConfigurationService().getBbProperties().getProperty(UNIXSMTP_KEY)))
                          _smtpHost = "localhost";
                }

		// From is checked after the host fallback. A missing From fails even if a host was found.
		if (BbMailUtil.isEmpty(_from)) {
			throw new Exception("BbMail exception: From cannot be empty");
		}
		if (BbMailUtil.isEmpty(_smtpHost)) {
			throw new Exception("BbMail exception: SMTP Host cannot be empty");
		}
	}

	/**
	 * Converts strings to addresses. Entries containing "@." or rejected by InternetAddress,
	 * including non-String entries, are dropped without notice. The result may be empty.
	 */
	private InternetAddress[] listToInternetAddress(List addressList)
			throws Exception {
		List validAddressList = new ArrayList();
		for (int i = 0; i < addressList.size(); i++) {
			try{
			String strAddress = (String) addressList.get(i);
			if ( strAddress.indexOf( "@." ) == -1 ) {
      		InternetAddress ia = new InternetAddress(strAddress);
      		validAddressList.add(ia);
      	}
			}
			catch(Exception e){}
		}     
		InternetAddress[] addresses = new InternetAddress[validAddressList.size()];
		for (int i = 0; i < validAddressList.size(); i++) {
			addresses[i] = (InternetAddress) validAddressList.get(i);
		}
		return addresses;
	}

	/**
	 * Holds the file path to read and the name shown to the recipient.
	 */
	private class BbMailAttachment {

		private String _fileName = null;
		private String _filePath = null;

		public BbMailAttachment(String filePath) {
			_filePath = filePath;
			_fileName = new File(filePath).getName();
		}

		public BbMailAttachment(String filePath, String fileName) {
			_filePath = filePath;
			_fileName = fileName;
		}

		public String getFilePath() {
			return _filePath;
		}

		public String getFileName() {
			return _fileName;
		}

	} // private class BbMailAttachment

} // end of class BbMail
