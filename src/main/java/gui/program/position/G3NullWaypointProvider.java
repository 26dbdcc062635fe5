/*
 * Supplies waypoint nodes of the legacy kind that stand for an empty waypoint: each call to get
 * builds a new LegacyWaypointNode from the three injected services, with setVariable overridden to
 * do nothing.
 */
package gui.program.position;

import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.configuration.ConfigurationSettings;
import gui.tools.localization.TranslationLookup;

import javax.inject.Inject;

public class G3NullWaypointProvider implements NullWaypointProvider
{
  private TranslationLookup lookup;
  private ConfigurationSettings settings;
  private VariableLookupService variableLookupService;

  @Inject
  public G3NullWaypointProvider(TranslationLookup lookup, ConfigurationSettings settings,
      VariableLookupService variableLookupService)
  {
    this.lookup = lookup;
    this.settings = settings;
    this.variableLookupService = variableLookupService;
  }

  @Override
  public WaypointNode get()
  {
    // An anonymous subclass keeps a variable assigned later from landing on this node, while every
    // other behaviour stays that of LegacyWaypointNode.
    return new LegacyWaypointNode(lookup, settings, variableLookupService)
    {
      @Override
      public void setVariable(Variable partVar)
      {
        // We want to ignore setVariable calls in NullWaypointNode since its
        // supposed to
        // be completly empty
      }
    };
  }
}
