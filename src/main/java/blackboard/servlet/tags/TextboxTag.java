package blackboard.servlet.tags;

import blackboard.base.FormattedText;
import blackboard.platform.BbServiceManager;
import blackboard.servlet.data.FileLocation;
import blackboard.servlet.util.InterfaceManager;
import blackboard.util.StringUtil;
import blackboard.util.TextFormat;

import gnu.regexp.RE;
import gnu.regexp.REMatch;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag creates a set of HTML Text elements that collectively represents a
 * formatted text textbox control. Rather than having
 * individual elements, the tag is used in order to make setting up this control
 * easier and use less code on the page.
 * <p>
 * Not all renditions of this control will have all of these elements.
 * Some controls will have a Name and a label. Others will have just
 * attributes for the name, text box properties, and smart text types.
 * <p>
 * A typical use of this control would be the following syntax:<br>
 * &lt;bbNG:textbox name="textbox"
 *                  text="<%=initialText%>"
 *                  isContentLinking="true"
 *                  etc.. attributes /&gt;<br>
 *
 */
public class TextboxTag extends TagSupport
{
  public static final String TEXTBOX_ATTRIBUTE = "textbox";
  public static final String SMART_TEXT = "S";
  public static final String HTML = "H";
  public static final String PLAIN_TEXT = "P";
  public static final String DEFAULT_IS_FORMATTED_TEXT = "true";
  public static final String DEFAULT_FORMAT = SMART_TEXT;
  public static final String DEFAULT_MATHML = "true";
  public static final String DEFAULT_ROWS = "12";
  public static final String DEFAULT_COLS = "55";
  public static final String DEFAULT_LABEL = "";
  public static final String DEFAULT_POPUP_TYPE = "html";
  public static final boolean DEFAULT_IS_SPELLCHECK = true;

  public static final String SUFFIX_TEXT_FIELD = "text";
  public static final String SUFFIX_TYPE_FIELD = "type";

  private static final String TAG_NAME = "TextBoxTag";
  private static final String START_JSP = "/taglib/textbox-start.jsp";

  private Integer _tagIndex = null;
  private String _isMathML = DEFAULT_MATHML;
  private String _isFormattedText = DEFAULT_IS_FORMATTED_TEXT;
  private boolean _isSpellcheck = DEFAULT_IS_SPELLCHECK;
  /** Only show spell check for supported (English) locales */
  private boolean _isSupportedSpellcheckLocale = true;

  // Required
  private String _name;
  private String _label;

  private String _rows = null;
  private String _cols = null;
  private String _minLength = null;
  private String _maxLength = null;
  private String _text = null;
  private String _textInherit = null;
  private String _format = null;
  private String _formatInherit = null;
  private FormattedText _fText = null;
  private FormattedText _fTextInherit = null;
  private FormattedText.Type _fType = null;
  private FileLocation _fileLocation = null;
  private String _principalId = null;
  private String _popupType = DEFAULT_POPUP_TYPE;
  private boolean _isRow2Collapsed = false;
  private boolean _isRow3Collapsed = false;
  private boolean _isStandalonePage = false;

  // Flag indicating whether the textbox is being used for content linking.
  private boolean _isContentLinking = false;

  // dhtml: -1 not yet calculated, 0 no, 1 yes
  private int _dhtml = -1;

  public String getIsMathML()
  {
    return String.valueOf(_isMathML);
  }

  public void setIsMathML(String isMathML)
  {
    this._isMathML = isMathML;
  }

  public boolean getIsSpellcheck()
  {
    // Spell check is offered only when it was requested and the locale that init() last read
    // starts with "en".
    return (_isSpellcheck && _isSupportedSpellcheckLocale);
  }

  public void setIsSpellcheck(boolean isSpellcheck)
  {
    _isSpellcheck = isSpellcheck;
  }

  public boolean getIsStandalonePage()
  {
    return _isStandalonePage;
  }

  public void setIsStandalonePage(boolean isStandalonePage)
  {
    _isStandalonePage = isStandalonePage;
  }


  public String getIsFormattedText()
  {
    return String.valueOf(_isFormattedText);
  }

  public void setIsFormattedText(String isFormattedText)
  {
    this._isFormattedText = isFormattedText;
  }

  /**
   *  Gets the name attribute of the TextBoxTag object
   * @return    The name value
   */
  public String getName()
  {
    return _name;
  }

  /**
   *  Sets the name attribute of the TextBoxTag object
   * @param  val  The new name value
   */
  public void setName(String val)
  {
    this._name = val;
  }

  /**
   *  Gets the label attribute of the TextBoxTag object
   * @return    The label value
   */
  public String getLabel()
  {
    return _label;
  }

  /**
   *  Sets the label attribute of the TextBoxTag object
   * @param  val  The new label value
   */
  public void setLabel(String val)
  {
    this._label = val;
  }

  /**
   *  Gets the rows attribute of the TextBoxTag object
   * @return    The rows value
   */
  public String getRows()
  {
    return _rows;
  }

  /**
   *  Sets the rows attribute of the TextBoxTag object
   * @param  rows  The new rows value
   */
  public void setRows(String rows)
  {
    this._rows = rows;
  }

  /**
   *  Gets the cols attribute of the TextBoxTag object
   * @return    The cols value
   */
  public String getCols()
  {
    return _cols;
  }

  /**
   *  Sets the cols attribute of the TextBoxTag object
   * @param  cols  The new cols value
   */
  public void setCols(String cols)
  {
    this._cols = cols;
  }

  /**
   *  Sets the minimum text length
   * @param  val  The new min text length
   */
  public void setMinLength(String val)
  {
    this._minLength = val;
  }

  /**
   *  Gets the minLength
   * @return    The min text length
   */
  public String getMinLength()
  {
    return this._minLength;
  }

  /**
   *  Sets the maximum text length
   * @param  val  The new max text length
   */
  public void setMaxLength(String val)
  {
    this._maxLength = val;
  }

  /**
   *  Gets the maxLength
   * @return    The max text length
   */
  public String getMaxLength()
  {
    return this._maxLength;
  }

  // returns the text resolved by init(), taken from the FormattedText if
  // set, otherwise from the plain text attribute.
  public String getText()
  {
    return this._textInherit;
  }

  /**
   *  Sets the text attribute of the TextBoxTag object
   * @param  text  The new text value
   */
  public void setText(String text)
  {
    this._text = text;
  }

  /**
   *  Sets the text attribute of the TextBoxTag object
   * @param  text  The new text value
   */
  public void setText(FormattedText text)
  {
    this._fText = text;
  }

  //  returns the format type resolved by init(); may be null.
  private FormattedText.Type getFormatType()
  {
    return _fType;
  }

  // returns the FormattedText resolved by init(); if no FormattedText was
  // set, it is built from the supplied text and format when text is present.
  public FormattedText getFormattedText()
  {
    return this._fTextInherit;
  }

  /**
   *  Gets the format attribute of the TextBoxTag object, as resolved by init()
   * @return    The format value
   */
  public String getFormat()
  {
    return this._formatInherit;
  }

  /**
   *  Sets the format attribute of the TextBoxTag object
   * @param  format  The new format value
   */
  public void setFormat(String format)
  {
    this._format = format;
  }

  /**
   *  Gets the popupType attribute of the TextBoxTag object
   * @return    The popupType value
   */
  public String getPopupType()
  {
    return _popupType;
  }

  /**
   *  Sets the popupType attribute of the TextBoxTag object
   * @param  val  The new popupType value
   */
  public void setPopupType(String val)
  {
    this._popupType = val;
  }

  /**
   *  Gets the tagIndex attribute of the TextBoxTag object
   * @return    The tagIndex value
   */
  public Integer getTagIndex()
  {
    return _tagIndex;
  }

  /**
   *  Sets the fileLocation attribute of the TextBoxTag object
   * @param  fileLocation  The new fileLocation value
   */
  public void setFileLocation(FileLocation fileLocation)
  {
    this._fileLocation = fileLocation;
  }

  /**
   *  Gets the fileLocation attribute of the TextBoxTag object
   * @return    The fileLocation value
   */
  public FileLocation getFileLocation()
  {
    return _fileLocation;
  }

  /**
   *  Sets the isRow2Collapsed attribute of the TextBoxTag object
   * @param  isRow2Collapsed  The new isRow2Collapsed value
   */
  public void setIsRow2Collapsed(boolean isRow2Collapsed)
  {
    this._isRow2Collapsed = isRow2Collapsed;
  }

  /**
   *  Gets the isRow2Collapsed attribute of the TextBoxTag object
   * @return    The isRow2Collapsed value
   */
  public boolean getIsRow2Collapsed()
  {
    return _isRow2Collapsed;
  }

  /**
   *  Sets the isRow3Collapsed attribute of the TextBoxTag object
   * @param  isRow3Collapsed  The new isRow3Collapsed value
   */
  public void setIsRow3Collapsed(boolean isRow3Collapsed)
  {
    this._isRow3Collapsed = isRow3Collapsed;
  }

  /**
   *  Gets the isRow3Collapsed attribute of the TextBoxTag object
   * @return    The isRow3Collapsed value
   */
  public boolean getIsRow3Collapsed()
  {
    return _isRow3Collapsed;
  }

  /**
   * Set the IsContentLinking flag, indicating that this textbox is being used
   * for content linking.  This parameter defaults to <code>false</code>.
   */
  public void setIsContentLinking(boolean isContentLinking)
  {
    _isContentLinking = isContentLinking;
  }

  /**
   * Return the IsContentLinking flag, indicating whether this textbox is
   * being used for content linking.
   */
  public boolean getIsContentLinking()
  {
    return _isContentLinking;
  }

  /**
   * Set the PrincipalId
   */
  public void setPrincipalId(String principalId)
  {
    _principalId = principalId;
  }


  /**
   * Get the PrincipalId
   */
  public String getPrincipalId()
  {
    return _principalId;
  }

  /**
   * Calculate whether we can support DHTML or not
   * @return      1=can support; 0=cant support
   */
  private int calcDhtml()
  {
    // The result is cached in _dhtml (-1 means not yet worked out). init() and release() reset it,
    // so each use of the handler checks its own request.
    if (_dhtml < 0)
    {
      // Start at 0 so that a missing header, a non-Windows agent or any parsing failure leaves "no
      // DHTML".
      _dhtml = 0;
      HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
      String browser = request.getHeader("User-Agent");

      // for windows, browser must be IE 5+
      if (browser != null && browser.indexOf("Windows") >= 0)
      {
        // Any exception from the regex or parsing is swallowed and leaves _dhtml at 0.
        try
        {
          // Only one digit followed by a dot is accepted. "MSIE 6.0" matches, but "MSIE 10.0" does
          // not, so it stays 0.
          String p = "MSIE \\d\\.";
          RE re = new RE(p, RE.REG_ICASE);
          REMatch rem = re.getMatch(browser);
          if (rem != null)
          {
            // This is the same pattern as above, with a group around the digit so the major
            // version can be read from group 1.
            p = "MSIE (\\d)\\.";
            re = new RE(p, RE.REG_ICASE);
            rem = re.getMatch(browser);

            String strMajorVersion = rem.toString(1);
            int iMajorVersion = Integer.parseInt(strMajorVersion);
            // For example, "MSIE 5.5" gives 5, which yields 1, and "MSIE 4.01" gives 4, which
            // stays 0.
            if (iMajorVersion >= 5)
            {
              _dhtml = 1;
            }
          }
        }
        catch (Exception e)
        {}
      }
    }
    return _dhtml;
  }

  public boolean isDhtml()
  {
    int dhtml = calcDhtml();
    if (dhtml == 1)
      return true;
    else
      return false;
  }

  /**
   * Every field derived from the attributes is cleared first, so nothing from an earlier use of a
   * pooled handler carries over into this rendering.
   */
  private void init()
  {
    // initialize _textInherit, _formatInherit, and _tagIndex.
    _fTextInherit = null;
    _fType = null;
    _textInherit = null;
    _formatInherit = null;
    _tagIndex = null;
    _dhtml = -1;

    // The index is assigned before the text is resolved. It is taken from the request-wide counter
    // on every start, because _tagIndex was just nulled.
    initTagIndex();

    // if the FormattedText has been set, use that value to initialize
    //  _fType, _fTextInherit, _textInherit, and _formatInherit.
    if (_fText != null)
    {
      // The text and type are copied into a new FormattedText, and every getter reads from this
      // copy.
      _fTextInherit = new FormattedText(_fText.getText(), _fText.getType());
      _textInherit = _fTextInherit.getText();
      _fType = _fTextInherit.getType();
      // Any type other than these three leaves _formatInherit null.
      if (FormattedText.Type.HTML == _fType)
      {
        _formatInherit = HTML;
      }
      else if (FormattedText.Type.SMART_TEXT == _fType)
      {
        _formatInherit = SMART_TEXT;
      }
      else if (FormattedText.Type.PLAIN_TEXT == _fType)
      {
        _formatInherit = PLAIN_TEXT;
      }
    }
    else
    {
      // FormattedText is NULL
      // need to support legacy code, so compensate for the case when _text
      //  was set, but not _fText.
      _textInherit = _text;

      // With null or empty text, no FormattedText is built, and _fType and _formatInherit stay
      // null even if a format was given.
      if (StringUtil.notEmpty(_textInherit))
      {
        // if _textInherit is not empty, then a FormattedText object does not
        //  exist yet, so create it.
        if (StringUtil.notEmpty(_format))
        {
          // A format other than "H", "S" or "P" is kept as _formatInherit but leaves _fType null.
          _formatInherit = _format;
          // assign _fType, depending on the type of String _format is.
          if (HTML.equals(_formatInherit))
          {
            _fType = FormattedText.Type.HTML;
          }
          else if (SMART_TEXT.equals(_formatInherit))
          {
            _fType = FormattedText.Type.SMART_TEXT;
          }
          else if (PLAIN_TEXT.equals(_formatInherit))
          {
            _fType = FormattedText.Type.PLAIN_TEXT;
          }
        }
        else
        {
          // _format is empty, so set _fType to the default format.
          _fType = FormattedText.Type.SMART_TEXT;
        }

        // When no format was given, the type used is smart text.
        _fTextInherit = new FormattedText(_textInherit, _fType);
      }
    }

    // This is re-read on each start, so a locale such as "en_US" enables spell check and "fr_FR"
    // disables it.
    _isSupportedSpellcheckLocale = BbServiceManager.getLocaleManager().getLocale().getLocale().startsWith("en");
  }

  // a unique index is required to distinguish multiple textbox tags
  // on a single page.
  private void initTagIndex()
  {
    // This counter is a request attribute, so it is shared by every textbox on the page, including
    // those in included JSPs.
    String strAttr = "TextBoxTagIndex";
    if (_tagIndex == null)
    {
      // tag index has not been set yet, so read it out of the pageContext
      _tagIndex = (Integer)pageContext.getAttribute(strAttr,
        PageContext.REQUEST_SCOPE);
      if (_tagIndex != null)
      {
        // increment the TextboxIndex by 1 to retrieve the next available
        // unique index.
        try
        {
          // If the attribute holds 2, this tag gets 3 and stores 3 for the next textbox. The first
          // textbox on a request gets 0.
          _tagIndex = new Integer(_tagIndex.intValue() + 1);
        }
        catch (NumberFormatException ne)
        {
          _tagIndex = new Integer(0);
        }
      }
      else
      {
        // _tagIndex was null, meaning a tagIndex has not been assigned to the
        // page yet, so assign it to 0.
        _tagIndex = new Integer(0);
      }
    }

    // store the index so the next textbox tag on the page picks the
    // following one.
    pageContext.setAttribute(strAttr, _tagIndex, PageContext.REQUEST_SCOPE);
  }

  /**
   *  Initializes the tag state and includes the textbox start JSP.
   * @exception  JspTagException
   */
  public int doStartTag() throws JspTagException
  {
    try
    {
      init();
      // Output already written is flushed before the included JSP adds its own.
      pageContext.getOut().flush();
      // The included JSP reads this tag through the "textbox" request attribute. The next textbox
      // on the page overwrites it.
      pageContext.setAttribute(TEXTBOX_ATTRIBUTE, this, PageContext.REQUEST_SCOPE);
      InterfaceManager.include(pageContext, START_JSP);
      // The body is written straight into the page, between the start JSP output and whatever
      // follows.
      return Tag.EVAL_BODY_INCLUDE;
    }
    catch (IOException e)
    {
      throw new JspTagException("IOException in TextBoxTag: " + e);
    }
    catch (ServletException e)
    {
      throw new JspTagException("ServletException in TextBoxTag: " + e);
    }
  }


  /**
   * The listed fields return to their declared defaults, and the derived fields return to null or
   * -1.
   */
  public void release()
  {
    _tagIndex = null;
    _isMathML = DEFAULT_MATHML;
    _isFormattedText = DEFAULT_IS_FORMATTED_TEXT;
    _isSpellcheck = DEFAULT_IS_SPELLCHECK;

    _name = null;
    _label = null;
    _rows = null;
    _cols = null;
    _minLength = null;
    _maxLength = null;
    _text = null;
    _textInherit = null;
    _format = null;
    _formatInherit = null;
    _fText = null;
    _fTextInherit = null;
    _fType = null;
    _fileLocation = null;
    _dhtml = -1;
    _principalId = null;
  }

  /**
   * Get a FormattedText object from an HttpServletRequest:
   *   @param request    must contain the TextBoxTag parameters.
   *   @param name       must be set to the same as the name parameter for the
   *                     TextBoxTag
   *
   *   Note that the request parameter containing the text is retrieved using
   *    name + "_" + SUFFIX_TEXT_FIELD
   *   Note that the request parameter containing the FormattedText type is
   *    retrieved using
   *       name + "_" + SUFFIX_TYPE_FIELD
   */
  public static FormattedText getFormattedText(HttpServletRequest request,
    String name)
  {
    // For the name "desc", the parameters read are "desc_text" and "desc_type".
    String strText = request.getParameter(name + "_" + SUFFIX_TEXT_FIELD);
    String strTextType = request.getParameter(name + "_" + SUFFIX_TYPE_FIELD);

    // A missing text parameter becomes "" rather than null.
    if (strText == null)
    {
      strText = "";
    }

    // A missing or empty type falls back to smart text ("S").
    if (StringUtil.isEmpty(strTextType))
    {
      strTextType = SMART_TEXT;
    }

    FormattedText.Type ftType = TextFormat.getFormatType(strTextType);

    return new FormattedText(strText, ftType);
  }

}
