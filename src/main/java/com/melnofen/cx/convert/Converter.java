package com.melnofen.cx.convert;

import com.melnofen.exceptions.ConvertException;
import com.melnofen.util.archive.ArchiveHandler;

/**
 * This is the converter interface. A converter generates a new manifest
 * zip archive represented by an ArchiveHandler object from an existing
 * manifest archive.
 */
public interface Converter
{
  /**
   * Convert the input manifest archive into an output (V5) manifest archive.
   *
   * @param  hOldArchive      an open ArchiveHandler for a V4 content package
   * @return a new ArchiveHandler for the converted V5 content package
   * @throws ConvertException if the package cannot be converted
   */
   public ArchiveHandler convert (ArchiveHandler hOldArchive)
   throws ConvertException;
}
