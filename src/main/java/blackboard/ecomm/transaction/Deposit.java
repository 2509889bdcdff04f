/*
 * Runs a card-funded deposit as a fixed sequence of steps: process calls begin, preAuth,
 * sendDeposit, postAuth and commit in that order, setting the stage and calling log after each,
 * and always calls close at the end. The card charge and an optional separate fee charge are
 * prepared in the constructor as ClearCommerce44ProcessSale objects, which the steps share through
 * getCcDeposit, getCcFee and _isFee. Subclasses supply the steps that talk to the account system,
 * and getDeposit picks DepositEnvision or DepositOptim from the current CardSystemSetting. Any
 * step failure marks the transaction FAILURE and rethrows the exception.
 */
package blackboard.ecomm.transaction;

import blackboard.base.BbEnum;
import blackboard.data.ValidationException;
import blackboard.data.transaction.Transaction;
import blackboard.ecomm.communication.CASOfflineException;
import blackboard.ecomm.communication.MissingIdentifierException;
import blackboard.ecomm.communication.TSCommunicationException;
import blackboard.ecomm.config.CardSystemSetting;
import blackboard.ecomm.config.ClearCommerce44ConfigurationBean;
import blackboard.persist.DataType;
import blackboard.persist.PersistenceException;
import blackboard.persist.transaction.DepositDbPersister;
import blackboard.platform.BbServiceManager;
import blackboard.platform.RuntimeBbServiceException;
import blackboard.util.StringUtil;

import com.melnofen.ecomm.common.OLCOMetaStoreManager;
import com.melnofen.webcas.ecomm.ClearCommerce44ProcessSale;

import java.util.Calendar;

public abstract class Deposit extends Transaction
{

     public DataType getDataType()
    {
        return DATA_TYPE;
    }

     /**
      * Fills the Transaction fields from depInfo and prepares the sales; the auth code starts as
      * placeholder text, which DepositOptim.preAuth replaces with the deposit sale's code.
      */
     protected Deposit(DepositInfo depInfo, ClearCommerce44ConfigurationBean ccBean)
        throws Exception
    {
        _isFee = false;
        _depInfo = depInfo;
        setAmount(depInfo.getAmountAsFloat());
        setAuthCode("NOT YET AUTHORIZED");
        setDateStarted(Calendar.getInstance());
        // setType rejects anything but DEPOSIT with IllegalArgumentException, so this call must
        // pass Type.DEPOSIT.
        setType(Type.DEPOSIT);
        setUserId(depInfo.getRecipient().getId());
        CreditCardInfo cc = depInfo.getCreditCardInfo();
        // The main sale charges the card info's charge amount, not the float taken from depInfo,
        // and is tied to the recipient's user name.
        _ccDeposit = new ClearCommerce44ProcessSale(depInfo.getCreditCardInfo(), cc.getChargeAmount(), depInfo.getRecipient().getUserName(), ccBean);
        String fee = cc.getFee();
        // A fee sale exists only for a non-empty fee; when _isFee stays false, _ccFee stays null
        // and the pre- and post-auth steps never touch it.
        if(StringUtil.notEmpty(fee))
        {
            _isFee = true;
            _ccFee = new ClearCommerce44ProcessSale(depInfo.getCreditCardInfo(), cc.getFee(), depInfo.getRecipient().getUserName(), ccBean);
        }
    }

     /**
      * Loads the ClearCommerce44 settings from the OLCOMetaStoreManager singleton and delegates to
      * the two-argument factory.
      */
     public static Deposit getDeposit(DepositInfo depInfo)
        throws Exception
    {
        OLCOMetaStoreManager mgr = OLCOMetaStoreManager.getInstance();
        ClearCommerce44ConfigurationBean ccBean = mgr.getClearCommerce44Bean();
        return getDeposit(depInfo, ccBean);
    }

     public static Deposit getDeposit(DepositInfo depInfo, ClearCommerce44ConfigurationBean ccBean)
        throws Exception
    {
        Deposit deposit = null;
        // The card system setting is loaded on every call, so each deposit follows the setting in
        // force when it is created.
        if(CardSystemSetting.loadCurrentSetting().getIsEnvision())
            deposit = new DepositEnvision(depInfo, ccBean);
        else
            deposit = new DepositOptim(depInfo, ccBean);
        return deposit;
    }

     /**
      * On failure the stage keeps the last value reached unless a rollback changed it: if
      * sendDeposit fails after preAuth, the stage is PREAUTHED, or ROLLED_BACK_DEPOSIT or
      * ROLLBACK_FAILED when the subclass rolled back. Status becomes FAILURE even if rollback had
      * set another status, and the original exception is rethrown.
      */
     public void process()
        throws Exception
    {
        try
        {
            setStage(Stage.STARTED_DEPOSIT);
            setStatus(Status.PENDING);
            log();
            begin();
            setStage(Stage.BEGAN_DEPOSIT);
            log();
            preAuth();
            setStage(Stage.PREAUTHED);
            log();
            sendDeposit();
            setStage(Stage.SENT_DEPOSIT);
            log();
            postAuth();
            setStage(Stage.POSTAUTHED);
            log();
            commit();
            setStage(Stage.COMMIT_DEPOSIT);
            setStatus(Status.SUCCESS);
            log();
        }
        catch(Exception e)
        {
            setStatus(Status.FAILURE);
            log();
            throw e;
        }
        finally
        {
            // close runs on success and failure alike, so each subclass's close has to cope with
            // steps that never ran.
            close();
        }
    }

     protected void logToDatabase()
        throws RuntimeBbServiceException, PersistenceException, ValidationException
    {
        // The persister is fetched by name from the platform persistence manager and cast to
        // DepositDbPersister before this deposit is persisted.
        DepositDbPersister persister = (DepositDbPersister)BbServiceManager.getPersistenceService().getDbPersistenceManager().getPersister("DepositDbPersister");
        persister.persist(this);
    }

     protected abstract void begin()
        throws TSCommunicationException, CASOfflineException, MissingIdentifierException;

     protected abstract void preAuth()
        throws ClearCommerceException, TSCommunicationException, MissingIdentifierException;

     protected abstract void sendDeposit()
        throws TSCommunicationException, ClearCommerceException, MissingIdentifierException;

     /**
      * The fee is post-authorized only after the main sale succeeds; a false result or any
      * exception from either sale rolls back the account-side deposit before throwing. If rollback
      * itself throws, its exception propagates instead of the ClearCommerceException.
      */
     protected void postAuth()
        throws ClearCommerceException, TSCommunicationException, MissingIdentifierException
    {
        ClearCommerce44ProcessSale ccDeposit = getCcDeposit();
        ClearCommerce44ProcessSale ccFee = getCcFee();
        boolean isPostAuthed = false;
        try
        {
            isPostAuthed = ccDeposit.doPostAuth();
            if(isPostAuthed && _isFee)
                isPostAuthed = isPostAuthed && ccFee.doPostAuth();
        }
        catch(Exception e)
        {
            rollback();
            throw new ClearCommerceException(getString("error.deposit.clearcommerce.postauth"), e);
        }
        if(!isPostAuthed)
        {
            rollback();
            throw new ClearCommerceException(getString("error.deposit.clearcommerce.postauth"));
        } else
        {
            return;
        }
    }

     protected abstract void commit()
        throws TSCommunicationException, ClearCommerceException, MissingIdentifierException;

     protected abstract void rollback()
        throws TSCommunicationException, MissingIdentifierException;

     protected abstract void close()
        throws TSCommunicationException;

    public void setStage(Stage stage)
    {
        super.setStage(stage);
    }

    public void setType(Type type)
    {
        if(!Type.DEPOSIT.equals(type))
        {
            throw new IllegalArgumentException();
        } else
        {
            super.setType(type);
            return;
        }
    }

     public DepositInfo getDepositInfo()
    {
        return _depInfo;
    }

     protected boolean voidCc()
        throws ClearCommerceException
    {
        return true;
    }

     public ClearCommerce44ProcessSale getCcDeposit()
    {
        return _ccDeposit;
    }

     public ClearCommerce44ProcessSale getCcFee()
    {
        return _ccFee;
    }

     /**
      * Messages come from the "ecommerce" resource bundle; the two-argument form passes one
      * substitution argument.
      */
     protected String getString(String key)
    {
        return BbServiceManager.getBundleManager().getBundle("ecommerce").getString(key);
    }

     protected String getString(String key, String arg)
    {
        return BbServiceManager.getBundleManager().getBundle("ecommerce").getString(key, arg);
    }

     /**
      * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static
      * initializers need no try block.
      */
     static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Built once in the static initializer from the Deposit class object, and returned by
     * getDataType for every subclass as well.
     */
    public static final DataType DATA_TYPE;
    private DepositInfo _depInfo;
     protected ClearCommerce44ProcessSale _ccDeposit;
     protected ClearCommerce44ProcessSale _ccFee;
     protected boolean _isFee;
    /**
     * Caches for the class objects looked up by name, filled on first use by the static
     * initializer and Stage.getValues.
     */
    static Class depositClass;
    static Class depositStageClass;

    static
    {
        Class depositType = depositClass;
        if(depositType == null)
            depositType = depositClass = classForName("blackboard.ecomm.transaction.Deposit");
        DATA_TYPE = new DataType(depositType);
    }

    /**
     * Steps of a deposit; process sets STARTED_DEPOSIT through COMMIT_DEPOSIT in declaration
     * order, and subclass rollbacks set ROLLED_BACK_DEPOSIT or ROLLBACK_FAILED.
     */
    public static final class Stage extends BbEnum
    {

        /**
         * Returns the Stage constants via BbEnum.getValues, resolving the nested class by name on
         * first call and caching it.
         */
        public static Stage[] getValues()
        {
            Class stageType = depositStageClass;
            if(stageType == null)
                stageType = depositStageClass = classForName("blackboard.ecomm.transaction.Deposit$Stage");
            return (Stage[])BbEnum.getValues(stageType);
        }

        public static final Stage STARTED_DEPOSIT = new Stage("DEPOSIT_TXN_STARTED");
        public static final Stage BEGAN_DEPOSIT = new Stage("BEGAN_DEPOSIT");
        public static final Stage PREAUTHED = new Stage("PREAUTHED");
        public static final Stage SENT_DEPOSIT = new Stage("SENT_DEPOSIT");
        public static final Stage POSTAUTHED = new Stage("POSTAUTHED");
        public static final Stage COMMIT_DEPOSIT = new Stage("COMMITTED_DEPOSIT");
        public static final Stage COMPLETED_DEPOSIT = new Stage("DEPOSIT_TXN_COMPLETED");
        public static final Stage ROLLED_BACK_DEPOSIT = new Stage("ROLLED_BACK_DEPOSIT");
        public static final Stage ROLLBACK_FAILED = new Stage("ROLLBACK_FAILED");
        public static final Stage CONVENIENCE_FAILED = new Stage("CONVENIENCE_FAILED");
        /**
         * DEFAULT is the same instance as STARTED_DEPOSIT, not a separate value.
         */
        public static final Stage DEFAULT = STARTED_DEPOSIT;

        Stage(String enumFieldName)
        {
            super(enumFieldName);
        }
    }
}
