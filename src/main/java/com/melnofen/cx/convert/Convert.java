package com.melnofen.cx.convert;

import com.melnofen.exceptions.ConvertException;
import com.melnofen.util.archive.ArchiveHandler;

/**
 * This is the driver class for content package conversion.
 */
public class Convert
{
  /**
   * Convert a V4 content package to V5 content package.
   *
   * @param  hOldArchive      an open ArchiveHandler for a V4 content package
   * @return a new ArchiveHandler for the converted V5 content package
   * @throws ConvertException if the package cannot be converted
   */
   public static ArchiveHandler convertV4ToV5 (ArchiveHandler hOldArchive)
      throws ConvertException
   {
      // A new instance is made for each call, so instance state is never reused between
      // conversions.
      ConvertV4ToV5 convert = new ConvertV4ToV5();
      return convert.convert (hOldArchive);
   }
}
