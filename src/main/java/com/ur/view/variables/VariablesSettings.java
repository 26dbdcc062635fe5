/*
 * Reads the installation-variable save interval, in minutes, from the "variables" module settings,
 * defaulting to 10, and converts it to milliseconds, giving 600000 by default.
 */
package com.ur.view.variables;

import com.ur.lang.persist.WriteableModuleSettings;

import java.util.concurrent.TimeUnit;

class VariablesSettings
{

  private static final String INSTALLATION_SAVE_INTERVAL_IN_MINUTES = "InstallationSaveIntervalInMinutes";
  private WriteableModuleSettings settings = new WriteableModuleSettings("variables");

  public VariablesSettings()
  {
  }
  
  public long getInstallationVariableSaveIntervalInMilliseconds()
  {
    Long value = settings.properties().getLong(INSTALLATION_SAVE_INTERVAL_IN_MINUTES, 10l);
    return TimeUnit.MINUTES.toMillis(value);
  }
}
