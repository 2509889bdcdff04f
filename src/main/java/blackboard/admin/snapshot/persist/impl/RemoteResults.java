/*
 * Adds a key/value map to the error list of Results, so a batch run can return extra values
 * alongside its errors.
 */
package blackboard.admin.snapshot.persist.impl;

import blackboard.admin.snapshot.persist.Results;

import java.util.HashMap;

public class RemoteResults extends Results 
{
    private HashMap _hAttributeMap;

	static final long serialVersionUID = -3488673891960341378L;

    public RemoteResults()
    {
        super();
        _hAttributeMap = new HashMap();
    }

    public RemoteResults(int size)
    {
        super(size);
        _hAttributeMap = new HashMap();
    }

    public void setAttribute(String key, Object value)
    {
        // Putting a key that is already present replaces the earlier value.
        _hAttributeMap.put(key, value);
    }

    public Object getAttribute(String key)
    {
        return _hAttributeMap.get(key);
    }

}
