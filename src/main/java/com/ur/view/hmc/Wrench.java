/*
 * Pairs a force vector with a torque vector; both are kept and returned as the same Vector3d
 * references passed to the constructor.
 */
package com.ur.view.hmc;

import javax.vecmath.Vector3d;

public class Wrench
{

  private Vector3d forces;
  private Vector3d torques;

  public Wrench(Vector3d forces, Vector3d torques)
  {
    this.forces = forces;
    this.torques = torques;
  }

  public Vector3d getForces()
  {
    return forces;
  }

  public Vector3d getTorques()
  {
    return torques;
  }
}
