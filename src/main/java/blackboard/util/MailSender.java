/*
 * Sends plain-text mail over SMTP through JavaMail. sendSmtpMessageFromUser looks up the sender's
 * address and short-form name from a user Id, then hands everything to sendSmtpMessage. That
 * method checks the addresses, points the default Session at the mail host, builds a MimeMessage
 * and sends it. Both methods fetch localized error text from the "java_utils" bundle through a
 * BundleManager whose class is cached in a static field.
 */
package blackboard.util;

import blackboard.data.user.User;
import blackboard.persist.Id;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbLocale;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.intl.BundleManager;

import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSender
{
  /**
   * Filled on first use through classForName. There is no locking, so two threads starting at once
   * may both load it and assign it.
   */
  static Class bundleManagerClass;

  /**
   * Send a mail from a specified user by user ID.
   *
   * @param fromUserId
   * @param toEmail
   * @param subject
   * @param body
   * @param mailhost
   * @param debug
   * @throws java.io.IOException
   * @throws javax.mail.MessagingException
   * @throws javax.mail.internet.AddressException
   */
  public static void sendSmtpMessageFromUser(Id fromUserId, String toEmail,
      String subject, String body, String mailhost, boolean debug)
      throws IOException, MessagingException, AddressException
  {
    BundleManager bundleMgr = (BundleManager) BbServiceManager
        .safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager"))
            : bundleManagerClass);
    BbResourceBundle bundle = bundleMgr.getBundle("java_utils");
    String fromEmail = null;
    String fromName = null;

    // Get the from user's name and e-mal address
    try
    {
      UserDbLoader userDbLoader = (UserDbLoader) BbServiceManager
          .getPersistenceService().getDbPersistenceManager().getLoader(
              "UserDbLoader");
      User user = userDbLoader.loadById(fromUserId);
      fromEmail = user.getEmailAddress();
      fromName = bundle.getLocale().formatName(user, BbLocale.Name.SHORT);
    }
    catch (Exception e)
    {
      // The failure is logged and not rethrown, so any sender field not yet set stays null and the
      // mail is still sent.
      BbServiceManager.getLogService().logError(
          "Failed to get 'From:' header information", e);
    }

    // Send the mail
    sendSmtpMessage(toEmail, fromEmail, subject, fromName, null, null, body,
        mailhost, "Blackboard Mail Agent", debug);
  }

  /**
   * Send a mail.
   *
   */
  public static void sendSmtpMessage(String toEmail, String fromEmail,
      String subject, String fromName, String cc, String bcc, String body,
      String mailhost, String mailer, boolean debug) throws IOException,
      MessagingException, AddressException
  {
    BundleManager bundleMgr = (BundleManager) BbServiceManager
        .safeLookupService(bundleManagerClass == null ? (bundleManagerClass = classForName("blackboard.platform.intl.BundleManager"))
            : bundleManagerClass);
    BbResourceBundle bundle = bundleMgr.getBundle("java_utils");

    // The recipient must be non-blank and contain an '@'. For example, "bob" fails here with a
    // localized RuntimeException before any session is built.
    if (StringUtil.isEmpty(toEmail) || toEmail.indexOf("@") == -1)
    {
      throw new RuntimeException(bundle
          .getString("mailsender.error.valid_to_address"));
    }

    // A blank sender address is only logged. The message then goes out with an empty From address.
    if (StringUtil.isEmpty(fromEmail))
    {
      BbServiceManager.getLogService().logError(
          "From: email address is blank ( trying to send email from "
          + fromName + " ). ");
    }
    // A non-blank sender without an '@' is rejected with the same bundle message used for the
    // recipient check.
    if ((!StringUtil.isEmpty(fromEmail)) && (fromEmail.indexOf('@') == -1))
    {
      throw new RuntimeException(bundle
          .getString("mailsender.error.valid_to_address"));
    }

    // These are the JVM-wide system properties, so setting mail.smtp.host here changes them for
    // the whole process.
    Properties props = System.getProperties();
    // -- Attach to the default Session, or we could start a new one --
    if (mailhost != null)
    {
      props.put("mail.smtp.host", mailhost);
    }
    // getDefaultInstance returns the session made by the first call in the JVM, so a host set here
    // is read only if no default session exists yet.
    Session session = Session.getDefaultInstance(props, null);

    if (debug)
    {
      session.setDebug(true);
    }

    // construct the message
    Message msg = new MimeMessage(session);
    InternetAddress from = new InternetAddress();
    if (!StringUtil.isEmpty(fromName))
    {
      from.setPersonal(fromName);
    }
    if (StringUtil.isEmpty(fromEmail))
    {
      from.setAddress("");
    }
    else
    {
      from.setAddress(fromEmail);
    }

    msg.setFrom(from);

    // Non-strict parsing accepts a comma-separated list, so one string can name several
    // recipients.
    msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(toEmail,
        false));
    if (cc != null)
    {
      msg.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc,
          false));
    }
    if (bcc != null)
    {
      msg.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc,
          false));
    }

    if (subject != null)
    {
      msg.setSubject(subject);
    }
    // mailer is passed in from the caller
    msg.setHeader("X-Mailer", mailer);
    msg.setSentDate(new Date());

    if (body != null)
    {
      msg.setText(body);
    }
    // send the thing off
    Transport.send(msg);
  }

  /**
   * Loads a class by name, turning a missing class into a NoClassDefFoundError.
   *
   * @param className
   * @return the loaded class
   */
  static Class classForName(String className)
  {
    // Turning ClassNotFoundException into an Error lets callers use this result inline without
    // declaring a checked exception.
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
