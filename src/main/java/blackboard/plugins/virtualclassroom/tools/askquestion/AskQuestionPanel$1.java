/*
 * Declares an empty package-private class with no fields or methods.
 */
package blackboard.plugins.virtualclassroom.tools.askquestion;

class AskQuestionPanel$1 {}
