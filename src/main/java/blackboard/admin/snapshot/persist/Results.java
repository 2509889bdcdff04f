/*
 * Collects the failures of a batch save or remove. Each failed object and its exception become one
 * Error in an ordered list, and the error count is simply the list size.
 */
package blackboard.admin.snapshot.persist;

import blackboard.data.BbObject;
import blackboard.persist.PersistenceException;

import java.io.Serializable;
import java.util.ArrayList;

public class Results implements Serializable
{
    private ArrayList _aList;

	static final long serialVersionUID = -577604791192974418L;

    public Results()
    {
        _aList = new ArrayList();       
    }

    public Results(int size)
    {
        _aList = new ArrayList(size);        
    }

    public int getErrorCount()
    {
        return _aList.size();
    }

    public ArrayList getList()
    {
        // Returns the live list, so any changes a caller makes to it show up in this Results.
        return _aList;
    }

    public Error getError(int pos)
    {
        return (Error)_aList.get(pos);
    }

    public void addError(BbObject obj, PersistenceException pe)
    {
        _aList.add(new Error(obj, pe));
    }

    
    public class Error implements Serializable
    {
        /**
         * Transient, so after serialization only the exception and the embedded text remain; the
         * object reads back as null.
         */
        transient BbObject  _obj;
        Exception           _exc;
        String _embeddedText;

		static final long serialVersionUID = 655038315495859336L;

        public Error()
        {
            
        }

        public Error(BbObject obj, Exception exc)
        {
            _obj = obj;
            // obj must not be null here. The "embed" text is copied now so that it outlives the
            // transient object.
            _embeddedText = _obj.getBbAttributes().getSafeString("embed");
            _exc  = exc;         
        }


        public BbObject getObject()
        {
            return _obj;
        }
        
        public String getEmbeddedText()
        {
        	return _embeddedText;
        }
        
        public Exception getException()
        {
            return _exc;
        }
    }


}
