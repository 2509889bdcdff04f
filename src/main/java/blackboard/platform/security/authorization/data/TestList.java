/*
 * Declares a list type that adds no members to BbList.
 */
package blackboard.platform.security.authorization.data;

import blackboard.base.BbList;

public class TestList
    extends BbList
{
}
