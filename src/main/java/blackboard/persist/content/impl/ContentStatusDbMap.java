/*
 * Describes how ContentStatus objects map onto rows of the course_contents_reviewed table, and
 * builds one shared map instance when the class loads. Alongside the id, user, content and
 * review-date columns, it registers a computed boolean PassesRule taken from the
 * content_passes_avl_rules database function, with the user id bound as a parameter.
 */
package blackboard.persist.content.impl;

import blackboard.data.BbAttribute;
import blackboard.data.content.Content;
import blackboard.data.content.ContentStatus;
import blackboard.data.user.User;
import blackboard.persist.impl.mapping.DbBbObjectMap;
import blackboard.persist.impl.mapping.DbCalendarMapping;
import blackboard.persist.impl.mapping.DbFunctionMapping;
import blackboard.persist.impl.mapping.DbIdMapping;
import blackboard.persist.impl.mapping.DbMapping;

public class ContentStatusDbMap extends DbBbObjectMap {
	static ContentStatusDbMap MAP;

	/**
	 * Parameters are added in call order below: column names passed literally, the user id bound
	 * as an ID value, and the database's current time through the {fn now()} escape.
	 */
	static DbFunctionMapping FN_MAP = new DbFunctionMapping("PassesRule",
			"content_passes_avl_rules", DbMapping.Use.NONE,
			DbMapping.Use.NONE);
	static {
		FN_MAP.addLiteralParameter("pk1");
		FN_MAP.addBoundParameter("users_pk1", BbAttribute.Type.ID);
		FN_MAP.addLiteralParameter("available_ind");
		FN_MAP.addLiteralParameter("start_date");
		FN_MAP.addLiteralParameter("end_date");
		FN_MAP.addLiteralParameter("{fn now()}");
		FN_MAP.setResultType(BbAttribute.Type.BOOLEAN);
	}

	static Class contentStatusClass;

	private ContentStatusDbMap() {
		super(contentStatusClass != null ? contentStatusClass : (contentStatusClass = classForName("blackboard.data.content.ContentStatus")), "course_contents_reviewed");
		addMapping(FN_MAP);
		addMapping(new DbIdMapping("Id", ContentStatus.DATA_TYPE, "pk1", DbMapping.Use.OUTPUT, DbMapping.Use.NONE, true));
		addMapping(new DbIdMapping("UserId", User.DATA_TYPE, "users_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
		addMapping(new DbIdMapping("ContentId", Content.DATA_TYPE, "course_contents_pk1", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));

		addMapping(new DbCalendarMapping("ReviewedDate", "review_date", DbMapping.Use.INPUT, DbMapping.Use.INPUT, false));
	}

	static Class classForName(String a_strClass) 
    {
        try {
            return Class.forName(a_strClass);
        }
        catch (ClassNotFoundException cnfe) {
                throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
	
	static {
		// Static initializers run top to bottom, so FN_MAP already has its parameters and result
		// type when this constructor adds it.
		MAP = new ContentStatusDbMap();
	}

}
