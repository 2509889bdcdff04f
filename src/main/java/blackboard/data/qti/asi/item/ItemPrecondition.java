/*
 * Predicate type that Item keeps in its precondition list; it declares no members of its own.
 */
package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.Predicate;

public
class ItemPrecondition
    implements Predicate
{
    /*============================================================================================
        ItemPrecondition
       ============================================================================================*/
}
