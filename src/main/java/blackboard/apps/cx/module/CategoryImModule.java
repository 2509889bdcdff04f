package blackboard.apps.cx.module;

import blackboard.apps.cx.CxControl;
import blackboard.apps.cx.CxPackageProps;
import blackboard.apps.cx.PackageEntry;
import blackboard.base.BbList;
import blackboard.data.category.Category;
import blackboard.persist.BbPersistenceManager;
import blackboard.persist.Id;
import blackboard.persist.PersistenceContext;
import blackboard.persist.category.CategoryDbLoader;
import blackboard.persist.category.CategoryDbPersister;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryImModule extends ImModule
{
  public CategoryImModule(CxPackageProps cxPackageProps, CxControl cxControl, Id courseId)
  {
    super(cxPackageProps, cxControl, courseId);
  }

  public void doImport(PackageEntry entry)
  {
    
    // One try covers all categories, so the first failure stops the rest of the list.
    try
    {
      
      BbList list = (BbList)entry.getObj();
      
      // Need the persistence manager
      BbPersistenceManager bbPm = _cxControl.getDbPm();
      CategoryDbPersister persister = (CategoryDbPersister)bbPm.getPersister("CategoryDbPersister");
      CategoryDbLoader loader = (CategoryDbLoader)bbPm.getLoader("CategoryDbLoader");
            
      // Access the persistence context and connection that will be used
      // in persisting new records.
      PersistenceContext context = _cxControl.getContext();
      Connection connection = _cxControl.getConnection();      
      
      // Build a map of existing categories
      Map<String, Category> existingCategories = new HashMap<String, Category>();
      
      List existingCategoryList = loader.loadByCourseId(_courseId, connection);
      
      for(int i = 0, iMax = existingCategoryList.size(); i < iMax; i++)
      {
        Category c = (Category)existingCategoryList.get(i);
        // If two existing categories share a key, the one loaded later replaces the earlier in the
        // map.
        existingCategories.put(makeCategoryKey(c), c);
      }
      
      // Try to match each category on the list with an existing category based on
      // type and title.
      Category category;
      Category existingCategory;
      for(int i = 0, iMax = list.size(); i < iMax; i++)
      {
        category = (Category)list.get(i);
        
        Id idBefore = category.getId();
        
        existingCategory = existingCategories.get(makeCategoryKey(category));
        
        // Matching is exact on type plus title, so a title differing only in case counts as new.
        if(existingCategory == null)
        {
          // The course id is set only on categories being created; matched ones already belong to
          // this course.
          category.setCourseId(_courseId);
          
          // Category does not exist, add it.
          persister.persist(category, connection);
        }
        else
        {
          // Category already exists, do not add it, just update the ref
          category = existingCategory;
        }
        
        // Both branches register a reference, so anything that pointed at the packaged category
        // resolves to either the new row or the matched existing one.
        context.registerReference(idBefore, category.getId());
        
      }
      
    }
    catch (Exception e)
    {
      _cxControl.log("categoryimmodule.persist.error", CxControl.Log.ERROR);
      _cxControl.log(e, CxControl.Log.DEBUG);
    }
  }
  
  /**
   * Joins the type's string form and the title with no separator. For example, a type printing "X"
   * and the title "Notes" give "XNotes".
   */
  private String makeCategoryKey(Category category)
  {
    return new StringBuffer()
        .append(category.getType())
        .append(category.getTitle())
        .toString();
  }

}
