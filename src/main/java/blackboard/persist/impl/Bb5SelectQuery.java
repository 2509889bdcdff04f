/*
 * Gives select persisters helpers that turn columns of the current row of the inherited _rst into
 * domain values. Id helpers delegate to Bb5Util and pass the container along. Text, file and link
 * helpers read several columns, use empty or false defaults for any column whose name is null, and
 * combine them into one value. The enum helpers follow one rule: if the read leaves _rst.wasNull()
 * true, they either throw ConstraintViolationException (required columns) or return a
 * caller-supplied default (nullable ones). Each must run while _rst is on a row, and the wasNull
 * check only reflects the read just before it.
 */
package blackboard.persist.impl;

import blackboard.base.FormattedText;
import blackboard.data.BbFile;
import blackboard.data.BbLink;
import blackboard.data.BbObject;
import blackboard.data.calendar.CalendarEntry;
import blackboard.data.content.CourseDocument;
import blackboard.data.course.ButtonStyle;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.task.Task;
import blackboard.data.user.User;
import blackboard.db.BbSelectQuery;
import blackboard.db.ConstraintViolationException;
import blackboard.db.DbUtil;
import blackboard.persist.DataType;
import blackboard.persist.Id;

import java.sql.SQLException;

public abstract class Bb5SelectQuery extends BbSelectQuery
{

  //
  //The base columns for all objects
  //
  public static final String BASE_COLUMNS = "pk1,";

  //
  //unmarshalling helpers
  //


  //generic ids
  protected final Id umId(String colPk1, String colPk2, DataType dtType) throws SQLException
  {               return Bb5Util.unmarshallId(_rst, colPk1, colPk2, dtType, _container); }

  /**
   * Single-column form for tables that store only pk1; Bb5Util builds the full id from it.
   */
  protected final Id umId(String colPk1, DataType dtType) throws SQLException
  {               return Bb5Util.unmarshallId(_rst, colPk1, dtType, _container); }


  //this really only unmarshalls the PK1
  public final void unmarshallBbObject(BbObject obj) throws SQLException
  {
    // Sets only the id, read from a column that must be named "pk1"; subclasses fill in every
    // other property themselves.
    obj.setId(umId("pk1", obj.getDataType()));
  }

  public final FormattedText umClobText(String slotBody, String slotHtml, String slotLineBreak, FormattedText deft) throws SQLException
  {
    // Text starts as the empty string, so a null slotBody yields "" rather than null.
    final String DEFT_TEXT = "";
    boolean fInd = false, fLBInd = false;

    String text;
    text = DEFT_TEXT;

    // The CLOB read goes through DbUtil with _bbDatabase passed in, whereas umText reads the body
    // with getString.
    if(slotBody != null) text = DbUtil.getClob(_bbDatabase, _rst,slotBody,DEFT_TEXT);
    if(slotHtml != null) fInd   = DbUtil.getBoolean(_rst,slotHtml,false);
    if(slotLineBreak != null) fLBInd   = DbUtil.getBoolean(_rst,slotLineBreak,false);

    // The HTML and line-break flags are mapped together into one format type, the reverse of the
    // toHtmlInd/toLineBreakInd split done when writing.
    return new FormattedText(text, Bb5Util.flagsToFormatType(fInd,fLBInd));
  }

  //makes text unwrapping easier in the classes that use it ;)
  public final FormattedText umText(String slotBody, String slotHtml, String slotLineBreak, FormattedText deft) throws SQLException
  {
    final String DEFT_TEXT = "";
    boolean fInd = false, fLBInd = false;
    String text;

    text = DEFT_TEXT;

    // Same as umClobText except the body is read as a plain string column.
    if(slotBody != null) text = DbUtil.getString(_rst,slotBody,DEFT_TEXT);
    if(slotHtml != null) fInd = DbUtil.getBoolean(_rst,slotHtml,false);
    if(slotLineBreak != null) fLBInd   = DbUtil.getBoolean(_rst,slotLineBreak,false);

    return new FormattedText(text, Bb5Util.flagsToFormatType(fInd,fLBInd));
  }

  //makes text unwrapping easier in the classes that use it ;)
  public final FormattedText umClobMsgText(String slotBody, String slotPreprocessBreak, String slotPre, FormattedText deft) throws SQLException
  {
    final String DEFT_TEXT = "";
    boolean fBInd = false, fPreInd = false;
    String text;
    text = DEFT_TEXT;

    // Message text uses its own flag pair (pre-process break and pre), mapped by
    // msgFlagsToFormatType rather than flagsToFormatType.
    if(slotBody != null) text = DbUtil.getClob(_bbDatabase, _rst,slotBody,DEFT_TEXT);
    if(slotPreprocessBreak != null) fBInd   = DbUtil.getBoolean(_rst,slotPreprocessBreak,false);
    if(slotPre != null) fPreInd   = DbUtil.getBoolean(_rst,slotPre,false);

    return new FormattedText(text, Bb5Util.msgFlagsToFormatType(fBInd,fPreInd));

  }




  public final BbFile umBbFile(String slotPath, String slotSize, BbFile deft) throws SQLException
  {
    final String DEFT_PATH = "";
    final long   DEFT_SIZE = -1;

    String path = DEFT_PATH;
    long   size = DEFT_SIZE;

    // A null slot name keeps the default, so the result is always a new BbFile, with path "" and
    // size -1 when no columns are named.
    if(slotPath != null) path = DbUtil.getString(_rst,slotPath,DEFT_PATH);
    if(slotSize != null) size = DbUtil.getLong(_rst,slotSize,DEFT_SIZE);

    return new BbFile(path, size);
  }

  public final BbLink umBbLink(String slotName, String slotUrl, String slotDesc, BbLink deft) throws SQLException
  {
    final String DEFT_STR = "";

    String strName = DEFT_STR;
    String strUrl  = DEFT_STR;
    String strDesc = DEFT_STR;

    if(slotName != null) strName = DbUtil.getString(_rst,slotName,DEFT_STR);
    if(slotUrl != null) strUrl = DbUtil.getString(_rst,slotUrl,DEFT_STR);
    // Each missing slot or empty column leaves the empty string, which the check below relies on.
    if(slotDesc != null) strDesc = DbUtil.getString(_rst,slotDesc,DEFT_STR);

    //if all our props were all empty, return deft
    if(strName.length() == 0 &&
       strUrl.length() == 0 &&
       strDesc.length() == 0) {
      // Only when all three values are empty, e.g. name "", url "", desc "", is deft returned; a
      // single non-empty field such as url "x" yields a new BbLink with the other two as "".
      return deft;
    }

    return new BbLink(strName, strUrl, strDesc);
  }

  //
  //CDM entities, all need non-null
  //
  public final Course.Enrollment umEnrollment(String col) throws SQLException, ConstraintViolationException
  {
    // '?' is only the value used when the column is null; that case is rejected right after.
    char type = DbUtil.getChar(_rst,col,'?');

    // This check relies on the DbUtil.getChar call being the last read on _rst, so no other column
    // may be read in between.
    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.charToEnrollmentType(type);
  }

  public final Course.Duration umDuration(String col) throws SQLException, ConstraintViolationException
  {
    char type = DbUtil.getChar(_rst,col,'?');

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.charToDurationType(type);
  }

  public final Course.Pace umPace(String col) throws SQLException, ConstraintViolationException
  {
    char type = DbUtil.getChar(_rst,col,'?');

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.charToPaceType(type);
  }

  public final Course.ServiceLevel umSerLevel(String col) throws SQLException, ConstraintViolationException
  {
    char type = DbUtil.getChar(_rst,col,'?');

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.charToServiceLevelType(type);
  }


  public final ButtonStyle.Type umBtnStyleType(String col) throws SQLException, ConstraintViolationException
  {
    // A SQL NULL string comes back as null, and wasNull turns it into a constraint error before it
    // reaches the Bb5Util mapping.
    String type = _rst.getString(col);

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.stringToButtonStyleType(type);
  }

  public final ButtonStyle.Shape umBtnStyleShape(String col) throws SQLException, ConstraintViolationException
  {
    String type = _rst.getString(col);

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.stringToButtonStyleShape(type);
  }

  public final CalendarEntry.Type umCalEntryType(String col) throws SQLException, ConstraintViolationException
  {
    String type = _rst.getString(col);

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.stringToCalendarEntryType(type);
  }

  public final CourseMembership.Role umMemRole(String col) throws SQLException, ConstraintViolationException
  {
    char type = DbUtil.getChar(_rst,col,'?');

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.charToCourseMembershipRole(type);
  }

  //these guys allow nulls in the database
  public final Task.Priority umTaskPriority(String col, Task.Priority deft) throws SQLException
  {
    Task.Priority priority = deft;

    // getInt returns 0 for SQL NULL, so wasNull is what tells a real 0 apart from a missing value.
    int intval = _rst.getInt(col);

    // Only a non-null column replaces deft; a null column returns deft unchanged, even if deft is
    // null.
    if(!_rst.wasNull()) {
      priority = Bb5Util.intToTaskPriority(intval);
    }

    return priority;
  }

  public final CourseDocument.Area umCourseDocumentArea(String col) throws SQLException, ConstraintViolationException
  {
    String type = _rst.getString(col);

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.stringToCourseDocumentArea(type);
  }

  public final CourseDocument.Type umCourseDocumentType(String col, CourseDocument.Type deft) throws SQLException
  {
    CourseDocument.Type type = deft;

    // A null column keeps deft; the '?' default is never passed to charToCourseDocumentType.
    char chVal = DbUtil.getChar(_rst,col,'?');

    if(!_rst.wasNull()) {
      type = Bb5Util.charToCourseDocumentType(chVal);
    }

    return type;
  }

  public final User.InstRole umInstRole(String col) throws SQLException, ConstraintViolationException
  {
    // The wasNull test is needed because getInt would otherwise turn a NULL role into 0.
    int type = _rst.getInt(col);

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.intToInstitutionRole(type);
  }

  public final User.SystemRole umSysRole(String col) throws SQLException, ConstraintViolationException
  {
    char type = DbUtil.getChar(_rst,col,'?');

    if(_rst.wasNull()) {
      throw new ConstraintViolationException("NULL value not allowed in column [" + col + "].");
    }

    return Bb5Util.charToSystemRole(type);
  }

  public final User.Gender umGender(String col) throws SQLException
  {
    String type = _rst.getString(col);

    if(_rst.wasNull()) {
      // Unlike the other role helpers, a NULL gender does not throw: null is passed to
      // Bb5Util.stringToGender to map.
      type = null;
    }

    return Bb5Util.stringToGender(type);
  }

  //returns deft when the column is null
  public final User.EducationLevel umEduLevel(String col, User.EducationLevel deft) throws SQLException
  {
    User.EducationLevel eduLevel = deft;

    // As with task priority, a 0 from getInt only counts as a value when wasNull is false.
    int intType = _rst.getInt(col);

    if(!_rst.wasNull()) {
      eduLevel = Bb5Util.intToEducationLevel(intType);
    }

    return eduLevel;
  }
}
