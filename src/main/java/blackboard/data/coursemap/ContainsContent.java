/*
 * Lets map and table-of-contents items expose the Content they wrap.
 */
package blackboard.data.coursemap;

import blackboard.data.content.Content;

public interface ContainsContent 
{
	public Content getContent();
}
