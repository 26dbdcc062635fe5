/*
 * Supplies empty waypoint nodes of the measured kind: get builds a new MeasuredWaypointNode from
 * the injected services and the kinematics calibration recipe, and overrides setVariable so any
 * variable handed to it is dropped. The node therefore never takes a variable.
 */
package gui.program.position;

import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.ConfigurationSettings;
import gui.program.KinematicsCalibration;
import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;

public class G5NullWaypointProvider implements NullWaypointProvider
{
  private TranslationLookup lookup;
  private ConfigurationSettings settings;
  private VariableLookupService variableLookupService;
  /**
   * Recipe bound to the KinematicsCalibration source, passed unchanged to every node that get
   * creates.
   */
  private Recipe<KinematicsCalibration> calibrationRecipe;

  @Inject
  public G5NullWaypointProvider(TranslationLookup lookup, ConfigurationSettings settings,
      VariableLookupService variableLookupService,
      @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe)
  {
    this.lookup = lookup;
    this.settings = settings;
    this.variableLookupService = variableLookupService;
    this.calibrationRecipe = calibrationRecipe;
  }

  @Override
  public WaypointNode get()
  {
    // Each call returns a fresh instance, so callers do not share one empty node.
    return new MeasuredWaypointNode(lookup, settings, variableLookupService, calibrationRecipe)
    {
      @Override
      public void setVariable(Variable partVar)
      {
        // We want to ignore setVariable calls in NullWaypointNode since its
        // supposed to be completly empty
      }
    };
  }
}
