/*
 * Holds one hint for an assessment item: a view, a feedback style and an ordered list of
 * HintMaterial entries. The typed setters reject null. The string setters look a value up by field
 * name through BbEnum, using a Class object that is loaded by name on first use and then cached in
 * a static field. Each addMaterials call builds one new HintMaterial around the given array and
 * appends or inserts it, so the count grows by one per call. The nested FeedbackStyle type defines
 * the allowed styles and their default.
 */
package blackboard.data.qti.asi.item;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hint is the materials that provide hint to student. 
 * 
 */
public
class Hint
{
    /*============================================================================================
        Data
       ============================================================================================*/
    private View          _view          = View.DEFAULT;
    /**
     * Holds only HintMaterial or null elements, since every method that adds to it takes that
     * type; the getters cast on the way out.
     */
    private List          _materials     = null;
    /**
     * Starts at FeedbackStyle.DEFAULT, so getFeedbackStyleAsString has a style to read before any
     * setter runs.
     */
    private FeedbackStyle _feedbackStyle = FeedbackStyle.DEFAULT;

    /*============================================================================================
        Hint
       ============================================================================================*/

    /**
     * Creates new Hint
     */
    public Hint()
    {
        // The list is created eagerly, so on a new Hint the count is 0 and getHintMaterials
        // returns an empty array rather than failing.
        _materials = new ArrayList();
    }

    /**
     * Gets the view.
     */
    public View getView()
    {
        return _view;
    }

    /**
     * Gets the view as its field name.
     */
    public String getViewAsString()
    {
        return _view.toFieldName();
    }

    /**
     * Sets the view.
     */
    public void setView(final View view)
        throws IllegalArgumentException
    {
        // Null is rejected before assignment, so _view keeps its previous value and
        // getViewAsString still has an object to call toFieldName on.
        if (null == view)
        {
            throw new IllegalArgumentException("The view attribute may not be null.");
        }
        _view = view;
    }

    /**
     * Sets the view from its field name.
     */
    public void setViewAsString(final String view)
    {
        // trim runs first, so a null argument throws NullPointerException before any lookup, and a
        // name with surrounding spaces is matched without them. The View class is loaded by name
        // on the first call and reused from viewClass afterwards.
        _view = (View)BbEnum.fromFieldName(view.trim(), viewClass == null ? (viewClass = loadClass("blackboard.data.qti.asi.common.View"))
                : viewClass);
    }

    /**
     * Gets the feedbackStyle.
     */
    public FeedbackStyle getFeedbackStyle()
    {
        return _feedbackStyle;
    }

    /**
     * Gets the feedbackStyle as its field name.
     */
    public String getFeedbackStyleAsString()
    {
        return _feedbackStyle.toFieldName();
    }

    /**
     * Sets the feedbackStyle.
     */
    public void setFeedbackStyle(final FeedbackStyle feedbackStyle)
        throws IllegalArgumentException
    {
        if (null == feedbackStyle)
        {
            throw new IllegalArgumentException("The feedbackStyle attribute may not be null.");
        }
        _feedbackStyle = feedbackStyle;
    }

    /**
     * Sets the feedbackStyle from its field name.
     */
    public void setFeedbackStyleAsString(final String feedbackStyle)
    {
        // Same pattern as setViewAsString: the name is trimmed, then looked up against the
        // FeedbackStyle class, which is loaded once and cached in feedbackStyleClass. The "$" in
        // the string is the binary name Class.forName needs for a nested class.
        _feedbackStyle = (FeedbackStyle)BbEnum
            .fromFieldName(
                feedbackStyle.trim(),
                feedbackStyleClass == null ? (feedbackStyleClass = loadClass("blackboard.data.qti.asi.item.Hint$FeedbackStyle"))
                        : feedbackStyleClass);
    }


    /**
     * Inserts and shifts later entries up; index must be from 0 to the current count inclusive, or
     * ArrayList throws IndexOutOfBoundsException.
     */
    public void addHintMaterial(final int index, final HintMaterial hintMaterial)
    {
        _materials.add(index, hintMaterial);
    }


    public void addHintMaterial(final HintMaterial hintMaterial)
    {
        _materials.add(hintMaterial);
    }


    /**
     * Wraps the whole array in one new HintMaterial. For example, inserting at index 0 on a Hint
     * with two entries leaves three, with the new one first.
     */
    public void addMaterials(final int index, final Material[] materials)
    {
        HintMaterial hintMaterial = new HintMaterial();
        hintMaterial.addMaterials(materials);
        addHintMaterial(index, hintMaterial);
    }


    public void addMaterials(final Material[] materials)
    {
        HintMaterial hintMaterial = new HintMaterial();
        hintMaterial.addMaterials(materials);
        addHintMaterial(hintMaterial);
    }


    public HintMaterial getHintMaterial(final int index)
    {
        // A null stored through setHintMaterial or setHintMaterials comes back as null; an index
        // outside 0 to count minus 1 throws IndexOutOfBoundsException.
        return (HintMaterial)_materials.get(index);
    }


    public HintMaterial setHintMaterial(final int index, final HintMaterial hintMaterial)
    {
        // Returns the entry that was replaced; the count does not change.
        return (HintMaterial)_materials.set(index, hintMaterial);
    }


    public HintMaterial removeHintMaterial(final int index)
    {
        return (HintMaterial)_materials.remove(index);
    }


    public int getHintMaterialCount()
    {
        return _materials.size();
    }


    public HintMaterial[] getHintMaterials()
    {
        HintMaterial[] hintMaterials = new HintMaterial[getHintMaterialCount()];
        // The array is sized to the count, so toArray fills and returns this same new array.
        // Changing it does not change the list, though the HintMaterial objects are shared.
        return (HintMaterial[])_materials.toArray(hintMaterials);
    }


    public void setHintMaterials(final HintMaterial[] hintMaterials)
    {
        // The list is cleared before the argument is read, so a null array leaves this Hint with
        // no materials when Arrays.asList throws NullPointerException.
        _materials.clear();
        _materials.addAll(Arrays.asList(hintMaterials));
    }

    /*============================================================================================
        Static
       ============================================================================================*/
    static Class loadClass(final String className)
    {
        // Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError,
        // keeping only the message, so the lazy lookups in the setters and in FeedbackStyle need
        // no throws clause.
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Cache for the View class used by setViewAsString; null means not loaded yet. Being static,
     * it is shared by every Hint.
     */
    static Class viewClass          = null;
    /**
     * Cache for the FeedbackStyle class, shared by setFeedbackStyleAsString and the nested type's
     * getValues and fromFieldName; whichever runs first fills it.
     */
    static Class feedbackStyleClass = null;


    /**
     * Style values built on BbEnum; the constructor is private and called only by the constants
     * below, so no other instances can be made.
     */
    public final static class FeedbackStyle
        extends BbEnum
    {
        private FeedbackStyle(final String fieldName)
        {
            super(fieldName);
        }


        public static FeedbackStyle[] getValues()
        {
            // Loads and caches the class on first use, then has BbEnum return the values for that
            // class.
            return (FeedbackStyle[])BbEnum.getValues(feedbackStyleClass == null ? (feedbackStyleClass = loadClass("blackboard.data.qti.asi.item.Hint$FeedbackStyle"))
                    : feedbackStyleClass);
        }


        public static FeedbackStyle fromFieldName(final String fieldName)
            throws IllegalArgumentException
        {
            // Unlike Hint.setFeedbackStyleAsString, the name is passed on without trimming.
            return (FeedbackStyle)BbEnum
                .fromFieldName(
                    fieldName,
                    feedbackStyleClass == null ? (feedbackStyleClass = loadClass("blackboard.data.qti.asi.item.Hint$FeedbackStyle"))
                            : feedbackStyleClass);
        }

        public final static FeedbackStyle COMPLETE    = new FeedbackStyle("Complete");
        public final static FeedbackStyle INCREMENTAL = new FeedbackStyle("Incremental");
        public final static FeedbackStyle MULTILEVEL  = new FeedbackStyle("Multilevel");
        public final static FeedbackStyle PROPRIETARY = new FeedbackStyle("Proprietary");
        /**
         * Declared after COMPLETE because static fields initialize in source order; placed above
         * it, defineDefault would receive null.
         */
        public final static FeedbackStyle DEFAULT     = (FeedbackStyle)defineDefault(COMPLETE);
    }
}
