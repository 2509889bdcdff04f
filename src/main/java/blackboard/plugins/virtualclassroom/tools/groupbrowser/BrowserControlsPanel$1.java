/*
 * Declares an empty package-private class that has no members.
 */
package blackboard.plugins.virtualclassroom.tools.groupbrowser;

class BrowserControlsPanel$1
{

}
