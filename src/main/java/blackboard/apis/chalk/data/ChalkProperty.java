package blackboard.apis.chalk.data;

/**
 * One name/value property that a provider keeps for a course or a user, as handed to the provider.
 */
public class ChalkProperty
{

    public ChalkProperty(String name, String value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public String getValue()
    {
        return _value;
    }

    private String _name;
    private String _value;
}
