/*
 * Base for update persisters: subclasses supply one SQL string and bind its parameters, and
 * prepareStatement joins the two. init must run first so the database, container and the object
 * being updated are set. prepareStatement prepares the SQL as a callable statement into the shared
 * _stmt and then calls marshallParams, which binds through the helper methods here. Unlike the
 * insert base, it does not pick SQL per database or read a generated key. The helpers skip any
 * column index of -1 and write null or -1 for null values.
 */
package blackboard.persist.impl;

import blackboard.base.FormattedText;
import blackboard.data.BbFile;
import blackboard.data.BbLink;
import blackboard.data.BbObject;
import blackboard.db.BbDatabase;
import blackboard.db.BbUpdateQuery;
import blackboard.persist.Container;
import blackboard.persist.Id;
import blackboard.persist.KeyNotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class Bb5UpdateQuery extends BbUpdateQuery
{
  /**
   * Object whose values are written, stored by init for marshallParams to read.
   */
  protected BbObject _obj;

  public void init(BbDatabase bbDatabase, Container container, BbObject obj) {
    super.init(bbDatabase, container);

    _obj = obj;
  }

  //
  //overrides to provide the sql/param info
  //

  protected abstract String getSql();
  protected abstract void marshallParams() throws SQLException;


  protected PreparedStatement prepareStatement(Connection con) throws KeyNotFoundException, SQLException
  {
    String sql = getSql();
    // _stmt must be assigned before marshallParams runs, since every ml* helper binds into it.
    _stmt = con.prepareCall(sql);

    //dump the param values
    marshallParams();

    return _stmt;
  }

  private static final int DEFAULT_ROW_STATUS = 0;

  //Support for some common 5.x style columns
  protected final void mlRowStatus(int paramIndex) throws SQLException
  {               mlInt(paramIndex, DEFAULT_ROW_STATUS); }

  public final void mlText(int bodyCol, int htmlIndCol, int slotLineBreak, FormattedText val) throws SQLException
  {
    FormattedText.Type type = (val != null) ? val.getType() : FormattedText.Type.DEFAULT;

    // -1 skips a column; a null val binds DEFAULT-format flags and a null body.
    if(slotLineBreak != -1) mlBlnAsYN(slotLineBreak, Bb5Util.toLineBreakInd(type));
    if(htmlIndCol != -1)                    mlBlnAsYN(htmlIndCol, Bb5Util.toHtmlInd(type));
    if(bodyCol != -1)                       mlStr(bodyCol, (val != null)?val.getText():null);
  }

  public final void mlClobText(int bodyCol, int htmlIndCol, int slotLineBreak, FormattedText val) throws SQLException
  {
    FormattedText.Type type = (val != null) ? val.getType() : FormattedText.Type.DEFAULT;

    if(slotLineBreak != -1) mlBlnAsYN(slotLineBreak, Bb5Util.toLineBreakInd(type));
    if(htmlIndCol != -1)                    mlBlnAsYN(htmlIndCol, Bb5Util.toHtmlInd(type));
    if(bodyCol != -1)                       mlClob(bodyCol, (val != null)?val.getText():null);
  }

  public final void mlId(int pk1Col, int pk2Col, Id id) throws SQLException
  {               Bb5Util.setId(_stmt,pk1Col,pk2Col,id); }

  public final void mlId(int pk1Col, Id val) throws SQLException
  {               Bb5Util.setId(_stmt,pk1Col,val); }

  public final void mlBbFile(int pathCol, int fileSizeCol, BbFile val) throws SQLException
  {
    // A null file writes a null path and a size of -1, the same values umBbFile uses as its
    // defaults on read.
    if(pathCol != -1)                       mlStr(pathCol, (val != null)?val.getPath():null);
    if(fileSizeCol != -1   )                mlLong(fileSizeCol, (val != null)?val.getSize():-1);
  }

  public final void mlBbLink(int slotName, int slotUrl, int slotDesc, BbLink link) throws SQLException
  {
    if(slotName != -1)                      mlStr(slotName, (link != null) ? link.getName()  : null);
    if(slotUrl != -1)                       mlStr(slotUrl,  (link != null) ? link.getUrl()   : null);
    if(slotDesc != -1)                      mlStr(slotDesc, (link != null) ? link.getDescription() : null);
  }
}
