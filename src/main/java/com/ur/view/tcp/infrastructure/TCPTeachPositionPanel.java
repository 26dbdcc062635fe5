package com.ur.view.tcp.infrastructure;

import com.ur.i18n.TextResource;
import com.ur.monitor.model.Pose6d;

import gui.tools.LanguagePack;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Teaches the TCP position: the tool tip is put on the same fixed point from four orientations of
 * the tool, and the offset that maps every flange pose onto one common point is found by least
 * squares.
 */
public class TCPTeachPositionPanel extends TCPTeachPanelBase {

    static final int POINTS = 4;

    public TCPTeachPositionPanel(TCPConfigurationTab tab, TextResource textResource) {
        super(tab, textResource, POINTS, LanguagePack.getText("Put the tool tip on the same point from four different orientations of the tool"));
    }

    @Override
    protected boolean apply() {
        Vector3d offset = computeOffset(flangePoses);
        if (offset == null) {
            return false;
        }
        tab.setPositionOffset(offset);
        return true;
    }

    /**
     * Solves R_i t + p_i = c for the offset t (and the common point c) over all flange poses.
     *
     * @return the offset, or null when the orientations are too alike
     */
    static Vector3d computeOffset(Pose6d[] flangePoses) {
        double[][] ata = new double[6][6];
        double[] atb = new double[6];
        for (Pose6d pose : flangePoses) {
            Transform3D transform = pose.getTransform3D();
            Matrix3d r = new Matrix3d();
            transform.get(r);
            double[] p = pose.toArray();
            for (int row = 0; row < 3; row++) {
                // One row of [R_i, -I] x = -p_i
                double[] a = new double[6];
                for (int col = 0; col < 3; col++) {
                    a[col] = r.getElement(row, col);
                }
                a[3 + row] = -1;
                for (int i = 0; i < 6; i++) {
                    for (int j = 0; j < 6; j++) {
                        ata[i][j] += a[i] * a[j];
                    }
                    atb[i] += a[i] * -p[row];
                }
            }
        }
        double[] x = solve(ata, atb);
        return x == null ? null : new Vector3d(x[0], x[1], x[2]);
    }

    /**
     * Gaussian elimination with partial pivoting; null for a (nearly) singular system.
     */
    static double[] solve(double[][] a, double[] b) {
        int n = b.length;
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int row = col + 1; row < n; row++) {
                if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
                    pivot = row;
                }
            }
            if (Math.abs(a[pivot][col]) < 1e-6) {
                return null;
            }
            double[] rowSwap = a[col];
            a[col] = a[pivot];
            a[pivot] = rowSwap;
            double bSwap = b[col];
            b[col] = b[pivot];
            b[pivot] = bSwap;
            for (int row = col + 1; row < n; row++) {
                double factor = a[row][col] / a[col][col];
                for (int k = col; k < n; k++) {
                    a[row][k] -= factor * a[col][k];
                }
                b[row] -= factor * b[col];
            }
        }
        double[] x = new double[n];
        for (int row = n - 1; row >= 0; row--) {
            double sum = b[row];
            for (int k = row + 1; k < n; k++) {
                sum -= a[row][k] * x[k];
            }
            x[row] = sum / a[row][row];
        }
        return x;
    }
}
