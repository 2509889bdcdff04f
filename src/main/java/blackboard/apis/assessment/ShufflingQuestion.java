package blackboard.apis.assessment;

import blackboard.data.qti.asi.item.RenderChoice;

/**
 * Interface for use by QuestionWrappers indicating whether they can shuffle
 * their answers and an interface for setting & retrieving the shuffle option.
 *
 */

public interface ShufflingQuestion
{
    /**
     * Set the shuffle option based on the passed in Render Choice Shuffle object
     * @param shuffleOption
     */
    void setShuffleOption(RenderChoice.Shuffle shuffleOption);

    /**
     * Get the active Render Choice Shuffle object for this wrapper.
     */
    RenderChoice.Shuffle getShuffleOption();
}
