/*
 * Item-level control that adds nothing to AsiControl; Item keeps instances of it in its controls
 * list.
 */
package blackboard.data.qti.asi.item;

import blackboard.data.qti.asi.common.AsiControl;

public
class ItemControl
    extends AsiControl
{
    /*============================================================================================
        ItemControl
       ============================================================================================*/
}
