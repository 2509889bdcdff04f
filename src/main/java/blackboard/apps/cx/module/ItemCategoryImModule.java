/*
 * Imports item categories, each linking a question to a category. Both ids of each row are
 * remapped to the target course, and the row is persisted only if both resolve. The persister and
 * database connection are fetched once and reused for all rows.
 */
package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxControl.Log;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.category.ItemCategory;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.category.ItemCategoryDbPersister;

import java.sql.Connection;

/**
 * <code>ItemCategoryImModule</code> is responsible for importing
 * Item Categories.
 *
 */
public class ItemCategoryImModule extends ImModule {
	public ItemCategoryImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
    {
		super(cxPackageProps, cxControl, courseId);
	}

	public void doImport(PackageEntry pe)
    {
        BbList itemCategories = null;
        
		try
        {
			itemCategories = (BbList)pe.getObj();

            BbPersistenceManager bbPm = _cxControl.getDbPm();
            ItemCategoryDbPersister persister = (ItemCategoryDbPersister)bbPm.getPersister("ItemCategoryDbPersister");
            Connection conn = _cxControl.getConnection();

            // The try wraps the whole loop, so an exception on one row stops the rows after it as
            // well.
            int iMax = itemCategories.size();
            for (int i = 0; i < iMax; i++)
            {
                ItemCategory icRow = (ItemCategory)itemCategories.get(i);
                
                Id qtiAsiId = _cxControl.processDependency(icRow.getQuestionId());
                Id categoryId = _cxControl.processDependency(icRow.getCategoryId());
                
                // A row whose question or category id comes back null or unset is dropped with
                // nothing logged. Its ids are replaced only when it is kept.
                if ((qtiAsiId != null) && qtiAsiId.isSet() &&
                    (categoryId != null) && categoryId.isSet())
                {
                    icRow.setQuestionId(qtiAsiId);
                    icRow.setCategoryId(categoryId);
                    persister.persist(icRow, conn);
                }
            }
		}
        catch (Exception e)
        {
            _cxControl.log("itemcategoryimmodule.persist.error", Log.ERROR);
            _cxControl.log(e, Log.DEBUG);
		}
	}
}
