/*
 * Waypoint command panel whose shared logic checks a typed blend radius before storing it on the
 * node. The text is parsed to meters and made positive, and values over the 1 m cap are rejected.
 * FIXED waypoints are further limited by the node's own maximum blend radius. On rejection or a
 * parse failure, the field is restored from the node's stored radius.
 */
package gui.commandpanels;

import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;
import com.ur.swing.units.Units;

import gui.program.position.WaypointNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.URMath;

import javax.inject.Inject;
import javax.swing.JTextField;

public abstract class WaypointCard extends CommandPanel<WaypointNode>
{
  public final static String SELECT_WAYPOINT_TYPE = "selectWaypointType." + WaypointCard.class.getSimpleName();
  public final static String SET_WAYPOINT = "SetWaypoint." + WaypointCard.class.getSimpleName();
  public final static String MOVE_ROBOT_HERE = "MOVE_ROBOT_HERE." + WaypointCard.class.getSimpleName();
  public final static String CHANGE_THIS_FEATURE_BUTTON = "changeThisFeatureButton." + WaypointCard.class.getSimpleName();
  public final static String TIME_OPTION = "timerOption." + WaypointCard.class.getSimpleName();
  public final static String TIME_FIELD = "timerField." + WaypointCard.class.getSimpleName();
  public final static String SPEED_AND_ACCELERATION_OPTION = "speedAndAccelerationOption." + WaypointCard.class.getSimpleName();
  public final static String SPEED_FIELD = "speedOption." + WaypointCard.class.getSimpleName();
  public final static String ACCELERATION_FIELD = "accelerationOption." + WaypointCard.class.getSimpleName();
  public final static String SHARED_PARAMETERS_OPTION = "sharedParametersOption." + WaypointCard.class.getSimpleName();
  /**
   * Upper bound in meters, compared after parsing the text to meters.
   */
  private final int MAX_BLEND_RADIUS = 1;

  @Inject
  protected WaypointCard()
  {
    super(WaypointNode.class);
  }

  protected void parseBlendValue(JTextField blendRadiusField)
  {
    try
    {
      // Throws on text that is not a number, which goes to the catch block below.
      double blendRadius = Units.convert_to_m(blendRadiusField.getText());

      // convert to a positive value if necessary
      if (blendRadius < 0)
        blendRadius = -blendRadius;

      // Only the upper bound can trigger here after the negation; e.g. 1.5 m is refused and the
      // node keeps its old radius.
      if (blendRadius < 0 || blendRadius > MAX_BLEND_RADIUS)
        blendRadiusField.setText(Units.convert_from_m(node.getBlendRadius()));
      else
      {
        // Only FIXED waypoints are checked against the node's computed maximum; other types store
        // the value as entered.
        if (node.getType() == PositionNodeType.FIXED)
        {
          double maxRadius = node.findMaxBlendRadius();
          if (maxRadius < blendRadius)
          {
            // A value over the computed maximum is lowered to it, and a negative maximum is raised
            // to 0, so the stored radius is never negative.
            blendRadius = URMath.roundDouble(maxRadius, 3);
            if (blendRadius < 0)
              blendRadius = 0;
            blendRadiusField.setText(Units.convert_from_m(blendRadius));
            node.setBlendRadius(blendRadius);
            // Tells the user the radius was reduced, showing the new value with the millimeter
            // unit text.
            URDialogCreator.showMessageDialog(LanguagePack.getTextResource().nearestNeighborBlend(
              Units.convert_from_m(blendRadius), Units.getText().unitMm()));
          }
          else
          {
            blendRadiusField.setText(Units.convert_from_m(blendRadius));
            node.setBlendRadius(blendRadius);
          }
        }
        else
        {
          blendRadiusField.setText(Units.convert_from_m(blendRadius));
          node.setBlendRadius(blendRadius);
        }
      }
    }
    catch (Exception err)
    {
      URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().validationError(
        LanguagePack.getTextResource().notANumber()));
      blendRadiusField.setText(Units.convert_from_m(node.getBlendRadius()));
    }
  }
}
