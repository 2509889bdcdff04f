/*
 * Runs as a timer task that sends email notices for each virtual installation in turn. For each
 * installation it sets the context, loads the report settings into the shared rs field, and sends
 * a "statement available" notice on the configured start day. It then runs the low-balance check
 * on every run. The methods that build and send mail read the sender, school name and card name
 * from rs, so they depend on run having loaded it first. The context is released after each
 * installation even when that installation's work fails.
 */
package blackboard.ecomm.config;

import blackboard.base.BbList;
import blackboard.data.registry.UserRegistryEntry;
import blackboard.data.user.User;
import blackboard.ecomm.accounts.user.UserAccount;
import blackboard.ecomm.accounts.user.UserAccountManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceException;
import blackboard.persist.registry.UserRegistryEntryDbLoader;
import blackboard.persist.registry.UserRegistryEntryDbPersister;
import blackboard.persist.user.UserDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.impl.services.task.BbTimerTask;
import blackboard.platform.impl.services.task.TaskDescriptor;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.platform.log.LogService;
import blackboard.platform.vxi.data.VirtualInstallation;
import blackboard.platform.vxi.service.VirtualInstallationManager;
import blackboard.util.BbMail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class EmailNotificationTask extends BbTimerTask {

  /**
   * Set for each installation in run and read by getStartDay, emailStatementAvailable, emailUser
   * and sendEmail.
   */
  ReportSettings rs = null;
  
  VirtualInstallationManager _vMgr;
  ContextManager _cMgr;
  
  public EmailNotificationTask () {
    BbServiceManager.getLogService().logDebug("Instantiating email notification task");
    // The service's Class object is resolved on the first construction and cached in the static
    // field, so later instances skip the lookup by name.
    _vMgr = (VirtualInstallationManager)BbServiceManager.safeLookupService(virtualInstallationManagerClass == null ? (virtualInstallationManagerClass = classForName("blackboard.platform.vxi.service.VirtualInstallationManager")) : virtualInstallationManagerClass);
    _cMgr = (ContextManager)BbServiceManager.safeLookupService(contextManagerClass == null ? (contextManagerClass = classForName("blackboard.platform.context.ContextManager")) : contextManagerClass);
  }
  
  @Override
  public void init (TaskDescriptor td) {
    BbServiceManager.getLogService().logDebug("initing email notification task");
  }

  @Override
  public void run () {
    BbServiceManager.getLogService().logDebug("running email notification task");
    BbList vList = _vMgr.getAllVirtualInstallations();
    for (@SuppressWarnings(value="unchecked") BbList.Iterator iter = vList.getFilteringIterator(); iter.hasNext();) {
      // The try sits inside the loop, so an error in one installation is logged and the loop goes
      // on to the next.
      try {
        VirtualInstallation vInst = (VirtualInstallation) iter.next();
        // The context is set before the settings are loaded, and the finally releases it on every
        // pass, so each installation's work runs in its own context.
        _cMgr.setContext(vInst);
        rs = ReportSettings.loadCurrentSettings();
        // check statement available
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_MONTH);
        int startDay = getStartDay();
        // The check uses exact equality, so the statement notice goes out on every run that falls
        // on that day and on no other day.
        if (today == startDay) {
          processStatementAvailable();
        }
        // check low balance
        processBalanceLow();
      } catch (Throwable t) {
        BbServiceManager.getLogService().logError(this.getClass().getName(), t);
      } finally {
        if (_cMgr != null) {
          _cMgr.releaseContext();
        }
      }
    }
  }
  
  /**
   * Clamps the configured start day to the current month's length; any exception, including one
   * from an unloaded rs, falls back to 1.
   */
  public int getStartDay () {
    int startDay = 1;
    try {
      Calendar cal = Calendar.getInstance();
      startDay =  getActualDate (cal, rs.getStartDay());
    } catch (Exception e) {
      BbServiceManager.getLogService().logError("Error processing start day for reg-e notification.",e);
    }
    return startDay;
  }

  /**
   * A requested day of 31 in a 30-day month gives 30, and in a 28-day February gives 28; smaller
   * values pass through unchanged.
   */
  private int getActualDate (Calendar cal, int requestedDate) {
    int maxThisMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    if (maxThisMonth < requestedDate) {
      requestedDate = maxThisMonth;
    }
    return requestedDate;
  }
  
  public void processStatementAvailable () {
    BbServiceManager.getLogService().logDebug("processing statement available");
    try {
      String key = "olco.email_statement_availibility";
      String value = "Y";
      // Only entries whose value is exactly "Y" are returned, so users who stored any other value
      // get no statement notice.
      List registryList = UserRegistryEntryDbLoader.Default.getInstance().loadByKeyAndValue(key, value);
      for (int i = 0; i < registryList.size(); i++) {
        // The per-user try means one user who cannot be loaded or emailed is logged and skipped
        // while the rest are still processed.
        try {
          UserRegistryEntry registryObj = (UserRegistryEntry)registryList.get(i);
          Id userPk = registryObj.getUserId();
          User userObj = UserDbLoader.Default.getInstance().loadById(userPk);
          emailStatementAvailable(userObj.getEmailAddress());
        } catch (Exception e) {
          BbServiceManager.getLogService().logError("error processing statement available", e);
        }
      }
    } catch (Exception e) {
      BbServiceManager.getLogService().logError("Could not process statement available", e);
    }
  }
  
  /**
   * The subject is filled from the school name and card name in rs, and the body from the card
   * name and a fixed module label. Send errors are swallowed inside emailUser.
   */
  public void emailStatementAvailable (String email) {
    BbServiceManager.getLogService().logDebug("emailing statement available");
    List to = new ArrayList();
    to.add(email);
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("ecommerce");
    String cardOfficeName = rs.getSchoolName();
    String cardName = rs.getOlcoName();
    Object[] subjectArgs = {cardOfficeName, cardName};
    String subject = bundle.getString("ecommerce.emailnotification.statement.available.email.subject",subjectArgs);
    String olcoModuleName = "OLCO module";
    Object[] bodyArgs = {cardName, olcoModuleName};
    StringBuffer body = new StringBuffer();
    body.append(bundle.getString("ecommerce.emailnotification.statement.available.email.body", bodyArgs));
    emailUser (to,subject,body);
  }

  
  /**
   * The limitKey entry holds the user's limit. The sentFlagKey entry is a sent flag set to "Y"
   * after a low-balance email and back to "N" once no account is below the limit, so a user gets
   * one email per low period rather than one per run.
   */
  public void processBalanceLow () {
    
    LogService log = BbServiceManager.getLogService();
    log.logDebug("process balance low");
    String limitKey = "olco.email_balance_low";
    String sentFlagKey = "olco.email_balance_sent";
    String limit = null;
    List limitEntries = new ArrayList();
    // Retrieve a list of users that requested an email be sent when their balance
    // in one of their accounts was below the limit they enter.
    try {
      // Each entry holds one user's limit; that user's sent-flag entry is looked up separately by
      // the same user id.
      limitEntries = UserRegistryEntryDbLoader.Default.getInstance().loadByKey(limitKey);
      for (int i=0; i<limitEntries.size(); i++) {
        UserRegistryEntry limitEntry = (UserRegistryEntry)limitEntries.get(i);
        limit = limitEntry.getValue();
        StringBuffer accountNames = new StringBuffer("");
        StringBuffer accountBalances = new StringBuffer("");
        try {
          // A null or empty limit skips the user. A non-numeric limit makes the Long constructor
          // throw NumberFormatException, which the per-entry catch logs.
          if (limit != null && !limit.equals("")) {
            Long aCtLimit = new Long(limit);
            UserRegistryEntry sentFlagEntry = UserRegistryEntryDbLoader.Default.getInstance().loadByKeyAndUserId(sentFlagKey, limitEntry.getUserId());
            User currUser = UserDbLoader.Default.getInstance().loadById(limitEntry.getUserId());
            boolean balanceLow = userAccountBalanceCheck(currUser, aCtLimit, accountNames, accountBalances);
            if (balanceLow) {
              // Mail goes out only while the flag reads "N", and the flag is set to "Y" after the
              // send succeeds, so a failed send leaves it "N" and the next run tries again.
              if (sentFlagEntry.getValue().equals("N")) {
                emailBalanceLow(currUser.getEmailAddress(), aCtLimit, accountNames, accountBalances);
                sentFlagEntry.setValue("Y");
                UserRegistryEntryDbPersister upr = UserRegistryEntryDbPersister.Default.getInstance();
                upr.persist(sentFlagEntry);
              }
            }
            else {
              // The flag is written back only when it actually changes, so a user who stays above
              // the limit causes no write on each run.
              if (sentFlagEntry.getValue().equals("Y")) {
                sentFlagEntry.setValue("N");
                UserRegistryEntryDbPersister upr = UserRegistryEntryDbPersister.Default.getInstance();
                upr.persist(sentFlagEntry);
              }
            }
          }
        } catch (Exception p) { log.logError("Error processing low balance email notification.",p); }
      }
    } catch (PersistenceException p) { log.logError("Error processing low balance email notification.",p); }
  }


  /**
   * Appends the name and balance of every account below the limit, comma-separated and in matching
   * order, and returns true if there was at least one. Two low accounts A and B give "A, B" and
   * their two balances. The balance goes through longValue before the comparison, so any
   * fractional part is dropped first. If an exception occurs, it is logged and rethrown unchecked.
   */
  private boolean userAccountBalanceCheck (User currUser, Long limit, StringBuffer accountNames, StringBuffer accountBalances ) {
    boolean balanceLow = false;
    BbServiceManager.getLogService().logDebug("userAccountBalanceCheck");
    try {
      List accounts = UserAccountManager.getInstance(currUser).getUserAccounts(UserAccountManager.ACCOUNT_BALANCE_QUERY_TYPE);      
      UserAccount account = null;
      
      for(Iterator itr = accounts.iterator(); itr.hasNext(); )
      {
        account = (UserAccount)itr.next();
        long bal = account.getFloatBalance().longValue();
        // The comparison widens to long against the unboxed limit. With a limit of 100, a balance
        // of 99.99 becomes 99 and counts as low, while 100.99 becomes 100 and does not.
        if (bal < limit) {
          // A separator is added only before the second and later low accounts, so the two buffers
          // stay aligned entry by entry.
          if (balanceLow) {
            accountNames.append(", ");
            accountBalances.append(", ");
          }
          balanceLow = true;
          account.getFormattedBalance();
          accountNames.append(account.getName());
          // The balance is appended with Float.toString, so the text shows the raw float rather
          // than a currency format.
          accountBalances.append(account.getFloatBalance().toString());
        }
      }
    } catch (Exception e) {
      BbServiceManager.getLogService().logError("userAccountBalanceCheck", e);
      throw new RuntimeException(e);
    }
    return balanceLow;
  }

  /**
   * The body arguments go in the order account names, threshold, balances. These must match the
   * placeholders in the bundle's body string. Any failure is logged and rethrown unchecked to the
   * caller.
   */
  public void emailBalanceLow (String email, Long threshold, StringBuffer accountNames, StringBuffer accountBalances) {
    BbServiceManager.getLogService().logDebug("emailBalanceLow");
    try {
      List to = new ArrayList();
      to.add(email);
      BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle("ecommerce");
      // This method loads its own settings, but sendEmail still takes the sender from the rs
      // field.
      ReportSettings rs = ReportSettings.loadCurrentSettings();
      String cardOfficeName = rs.getSchoolName();
      String cardName = rs.getOlcoName();
      Object[] subjectArgs = {cardOfficeName, cardName, accountNames.toString()};
      String subject = bundle.getString("ecommerce.emailnotification.balance.low.email.subject", subjectArgs);
      Object[] bodyArgs = {accountNames.toString(), threshold.toString(), accountBalances.toString()};
      StringBuffer body = new StringBuffer();
      body.append(bundle.getString("ecommerce.emailnotification.balance.low.email.body",bodyArgs));
      sendEmail (to, subject, body);
    } catch (Exception e) {
      BbServiceManager.getLogService().logError("error in emailBalanceLow",e);
      throw new RuntimeException(e);
    }
  }

  /**
   * Errors from the send are logged and not propagated, so the statement-notice loop continues
   * whatever the result of the send.
   */
  public void emailUser (List to, String subject, StringBuffer body) {
    BbServiceManager.getLogService().logDebug("emailUser");
    try {
      String from		   =  rs.getEmail();
      BbServiceManager.getConfigurationService().getBbProperty("bbconfig.smtpserver.hostname");
      
      BbMail mail = new BbMail();
      mail.setFrom(from);
      mail.setTo(to);
      mail.setSubject(subject);
      mail.setBody(body.toString());
      mail.send();
      

    } catch (Exception e) {
      BbServiceManager.getLogService().logError("error in emailUser",e);
    }
  }
  
  /**
   * Unlike emailUser, this passes every exception to its caller, so emailBalanceLow sees the
   * failure and the sent flag is not set.
   */
  private void sendEmail (List to, String subject, StringBuffer body) throws Exception {
    BbMail mail = new BbMail();
    mail.setFrom(rs.getEmail());
    mail.setTo(to);
    mail.setSubject(subject);
    mail.setBody(body.toString());
    mail.send();
  }

  // resolves a service interface by name for the service lookups
  static Class classForName(String className) {
    // The checked ClassNotFoundException is turned into an Error, so the constructor's lookups
    // need no try block.
    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Lazily filled caches for the service lookups; they stay null until the first instance is
   * constructed.
   */
  static Class virtualInstallationManagerClass;
  
  static Class contextManagerClass;
}
