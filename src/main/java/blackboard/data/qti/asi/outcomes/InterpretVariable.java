package blackboard.data.qti.asi.outcomes;

import blackboard.base.BbEnum;
import blackboard.data.qti.asi.common.Material;
import blackboard.data.qti.asi.common.View;

/**
 * InterpretVariable interprets the variable in a manner appropriate for human
 * consumption.
 */
public class InterpretVariable
{

    /**
     * Defaults to "SCORE", the same default name DeclareVariable uses.
     */
    private String _variableName = "SCORE";
    /**
     * Starts as View.DEFAULT and is never null, because setView rejects null.
     */
    private View _view = View.DEFAULT;
    /**
     * Null means no material was supplied.
     */
    private Material _material = null;

    /**
     * Gets the name of the variable to be created.
     *
     * @return name of the variable to be created.
     */
    public String getVariableName()
    {
        return _variableName;
    }

    /**
     * Sets the name of the variable to be created.
     *
     * @param variableName
     *         name of the variable to be created.
     */
    public void setVariableName(String variableName)
    {
        _variableName = variableName;
    }

    /**
     * Returns the View in which the variable should be interpreted.
     *
     * @return the View in which the variable should be interpreted.
     */
    public View getView()
    {
        return _view;
    }

    /**
     * Returns the View value as a String.
     *
     * @return the View value as a String.
     */
    public String getViewAsString()
    {
        return _view.toFieldName();
    }

    /**
     * Sets the View in which the variable should be interpreted.
     *
     * @param view
     *         the View in which the variable should be interpreted.
     */
    public void setView(View view) throws IllegalArgumentException
    {
        if (null == view)
        {
            // Rejecting null keeps getViewAsString able to call toFieldName at any time.
            throw new IllegalArgumentException("The view attribute may not be null.");
        }

        _view = view;
    }

    /**
     * Sets the View in which the variable should be interpreted.
     *
     * @param view
     *         the View in which the variable should be interpreted.
     */
    public void setViewAsString(String view)
    {
        // There is no null check here, so a null string throws NullPointerException from trim.
        // Surrounding whitespace is removed before the lookup.
        _view = (View) BbEnum.fromFieldName(view.trim(), View.class);
    }

    /**
     * Gets the Material to include in the response processing; otherwise, null if
     * no material was supplied.
     *
     * @return the Material to include in the response processing.
     */
    public Material getMaterial()
    {
        return _material;
    }

    /**
     * Sets the Material to include in the response processing.
     *
     * @param material
     *         Material to set.
     */
    public void setMaterial(Material material)
    {
        _material = material;
    }
}
