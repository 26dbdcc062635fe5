/*
 * Zip archive file filter: it reports the extension zip and takes its description from the
 * language pack's text resource.
 */
package com.ur.view.runtimeexception;

import com.ur.polyscope.filemanager.URFileFilter;

import gui.tools.LanguagePack;

public class ZipFileFilter extends URFileFilter {
  private static final String FILE_ENDING = "zip";

  public String getDescription() {
    return LanguagePack.getTextResource().zipFileFilter();
  }

  public String getFileExtension() {
    return FILE_ENDING;
  }
}
