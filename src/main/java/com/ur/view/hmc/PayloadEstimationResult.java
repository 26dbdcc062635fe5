/*
 * Holds the outcome of a payload estimate, fixed at construction since there are no setters:
 * whether an estimate was made, the payload value and the centre of gravity vector, returned as
 * the same reference it was given.
 */
package com.ur.view.hmc;

import javax.vecmath.Vector3d;

public class PayloadEstimationResult
{

  private boolean estimated;
  private double payload;
  private Vector3d cog;


  public PayloadEstimationResult(boolean estimated, double payload, Vector3d cog)
  {
    this.estimated = estimated;
    this.payload = payload;
    this.cog = cog;
  }


  public boolean isEstimated()
  {
    return estimated;
  }


  public double getPayload()
  {
    return payload;
  }


  public Vector3d getCog()
  {
    return cog;
  }



}
