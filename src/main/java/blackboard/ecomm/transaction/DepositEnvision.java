/*
 * Deposits funds through ClientDataManager by sending a WebPayment, pre-authorizing the card sales
 * itself and inheriting post-authorization from Deposit. The constructor builds the WebPayment
 * once; sendDeposit submits it as a payment and copies back the server's date, transaction number
 * and receipt, commit resends it with the card auth code, and rollback resends it as a void. begin
 * and close do nothing here. The WebPayment held in _wp is shared state that each later step reads
 * and changes.
 */
package blackboard.ecomm.transaction;

import blackboard.data.user.User;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.ReferenceIdUtil;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import com.melnofen.cas.security.crypto.CardNumberCipher;
import com.melnofen.ecomm.envision.client.ClientDataManager;
import com.melnofen.ecomm.envision.data.WebPayment;
import com.melnofen.webcas.util.LogWriter;

public class DepositEnvision extends Deposit
{

    /**
     * Fails with CASOfflineException if the client cannot be obtained or is null, before any
     * WebPayment is built.
     */
    protected DepositEnvision(DepositInfo depInfo, ClearCommerce44ConfigurationBean ccBean)
        throws Exception
    {
        super(depInfo, ccBean);
        try
        {
            _client = ClientDataManager.getInstance();
        }
        catch(Exception e)
        {
            throw new CASOfflineException(e);
        }
        if(_client == null)
            throw new CASOfflineException();
        _bundle = BbServiceManager.getBundleManager().getBundle("ecommerce");
        _wp = new WebPayment();
        User user = depInfo.getRecipient();
        String identifierKey = ReferenceIdUtil.getIdentifierKey();
        String decryptedCardNumber = null;
        CreditCardInfo cc = depInfo.getCreditCardInfo();
        String strAmount = depInfo.getAmount();
        // The amount is dollars and cents concatenated, then multiplied by ten: dollars "12" and
        // cents "50" give "1250", then 12500. parseInt throws NumberFormatException for
        // non-numeric parts.
        int amount = Integer.parseInt(strAmount) * 10;
        // With the "CampusID" key the customer is identified by the user's reference identifier;
        // any other key sends the user's decrypted card number instead.
        if(identifierKey.equals("CampusID"))
        {
            _wp.setCustNumber(ReferenceIdUtil.getIdentifier(user));
        } else
        {
            decryptedCardNumber = CardNumberCipher.getDecryptedCardNumber(user);
            _wp.setCardNumber(decryptedCardNumber);
        }
        // The account id must parse as an int to serve as the fund number, or
        // NumberFormatException ends construction.
        _wp.setFundNumber(Integer.parseInt(depInfo.getAccountId()));
        _wp.setActualDate(0.0F);
        _wp.setAmount(amount);
        _wp.setCcardNumber(cc.getCreditCardNumber());
        // Expiration is month followed by year with no separator, so month "03" and year "27" give
        // "0327".
        _wp.setCcardExp((new StringBuffer()).append(cc.getExpirationMonth()).append(cc.getExpirationYear()).toString());
        _wp.setTransType(WebPayment.TRANSACTION_PAYMENT);
        _wp.setIdentifierType(identifierKey);
    }

    protected void begin()
        throws CASOfflineException
    {
    }

    /**
     * Unlike DepositOptim, a failure here throws without rolling back, since at this point no
     * WebPayment has been sent, and no auth code is recorded.
     */
    protected void preAuth()
        throws ClearCommerceException, TSCommunicationException
    {
        boolean isPreAuthed = false;
        try
        {
            isPreAuthed = getCcDeposit().doPreAuth();
            if(isPreAuthed && _isFee)
                isPreAuthed = isPreAuthed && getCcFee().doPreAuth();
        }
        catch(Exception e)
        {
            throw new ClearCommerceException(getString("error.deposit.clearcommerce"), e);
        }
        if(!isPreAuthed)
            throw new ClearCommerceException(getString("error.deposit.clearcommerce"));
        else
            return;
    }

    protected void sendDeposit()
        throws TSCommunicationException, ClearCommerceException
    {
        // The response is a separate object; only its error fields, and on success its date,
        // transaction number and receipt number, are copied into _wp.
        WebPayment tmp_wp = null;
        try
        {
            tmp_wp = _client.processWebPayment(_wp);
        }
        catch(Exception e)
        {
            LogWriter.logError((new StringBuffer()).append("Error deposit funds to Envision server: ").append(e).toString());
            throw new TSCommunicationException(_bundle.getString("error.envision.deposit"), e);
        }
        // A null response is reported with its own message key, separate from the one used when
        // the call throws.
        if(tmp_wp == null)
        {
            throw new TSCommunicationException(_bundle.getString("error.deposit.retry_check_number"));
        }
        _wp.setError(tmp_wp.getError());
        _wp.setErrorText(tmp_wp.getErrorText());
        // A server-reported error voids the card and rolls back before the server's error text is
        // passed into the message.
        if(tmp_wp.isError())
        {
            voidCc();
            rollback();
            throw new TSCommunicationException(_bundle.getString("error.voided", _wp.getErrorText()));
        }
        _wp.setActualDate(tmp_wp.getActualDate());
        _wp.setTranNum(tmp_wp.getTranNum());
        _wp.setReceiptNumber(tmp_wp.getReceiptNumber());
    }

    /**
     * Sends the payment again with the deposit sale's auth code as both auth and receipt number,
     * overwriting the receipt set by sendDeposit. A non-null response replaces _wp, so the error
     * check and any rollback use the server's copy.
     */
    protected void commit()
        throws TSCommunicationException, ClearCommerceException
    {
        String authCode = getCcDeposit().getAuthCode();
        WebPayment tmp_wp = null;
        try
        {
            _wp.setAuthNumber(authCode);
            _wp.setReceiptNumber(authCode);
            tmp_wp = _client.processWebPayment(_wp);
            if(tmp_wp != null)
                _wp = tmp_wp;
        }
        catch(Exception e)
        {
            voidCc();
            rollback();
            throw new TSCommunicationException(getString("error.deposit.commit", authCode));
        }
        if(tmp_wp == null || _wp.isError())
        {
            voidCc();
            rollback();
            throw new TSCommunicationException(getString("error.deposit.commit", authCode));
        } else
        {
            return;
        }
    }

    /**
     * Changes _wp to a void and resends it; the type change stays on _wp. Only the stage is
     * recorded here, ROLLED_BACK_DEPOSIT or ROLLBACK_FAILED, and the status is left for process to
     * set.
     */
    protected void rollback()
        throws TSCommunicationException
    {
        WebPayment tmp_wp = null;
        try
        {
            _wp.setTransType(WebPayment.TRANSACTION_VOID);
            tmp_wp = _client.processWebPayment(_wp);
        }
        catch(Exception e)
        {
            String msg = getString("error.deposit.rollback_failed");
            setStage(Deposit.Stage.ROLLBACK_FAILED);
            throw new TSCommunicationException(msg, e);
        }
        if(tmp_wp == null || tmp_wp.isError())
        {
            setStage(Deposit.Stage.ROLLBACK_FAILED);
            throw new TSCommunicationException(getString("error.deposit.rollback_failed"));
        }
        setStage(Deposit.Stage.ROLLED_BACK_DEPOSIT);
    }

    protected void close()
    {
    }
     BbResourceBundle _bundle;
     WebPayment _wp;
     ClientDataManager _client;
    public static final int TEMP_ACCOUNT_NUMBER = 0;
}
