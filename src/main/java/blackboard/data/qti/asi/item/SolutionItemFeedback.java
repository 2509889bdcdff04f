package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Material;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Contains the information for a solution.
 * 
 * blackboard.data.qti.asi.item.SolutionItemFeedback
 */
public class SolutionItemFeedback
  extends ItemFeedback
{
  public SolutionItemFeedback()
  {
    // This replaces the null from the field declaration, so the list is never null after
    // construction.
    this._solutions = new ArrayList();
  }

  /**
   * Adds a solution object at the given index.
   *
   * @param index The index of the solution object being added.
   * @param solution The solution object being added.
   */
  public void addSolution(int index,
                          Solution solution)
  {
    // index must lie between 0 and the current count, inclusive.
    this._solutions.add(index, solution);
  }

  /**
   * Adds a solution object at the end of the existing list.
   *
   * @param solution The solution object being added.
   */
  public void addSolution(Solution solution)
  {
    this._solutions.add(solution);
  }
  
  /**
   * Adds an array of materials at the given index. The materials are all added to the same
   * solution, and each solution has the same view.
   *
   * @param index The index of the solution object being added.
   * @param materials The array of material objects to add.
   */
  public void addMaterials(int index, Material[] materials)
  {
    // Each call adds one new Solution with the default view and feedback style. That Solution
    // holds one SolutionMaterial with one flow block. For example, two calls with three materials
    // each give two solutions.
    Solution solution = new Solution();
    solution.addMaterials(materials);
    this.addSolution(index, solution);
  }

  /**
   * Adds an array of materials at the end of the existing list. The materials are all added to the
   * same solution, and each solution has the same view.
   *
   * @param materials The array of material objects to add.
   */
  public void addMaterials(Material[] materials)
  {
    Solution solution = new Solution();
    solution.addMaterials(materials);
    this.addSolution(solution);
  }

  /**
   * Gets the solution object at the given index.
   *
   * @param index The index of the solution object to get.
   * @return The solution object at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Solution getSolution(int index)
  {
    return (Solution)_solutions.get(index);
  }

  /**
   * Sets the solution object at the given index.
   *
   * @param index The index of the solution object to set.
   * @param solution The solution object to set.
   * @return The solution object previously at the given index.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Solution setSolution(int index,
                              Solution solution)
  {
    return (Solution)_solutions.set(index, solution);
  }

  /**
   * Removes the solution object at the given index from the internal list of solution objects.
   *
   * @param index The index of the solution object to remove.
   * @return The solution object that was removed.
   * @throws IndexOutOfBoundsException if the index is out of range.
   */
  public Solution removeSolution(int index)
  {
    return (Solution)_solutions.remove(index);
  }

  /**
   * Gets the number of items in the internal list of solution objects.
   *
   * @return The number of items in the internal list of solution objects.
   */
  public int getSolutionCount()
  {
    return _solutions.size();
  }

  /**
   * Gets the internal list of solution objects.
   *
   * @return The internal list of solution objects.
   */
  public Solution[] getSolutions()
  {
    Solution[] solutions = new Solution[getSolutionCount()];
    // The array is sized to the current count, so toArray fills and returns this new array. The
    // solutions themselves are shared with the list.
    return (Solution[])_solutions.toArray(solutions);
  }

  /**
   * Sets the solution objects.
   *
   * @param solutions The solution objects being set.
   */
  public void setSolutions(Solution[] solutions)
  {
    // The list is cleared before the array is converted, so a null array empties the list and then
    // throws.
    _solutions.clear();
    _solutions.addAll(Arrays.asList(solutions));
  }

  private ArrayList _solutions = null;
}
