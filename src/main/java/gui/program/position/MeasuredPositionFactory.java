/*
 * Builds a MeasuredPosition from a taught tool pose by working out the flange-to-tool offset that
 * the calibration implies: offset = inverse(baseToFlange) · baseToTcp, so that baseToFlange ·
 * offset gives back the tool pose. Undefined joints or a failed inversion leave the offset at
 * identity, and a failed inversion also logs an error.
 */
package gui.program.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.util.logging.Log;

import gui.program.KinematicsCalibration;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

public class MeasuredPositionFactory
{
  public static MeasuredPosition createMeasuredPosition(JointPositionVector jointPositions, Point3d toolPosition,
      Point3d toolAxisAngle, KinematicsCalibration kinematicsCalibration)
  {
    Transform3D tcpOffset;
    if (jointPositions.isUndefined())
    {
      tcpOffset = new Transform3D();
    }
    else
    {
      // Transform base to tool with flange offset removed
      Transform3D baseToTcpPose = new Pose6d(toolPosition, toolAxisAngle).getTransform3D();

      // Transform base to flange
      Transform3D baseToOutputFlange = kinematicsCalibration.getBaseToEnd(jointPositions);

      // Transform flange to tool without offset
      try
      {
        tcpOffset = new Transform3D(baseToOutputFlange);
        // invert then mul leaves inverse(baseToFlange) · baseToTcp in tcpOffset.
        tcpOffset.invert();
        tcpOffset.mul(baseToTcpPose);
      }
      catch (Exception e)
      {
        Log.error("Inversion of baseToOutputFlange transform failed in TCP computation", e);
        tcpOffset = new Transform3D();
      }
    }

    return new MeasuredPosition(jointPositions, tcpOffset, kinematicsCalibration);
  }
}
