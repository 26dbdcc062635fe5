/*
 * Builds short robot script programs as text and sends each one to the controller with
 * ControllerSocket.writeBytes. Every program is a single function named by the INKOGNITO reserved
 * keyword. The two simulation variants repeat their moves in an endless loop, while the movej and
 * movel variants run one move. Joint vectors and poses enter the script through their string form.
 */
package com.ur.view.hmc;

import com.ur.view.polyscope.ReservedNames;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.viewfacade.configuration.JointConfigurationSettings;

import javax.inject.Inject;

public class MoveRobotControllerRPC
{

  /**
   * Source of the default joint velocity and acceleration, read each time sendMoveJProgram runs.
   */
  private JointConfigurationSettings jointConfigurationSettings;


  @Inject
  public MoveRobotControllerRPC(JointConfigurationSettings jointConfigurationSettings)
  {
    this.jointConfigurationSettings = jointConfigurationSettings;
  }

  /**
   * The loop repeats set_pos at the start joints, a revolution counter reset near the target, and
   * movej, with no exit condition inside the script.
   */
  public void sendSimulatedRobotProgram(JointPositionVector initialPosition, JointPositionVector targetPosition)
  {
    StringBuffer s = new StringBuffer();
    s.append("def " + ReservedNames.INKOGNITO.getKeyword() + "():\n");
    s.append("  while True:\n");
    s.append("    set_pos(" + initialPosition + ")\n");
    s.append("    reset_revolution_counter(qNear=" + targetPosition + ")\n");
    s.append("    movej(" + targetPosition + ")\n");
    s.append("  end\n");
    s.append("end\n");
    ControllerSocket.writeBytes(s.toString());
  }

  /**
   * Same endless loop as the joint variant, but with a Cartesian target reached by movel and no
   * revolution counter reset.
   */
  public void sendSimulatedRobotProgram(JointPositionVector initialPosition, Pose6d targetPose)
  {
    StringBuffer s = new StringBuffer();
    s.append("def " + ReservedNames.INKOGNITO.getKeyword() + "():\n");
    s.append("  while True:\n");
    s.append("    set_pos(" + initialPosition + ")\n");
    s.append("    movel(" + targetPose.toString() + ")\n");
    s.append("  end\n");
    s.append("end\n");

    ControllerSocket.writeBytes(s.toString());
  }

  // A program is sent to the controller that drives the robot
  // to the target position using movej
  public void sendMoveJProgram(JointPositionVector targetPosition)
  {
    // Half the default velocity and a quarter of the default acceleration; defaults of 1.0 and 1.4
    // give v=0.5 and a=0.35.
    double velocity = jointConfigurationSettings.getVJointDefault() / 2.0;
    double acceleration = jointConfigurationSettings.getAJointDefault() / 4.0;

    StringBuffer s = new StringBuffer();
    s.append("def " + ReservedNames.INKOGNITO.getKeyword() + "():\n");
    // The target itself serves as qNear for the revolution counter reset.
    s.append("    reset_revolution_counter(qNear=" + targetPosition + ")\n");
    s.append("    movej(" + targetPosition + ", a =" + acceleration + ", v=" + velocity + ")\n");
    s.append("end\n");

    ControllerSocket.writeBytes(s.toString());
  }


  // A program is sent to the controller that drives the robot
  // to the target position using movel
  public void sendMoveLProgram(Pose6d targetPose, JointPositionVector qNear)
  {
    StringBuffer s = new StringBuffer();
    s.append("def " + ReservedNames.INKOGNITO.getKeyword() + "():\n");
    // A null qNear leaves only the movel line in the function.
    if (qNear != null)
    {
      s.append("    reset_revolution_counter(qNear=" + qNear + ")\n");
    }
    s.append("    movel(" + targetPose + ", a =0.1, v=0.1)\n");  // fixed acceleration and velocity
    s.append("end\n");

    ControllerSocket.writeBytes(s.toString());
  }


}
