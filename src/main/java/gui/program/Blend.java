package gui.program;

import com.ur.view.hmc.HMC;
import com.ur.view.scripting.ControllerInterfaceBlend;

import gui.program.services.MotionData;

import javax.vecmath.Point3d;

/**
 * The blend where one motion runs over into the next, with the tool path the controller computes
 * for it.
 */
public class Blend implements ControllerInterfaceBlend {
    private final Motion fromMotion;
    private final Motion toMotion;
    private Point3d[] path;

    public Blend(Motion fromMotion, Motion toMotion) {
        this.fromMotion = fromMotion;
        this.toMotion = toMotion;
    }

    @Override
    public Motion fromMotion() {
        return fromMotion;
    }

    @Override
    public Motion toMotion() {
        return toMotion;
    }

    public Point3d[] getPath() {
        return path;
    }

    public void updateBlendPathData(MotionData motionData) {
        path = fromMotion.isUndefined() || toMotion.isUndefined() ? null : new HMC().getBlendPath(this, Motion.POINT_SPACING);
    }
}
