/*
 * Inserts one valid and one invalid result XML row into qti_result_data and points QTIScanner at
 * them through system properties. It then checks what each scan() call reports. The properties
 * limit the scan to the two inserted rows, and the assertions expect one row per call: the good
 * row first, then the bad one. The repairRow property decides whether the bad row's XML is
 * rewritten in the table. @After deletes both rows by their generated keys and clears repairRow.
 */
package blackboard.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the scanner against MariaDB's qti_result_data (schema db/05-assessment.sql): it must find
 * the one bad row among its own rows and, with repairRow, write the repaired XML back.
 */
public class QTIScannerTest
{
  /**
   * GOOD uses the underscore metadata names. BAD uses the hyphenated object-id name and carries a
   * bb-attributes element, both of which the validator rejects and can repair.
   */
  private static final String GOOD = "<?xml version=\"1.0\"?><item_result><result_metadata>"
      + "<bbmd_asi_object_id>_5_1</bbmd_asi_object_id><bbmd_resulttype>Item</bbmd_resulttype></result_metadata></item_result>";
  private static final String BAD = "<?xml version=\"1.0\"?><item_result><result_metadata>"
      + "<bbmd-asi-object-id>_6_1</bbmd-asi-object-id><bb-attributes/></result_metadata></item_result>";

  private Connection _con;
  private int _goodPk;
  private int _badPk;

  @Before
  public void insertRows() throws Exception
  {
    // The rows are inserted before the properties are set, because the start key is derived from
    // the good row's generated key.
    _con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "");
    _goodPk = insert(GOOD);
    _badPk = insert(BAD);
    System.setProperty("dbHost", "127.0.0.1");
    System.setProperty("dbUser", "root");
    System.setProperty("dbPass", "");
    System.setProperty("dbSID", "test");
    System.setProperty("dbPort", "3306");
    // A buffer of 1 matches the assertions below, which expect every scan() call to return 1.
    System.setProperty("bufferSize", "1");
    // The start key is one below the good row's key, for example 41 gives 40. maxRows 2 matches
    // the two rows this test inserted.
    System.setProperty("scanStartKey", String.valueOf(_goodPk - 1));
    System.setProperty("maxRows", "2");
  }

  @After
  public void deleteRows() throws Exception
  {
    PreparedStatement stmt = _con.prepareStatement("delete from qti_result_data where pk1 in (?, ?)");
    stmt.setInt(1, _goodPk);
    stmt.setInt(2, _badPk);
    stmt.executeUpdate();
    _con.close();
    // repairRow is cleared after every test, so the no-repair test never inherits the repair mode
    // set by the other test.
    System.clearProperty("repairRow");
  }

  @Test
  public void findsAndRepairsTheBadRow() throws Exception
  {
    System.setProperty("repairRow", "true");
    QTIScanner scanner = new QTIScanner();
    // The first call reaches only the good row, so no invalid rows are counted yet.
    assertEquals(1, scanner.scan());
    assertEquals(0, scanner.getInvalidRows());
    assertEquals(1, scanner.scan());
    // The second call reaches the bad row. getInvalidRows accumulates across calls, so it now
    // reads 1.
    assertEquals(1, scanner.getInvalidRows());
    scanner.close();

    String repaired = data(_badPk);
    assertTrue(repaired, repaired.contains("<bbmd_asi_object_id>_6_1</bbmd_asi_object_id>"));
    // The rewritten XML must pass a fresh validator, and the good row must still match GOOD
    // exactly.
    assertTrue(repaired, new QTIValidator().validate(repaired));
    assertEquals(GOOD, data(_goodPk));
  }

  @Test
  public void leavesTheBadRowWithoutRepair() throws Exception
  {
    QTIScanner scanner = new QTIScanner();
    scanner.scan();
    scanner.scan();
    assertEquals(1, scanner.getInvalidRows());
    scanner.close();
    // Without repairRow the scanner still counts the bad row but leaves its stored XML exactly as
    // inserted.
    assertEquals(BAD, data(_badPk));
  }

  private int insert(String xml) throws Exception
  {
    // The generated key is returned, so each test reads and deletes only its own rows even if the
    // table holds others.
    PreparedStatement stmt = _con.prepareStatement("insert into qti_result_data (data, bbmd_resulttype) values (?, '3')",
        Statement.RETURN_GENERATED_KEYS);
    stmt.setString(1, xml);
    stmt.executeUpdate();
    ResultSet keys = stmt.getGeneratedKeys();
    keys.next();
    return keys.getInt(1);
  }

  private String data(int pk1) throws Exception
  {
    PreparedStatement stmt = _con.prepareStatement("select data from qti_result_data where pk1 = ?");
    stmt.setInt(1, pk1);
    ResultSet rs = stmt.executeQuery();
    rs.next();
    return rs.getString(1);
  }
}
