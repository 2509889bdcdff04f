package blackboard.admin.snapshot.serialize;

import blackboard.admin.data.IAdminObject;
import blackboard.admin.snapshot.SnapshotException;
import blackboard.admin.snapshot.authority.Authority;
import blackboard.admin.snapshot.config.MsgConstants;
import blackboard.admin.snapshot.util.ConversionUtility;
import blackboard.data.BbObject;
import blackboard.data.ValidationException;
import blackboard.platform.BbServiceManager;
import blackboard.platform.StatusCode;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

/**
 * Breaks apart the stream into connector snapshot data and queues each
 * line of data with the authority.
 */
public abstract class Parser implements IParser
{
  /**
   * Basic Constructor for the Parser.
   */
  protected Parser()
  {
    _fieldMapping = new HashMap();
  }

  /**
   * Initializes the parser with configuration information for
   * which data to process.
   *
   * @param   authority   The authority driving this parse.
   * @param   in          The stream to read data from.
   */
  public void init (Authority authority, InputStream in)
  {
    _authority = authority;
    _in = new BufferedInputStream(in);
    _cvUtility = new ConversionUtility(_authority.getConfigurationManager());
  }

  /**
   * Asserts that the integration APIs are licensed, unless the
   * operation is a clone.
   */
  protected void checkApiLicensing()
  {
    if (_authority.getOperation() != Authority.Operation.CLONE)
    {
      BbServiceManager.getLicenseManager().runtimeAssertIsLicensed("integration.apis");
    }
  }

  /**
   * Executes the parser to process the topology provided to this
   * parser.
   */
  public void execute ()
    throws SnapshotException
  {
    // The license check runs before the mappings are read, and is skipped for clone operations.
    checkApiLicensing();

    LineNumberReader      src = new LineNumberReader(new InputStreamReader(new BufferedInputStream(_in)));
    String                tmpLine = null;
    boolean               bHeaderHasBeenRead = false;
    boolean               bFooterHasBeenReached = false;
    // Commits happen once the count goes past this value, so each batch holds one more than the
    // limit. For example, a size of 500 commits after the 501st object.
    int                   maxBatchSize = _authority.getConfigurationManager().getNumericSetting("snapshot.batch.size");
    int                   waitLength = _authority.getConfigurationManager().getNumericSetting("wait.length");
    IAdminObject           obj = null;

    try
    {
      parameterMappingInitialization();
      controlMaskInitialization();
    }
    catch(Exception e)
    {
      throw new SnapshotException(_authority.getConfigurationManager().getLocaleExceptionMessage("parser.init.failure"), e);
    }

    try
    {
      // Parsing stops at end of stream or when the authority is aborting. The finally block still
      // commits whatever is queued.
      while ((tmpLine = src.readLine()) != null && !(_authority.getStatus() == StatusCode.ABORTING))
      {
        // If there's no data, then, move on
        if (tmpLine.length() == 0)
        {
          continue;
        }

        // Ok there is data, we process the file and queue it.
        int lReserved = isLineReserved(tmpLine);
        // Header marker lines are skipped. A footer marker ends parsing at once, and the finally
        // block still commits.
        if (lReserved >= 0)
        {
          if (lReserved == HEADER)
          {
            continue;
          }
          else
          {
            return;
          }
        }
        else
        {
          try
          {
            // The first non-empty, unreserved line is the column header. It must contain the
            // required fields, which are checked in lower case. It builds _fieldMapping and is
            // echoed to the error stream ahead of any logged rows.
            if (bHeaderHasBeenRead == false)
            {
              if (validateHeaderForRequiredFields(tmpLine.toLowerCase()) == false)
              {
                throw new SnapshotException(_authority.getConfigurationManager().getLocaleExceptionMessage("parser.header.required"));
              }
              reviewDynamicHeader(tmpLine);
              _authority.writeToErrorStream(tmpLine + MsgConstants.MSG_CRLF);
              bHeaderHasBeenRead = true;
            }
            else
            {
              _authority.stdOutLogCount(false);
              obj = unmarshallObject(tmpLine);
              ((BbObject)obj).getBbAttributes().setString(EMBED, tmpLine);
              queue(obj);
              _iBatchSize++;
              if (_iBatchSize > maxBatchSize)
              {
                _authority.commit();
                _iBatchSize = 0;
              }
            }
          }
          catch (ValidationException ve)
          {
            // A validation failure only logs that line, and parsing goes on with the next one.
            _authority.logError(tmpLine,ve);

          }

          // Pauses wait.length seconds after each processed line, the header included. A value of
          // 2 sleeps 2000 ms. Interrupts are ignored.
          if (waitLength > 0)
          {
            Thread.yield();
            try
            {
              Thread.sleep(waitLength * 1000);
            }
            catch (InterruptedException ie)
            {
            }
          }
        }
      }
    }
    catch (IOException io)
    {
      throw new SnapshotException(_authority.getConfigurationManager().getLocaleExceptionMessage("stream.err.io"), io);
    }
    finally
    {
      // A commit failure here is logged, not thrown, so the final log count is always written.
      try
      {
        _authority.commit();
      }
      catch (SnapshotException se)
      {
        _authority.logError(_authority.getConfigurationManager().getLocaleExceptionMessage("db.general.failure"), se);
      }
      _authority.stdOutLogCount(true);
    }
  }

  public LinkedList getLegacyPositionMapping()
  {
    return _legacyPosMapping;
  }

  public LinkedList getPositionMapping()
  {
    return _posMapping;
  }
  /**
   * Unmarshalls a line from the data segment of the input stream into
   * a new IAdminObject.
   *
   * @param   lineSrc     A line from the input stream.
   * @return  The populated object.
   */
  public IAdminObject unmarshallObject (String lineSrc)
      throws ValidationException
  {
    IAdminObject objToReturn = getObjectInstance();
    objToReturn.getBbAttributes().setId("DataSourceId", _authority.getDataSource().getId());

    String delim = String.valueOf(_authority.getConfigurationManager().getDelimeter());
    String escap = _authority.getConfigurationManager().getEscapeSequence();
    String errorDelim = _authority.getConfigurationManager().getSetting("error.delimeter");
    boolean bAttributeToggle = false;
    boolean bEscapeToggle = false;
    // Delimiters come back as tokens, so an empty field shows up as two delimiters in a row.
    StringTokenizer tkn = new StringTokenizer(lineSrc, delim, true);
    int relativePos = 0;
    String tmp = "";

    while (tkn.hasMoreElements())
    {
      String buffer = (String)tkn.nextElement();
      if (bEscapeToggle)
      {
        bEscapeToggle = false;
        tmp += buffer;
      }
      else
      {
        tmp = buffer;
      }

      // Handle the escape sequence
      if (tmp.endsWith(escap))
      {
        // A field ending in the escape is joined to the next one with a literal delimiter, and the
        // delimiter token between them is dropped. With "," and "\", the tokens "a\" "," "b" give
        // "a,b". Only the last character is replaced.
        tmp = tmp.substring(0,tmp.length()-1) + delim;
        bEscapeToggle = true;
        if (tkn.hasMoreElements())
          tkn.nextElement();
        continue;
      }
      // Handle the delimeter
      if (tmp.equals(delim))
      {
        // The position advances on a delimiter only when no data came before it, that is, for an
        // empty field. Data fields advance it below. In "a,,b" the value "b" is at position 2.
        if (bAttributeToggle == false)
        {
          relativePos++;
        }
        bAttributeToggle = false;
        continue;
      }
      // Skip fields that begin with the error delimiter.
      if (tmp.indexOf(errorDelim) == 0)
      {
        continue;
      }
      // We have some data.
      bAttributeToggle = true;

      int absolutePos;
      String mapKey = "";
      try
      {
        // The header label is looked up in the legacy list first, then in the property list. An
        // unknown label leaves absolutePos at -1.
        absolutePos = _legacyPosMapping.indexOf(_fieldMapping.get(String.valueOf(relativePos)));
        mapKey = (String)_legacyPosMapping.get(absolutePos);
      }
      catch (Exception e)
      {
        absolutePos = -1;
      }

      if (absolutePos == -1)
      {
        try
        {
          absolutePos = _posMapping.indexOf(_fieldMapping.get(String.valueOf(relativePos)));
          mapKey = (String)_posMapping.get(absolutePos);
        }
        catch (Exception e)
        {
        }
      }

      // A field is dirty when its position is known and its override bit is clear, or when cloning
      // into a key containing "template". Empty values are never passed on.
      boolean bFlagNotDirty = !(((absolutePos >= 0) &&
          (getOverrideMask().get(absolutePos) == false))
      || (_authority.getOperation() == Authority.Operation.CLONE && mapKey.indexOf("template") > -1));

      if (tmp.length() >0)
      {
        handleAttributeMapping(objToReturn, absolutePos, tmp, !bFlagNotDirty);
      }
      relativePos++;
    }
    return objToReturn;
  }

  /**
   * Returns an entry of the listing based on an index into it.
   *
   * @param   pos     The position to search for.
   * @return  The entry, or null if the position is out of range.
   */
  public String getSetting(int pos)
  {
    String[] bbDataColumnList = getBbListing();
    if (pos >= 0 && pos < bbDataColumnList.length)
    {
      return bbDataColumnList[pos];
    }
    else
    {
      return null;
    }
  }

  /**
   * Local override mask to signify which fields to override
   * from user values.
   *
   * @return the override mask
   */
  public BitSet getOverrideMask ()
  {
    return _ovrMask;
  }

  public void queue(IAdminObject eObject)
  {
    _authority.queue(eObject);
  }

  protected boolean isTagEmpty(String val)
  {
    boolean bRet = false;

    if (val == null || val.length() == 0)
      bRet = true;

    return bRet;
  }

  abstract protected IAdminObject getObjectInstance();
  abstract protected void handleAttributeMapping(IAdminObject objToReturn, int absolutePos, String tmp, boolean bDirty) throws ValidationException;
  abstract protected boolean validateHeaderForRequiredFields(String lineSrc);
  abstract protected String[] getBbListing();
  abstract protected boolean validateHeaderLabel(String val);
  abstract protected void parameterMappingInitialization() throws SnapshotException;
  abstract protected void controlMaskInitialization() throws SnapshotException;

  /**
   * Determines the column names from the dynamic header
   * of the bulk import file.  Then does any validation
   * on the header label.
   *
   */
  private void reviewDynamicHeader(String lineSrc)
    throws ValidationException
  {
    // Splits on "data.delimeter", not on the data-line delimiter. Empty labels are dropped, so
    // later columns move down. "User_ID, Passwd" maps "0" to "user_id" and "1" to "passwd".
    StringTokenizer tkn = new StringTokenizer(lineSrc, String.valueOf(_authority.getConfigurationManager().getSetting("data.delimeter")), false);
    int pos = 0;
    ValidationException ve = new ValidationException();

    while (tkn.hasMoreElements())
    {
      String tmp = (String)tkn.nextElement();
      tmp = tmp.toLowerCase().trim();

      _fieldMapping.put(String.valueOf(pos), tmp);
      // Label checks only log warnings, and only when header.validation is "y". They never stop
      // the parse.
      if (_authority.getConfigurationManager().getSetting("header.validation").equalsIgnoreCase("y"))
      {
        if (!validateHeaderLabel(tmp))
        {
          ve.addWarning(tmp, _authority.getConfigurationManager().getLocaleExceptionMessage("parser.header.label"));
        }
      }
      pos++;
    }

    if (ve.getWarnings().size() > 0)
    {
      _authority.logWarning(ve.getLocalizedMessage(), ve);
    }
  }

  /**
   * Returns 0 for a header marker, 1 for a footer marker, and -1 otherwise. A marker may sit
   * anywhere in the line, and the header is checked first.
   */
  private int isLineReserved(String val)
  {
    int nRet = -1;

    if (val.indexOf("***FileHeader") != -1)
    {
      nRet = HEADER;
    }
    else if (val.indexOf("***FileFooter") != -1)
    {
      nRet = FOOTER;
    }
    else
    {
      nRet = -1;
    }
    return nRet;
  }

  /** The authority driving this parse. */
  protected Authority _authority;

  /** Maps a header column index to its field label. */
  protected HashMap _fieldMapping;

  /** List of fieldMapping fields to the properties DB fields. */
  protected LinkedList _posMapping;

  /** List of fieldMapping fields to the legacy DB fields. */
  protected LinkedList _legacyPosMapping;

  /** Local override mask to signify which fields to override
   *  from user values
   */
  protected BitSet _ovrMask;

  /** Conversion Utility used to convert strings to the desired
   *  object type.
   */
  protected ConversionUtility _cvUtility;
  /** The incoming stream to process */
  protected InputStream _in;

  private final int HEADER = 0;
  private final int FOOTER = 1;
  private int _iBatchSize = 0;
}
