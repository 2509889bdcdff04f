/*
 * Routes card-system operations (debits, cardholder validation and lookup, fund rules, cardholder
 * updates, suspend, lost-card reports and retired-card checks) to one of two backends, chosen by
 * _isOptim when the instance is built. The Optim path sends sealed objects over a fresh socket for
 * debits and runs command objects through an OptimConnection for everything else. The Envision
 * path calls ClientDataManager, or stores data in the OLCO meta store. Validation first finds the
 * cardholder, then _doExtraVerification compares names and student ID against the user, using
 * flags that validateCardholder sets from the TS configuration.
 */
package com.melnofen.ecomm.common;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.OptiservSettings;
import blackboard.ecomm.config.TSConfigurationSettings;

import com.melnofen.cas.security.io.SealedObjectInputStream;
import com.melnofen.cas.security.io.SealedObjectOutputStream;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.CardCustomer;
import com.melnofen.ecomm.envision.data.EnvisionCardholderInfo;
import com.melnofen.ecomm.envision.data.WebPurchase;
import com.melnofen.ecomm.optim.CardholderCardChangeID;
import com.melnofen.ecomm.optim.CardholderReportLost;
import com.melnofen.ecomm.optim.CardholderSuspend;
import com.melnofen.ecomm.optim.GetCardholderInfo;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.ecomm.optim.SecurityAddRule;
import com.melnofen.ecomm.optim.SecurityDeleteRule;
import com.melnofen.webcas.util.LogWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Instances come only from getInstance because the constructor is private, and each getInstance
 * call builds a new instance instead of reusing one.
 */
public class OLCODataManager {

    /**
     * Loads only the TS configuration; getInstance fills the card-system fields after
     * construction, so an instance is not ready until getInstance returns it.
     */
    private OLCODataManager() throws Exception {
        _tsConfig = TSConfigurationSettings.loadCurrentSettings();
    }

    /**
     * Fixes the backend choice from the card-system setting current at creation time. A later
     * change to that setting affects only instances created afterwards.
     */
    public static OLCODataManager getInstance() throws Exception {

        OLCODataManager dm = new OLCODataManager();

        dm._cardSystemSetting = CardSystemSetting.loadCurrentSetting();
        dm._olco_store_mgr = CardSystemSetting.loadOLCOMetaStoreManager();
        dm._isOptim = dm._cardSystemSetting.getIsOptim();
        return dm;

    }

    /**
     * Builds the request type that matches the backend. WebPurchase is passed where an OLCODebit
     * is expected, so it is a subtype of it, and the Envision path needs a WebPurchase because
     * _makeDebitEnvision casts to it.
     */
    public OLCODebit makeDebitWithCardNum(String cardNumber, String totalAmt) throws Exception {
        if (_isOptim) {
            OLCODebit thisDebit = new OLCODebit(cardNumber, totalAmt);
            return makeDebit(thisDebit);
        } else {
            WebPurchase thisDebit = new WebPurchase(cardNumber, totalAmt);
            return makeDebit(thisDebit);
        }

    }

    /**
     * For Envision the campus ID goes into the customer-number field of the WebPurchase. For Optim
     * it is set as the campus ID of the debit.
     */
    public OLCODebit makeDebitWithCampusId(String campusId, String totalAmt) throws Exception {
        if (_isOptim) {
            OLCODebit thisDebit = new OLCODebit();
            thisDebit.setCampusId(campusId);
            thisDebit.setAmount(totalAmt);
            return makeDebit(thisDebit);
        } else {
            WebPurchase thisDebit = new WebPurchase();
            thisDebit.setCustNumber(campusId);
            thisDebit.setAmount(totalAmt);
            return makeDebit(thisDebit);
        }

    }

    /**
     * Precondition: when the Envision backend is active, thisDebit must be a WebPurchase, or the
     * cast in _makeDebitEnvision throws ClassCastException.
     */
    public OLCODebit makeDebit(OLCODebit thisDebit) throws Exception {
        if (_isOptim) {
            return _makeDebitOptim(thisDebit);
        } else {
            return _makeDebitEnvision(thisDebit);
        }
    }

    /**
     * Reads the Optiserv server, port and key on every call, so settings changes apply to the next
     * debit. The debit is written out sealed with the key, and the object the server sends back
     * replaces the request and becomes the result.
     */
    private OLCODebit _makeDebitOptim(OLCODebit od) throws Exception {
        OptiservSettings optiservSettings = OptiservSettings.loadCurrentSettings();
        String server = optiservSettings.getServerName();
        int port = optiservSettings.getPort();
        String encryptKey = optiservSettings.getKey();

        OLCODebit _thisDebit = od;

        // A new socket is opened for each debit, and the finally block closes it even when writing
        // or reading throws.
        Socket socket = new Socket(server, port);
        try {
        InputStream in = null;
        OutputStream out = null;
        SealedObjectInputStream oin = null;
        SealedObjectOutputStream oout = null;

        // The request must be written before the reply is read, because the server answers only
        // after it receives the sealed debit.
        out = socket.getOutputStream();
        oout = new SealedObjectOutputStream(out, encryptKey);
        oout.writeObject(_thisDebit);

        in = socket.getInputStream();
        oin = new SealedObjectInputStream(in, encryptKey);
        // From here on the method works with the server's reply, not with the object the caller
        // passed in.
        _thisDebit = (OLCODebit) oin.readObject();
        } finally {
            socket.close();
        }


        if (_thisDebit == null) {
            throw new Exception("Debit failed, return null Debit");
        }

        // Error -1 means the card system could not be reached, any other nonzero code is a denial
        // that carries its text, and only 0 falls through to success. For example, error 3 gives
        // "Debit unsuccessful:" followed by the denied text.
        if ( _thisDebit.getError() == -1 ) {
            throw new Exception("Debit unsuccessful: unable to reach the card system.");
        } else if (_thisDebit.getError() != 0) {
            throw new Exception("Debit unsuccessful:" + _thisDebit.getDeniedText());
        }


        LogWriter.logDebug("OLCODataManager:makeDebit:Finished transaction:" + _thisDebit.getTranId());
        return _thisDebit;
    }

    /**
     * A missing client raises CASOfflineException. Any exception from processWebPurchase is logged
     * and replaced by a generic offline message, so callers see that message and not the original
     * cause.
     */
    private OLCODebit _makeDebitEnvision(OLCODebit od) throws Exception {

        ClientDataManager client =
            ClientDataManager.getInstance();

        if (client == null) {
            throw new CASOfflineException();
        }

        WebPurchase wp = (WebPurchase) od;

        try {
            wp = client.processWebPurchase(wp);
        }
        catch (Exception e) {
            LogWriter.logError("Error making purchase from Windows Edition server: " + e);
            throw new Exception("The My Accounts Module is currently offline");
        }

        // A nonzero error on the returned purchase is reported together with its error text, and
        // the method returns nothing in that case.
        if (wp.getError() != 0) {
            throw new Exception("Debit unsuccessful.  Your card was not charged.  Error Text: " +
                wp.getErrorText());
        }

        return wp;
    }

    /**
     * Either the card-number setting or the student-ID setting being "Y" (any case) turns on the
     * matching name check. The flags are fields, so _doExtraVerification reads them after this
     * method sets them.
     */
    public boolean validateCardholder(User user) throws Exception {
        if (_tsConfig.getCardNumberFirstNameMatch().equalsIgnoreCase("Y") ||
            _tsConfig.getStudentIdFirstNameMatch().equalsIgnoreCase("Y")) {
            _doFirstNameMatch = true;
        }

        if (_tsConfig.getCardNumberLastNameMatch().equalsIgnoreCase("Y") ||
            _tsConfig.getStudentIdLastNameMatch().equalsIgnoreCase("Y")) {
            _doLastNameMatch = true;
        }

        if (_isOptim) {
            return _validateOptimCardholder(user);
        } else {
            return _validateEnvisionCardholder(user);
        }
    }

    /**
     * Chooses the lookup key from the configured card identifier: "StudentID" uses the student ID,
     * "ExternalPersonKey" uses the batch UID, and any other value uses the card number.
     */
    private boolean _validateOptimCardholder(User user) throws Exception {

        ICardholderInfo ici = null;
        boolean isValid = false;
        if (_tsConfig.getCardIdentifier().equals("StudentID")) {
            ici = _getOptimCardholderInfo(user.getStudentId());
        } else if (_tsConfig.getCardIdentifier().equals("ExternalPersonKey")) {
            // When the batch UID is null, the user name is written into the caller's User object
            // before the lookup, so the change is visible after this method returns.
            if (user.getBatchUid() == null) {
                user.setBatchUid(user.getUserName()); // fall back to the user name when no batch uid is set
            }
            ici = _getOptimCardholderInfo(user.getBatchUid());
        } else {
            ici = _getOptimCardholderInfo(user.getCardNumber());
        }

        if (ici == null) {
            return false;
        }
        isValid = true; //reset isValid;


        // Parse out the first name and last name of cardholder
        int idx = 0;
        String firstName = null;
        String lastName = null;
        String cardHolderName = ici.getCardholderName();
        // Expects the name as "Last, First". For example, "Doe, Jane" gives idx 3, lastName "Doe"
        // and firstName "Jane" after trimming. The last name is not trimmed, and a name that
        // starts with a comma has idx 0 and counts as unparsable.
        idx = cardHolderName.indexOf(",");
        if (idx > 0) {
            firstName = cardHolderName.substring(idx + 1, cardHolderName.length());
            firstName = firstName.trim();
            lastName = cardHolderName.substring(0, idx);
        } else {
            LogWriter.logError("OLCODataManager:_optimValidateCardHolder:Can't parse First Name and Last Name");
            // An unparsable name fails validation only when a name check is enabled. Otherwise
            // validation continues with both names null.
            if (_doFirstNameMatch || _doLastNameMatch) {
                return false;
            }

        }

        // The parsed names are stored back on the info object because _doExtraVerification reads
        // them from there.
        ici.setCardholderFirstName(firstName);
        ici.setCardholderLastName(lastName);

        return _doExtraVerification(ici, user, isValid);
    }


    /**
     * The "StudentID" setting looks up by the customer number from ReferenceIdUtil, and any other
     * setting looks up by card number. A missing result, a null cardholder, an ID of "-1" or an
     * invalid status all return false before the name and ID checks run.
     */
    private boolean _validateEnvisionCardholder(User user) throws Exception {

        String identifier = _tsConfig.getCardIdentifier();
        ICardholderInfo chi = null;
        boolean isValid = false;

        TSConfigurationSettings.loadCurrentSettings();
        if (_tsConfig.getCardIdentifier().equals("StudentID")) {
            LogWriter.logDebug("validate with Customer ID:" + identifier);
            chi = _getEnvisionCardholderInfo(ReferenceIdUtil.getIdentifier(user));

        } else {
            LogWriter.logDebug("validate with Card ID:" + identifier);
            chi = _getEnvisionCardholderInfoByCardNumber(user.getCardNumber());

        }

        if (chi == null) {
            LogWriter.logError("Can not find the specified account for user:" +
                user.getUserName());
            return false;
        } else {
            if ( (chi.getCardholder() == null) || (chi.getCardholderId().equals("-1")) ) {
                LogWriter.logError("Can not find the specified account for user:" +
                    user.getUserName());
                return false;
            }
        }

        // Status is invalid when the lookup helpers found the card retired or the customer frozen.
        if (!chi.isCardholderStatusValid()) {
            return false;
        }
        isValid  = true;
        return _doExtraVerification(chi, user, isValid);
    }


    /**
     * Each check that is not enabled passes automatically. Enabled checks compare
     * case-insensitively and fail when the backend value is null. For example, with first-name
     * matching on, given name "jane" and backend "Jane" match. With student-ID matching on and a
     * null campus ID, the result is false.
     */
    private boolean _doExtraVerification(ICardholderInfo ici, User user, boolean isValid) {
        //now check the first name and last name match
        boolean fNameMatch = false;
        boolean lNameMatch = false;
        boolean studentIdMatch = false;

        String firstName = ici.getCardholderFirstName();
        String lastName = ici.getCardholderLastName();
        String campusId = null;

        // The campus ID comes from different fields per backend. For Envision, getCardholder holds
        // the customer number set by the lookup helpers.
        if (_isOptim) {
            campusId = ici.getCardholderCampusID();
        } else {
            campusId = ici.getCardholder();
        }
        LogWriter.logDebug("FirstNameMatch?->" + _doFirstNameMatch);
        LogWriter.logDebug("LastNameMatch?->" + _doLastNameMatch);
        LogWriter.logDebug("StudentIdMatch?->" + _tsConfig.getStudentIdMatch());
        LogWriter.logDebug(" TS names --=" + firstName + ":" + lastName + "=--");
        LogWriter.logDebug(" LS names --=" + user.getGivenName() + ":" +
            user.getFamilyName() + "=--");
        LogWriter.logDebug(" TS Campus ID =" + campusId + " :LS StutdentId=" +
            user.getStudentId());
        if (_doFirstNameMatch) {
            // The user's given name must be non-null when first-name matching is on, because
            // equalsIgnoreCase is called on it. The same holds for the family name below.
            if ( (firstName != null) &&
                user.getGivenName().equalsIgnoreCase(firstName)) {
                fNameMatch = true;
            }
        } else {
            fNameMatch = true;
        }


        if (_doLastNameMatch) {
            if ( (lastName != null) &&
                user.getFamilyName().equalsIgnoreCase(lastName)) {
                lNameMatch = true;
            }
        } else {
            lNameMatch = true;
        }

        // Unlike the name flags, the student-ID setting is read straight from the configuration on
        // each call.
        if (_tsConfig.getStudentIdMatch().equalsIgnoreCase("Y")) {
            if ( (campusId != null) &&
                campusId.equalsIgnoreCase(user.getStudentId())) {
                studentIdMatch = true;
            }
        } else {
            studentIdMatch = true;
        }

        // Validation passes only when both name checks, the student-ID check and the caller's
        // isValid flag are all true.
        if (fNameMatch && lNameMatch && studentIdMatch && isValid) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the account-balance rule without an account first. Then, for each account in order,
     * it deletes and optionally re-adds the balance, deposit and transaction-history rules. A rule
     * is re-added only when rules maps the rule name plus the account ID to "on". For example,
     * account "12" with {"CardholderAccountDeposit12":"on"} ends with only the deposit rule. The
     * first error stops the loop, and changes already sent stay in place.
     */
    private void _setOptimFundRules(Hashtable rules, String[] accounts) throws Exception {
        OptimConnection oc = null;
        String receiptText = null;
        oc = OptimConnection.getInstance();
        new Hashtable();

        String currAccountName = null;
        String currAccountId = null;
        String tmp = null;

        SecurityAddRule sar = null;
        SecurityDeleteRule sdr = null;

        try {
        // This delete takes only the rule name, with no account ID, and runs once before the
        // per-account loop.
        sdr = new SecurityDeleteRule("CardholderAccountBalance");
        oc.executeCommand(sdr);

        if (sdr.getError() != null) {
            receiptText = "Your My Accounts Account Options have not been updated";
            receiptText += "<br>" + sdr.getError();
            oc.close();
            throw new Exception(receiptText);
        }

        for (int i = 0; i < accounts.length; i++) {
            currAccountId = accounts[i];

            sdr = new SecurityDeleteRule(currAccountId,
                                         "CardholderAccountBalance");
            oc.executeCommand(sdr);

            if (sdr.getError() != null) {
                LogWriter.logDebug("Error Deleting Rule " + sdr.getError());
                receiptText = "Your My Accounts Account Options have not been updated";
                receiptText += "<br>" + sdr.getError();
                oc.close();
                throw new Exception(receiptText);
            }

            // With a null rules table every per-account rule is deleted and none is added back.
            if (rules != null) {
                tmp = (String) rules.get("CardholderAccountBalance" +
                                         currAccountId);

                if ( (tmp != null) && tmp.equals("on")) {
                    sar = new SecurityAddRule(currAccountId,
                                              "CardholderAccountBalance");
                    oc.executeCommand(sar);

                    if (sar.getError() != null) {
                        LogWriter.logDebug("Error Adding Rule " + sar.getError());
                        receiptText = "Your My Accounts Account Options have not been updated";
                        receiptText += "<br>" + sar.getError();
                        oc.close();
                        throw new Exception(receiptText);
                    }
                }
            }

            sdr = new SecurityDeleteRule(currAccountId,
                                         "CardholderAccountDeposit");
            oc.executeCommand(sdr);

            if (sdr.getError() != null) {
                receiptText = "Your My Accounts Account Options have not been updated";
                receiptText += "<br>" + sdr.getError();
                oc.close();
                throw new Exception(receiptText);
            }

            if (rules != null) {
                tmp = (String) rules.get("CardholderAccountDeposit" +
                                         currAccountId);

                if ( (tmp != null) && tmp.equals("on")) {

                    sar = new SecurityAddRule(currAccountId,
                                              "CardholderAccountDeposit");
                    oc.executeCommand(sar);

                    if (sar.getError() != null) {
                        LogWriter.logDebug("Error Adding Rule " + sar.getError());
                        receiptText = "Your My Accounts Account Options have not been updated";
                        receiptText += "<br>" + sar.getError();
                        oc.close();
                        throw new Exception(receiptText);
                    }
                }
            }

            sdr = new SecurityDeleteRule(currAccountId,
                                         "CardholderAccountTransactionHistory");
            oc.executeCommand(sdr);

            if (sdr.getError() != null) {
                receiptText = "Your My Accounts Account Options have not been updated";
                receiptText += "<br>" + sdr.getError();
                oc.close();
                throw new Exception(receiptText);
            }

            if (rules != null) {
                tmp = (String) rules.get(
                    "CardholderAccountTransactionHistory" +
                    currAccountId);

                if ( (tmp != null) && tmp.equals("on")) {

                    sar = new SecurityAddRule(currAccountId,
                                              "CardholderAccountTransactionHistory");
                    oc.executeCommand(sar);

                    if (sar.getError() != null) {
                        LogWriter.logDebug("Error Adding Rule " + sar.getError());
                        receiptText = "Your My Accounts Account Options have not been updated";
                        receiptText += "<br>" + sar.getError();
                        oc.close();
                        throw new Exception(receiptText);
                    }
                }
            }
        } // end for each account
        } catch (Exception e) {
            // Each error path that built receiptText has already closed the connection, so only
            // other exceptions, such as one from executeCommand, close it here.
            if (receiptText == null) {
                oc.close();
            }
            throw e;
        }
        oc.close();
    }

    /**
     * Returns an empty table, never null, when the meta store has no system accounts or no
     * "fund_rules" entry.
     */
    private Hashtable _getEnvisionFundRules() throws Exception {

        Hashtable system_account =
            _olco_store_mgr.getSystemAccounts();

        if (system_account == null) {
            system_account = new Hashtable();
        }

        Hashtable rules = (Hashtable) system_account.get("fund_rules");

        if (rules == null) {
            rules = new Hashtable();
        }

        return rules;
    }

    /**
     * Reads the stored system-account table, replaces only its "fund_rules" entry and writes the
     * table back, so other entries are kept.
     */
    private void _setEnvisionFundRules(Hashtable rules, String[] funds) throws Exception {

        Hashtable system_account =
            _olco_store_mgr.getSystemAccounts();

        if (system_account == null) {
            system_account = new Hashtable();
        }

        system_account.put("fund_rules", rules);

        _olco_store_mgr.setSystemAccounts(system_account);
    }

    /**
     * For Optim, funds are the account IDs whose rules are rebuilt. For Envision, the whole rules
     * table is stored as given.
     */
    public void setFundRules(Hashtable rules, String[] funds) throws Exception {

        if (_isOptim) {
            _setOptimFundRules(rules, funds);
        } else {
            _setEnvisionFundRules(rules, funds);
        }
    }

    /**
     * Uses ccFlag 0, the lookup that includes the reference identifier key.
     */
    public ICardholderInfo getCardholderInfo(String id) throws Exception {
        return getCardholderInfo(id, 0);
    }

    /**
     * ccFlag matters only for Optim. Envision ignores it and always looks up by customer number.
     */
    public ICardholderInfo getCardholderInfo(String id, int ccFlag) throws Exception {
        if (_isOptim) {
            return _getOptimCardholderInfo(id, ccFlag);
        } else {
            return _getEnvisionCardholderInfo(id);
        }


    }
    private ICardholderInfo _getOptimCardholderInfo(String id) throws Exception {
        return _getOptimCardholderInfo(id, 0);
    }

    /**
     * ccFlag 0 passes the ID, school and identifier key. ccFlag 2 passes only the ID and school.
     * Any other value also passes the ID again as a fourth argument. The connection is closed in
     * finally before the result is checked, and a command error becomes an exception whose message
     * starts with "Unable to retrieve Cardholder Information".
     */
    private ICardholderInfo _getOptimCardholderInfo(String id, int ccFlag) throws Exception {
        OptimConnection oc = null;
        String receiptText = null;
        oc = OptimConnection.getInstance();

        GetCardholderInfo gci = null;

        if (ccFlag == 0) {
            gci =
                new GetCardholderInfo(id,
                                      _tsConfig.
                                      getSchool(),
                                      ReferenceIdUtil.getIdentifierKey());
        } else if (ccFlag == 2) {
            gci =
                new GetCardholderInfo(id, _tsConfig.getSchool());
        } else {
            gci =
                new GetCardholderInfo(id,
                                      _tsConfig.
                                      getSchool(),
                                      ReferenceIdUtil.getIdentifierKey(),
                                      id);
        }
        if (gci == null) {
            throw new Exception("Cannot GetCardholderInfo");
        }

        try {
            oc.executeCommand(gci);
        } finally {
            oc.close();
        }
        LogWriter.logDebug("Closed OC ");

        if (gci.getError() != null) {
            receiptText = "Unable to retrieve Cardholder Information<br>";
            receiptText += gci.getError();
            throw new Exception(receiptText);
        }

        return gci.getInfo();
    }

    /**
     * Copies the Envision customer into an EnvisionCardholderInfo. The cardholder field holds the
     * customer number and the ID holds the numeric customer ID as text. A retired card or a frozen
     * customer marks the status invalid, and an unknown customer returns null.
     */
    private ICardholderInfo _getEnvisionCardholderInfo(String cust_id) throws Exception {

        EnvisionCardholderInfo eco = new EnvisionCardholderInfo();

        ClientDataManager client =
            ClientDataManager.getInstance();

        if (client == null) {
            throw new CASOfflineException();
        }

        CardCustomer cc = client.getCardCustomerByCustNumber(cust_id);
        if (cc == null) {
            return null;
        } else {
            eco.setCardholderFirstName(cc.getFirstName());
            eco.setCardholderLastName(cc.getLastName());
            eco.setCardholderCard(cc.getCardNumber());
            eco.setCardholder(cc.getCustNumber());
            eco.setCardholderId(String.valueOf(cc.getId()));
            if (cc.getIsCardRetired() || cc.getIsCustomerFrozen()) {
                eco.setCardholderStatusValid(false);
            } else {
                eco.setCardholderStatusValid(true);
            }
            return eco;
        }
    }

    /**
     * Does the same mapping as _getEnvisionCardholderInfo but looks up by card number, so changes
     * to one mapping usually need the same change in the other.
     */
    private ICardholderInfo _getEnvisionCardholderInfoByCardNumber(String card_id) throws Exception {

        EnvisionCardholderInfo eco = new EnvisionCardholderInfo();

        ClientDataManager client =
            ClientDataManager.getInstance();

        if (client == null) {
            throw new CASOfflineException();
        }

        CardCustomer cc = client.getCardCustomer(card_id);
        if (cc == null) {
            return null;
        } else {
            eco.setCardholderFirstName(cc.getFirstName());
            eco.setCardholderLastName(cc.getLastName());
            eco.setCardholderCard(cc.getCardNumber());
            eco.setCardholder(cc.getCustNumber());
            eco.setCardholderId(String.valueOf(cc.getId()));
            if (cc.getIsCardRetired() || cc.getIsCustomerFrozen()) {
                eco.setCardholderStatusValid(false);
            } else {
                eco.setCardholderStatusValid(true);
            }
            return eco;
        }

    }


    /**
     * Dispatches the update to the active backend; only the Optim backend does any work.
     */
    public void updateCardholderInfo(Properties in) throws Exception {
        if (_isOptim) {
            _updateOptimCardholderInfo(in);
        } else {
            _updateEnvisionCardholderInfo(in);
        }

    }

    /**
     * Runs BeginWork, CardholderChangeID, CardholderCardChangeID and CommitWork in that order on
     * one connection. A null properties object returns with no action, and a missing "Cardholder"
     * property throws. An error result from any step after BeginWork sends RollbackWork before
     * closing. An exception thrown by executeCommand closes the connection without a rollback.
     */
    private void _updateOptimCardholderInfo(Properties in) throws Exception {
        if (in == null) {
            return;
        }
        OptimConnection oc = null;
        String receiptText = null;
        oc = OptimConnection.getInstance();
        String cardholder = in.getProperty("Cardholder");
        if (cardholder == null) {
            throw new Exception("Null cardholder ");
        }

        // The same properties object is passed to every command in the sequence, and only the step
        // name changes.
        CardholderCardChangeID ccid =
            new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "BeginWork");
        try {
            oc.executeCommand(ccid);
        } catch (Exception ex) {
            oc.close();
            LogWriter.logError("Error on BEGIN change:" + ex.toString());
            throw new Exception("Error on BEGIN change" + ex.toString());
        }
        if (ccid.getError() != null) {
            oc.close();
            receiptText = "Unable to update Cardholder Information<br>";
            receiptText += ccid.getError();
            throw new Exception(receiptText);
        }

        ccid =
            new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "CardholderChangeID");
        try {
            oc.executeCommand(ccid);
        } catch (Exception ex) {
            oc.close();
            throw new Exception("Error on CCID change:" + ex.toString());
        }
        if (ccid.getError() != null) {
            receiptText = "Unable to update Cardholder Information<br>";
            receiptText += ccid.getError();

            // A failed rollback is only logged, so the caller still gets the message for the step
            // that failed.
            ccid =
                new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "RollbackWork");
            try {
                oc.executeCommand(ccid);
            } catch (Exception ex) {
                LogWriter.logError("Error on CCID rollback:" + ex.toString());
            }
            oc.close();
            throw new Exception(receiptText);
        }

        ccid =
            new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "CardholderCardChangeID");
        try {
            oc.executeCommand(ccid);
        } catch (Exception ex) {
            oc.close();
            throw new Exception("Error on CCID change:" + ex.toString());
        }

        if (ccid.getError() != null) {
            receiptText = "Unable to update Cardholder Information<br>";
            receiptText += ccid.getError();

            ccid =
                new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "RollbackWork");
            try {
                oc.executeCommand(ccid);
            } catch (Exception ex) {
                LogWriter.logError("Error on CCID rollback:" + ex.toString());
            }
            oc.close();
            throw new Exception(receiptText);
        }

        // Only a successful CommitWork makes the change final, and its error result also triggers
        // a rollback.
        ccid =
            new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "CommitWork");
        try {
            oc.executeCommand(ccid);
        } catch (Exception ex) {
            oc.close();
            throw new Exception("Error on Commit change:" + ex.toString());
        }
        if (ccid.getError() != null) {
            receiptText = "Unable to update Cardholder Information<br>";
            receiptText += ccid.getError();
            ccid =
                new CardholderCardChangeID(cardholder, _tsConfig.getSchool(), in, "RollbackWork");
            try {
                oc.executeCommand(ccid);
            } catch (Exception ex) {
                LogWriter.logError("Error on CCID rollback:" + ex.toString());
            }
            oc.close();
            throw new Exception(receiptText);
        }

        oc.close();
    }

    private void _updateEnvisionCardholderInfo(Properties in) throws Exception {
        // This feature is not implementted for envision. So let it pass
    }

    /**
     * The Envision backend always rejects suspension with an exception.
     */
    public void suspendActivity(User user) throws Exception {
        if (_isOptim) {
            _optimSuspendActivity(user);
        } else {
            _envisionSuspendActivity(user);
        }

    }

    /**
     * Any exception while building or running the suspend command becomes a generic message that
     * tells the user to contact the card office. An unsuccessful result throws the server's return
     * reason instead.
     */
    private void _optimSuspendActivity(User user) throws Exception {
        if (user == null) {
            throw new Exception("Null user information");
        }
        String receiptText = null;
        CardholderSuspend crds = null;
        OptimConnection oc = null;
        oc = OptimConnection.getInstance();
        try {
            crds = new CardholderSuspend(user);
            oc.executeCommand(crds);
        } catch (Exception ex) {
            oc.close();
            receiptText = "Unable to suspend card activity at this time<br>.";
            receiptText += "Pleast contact your card office directly.";
            throw new Exception(receiptText);
        }
        // The connection is closed before the outcome is checked, because the result is read from
        // the command object.
        oc.close();
        if (!crds.getIsSuccessful()) {
            receiptText = crds.getReturnReason();
            throw new Exception(receiptText);
        }
    }

    private void _envisionSuspendActivity(User user) throws Exception {
        throw new Exception("Sorry, Suspend Activity is not ready for Windows Edition");
    }

    public void reportLost(User user) throws Exception {
        if (_isOptim) {
            _optimReportLost(user);
        } else {
            _envisionReportLost(user);
        }
    }

    /**
     * Freezes the customer found by the reference identifier and its key type. A nonzero error
     * code throws the backend's error text.
     */
    private void _envisionReportLost(User user) throws Exception {

        ClientDataManager client =
            ClientDataManager.getInstance();

        if (client == null) {
            throw new CASOfflineException();
        }

        String identifierType = ReferenceIdUtil.getIdentifierKey();
        String cardholderIdentifier = ReferenceIdUtil.getIdentifier(user);
        CardCustomer cc = client.freezeCustomer(cardholderIdentifier, identifierType);

        if (cc.getError() != 0) {
            throw new Exception(cc.getErrorText());
        }
    }
    /**
     * Uses the same pattern as suspend: an execution exception is logged and replaced by a generic
     * message, and an unsuccessful result throws the return reason with a period added.
     */
    private void _optimReportLost(User user) throws Exception {
        if (user == null) {
            throw new Exception("Null user information");
        }
        String receiptText = null;
        CardholderReportLost crl = null;
        OptimConnection oc = null;
        oc = OptimConnection.getInstance();
        try {
            crl = new CardholderReportLost(user);
            oc.executeCommand(crl);
        } catch (Exception ex) {
            oc.close();
            LogWriter.logError("Exception in reporting card lost or stolen:" + ex);
            receiptText =
                "Unable to report your card lost or stolen at this time.<br>";
            receiptText += "Pleast contact your card office directly.";
            throw new Exception(receiptText);
        }
        oc.close();
        if (!crl.getIsSuccessful()) {
            LogWriter.logDebug("Optim:Problem with report card lost or stolen: " +
                               crl.getReturnCode() + " :" + crl.getReturnReason());
            receiptText = crl.getReturnReason() + ".";
            throw new Exception(receiptText);
        }
    }

    public boolean isCardRetired(String card_number) throws Exception {
        if (_isOptim) {
            // TODO: FIND OUT WHAT NEEDS TO BE DONE HERE
            return false;
        } else {
            return _isEnvisionCardRetired(card_number);
        }
    }

    /**
     * Looks up by card number. It throws when the card is not found or the lookup reports an
     * error, and returns only the retired flag, so a frozen customer with an active card gives
     * false.
     */
    private boolean _isEnvisionCardRetired(String card_number) throws Exception {

        ClientDataManager client =
            ClientDataManager.getInstance();

        if (client == null) {
            throw new CASOfflineException();
        }

        CardCustomer cc = client.getCardCustomer(card_number);

        if (cc == null) {
            throw new Exception("Can not find the specified card");
        }

        if (cc.getError() != 0) {
            throw new Exception(cc.getErrorText());
        }

        return cc.getIsCardRetired();
    }

    /**
     * Loaded once in the constructor and shared by validation, lookups and cardholder updates for
     * the life of the instance.
     */
    private TSConfigurationSettings _tsConfig = null;
    /**
     * Used only by the Envision fund-rule methods, which read and write the system-account table
     * through it.
     */
    private OLCOMetaStoreManager _olco_store_mgr;
    private CardSystemSetting _cardSystemSetting;
    /**
     * Set once in getInstance; every public method branches on it to choose the backend.
     */
    private boolean _isOptim;
    /**
     * Both flags start false, are set by validateCardholder and are read by _doExtraVerification.
     */
    private boolean _doFirstNameMatch = false;
    private boolean _doLastNameMatch = false;

}
