package blackboard.base;

public abstract class ListFilter
{
        /**
         * One shared instance that passes everything. Filters chained onto it with addFilter are
         * seen by every user of NOOP.
         */
        public static final ListFilter NOOP =
                new ListFilter() {
                        protected boolean passesFilter(Object listElement) {
                                return true;
                        }
                };

        // Checks whether the element passes this filter and all chained filters
        public boolean passesFilters(Object listElement)
        {
                boolean ret = true;

                // Stops at the first filter that rejects the element.
                for (ListFilter next = this;
                     (next != null) && ret;
                     next = next._nextFilter)
                {
                        ret = ret && next.passesFilter(listElement);
                }
                return ret;
        }

        // Add a filter to the list
        public void addFilter(ListFilter newFilter)
        {
                // The new filter goes directly after this one, and the old tail follows it. With
                // this→A, addFilter(N) gives this→N→A. If N already had a successor M, the chain
                // becomes this→N→A→M.
                ListFilter next = _nextFilter;
                

                // If we already have another filter in the chain
                // then let's go ahead and add this
                _nextFilter = newFilter;
                if (next != null)
                {
                        _nextFilter.addFilter(next);
                }
        }

        // Overridden to see if object passes filter
        protected abstract boolean passesFilter(Object listElement);

        private ListFilter _nextFilter; // For use by addFilter
}
