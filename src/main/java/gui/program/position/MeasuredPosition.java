/*
 * Represents a robot position by its joint vector, a flange-to-tool offset transform and a
 * kinematics calibration, and derives every pose from these on request rather than storing it. The
 * flange pose is the calibration's base-to-end transform for the joints. The tool position and
 * rotation come from that transform multiplied on the right by the TCP offset. Without a
 * calibration, the flange pose is all NaN and the tool points are zero. Changes made through set
 * and removeTcpOffset notify listeners, but setCalibration does not.
 */
package gui.program.position;

import com.ur.lang.EqualsUtil;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.move.Position;

import gui.program.KinematicsCalibration;

import javax.inject.Inject;
import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

public class MeasuredPosition extends Position
{
  private JointPositionVector jpv = new JointPositionVector();
  /**
   * Flange-to-tool transform. A new Transform3D is the identity, so the tool pose equals the
   * flange pose until an offset is set.
   */
  private Transform3D tcpOffset = new Transform3D();
  private KinematicsCalibration calibration;

  @Inject
  public MeasuredPosition(@Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe)
  {
    // Takes the calibration from the recipe's last provider; the joints stay at a new default
    // vector and the offset at identity.
    calibration = calibrationRecipe.lastProvider().get();
  }

  public MeasuredPosition(JointPositionVector jointPositionVector, KinematicsCalibration calibration)
  {
    Transform3D tcpOffset = new Transform3D();
    set(jointPositionVector, tcpOffset, calibration);
  }

  public MeasuredPosition(JointPositionVector jointPositionVector, Transform3D tcpOffset, KinematicsCalibration calibration)
  {
    set(jointPositionVector, tcpOffset, calibration);
  }

  public void removeTcpOffset()
  {
    Transform3D transform3D = new Transform3D();
    // The offset is compared against identity, so listeners hear only of a real change; when the
    // offset is already identity nothing happens.
    if (!transform3D.equals(tcpOffset))
    {
      this.tcpOffset = transform3D;
      notifyListeners();
    }
  }

  @Override
  public Pose6d getOutputFlangePose()
  {
    if (calibration != null)
    {
      Transform3D baseToOutputFlange = calibration.getBaseToEnd(jpv);
      return Pose6d.getPose6dEquivalentOfTransform3D(baseToOutputFlange);
    }
    else
    {
      return new Pose6d(Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN, Double.NaN);
    }
  }

  @Override
  public boolean isUndefined()
  {
    if (jpv == null || jpv.isUndefined())
    {
      return true;
    }
    return false;
  }

  public void set(MeasuredPosition position)
  {
    set(position.jpv, position.tcpOffset, position.calibration);
  }

  private void set(JointPositionVector jpv, Transform3D tcpOffset, KinematicsCalibration calibration)
  {
    // The joints are wrapped in a new vector, while the offset and calibration objects are stored
    // as given.
    this.jpv = new JointPositionVector(jpv);
    this.tcpOffset = tcpOffset;
    this.calibration = calibration;
    notifyListeners();
  }

  public KinematicsCalibration getCalibration()
  {
    return calibration;
  }

  public void setCalibration(KinematicsCalibration calibration)
  {
    this.calibration = calibration;
  }

  public Pose6d getTCPOffset()
  {
    return Pose6d.getPose6dEquivalentOfTransform3D(tcpOffset);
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
    if (calibration == null)
    {
      return new Point3d();
    }
    else
    {
      Transform3D baseToTool = calibration.getBaseToEnd(jpv);
      // mul multiplies on the right, so baseToTool = baseToFlange · tcpOffset; with an offset
      // built by the factory, this reproduces the taught tool pose.
      baseToTool.mul(tcpOffset);

      return new Point3d(Pose6d.getPos(baseToTool));
    }
  }

  @Override
  public Point3d getToolAxisAngle()
  {
    if (calibration == null)
    {
      return new Point3d();
    }
    else
    {
      Transform3D baseToTool = calibration.getBaseToEnd(jpv);
      baseToTool.mul(tcpOffset);

      return new Point3d(Pose6d.getRot(baseToTool));
    }
  }

  public MeasuredPosition clone()
  {
    MeasuredPosition newPos;
    if (calibration == null)
    {
      // The clone is given separate joint, offset and calibration objects built from this one's.
      newPos = new MeasuredPosition(jpv.clone(), new Transform3D(tcpOffset), null);
    }
    else
    {
      newPos = new MeasuredPosition(jpv.clone(), new Transform3D(tcpOffset), calibration.clone());
    }
    return newPos;
  }

  @Override
  public boolean equals(Object o)
  {
    if (o instanceof MeasuredPosition)
    {
      MeasuredPosition other = (MeasuredPosition) o;
      boolean result = EqualsUtil.equals(jpv, other.jpv);
      result &= EqualsUtil.equals(tcpOffset, other.tcpOffset);
      result &= EqualsUtil.equals(calibration, other.calibration);
      return result;
    }
    return false;
  }

  @Override
  public int hashCode()
  {
    int result = 23;
    result = 31 * result + ((jpv == null) ? 0 : jpv.hashCode());
    result = 31 * result + ((tcpOffset == null) ? 0 : tcpOffset.hashCode());
    result = 31 * result + ((calibration == null) ? 0 : calibration.hashCode());
    return result;
  }
}
