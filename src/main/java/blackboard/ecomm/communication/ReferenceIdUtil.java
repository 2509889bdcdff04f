/*
 * Resolves the identifier a user is known by to the card system, chosen by the configured
 * card-identifier setting, and maps that setting to the key sent alongside it. getIdentifier reads
 * the setting and takes the student ID, batch UID or decrypted card number from the user. It
 * throws MissingIdentifierException when no usable value results. getIdentifierKey reads the same
 * setting separately, so the two calls agree only if the setting is unchanged between them.
 */
package blackboard.ecomm.communication;

import blackboard.data.user.User;
import blackboard.ecomm.config.TSConfigUtil;
import blackboard.persist.PersistenceException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;
import blackboard.util.StringUtil;

import com.melnofen.cas.security.crypto.CardNumberCipher;

/**
 * Reference ID Utilities, such as getting a user's identifier
 */
public class ReferenceIdUtil
{
    public static final String IDENTIFIER_CAMPUS_ID = "CampusID";
    public static final String IDENTIFIER_REFERENCE = "Reference";
    public static final String IDENTIFIER_CARD_NUMBER = "Card";
    
    /**
     * Gets the user's identifier used by CAS (Student_ID, Batch_UID or the
     * decrypted card number).
     * 
     * @param user User
     * @return String
     * @throws MissingIdentifierException
     */
    public static String getIdentifier(User user)
            throws MissingIdentifierException
    {
        String identifierKey = null;
        try {
            identifierKey = TSConfigUtil.getCardIdentifier();
        } catch (PersistenceException p) {
            throw new MissingIdentifierException(p);
        }

        String identifier = null;
        if ("StudentID".equals(identifierKey))
        {
            identifier = user.getStudentId();
        }

        // This test stands apart from the StudentID test, but the setting can equal at most one of
        // these literals, so at most one branch sets identifier.
        if ("ExternalPersonKey".equals(identifierKey))
        {
            identifier = user.getBatchUid();
        }
        else  if ("CardNumber".equals(identifierKey))
        {
            String decryptedCardNumber = null;
            try
            {
                decryptedCardNumber = CardNumberCipher.getDecryptedCardNumber(user);
               identifier = decryptedCardNumber;
            } catch (Exception e) {
                throw new MissingIdentifierException(e.getMessage());
            }
        }

        // A null or empty identifier, including any unrecognised setting, ends in a localized
        // error that names the user and the setting.
        if (StringUtil.notEmpty(identifier))
        {
            return identifier;
        }
        else
        {
            BbResourceBundle bundle = BbServiceManager.getBundleManager()
                    .getBundle("ecommerce");
            String msg = bundle.getString("error.missing_identifier",
                    new String[] { user.getUserName(), identifierKey });

            throw new MissingIdentifierException(msg);
        }
    }
    
    public static String getIdentifierKey()
        throws PersistenceException
    {
        String identifier = TSConfigUtil.getCardIdentifier();
        // For example, CardNumber gives Card, while StudentID, ExternalPersonKey or any other
        // value gives CampusID.
        if ("CardNumber".equals(identifier))
        {
            return IDENTIFIER_CARD_NUMBER;
        }
        else
        {
            return IDENTIFIER_CAMPUS_ID;
        }
    }    
}
