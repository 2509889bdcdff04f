package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains a reference to a material object containing a description of the solution to a question.
 * 
 * blackboard.data.qti.asi.item.Solution
 */
public class Solution
{
  public Solution()
  {
    // This replaces the null from the field declaration, so the list is never null after
    // construction.
    this._materials = new ArrayList();
  }

  /**
   * Gets the view for which the material object describes a solution to the question.
   *
   * @return The view for which the material object describes a solution to the question.
   */
  public View getView()
  {
    return _view;
  }

  /**
   * Gets the view for which the material object describes a solution to the question.
   *
   * @return value of the view field as a string.
   */
  public String getViewAsString()
  {
    // Relies on _view being non-null. It starts at View.DEFAULT and setView rejects null.
    return _view.toFieldName();
  }

  /**
   * The view for which the material object describes a solution to the question.
   *
   * @param view The view for which the material object describes a solution to the question.
   * @throws IllegalArgumentException if view is null.
   */
  public void setView(View view)
    throws IllegalArgumentException
  {
    if (null == view) throw new IllegalArgumentException("The view attribute may not be null.");
    this._view = view;
  }

  /**
   * The view for which the material object describes a solution to the question.
   *
   * @param view value of the View enum.
   */
  public void setViewAsString(String view)
  {
    // view must be non-null because trim() is called first. View is loaded by name from the common
    // package and then reused from viewClass.
    this._view = (View)BbEnum.fromFieldName(view.trim(),(null == viewClass ? (viewClass = loadClass("blackboard.data.qti.asi.common.View")) : viewClass));
  }

  /**
   * Gets the style of feedback to be provided.
   *
   * @return The style of feedback to be provided.
   */
  public FeedbackStyle getFeedbackStyle()
  {
    return _feedbackStyle;
  }

  /**
   * Gets the style of feedback to be provided.
   *
   * @return value of the feedbackStyle field as a string.
   */
  public String getFeedbackStyleAsString()
  {
    // Relies on _feedbackStyle being non-null. It starts at FeedbackStyle.DEFAULT and
    // setFeedbackStyle rejects null.
    return _feedbackStyle.toFieldName();
  }

  /**
   * The style of feedback to be provided.
   *
   * @param feedbackStyle The style of feedback to be provided.
   * @throws IllegalArgumentException if feedbackStyle is null.
   */
  public void setFeedbackStyle(FeedbackStyle feedbackStyle)
    throws IllegalArgumentException
  {
    if (null == feedbackStyle) throw new IllegalArgumentException("The feedbackStyle attribute may not be null.");
    this._feedbackStyle = feedbackStyle;
  }

  /**
   * The style of feedback to be provided.
   *
   * @param feedbackStyle value of the FeedbackStyle enum.
   */
  public void setFeedbackStyleAsString(String feedbackStyle)
  {
    // feedbackStyle must be non-null and is trimmed before the lookup. The class is loaded once
    // and then reused from feedbackStyleClass.
    this._feedbackStyle = (FeedbackStyle)BbEnum.fromFieldName(feedbackStyle.trim(),(null == feedbackStyleClass ? (feedbackStyleClass = loadClass("blackboard.data.qti.asi.item.Solution$FeedbackStyle")) : feedbackStyleClass));
  }

  /**
   * Adds a solution material object at the given index.
   *
   * @param index The index of the solution material object being added.
   * @param solutionMaterial The solution material object being added.
   */
  public void addSolutionMaterial(int index,
                                  SolutionMaterial solutionMaterial)
  {
    // index must lie between 0 and the current count, inclusive.
    this._materials.add(index, solutionMaterial);
  }

  /**
   * Adds a solution material object at the end of the existing list.
   *
   * @param solutionMaterial The solution material object being added.
   */
  public void addSolutionMaterial(SolutionMaterial solutionMaterial)
  {
    this._materials.add(solutionMaterial);
  }
  
  /**
   * Adds an array of materials at the given index. The materials are all added to
   * the same content block.
   *
   * @param index The index of the solution material object being added.
   * @param materials The array of materials being added.
   */
  public void addMaterials(int index, Material[] materials)
  {
    // All the materials go into one new SolutionMaterial, which puts them in one flow block. For
    // example, passing four materials raises getSolutionMaterialCount by one, and that entry holds
    // a single flow block.
    SolutionMaterial solutionMaterial = new SolutionMaterial();
    solutionMaterial.addMaterials(materials);
    this.addSolutionMaterial(index, solutionMaterial);
  }
  
  /**
   * Adds an array of materials at the end of the existing list. The materials are all added
   * to the same content block.
   *
   * @param materials The array of materials being added.
   */
  public void addMaterials(Material[] materials)
  {
    SolutionMaterial solutionMaterial = new SolutionMaterial();
    solutionMaterial.addMaterials(materials);
    this.addSolutionMaterial(solutionMaterial);
  }

  /**
   * Gets the solution material object at the given index.
   *
   * @param index The index of the solution material object to get.
   * @return The solution material object at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public SolutionMaterial getSolutionMaterial(int index)
  {
    return (SolutionMaterial)_materials.get(index);
  }

  /**
   * Sets the solution material object at the given index.
   *
   * @param index The index of the solution material object to set.
   * @param solutionMaterial The solution material object to set.
   * @return The solution material object previously at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public SolutionMaterial setSolutionMaterial(int index,
                                              SolutionMaterial solutionMaterial)
  {
    return (SolutionMaterial)_materials.set(index, solutionMaterial);
  }

  /**
   * Removes the solution material object at the given index from the internal list of solution material objects.
   *
   * @param index The index of the solution material object to remove.
   * @return The solution material object that was removed.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public SolutionMaterial removeSolutionMaterial(int index)
  {
    return (SolutionMaterial)_materials.remove(index);
  }

  /**
   * Gets the number of items in the internal list of solution material objects.
   *
   * @return The number of items in the internal list of solution material objects.
   */
  public int getSolutionMaterialCount()
  {
    return _materials.size();
  }

  /**
   * Gets the internal list of solution material objects.
   *
   * @return The internal list of solution material objects.
   */
  public SolutionMaterial[] getSolutionMaterials()
  {
    SolutionMaterial[] solutionMaterials = new SolutionMaterial[getSolutionMaterialCount()];
    // The array is sized to the current count, so toArray fills and returns this new array. The
    // elements are shared with the list.
    return (SolutionMaterial[])_materials.toArray(solutionMaterials);
  }

  /**
   * Sets the solution material objects.
   *
   * @param solutionMaterials The solution material objects being set.
   */
  public void setSolutionMaterials(SolutionMaterial[] solutionMaterials)
  {
    // The list is cleared before the array is converted, so a null array empties the list and then
    // throws. Null elements are kept.
    _materials.clear();
    _materials.addAll(Arrays.asList(solutionMaterials));
  }

  public static final class FeedbackStyle
    extends BbEnum
  {
    private FeedbackStyle(String fieldName)
    {
      super(fieldName);
    }

    public static FeedbackStyle[] getValues()
    {
      return (FeedbackStyle[])BbEnum.getValues((null == feedbackStyleClass ? (feedbackStyleClass = loadClass("blackboard.data.qti.asi.item.Solution$FeedbackStyle")) : feedbackStyleClass));
    }

    /**
     * This is static here, unlike the instance fromFieldName in the nested enums of ResponseLabel.
     */
    public static FeedbackStyle fromFieldName(String fieldName)
      throws IllegalArgumentException
    {
      return (FeedbackStyle)BbEnum.fromFieldName(fieldName, (null == feedbackStyleClass ? (feedbackStyleClass = loadClass("blackboard.data.qti.asi.item.Solution$FeedbackStyle")) : feedbackStyleClass));
    }

    public static final FeedbackStyle COMPLETE = new FeedbackStyle("Complete");
    public static final FeedbackStyle INCREMENTAL = new FeedbackStyle("Incremental");
    public static final FeedbackStyle MULTILEVEL = new FeedbackStyle("Multilevel");
    public static final FeedbackStyle PROPRIETARY = new FeedbackStyle("Proprietary");

    /**
     * Must stay below COMPLETE because static fields initialize in textual order. New solutions
     * start with COMPLETE.
     */
    public static final FeedbackStyle DEFAULT = (FeedbackStyle)defineDefault(COMPLETE);
  }

  //
  // Helper Methods Used By Inner Classes
  //
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an unchecked Error, so the lazy class lookups need no
      // throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  private View _view = View.DEFAULT;
  private FeedbackStyle _feedbackStyle = FeedbackStyle.DEFAULT;
  private List _materials = null;

  static Class viewClass = null;
  static Class feedbackStyleClass = null;
}
