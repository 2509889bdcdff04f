/*
 * Deposits through an OptimConnection by sending AccountDeposit commands: BEGIN in begin,
 * ACCOUNT_DEPOSIT in sendDeposit, COMMIT in commit and ROLLBACK in rollback, all over the one
 * connection opened by begin. Card pre-authorization happens between BEGIN and ACCOUNT_DEPOSIT,
 * and post-authorization, inherited from Deposit, between ACCOUNT_DEPOSIT and COMMIT. Every
 * failure after begin runs rollback, which closes the connection; close also closes it at the end
 * of process.
 */
package blackboard.ecomm.transaction;

import blackboard.data.transaction.Transaction;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.ecomm.config.TSConfigurationSettings;

import com.melnofen.ecomm.optim.AccountDeposit;
import com.melnofen.ecomm.optim.OptimConnection;
import com.melnofen.webcas.ecomm.ClearCommerce44ProcessSale;

public class DepositOptim extends Deposit
{

    protected DepositOptim(DepositInfo depInfo, ClearCommerce44ConfigurationBean ccBean)
        throws Exception
    {
        super(depInfo, ccBean);
    }

    protected void begin()
        throws TSCommunicationException, CASOfflineException, MissingIdentifierException
    {
        // The connection is stored before BEGIN is sent so later steps and close reuse it; if
        // BEGIN throws or reports an error, the connection is closed and no rollback is attempted.
        _optimCon = TSConfigurationSettings.getOptimConnection();
        AccountDeposit begin = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.BEGIN);
        try
        {
            _optimCon.executeCommand(begin);
        }
        catch(TSCommunicationException e)
        {
            _optimCon.close();
            throw e;
        }
        if(!begin.allGood())
        {
            _optimCon.close();
            String msg = getString("error.deposit.retry_reason", begin.getError());
            throw new TSCommunicationException(msg);
        } else
        {
            return;
        }
    }

    protected void preAuth()
        throws ClearCommerceException, TSCommunicationException, MissingIdentifierException
    {
        ClearCommerce44ProcessSale ccDeposit = getCcDeposit();
        ClearCommerce44ProcessSale ccFee = getCcFee();
        boolean isPreAuthed = false;
        try
        {
            isPreAuthed = ccDeposit.doPreAuth();
            // The auth code is copied right after the deposit pre-auth, before its result is
            // checked or the fee is handled.
            setAuthCode(ccDeposit.getAuthCode());
            if(isPreAuthed && _isFee)
                isPreAuthed = isPreAuthed && ccFee.doPreAuth();
        }
        catch(Exception e)
        {
            // If rollback throws, its TSCommunicationException propagates in place of this
            // ClearCommerceException.
            rollback();
            throw new ClearCommerceException(getString("error.deposit.clearcommerce.preauth"), e);
        }
        if(!isPreAuthed)
        {
            rollback();
            throw new ClearCommerceException(getString("error.deposit.clearcommerce.preauth"));
        } else
        {
            return;
        }
    }

    protected void sendDeposit()
        throws TSCommunicationException, ClearCommerceException, MissingIdentifierException
    {
        AccountDeposit sendDeposit = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.ACCOUNT_DEPOSIT);
        try
        {
            _optimCon.executeCommand(sendDeposit);
        }
        catch(TSCommunicationException e)
        {
            // The new exception carries the command's error text instead of the caught exception.
            rollback();
            String msg = getString("error.deposit.retry_reason", sendDeposit.getError());
            throw new TSCommunicationException(msg);
        }
        if(!sendDeposit.allGood())
        {
            // The finally block makes rollback run even if voidCc throws.
            try
            {
                voidCc();
            }
            finally
            {
                rollback();
            }
            String msg = getString("error.deposit.retry_reason", sendDeposit.getError());
            throw new TSCommunicationException(msg);
        } else
        {
            return;
        }
    }

    protected void commit()
        throws TSCommunicationException, ClearCommerceException, MissingIdentifierException
    {
        // Failure paths mirror sendDeposit: void the card, roll back in a finally, then throw with
        // the command's error text.
        AccountDeposit commit = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.COMMIT);
        try
        {
            _optimCon.executeCommand(commit);
        }
        catch(TSCommunicationException e)
        {
            try
            {
                voidCc();
            }
            finally
            {
                rollback();
            }
            throw new TSCommunicationException(getString("error.deposit.commit", commit.getError()));
        }
        if(!commit.allGood())
        {
            try
            {
                voidCc();
            }
            finally
            {
                rollback();
            }
            throw new TSCommunicationException(getString("error.deposit.commit", commit.getError()));
        } else
        {
            return;
        }
    }

    /**
     * A ROLLBACK that reports an error is thrown inside the try, so the same catch closes the
     * connection and marks ROLLBACK_FAILED. On success the status becomes SHELVED, though process
     * then sets FAILURE because every caller throws after rolling back.
     */
    protected void rollback()
        throws TSCommunicationException, MissingIdentifierException
    {
        try
        {
            AccountDeposit rollback = new AccountDeposit(getDepositInfo(), AccountDeposit.Action.ROLLBACK);
            _optimCon.executeCommand(rollback);
            if(!rollback.allGood())
                throw new TSCommunicationException(getString("error.deposit.rollback_failed"));
            _optimCon.close();
        }
        catch(TSCommunicationException e)
        {
            _optimCon.close();
            String msg = getString("error.deposit.rollback_failed");
            setStage(Deposit.Stage.ROLLBACK_FAILED);
            throw new TSCommunicationException(msg, e);
        }
        setStage(Deposit.Stage.ROLLED_BACK_DEPOSIT);
        setStatus(Transaction.Status.SHELVED);
    }

    protected void close()
    {
        // _optimCon is still null when begin never ran or getOptimConnection threw, so it is
        // checked first.
        if(null != _optimCon)
            _optimCon.close();
    }

    private OptimConnection _optimCon;
}
