package com.melnofen.webcas.util;

import blackboard.util.BbMail;

/**
 * Sends the store's notices by mail through the configured SMTP host.
 */
public class SendMailManager
{
  public static void sendMailTo(String to, String from, String message) throws Exception
  {
    BbMail mail = new BbMail();
    mail.setFrom(from);
    mail.setTo(to);
    mail.setBody(message);
    mail.send();
  }
}
