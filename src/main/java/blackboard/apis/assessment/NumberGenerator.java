/*
 * Reads from the assessment bundle which number types are enabled and, for each enabled type, its
 * 20 labels, once per instance. The enabled types are kept sorted both with and without NONE,
 * serving the optional and required cases. The labels are kept in an unmodifiable map keyed by
 * type.
 */
package blackboard.apis.assessment;

import blackboard.data.qti.asi.item.ItemMetadata;
import blackboard.platform.BbServiceManager;
import blackboard.platform.intl.BbResourceBundle;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads the number types enabled in the assessment resource bundle
 * together with the labels of each enabled type.
 */
public class NumberGenerator
{
  /**
   * Count of labels loaded for each enabled type, under keys suffixed 1 through 20.
   */
  public static final int NUMBER_LIMIT = 20;

  private final Map NUMBERS_BY_TYPE;
  private final ItemMetadata.BbmdNumberType[] TYPES;
  private final ItemMetadata.BbmdNumberType[] TYPES_WITHOUT_NONE;

  /**
   * Creates a number generator.
   */
  public NumberGenerator()
  {
    BbResourceBundle bundle = BbServiceManager.getBundleManager().getBundle(
            "assessment");
    ItemMetadata.BbmdNumberType[] types = ItemMetadata.BbmdNumberType.getValues();

    Set typeSet = new HashSet();      // BbmdNumberType objects
    Map dataByType = new HashMap();   // String[] objects

    // Find all number types that are enabled as well as their labels.
    for (int type = 0; type < types.length; type++)
    {
      ItemMetadata.BbmdNumberType numberType = types[type];
      String key = "bbmd_number." + numberType.toFieldName();
      String enabled = bundle.getString(key);
      boolean isEnabled = toBoolean(enabled);

      if (isEnabled)
      {
       // Label keys then take the form bbmd_number.<field name>.1 up to .20.
       key += ".";
        typeSet.add(numberType);

        String[] labels = new String[NUMBER_LIMIT];
        for (int i = 0; i < NUMBER_LIMIT; i++)
          labels[i] = bundle.getString(key + (i + 1));
        dataByType.put(numberType, labels);

      }
    }

    types = (ItemMetadata.BbmdNumberType[])typeSet.toArray(new ItemMetadata.BbmdNumberType[
            typeSet.size()]);
    Arrays.sort(types);
    TYPES = types;

    typeSet.remove(ItemMetadata.BbmdNumberType.NONE);
    types = (ItemMetadata.BbmdNumberType[])typeSet.toArray(new ItemMetadata.BbmdNumberType[
            typeSet.size()]);
    Arrays.sort(types);
    TYPES_WITHOUT_NONE = types;

    NUMBERS_BY_TYPE = Collections.unmodifiableMap(dataByType);


  }
  /**
   * Returns null for a type that was not enabled; the array returned is the stored one, shared by
   * all callers.
   */
  public String[] getLabels(ItemMetadata.BbmdNumberType type)
    { return (String[])NUMBERS_BY_TYPE.get(type); }
  public ItemMetadata.BbmdNumberType[] getTypesWhenRequired()
  { return TYPES_WITHOUT_NONE; }

  public ItemMetadata.BbmdNumberType[] getTypesWhenOptional()
  { return TYPES; }

  /**
   * Null means disabled; otherwise the lowercased value disables the type only if it starts with
   * 0, false, no or off, so "No" or "Off" disable it while "1" or "yes" enable it.
   */
  private boolean toBoolean(String bundleValue)
  {
  boolean result = false;
    if (bundleValue != null)
    {
      bundleValue = bundleValue.toLowerCase();
      result = !bundleValue.startsWith("0") && !bundleValue.startsWith("false")
               && !bundleValue.startsWith("no")
               && !bundleValue.startsWith("off");
    }
    return result;
  }
}
