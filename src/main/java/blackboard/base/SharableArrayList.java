package blackboard.base;

import java.util.ArrayList;
import java.util.Iterator;

public class SharableArrayList extends ArrayList
{

        /**
         * Method to get the objects contained in the list in a String format.
         * A subclass can implement this method to gather more object data in
         * the return String.
         */
        public String debug()
        {
                StringBuffer msg = new StringBuffer();
                String strLineSep = System.getProperty("line.separator");

                Iterator        iterator = iterator();
                int             i = 0;

                while(iterator.hasNext()) {
                        msg.append("List Element " + i + ":" + strLineSep);
                        // Every element must be non-null, since toString is called on each one.
                        msg.append(iterator.next().toString() + strLineSep);
                        i++;
                }
                return msg.toString();
        }

        /**
         * Returns a sublist of this list that passes a filter.  The records
         * in this list are *not* removed.
         */
        public SharableArrayList getSubList(ListFilter filter)
        {
                SharableArrayList       sublist;

                try
                {
                        // Uses the runtime class, so a subclass gets a sublist of its own type.
                        // That class needs an accessible no-argument constructor. If creation
                        // fails, the trace is printed and null is returned.
                        sublist = (SharableArrayList) this.getClass().newInstance();
                }
                catch(Exception e)
                {
                        System.out.println(" ERROR IN getSubList() ");
                        e.printStackTrace();
                        return null;
                }

                Iterator        itr = iterator();
                while(itr.hasNext())
                {
                        Object  next = itr.next();
                        if (filter.passesFilters(next))
                        {
                                // Elements are shared with this list, not copied. The whole filter
                                // chain is applied through passesFilters.
                                sublist.add(next);
                        }
                }
                return sublist;
        }

        public void trimList(ListFilter filter)
        {
                // Not implemented; does nothing.
        }
}
