/*
 * Abstract base for the delete queries here, adding nothing to BbDeleteQuery.
 */
package blackboard.persist.impl;

import blackboard.db.BbDeleteQuery;

public abstract class Bb5DeleteQuery extends BbDeleteQuery {}
