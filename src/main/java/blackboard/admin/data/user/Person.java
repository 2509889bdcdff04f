/*
 * Extends User with the fields an administrator import needs: row status, rec status, a
 * data-source batch uid and a replacement batch uid, all kept in the inherited _bbAttributes map
 * under string keys. The constructor seeds those keys with defaults. setUserName lowercases the
 * name and fills in a random hashed password unless a password was set first. validate checks
 * every field and collects one warning per failing field, then throws them together, and DATA_TYPE
 * ties the class to the persistence layer through getDataType.
 */
package blackboard.admin.data.user;

import blackboard.admin.data.FieldValidationUtility;
import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.config.ConfigurationManager;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.ValidationException;
import blackboard.data.ValidationWarning;
import blackboard.data.user.User;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * The class represents ADMIN person objects.
 *
 * @see PersonXmlDef
 */
public class Person extends User implements IAdminObject
{
  // Characters not allowed in a username
  private static final String INVALID_CHARS = " &#+<>%=";

  /**
   * Default constructor.
   */
  public Person()
  {
    super();
    // The RowStatus entry left by User's constructor is removed before the admin default is stored
    // under the same key, so the value held afterwards is IAdminObject.RowStatus.DEFAULT, which is
    // ENABLED.
    _bbAttributes.removeBbAttribute("RowStatus");
    _bbAttributes.setString("DataSourceBatchUid", null);
    _bbAttributes.setString("ReplacementBatchUid", null);
    _bbAttributes.setBbEnum("RowStatus", IAdminObject.RowStatus.DEFAULT);
    _bbAttributes.setBbEnum("RecStatus", IAdminObject.RecStatus.DEFAULT);
    _bbAttributes.reset();
  }

  public void setUserName(String strUserName)
  {
    // A null name is stored as null and any other name is stored lowercased, so "JSmith" is kept
    // as "jsmith" and validate later sees the lowercased form.
    _bbAttributes.setString("UserName", strUserName !=null ? strUserName.toLowerCase() : null);

    // default password to a hashed random value unless it is dirty
    if (strUserName != null && !_bbAttributes.getBbAttribute("Password").getIsDirty())
    {
      // The placeholder is a 130-bit random number written in base 32 (at most 26 digits) and
      // passed through ConversionUtility.getHashValue. It is made only when Password is not dirty,
      // so a password set before the user name is kept.
      String hashPassword = ConversionUtility.getHashValue(new BigInteger(130, new SecureRandom()).toString(32));
      _bbAttributes.setString("Password", hashPassword);
      // Clearing the dirty flag stops the generated value from counting as an explicit password,
      // so a later setUserName call replaces it again; only a dirty Password stops that
      // replacement.
      _bbAttributes.getBbAttribute("Password").setIsDirty(false);
    }
  }


  public IAdminObject.RowStatus getRowStatus()
  {
    return (IAdminObject.RowStatus) _bbAttributes.getBbEnum("RowStatus");
  }

  public void setRowStatus(IAdminObject.RowStatus eRowStatus)
  {
    _bbAttributes.setBbEnum("RowStatus", eRowStatus);
  }

  public IAdminObject.RecStatus getRecStatus()
  {
    return (IAdminObject.RecStatus) _bbAttributes.getBbEnum("RecStatus");
  }

  public void setRecStatus(IAdminObject.RecStatus eRecStatus)
  {
    _bbAttributes.setBbEnum("RecStatus", eRecStatus);
  }

  public String getDataSourceBatchUid()
  {
    return _bbAttributes.getSafeString("DataSourceBatchUid");
  }

  public void setDataSourceBatchUid(String batchUid)
  {
    _bbAttributes.setString("DataSourceBatchUid", batchUid);
    // Clears the DataSourceId dirty flag, and setDataSourceId does the reverse, so after either
    // setter the other of the two data-source attributes is not flagged dirty.
    _bbAttributes.getBbAttribute("DataSourceId").setIsDirty(false);
  }

  public void setDataSourceId(Id iDataSourceId)
  {
    _bbAttributes.setId("DataSourceId", iDataSourceId);
    _bbAttributes.getBbAttribute("DataSourceBatchUid").setIsDirty(false);
  }

  public String getReplacementBatchUid()
  {
    return _bbAttributes.getSafeString("ReplacementBatchUid");
  }

  public void setReplacementBatchUid(String batchUid)
  {
    _bbAttributes.setString("ReplacementBatchUid", batchUid);
  }


  public DataType getDataType() {
    return DATA_TYPE;
  }

  public void validate() throws ValidationException
  {
    // Every check below runs even after an earlier one fails; warnings pile up in ve and are
    // thrown together at the end, so one call reports every bad field.
    ValidationException ve = new ValidationException();
    String colName = "";
    Object arg[] = new Object[1];
    arg[0] = colName;
    // cstr is the same constraint text on every warning; only the field message, formatted by mf
    // from the column name in arg, differs.
    String cstr = ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.constraint");
    MessageFormat mf = new MessageFormat(ConfigurationManager.getGlobalLocaleExceptionMessage("data.validation.field"));

    // arg[0] must be reassigned after each change of colName, because the array still holds the
    // previous String and mf.format(arg) reads only the array; without it every warning would name
    // the empty column.
    colName = "DataSourceBatchUid";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getDataSourceBatchUid(), true, 64))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    // ReplacementBatchUid is checked only when its attribute is dirty; a clean value is never
    // checked, whatever it holds.
    if (getBbAttributes().getBbAttribute("ReplacementBatchUid").getIsDirty())
    {
      colName = "ReplacementBatchUid";
      arg[0] = colName;
      if (!FieldValidationUtility.isValidString(getReplacementBatchUid(), false, 64))
      {
        ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
      }
    }
    colName = "BatchUid";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getBatchUid(), false, 64))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "UserName";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getUserName(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    // Check for invalid characters
    if (null != getUserName())
    {
      // With returnDelims true, each invalid character comes back as a token of its own, so the
      // first token is the whole name only when the name holds none of them.
      StringTokenizer tkn = new StringTokenizer(getUserName(), INVALID_CHARS, true);
      if (tkn.hasMoreTokens())
      {
        String tmp = (String) tkn.nextElement();
        // A name such as "j smith" gives "j" as first token, which differs from the whole name. A
        // one-character name such as "&" equals its own first token and is caught only by the
        // indexOf test. An empty name yields no tokens and passes. The warning reuses arg, which
        // still names UserName.
        if (!tmp.equals(getUserName()) || INVALID_CHARS.indexOf(tmp) >= 0)
        {
          ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
        }
      }
    }

    colName = "Password";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getPassword(), true, 32))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    colName = "GivenName";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getGivenName(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "MiddleName";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getMiddleName(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "FamilyName";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getFamilyName(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    colName = "Title";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getTitle(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    colName = "Street1";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getStreet1(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "Street2";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getStreet2(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "City";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getCity(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "State";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getState(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "ZipCode";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getZipCode(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "Country";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getCountry(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "HomePhone1";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getHomePhone1(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "HomeFax";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getHomeFax(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "MobilePhone";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getMobilePhone(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "Email";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getEmailAddress(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    else
    {
      // The "@" test runs only after the length check passed, the address is not null and the
      // Email attribute is dirty, so an address whose attribute is not dirty is never checked for
      // "@".
      if (null != getEmailAddress()
          && getBbAttributes().getBbAttribute("Email").getIsDirty()
          && getEmailAddress().indexOf("@") == -1)
      {
        ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
      }
    }
    colName = "Company";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getCompany(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "Department";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getDepartment(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "JobTitle";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getJobTitle(), true, 100))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "BusinessPhone1";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getBusinessPhone1(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "BusinessFax";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getBusinessFax(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "HomePhone2";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getHomePhone2(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "BusinessPhone2";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getBusinessPhone2(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }
    colName = "WebPage";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getWebPage(), true, 50))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    colName = "CDRomDriveMac";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getCDRomDriveMac(), true, 20))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    colName = "CDRomDrivePC";
    arg[0] = colName;
    if (!FieldValidationUtility.isValidString(getCDRomDrivePC(), true, 1))
    {
      ve.addWarning(new ValidationWarning(mf.format(arg), cstr));
    }

    // Throws only when at least one warning was added; with none, validate returns normally.
    if (ve.getWarnings().size() > 0)
    {
      throw ve;
    }
  }

  /**
   * Still null when the DATA_TYPE initializer runs, because static fields are initialized in
   * textual order.
   */
  static Class personClass;

  /**
   * personClass is null at this point, so the class is loaded by name through classForName and the
   * result is stored in personClass.
   */
  public static final DataType DATA_TYPE = new DataType(personClass == null ?
          (personClass = classForName("blackboard.admin.data.user.Person")) : personClass);

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // NoClassDefFoundError is an Error, so it can leave the static initializer without a throws
      // clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
