/*
 * Builds, once when the class is initialized, the single static DbBbObjectMap that ties
 * CourseAssessment properties to columns of the course_assessment table.
 * CourseAssessmentDbPersisterImpl reads MAP for both saving and deleting rows. The map holds three
 * id columns, two enum columns whose values are bound to fixed short codes, boolean indicator
 * columns, a password string and an integer time limit. Because MAP is filled inside the static
 * block, every mapping is in place before any caller can read it.
 */
package blackboard.persist.assessment.impl;

import blackboard.data.assessment.CourseAssessment;
import blackboard.data.course.Course;
import blackboard.data.qti.asi.AsiObject;
import blackboard.persist.impl.mapping.DbBbEnumMapping;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbBooleanMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbIntegerMapping;
import blackboard.persist.impl.mapping.DbMapping;
import blackboard.persist.impl.mapping.DbStringMapping;

/**
 * This class creates the mapping between a CourseAssessment Blackboard data object and a data
 * row in the COURSE_ASSESSMENT table.
 *
 */
public class CourseAssessmentDbMap {
   /** Mapping between this Blackboard data object and its associated data row */
   public static DbBbObjectMap MAP = null;

   // Lazily loaded CourseAssessment class
   static Class courseAssessmentClass;
   
   /**
    * Builds the CourseAssessment mapping: ids, delivery type, indicator flags,
    * password, time limit and feedback type.
    */
   static 
   {
      // The CourseAssessment class is resolved by name through loadClass and cached in
      // courseAssessmentClass. On this first run the field is still null, so loadClass is always
      // called here.
      MAP = new DbBbObjectMap((courseAssessmentClass!=null ? courseAssessmentClass
            : (courseAssessmentClass=loadClass("blackboard.data.assessment.CourseAssessment"))), "course_assessment");
      
      // Id is the only mapping that pairs OUTPUT with NONE and passes true as the last argument;
      // every other mapping uses INPUT, INPUT and false. The property name "Id" is also the
      // parameter name that deleteById binds.
      MAP.addMapping(new DbIdMapping("Id", CourseAssessment.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
      // The two foreign ids are typed by the data types of the objects they point to: Course for
      // crsmain_pk1 and AsiObject for qti_asi_data_pk1.
      MAP.addMapping(new DbIdMapping("CourseId", Course.DATA_TYPE, "crsmain_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbIdMapping("QtiAssessmentId", AsiObject.DATA_TYPE, "qti_asi_data_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      
      // Delivery type is stored as a one-letter code, for example SECTION_BY_SECTION is written as
      // "S". Changing a letter changes how rows already in delivery_type_ind are read.
      DbBbEnumMapping deliveryMapping = new DbBbEnumMapping("DeliveryType", "delivery_type_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
      deliveryMapping.bind(CourseAssessment.DeliveryType.ALL_AT_ONCE, "A");
      deliveryMapping.bind(CourseAssessment.DeliveryType.SECTION_BY_SECTION, "S");
      deliveryMapping.bind(CourseAssessment.DeliveryType.QUESTION_BY_QUESTION, "Q");
      // DEFAULT is registered on the mapping besides the three bound values.
      deliveryMapping.setDefault(CourseAssessment.DeliveryType.DEFAULT);
      MAP.addMapping(deliveryMapping);
      // Each indicator flag gets its own boolean column, all bound the same way with INPUT, INPUT.
      MAP.addMapping(new DbBooleanMapping("MultiAttemptsInd", "multiple_attempts_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("PasswordInd", "password_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbStringMapping("Password", "password", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("ExternalWindowInd", "external_window_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("ForceCompletionInd", "force_completion_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("NoBackTrackInd", "no_backtrack_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      MAP.addMapping(new DbBooleanMapping("RandomizeQuestionsInd", "randomize_questions_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      // TimeLimit is an Integer, so a null, as the XML loader sets for an empty TIMELIMIT, reaches
      // this mapping.
      MAP.addMapping(new DbIntegerMapping("TimeLimit", "time_limit", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
      // Feedback codes are the numeric strings "1" to "5"; for example DETAILED_CORRECTIONS is
      // stored as "3" in feedback_ind.
      DbBbEnumMapping feedbackMapping = new DbBbEnumMapping("Feedback", "feedback_ind", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false);
      feedbackMapping.bind(CourseAssessment.Feedback.FINAL_SCORE, "1");
      feedbackMapping.bind(CourseAssessment.Feedback.DETAILED_RESULTS, "2");
      feedbackMapping.bind(CourseAssessment.Feedback.DETAILED_CORRECTIONS, "3");
      feedbackMapping.bind(CourseAssessment.Feedback.ALL, "4");
      feedbackMapping.bind(CourseAssessment.Feedback.NO_FEEDBACK, "5");
      feedbackMapping.setDefault(CourseAssessment.Feedback.DEFAULT);
      MAP.addMapping(feedbackMapping);              
   }

   // Loads a class by name, reporting a missing class as NoClassDefFoundError
   static Class loadClass(String className)
   {
      // A static initializer may not throw a checked exception, so ClassNotFoundException is
      // rethrown as the unchecked NoClassDefFoundError, keeping its message.
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException ex)
      {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
