package blackboard.collab.lang;
