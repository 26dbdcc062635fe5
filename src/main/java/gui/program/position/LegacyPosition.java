/*
 * Holds a robot position as a joint vector plus a tool pose given as a position point and a
 * rotation point, and derives the output flange pose from the joints on demand. Every set call
 * overwrites the stored values, drops the cached flange pose and notifies listeners, so the next
 * getOutputFlangePose recomputes it. Equality and hashing use only the joints and the two tool
 * points, never the cache.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.Position;
import com.ur.view.hmc.HMC;

import java.io.Serializable;

import javax.inject.Inject;
import javax.vecmath.Point3d;

public class LegacyPosition extends Position implements Serializable
{
  private JointPositionVector jpv = new JointPositionVector();
  private Point3d toolPosition = new Point3d();
  private Point3d toolAxisAngle = new Point3d();
  /**
   * Cached flange pose; null means it has not been computed yet or a set call has cleared it.
   */
  private Pose6d outputFlangePose = null;

  @Inject
  public LegacyPosition()
  {
  }

  public LegacyPosition(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle)
  {
    set(jointPositionVector, toolPosition, toolAxisAngle);
  }

  public LegacyPosition(JointPositionVector jointPositionVector, Pose6d tool)
  {
    set(jointPositionVector, new Point3d(tool.getPos()), new Point3d(tool.getRot()));
  }

  public void resetOutputFlangePose()
  {
    outputFlangePose = null;
  }

  public void setOutputFlangePose(Pose6d outputFlangePose)
  {
    this.outputFlangePose = outputFlangePose;
  }

  @Override
  public Pose6d getOutputFlangePose()
  {
    if (outputFlangePose == null)
    {
      // Runs only when the cache is empty. HMC gives the TCP pose for defined joints; the latest
      // robot state's TCP offset is then swapped for a zero pose and the result is cached. With
      // null or undefined joints, null is returned and nothing is cached.
      HMC hmc = new HMC();

      if (getJointPositionVector() != null && !getJointPositionVector().isUndefined())
      {
        outputFlangePose = hmc.getTCPPose(getJointPositionVector());
      }

      if (outputFlangePose == null)
      {
        return null;
      }
      else
      {
        // If we calculate this value first time, we still remove the TCP
        // offset before saving to the representation
        outputFlangePose =
            outputFlangePose.getPoseWithModifiedOffset(RobotState.getLatestRobotState().tcpOffset, new Pose6d());
      }
    }
    // A copy is returned so callers cannot change the cached pose.
    return new Pose6d(outputFlangePose);
  }

  @Override
  public boolean isUndefined()
  {
    if (jpv == null)
    {
      return true;
    }
    else
    {
      return jpv.isUndefined();
    }
  }

  public void set(LegacyPosition position)
  {
    set(position.jpv, position.toolPosition, position.toolAxisAngle);
  }

  /**
   * The tool points are written field by field into the existing Point3d objects, so references
   * already handed out by the getters see the new values. The cache is cleared before listeners
   * run, so a listener that asks for the flange pose gets a recomputed value.
   */
  public void set(JointPositionVector jointPositionVector, Point3d toolPosition, Point3d toolAxisAngle)
  {
    jpv.set(jointPositionVector);
    this.toolPosition.x = toolPosition.x;
    this.toolPosition.y = toolPosition.y;
    this.toolPosition.z = toolPosition.z;
    this.toolAxisAngle.x = toolAxisAngle.x;
    this.toolAxisAngle.y = toolAxisAngle.y;
    this.toolAxisAngle.z = toolAxisAngle.z;
    resetOutputFlangePose();
    notifyListeners();
  }

  @Override
  public JointPositionVector getJointPositionVector()
  {
    if (jpv == null)
    {
      jpv = new JointPositionVector();
    }
    return jpv;
  }

  @Override
  public Point3d getToolPosition()
  {
    return toolPosition;
  }

  @Override
  public Point3d getToolAxisAngle()
  {
    return toolAxisAngle;
  }

  public LegacyPosition clone()
  {
    // The clone gets new joint and point objects and no cached flange pose, which it computes on
    // first request.
    LegacyPosition newPos = new LegacyPosition();
    newPos.jpv = new JointPositionVector(jpv);
    newPos.toolPosition = new Point3d(toolPosition);
    newPos.toolAxisAngle = new Point3d(toolAxisAngle);
    return newPos;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof LegacyPosition)
    {
      LegacyPosition other = (LegacyPosition) o;
      boolean result = true;
      result &= EqualsUtil.equals(jpv, other.jpv);
      result &= EqualsUtil.equals(toolPosition, other.toolPosition);
      result &= EqualsUtil.equals(toolAxisAngle, other.toolAxisAngle);
      return result;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int result = 23;
    result = 31 * result + ((jpv == null) ? 0 : jpv.hashCode());
    result = 31 * result + ((toolPosition == null) ? 0 : toolPosition.hashCode());
    result = 31 * result + ((toolAxisAngle == null) ? 0 : toolAxisAngle.hashCode());
    return result;
  }
}
