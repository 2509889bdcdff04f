package blackboard.data.course;

import blackboard.data.BbObjectDef;

/**
 * Defines persistent properties of a Cartridge.
 *
 */
public interface CartridgeDef extends BbObjectDef
{

  /**
   * The persistent name of a Cartridge's property: <code>Description</code>.
   * The description of the cartridge.
   *
   */
  public static final String DESCRIPTION = "Description";

  /**
   * The persistent name of a Cartridge's property: <code>Identifier</code>.
   * Used to identify an imported package.
   *
   */
  public static final String IDENTIFIER = "Identifier";

  /**
   * The persistent name of a Cartridge's property: <code>PublisherName</code>.
   * The name of the package's publisher.
   *
   */
  public static final String PUBLISHER_NAME = "PublisherName";

  /**
   * The persistent name of a Cartridge's property: <code>Title</code>.
   * The title of the package.
   *
   */
  public static final String TITLE = "Title";


}
