/*
 * Declares the same string-based accessors as DataElement for a form field's name, type, label, UI
 * type, size, length limits, required flag, choices and value. It does not extend DataElement.
 */
package blackboard.servlet.data;

import java.util.ArrayList;

public interface DataElementWrapper {

    public String getName();

    public void setName(String s);

    public String getType();

    public void setType(String s);

    public String getLabel();

    public void setLabel(String s);

    public String getUIType();

    public void setUIType(String s);

    public void setMinLength(String s);

    public String getMinLength();

    public void setMaxLength(String s);

    public String getMaxLength();

    public void setRequired(String s);

    public String getRequired();

    public void setChoices(ArrayList choices);

    public ArrayList getChoices();

    public String getSize();

    public void setSize(String s);

    public String getValue();

    public void setValue(String s);
}
