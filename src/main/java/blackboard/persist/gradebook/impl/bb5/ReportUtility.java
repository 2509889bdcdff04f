package blackboard.persist.gradebook.impl.bb5;

import blackboard.base.BbList;
import blackboard.data.course.Course;
import blackboard.data.gradebook.GradeRecord;
import blackboard.data.gradebook.ReportingPeriod;
import blackboard.persist.PersistenceException;
import blackboard.persist.course.CourseDbLoader;
import blackboard.persist.gradebook.GradeRecordDbLoader;
import blackboard.platform.BbServiceManager;
import blackboard.platform.context.ContextManager;
import blackboard.platform.vxi.service.VirtualInstallationManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * All the code necessary to write a Gradebook report to a supplied OutputStream. 
 * The report takes the format of a CSV file representing all the records present 
 * in the Gradebook for the specified courses.  
 * 
 */
public class ReportUtility
{
  private static final String COURSEID = "CRSID";
  private static final String COURSEID_LIST = "CRSID_LIST";
  private static final String BATCHUID = "BATCHUID";
  private static final String BATCHUID_LIST = "BATCHUID_LIST";
  private static final String DATASOURCE = "DATA_SOURCE";
  private static final String DELIM=",";
  
  /**
   * Main entry point
   * 
   * @param args[0] - config file name to load
   * @param args[1] - file name to write the report to
   * @param args[2] - reporting period to extract 
   * @param args[3] - Input type to retrieve the course records on, 
   *                  either a single values (CRSID,BATCHUID, or DATA_SOURCE)  
   *                  or a comma delimited list of values 
   *                  (CRSID_LIST,or BATCHUID_LIST)
   * @param args[4] - If args[3] is single value (CRSID or BATCHUID), just 
   *                  pass the value. If it is a list (CRSID_LIST or BATCHUID_LIST)
   *                  then pass a comma delimited list.
   */
  public static void main(String args[])
  {
    // Any failure lands in the catch below, including fewer than five arguments. The stack trace
    // and a failure line are printed, and main returns normally.
    try
    {
      System.out.println("Starting Gradebook Report");
      // This must run before any loader lookup, because the loaders come from the persistence
      // service set up here.
      BbServiceManager.init(args[0]);
      // The loaders below read the database of the default virtual installation.
      ((ContextManager)BbServiceManager.lookupService(ContextManager.class)).setContext(((VirtualInstallationManager)BbServiceManager.lookupService(VirtualInstallationManager.class)).getDefaultVirtualInstallation());
      // open the file for writing
      FileOutputStream fos = new FileOutputStream(args[1]);
      try
      {
      // determine reporting period
      ReportingPeriod rp = ReportingPeriod.fromExternalString("blackboard.data.gradebook.ReportingPeriod:"+args[2]);
      // get the grade record loader
      GradeRecordDbLoader grLoader = (GradeRecordDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("GradeRecordDbLoader");
      BbList grades = null;
      // get a course db loader
      CourseDbLoader cLoader = (CourseDbLoader)BbServiceManager.getPersistenceService().getDbPersistenceManager().getLoader("CourseDbLoader");
      // Input types are matched ignoring case. An unrecognised type writes nothing, yet the output
      // file, already created and truncated above, is closed and success is reported.
      if (args[3].equalsIgnoreCase(COURSEID))
      {
        Course crs = cLoader.loadByCourseId(args[4]);
        grLoader.loadByCourse(rp,crs,fos);
      }
      else if (args[3].equalsIgnoreCase(BATCHUID))
      {
        Course crs = cLoader.loadByBatchUid(args[4]);
        grLoader.loadByCourse(rp,crs,fos);
      }
      else if (args[3].equalsIgnoreCase(COURSEID_LIST))
      {
        grLoader.loadByCourseList(rp, loadCourseListByCourseId(cLoader,args[4]),fos);
      }
      else if (args[3].equalsIgnoreCase(BATCHUID_LIST))
      {
        grLoader.loadByCourseList(rp, loadCourseListByBatchUid(cLoader,args[4]),fos);
      }
      else if (args[3].equalsIgnoreCase(DATASOURCE))
      {
        grLoader.loadBySourceKey(rp,args[4],fos);
      }
      fos.flush();
      }
      finally
      {
        fos.close();
      }
      System.out.flush();
      System.out.println("Successful completion");
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("Failure occurred: " + e.toString());
    }
  }
  
  private static BbList loadCourseListByBatchUid(CourseDbLoader cLoader,String idList)
    throws PersistenceException {
    BbList list = new BbList();
    // Commas separate ids and empty tokens are skipped, so "a,,b" gives two courses. Spaces are
    // not trimmed and stay part of the id. An empty string gives an empty list.
    StringTokenizer tkn = new StringTokenizer(idList,DELIM);
    while(tkn.hasMoreTokens()) {
      String bId = tkn.nextToken();
      list.add(cLoader.loadByBatchUid(bId));
    }
    return list;
  }

  private static BbList loadCourseListByCourseId(CourseDbLoader cLoader,String idList)
    throws PersistenceException {
    BbList list = new BbList();
    // Same tokenizing rules as the batch uid version.
    StringTokenizer tkn = new StringTokenizer(idList,DELIM);
    while(tkn.hasMoreTokens()) {
      String crsId = tkn.nextToken();
      list.add(cLoader.loadByCourseId(crsId));
    }
    return list;
  }

  /**
   * Write each entry in the passed BbList to the supplied output stream.  The format for the 
   * lines is:
   * <courseBatchUid>,<userBatchUid>,<reportingPeriod>,<grade>
   * 
   * @param grades - BbList of grade records to write
   * @param out    - the OutputStream to write to
   * @throws IOException - Thrown if the writing to the OutputStream failed in any way.
   */
  public static void writeReport(BbList grades,OutputStream out) throws IOException
  {
    PrintWriter writer = new PrintWriter(out);
    Iterator i = grades.iterator();
    // Write the individual entries
    while(i.hasNext())
    {
      GradeRecord entry = (GradeRecord)i.next();
      // Not writing UNKNOWN reporting period
      if (ReportingPeriod.UNKNOWN == entry.getReportingPeriod())
      {
        continue;
      }
      // Values are appended without quoting, so a comma inside any value adds a column to that
      // line.
      StringBuffer buff = new StringBuffer();
      buff.append(entry.getCourseBatchUid());
      buff.append(DELIM);
      buff.append(entry.getUserBatchUid());
      buff.append(DELIM);
      buff.append(entry.getReportingPeriod().toFieldName());
      buff.append(DELIM);
      buff.append(entry.getGrade());
      writer.println(buff.toString());
    }
    // The writer is flushed but not closed, so the caller still owns the stream.
    writer.flush();
  }
}
