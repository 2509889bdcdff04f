/*
 * Contract for an item that exposes its children as a BbList and accepts new Content, with or
 * without an int argument.
 */
package blackboard.data.content;

import blackboard.base.BbList;

public interface Folder
{

    public abstract BbList getChildren();

    public abstract void addContent(Content content, int i);

    public abstract void addContent(Content content);
}
