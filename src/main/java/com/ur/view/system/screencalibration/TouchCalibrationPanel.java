/*
 * Four crosshair targets are drawn one at a time on a white panel, and each mouse press is stored
 * against the target it answers, with `current` counting the presses. `enter` resets that count.
 * The fourth press calls `finish`, which fits scale and offset for each axis with `fit` and writes
 * them to the provider's file as a Properties file. It then runs the "calibrate-touch" system
 * script with the file's absolute path and goes back only if that succeeds. On a save or script
 * failure the panel stays with an error text and ignores further presses until entered again.
 */
package com.ur.view.system.screencalibration;

import com.ur.swing.CardPanel;
import com.ur.util.logging.Log;
import com.ur.view.system.SystemScript;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Calibrates the touch screen: the user touches four targets in turn; from where the touches
 * land, a linear correction per axis is fitted, saved in the calibration file and handed to the
 * system script. Cancel leaves the screen unchanged.
 */
public class TouchCalibrationPanel extends CardPanel {

    public static final String TARGETS = "targets." + TouchCalibrationPanel.class.getSimpleName();
    public static final String CANCEL = "cancel." + TouchCalibrationPanel.class.getSimpleName();
    /**
     * Targets as fractions of the panel's width and height, in touch order: top-left, top-right,
     * bottom-right, bottom-left, each 10% in from the edges. On an 800x600 panel the first target
     * is at (80, 60).
     */
    private static final double[][] TARGET_FRACTIONS = {{0.1, 0.1}, {0.9, 0.1}, {0.9, 0.9}, {0.1, 0.9}};

    private final FileLocationProvider fileLocationProvider;
    private final JLabel instruction = new JLabel("", SwingConstants.CENTER);
    /**
     * touched[i] is the press answering target(i); `touch` fills it in order and `enter` never
     * clears it, only restarts overwriting from index 0.
     */
    private final Point[] touched = new Point[TARGET_FRACTIONS.length];
    /**
     * Index of the target now waiting for a press; when it equals the number of targets, all are
     * taken, nothing is drawn and presses are ignored.
     */
    private int current;

    private final JPanel targets = new JPanel() {
        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Draws only the current target, so the user sees one crosshair at a time.
            if (current < TARGET_FRACTIONS.length) {
                Point target = target(current);
                g.setColor(Color.RED);
                // A 30 px cross with a 16 px circle, both centred on the target.
                g.drawLine(target.x - 15, target.y, target.x + 15, target.y);
                g.drawLine(target.x, target.y - 15, target.x, target.y + 15);
                g.drawOval(target.x - 8, target.y - 8, 16, 16);
            }
        }
    };

    @Inject
    public TouchCalibrationPanel(FileLocationProvider fileLocationProvider) {
        this.fileLocationProvider = fileLocationProvider;
        targets.setName(TARGETS);
        targets.setBackground(Color.WHITE);
        targets.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                touch(e.getPoint());
            }
        });
        JButton cancel = new JButton(LanguagePack.getTextResource().Cancel());
        cancel.setName(CANCEL);
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                navigateBack();
            }
        });
        JPanel south = new JPanel(new BorderLayout());
        south.add(instruction, BorderLayout.CENTER);
        south.add(cancel, BorderLayout.EAST);
        add(targets, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    private Point target(int index) {
        // Pixels are worked out from the panel's size at each call, so `finish` compares the
        // presses with targets at the size the panel has then. With a width of 599, 0.9 * 599 =
        // 539.1 rounds to 539.
        return new Point((int) Math.round(TARGET_FRACTIONS[index][0] * targets.getWidth()),
                (int) Math.round(TARGET_FRACTIONS[index][1] * targets.getHeight()));
    }

    @Override
    public void enter(Object argument) {
        // Restarts from the first target; old entries in `touched` are overwritten as new presses
        // come in.
        current = 0;
        instruction.setText(LanguagePack.getText("Touch_calibration_touch_target"));
        targets.repaint();
    }

    void touch(Point point) {
        // After the fourth press, nothing is recorded until `enter` resets `current`.
        if (current >= TARGET_FRACTIONS.length) {
            return;
        }
        // The post-increment stores at the old index, then moves on to the next target before the
        // repaint.
        touched[current++] = point;
        targets.repaint();
        if (current == TARGET_FRACTIONS.length) {
            finish();
        }
    }

    private void finish() {
        double[] xs = new double[touched.length];
        double[] ys = new double[touched.length];
        double[] targetXs = new double[touched.length];
        double[] targetYs = new double[touched.length];
        for (int i = 0; i < touched.length; i++) {
            xs[i] = touched[i].x;
            ys[i] = touched[i].y;
            targetXs[i] = target(i).x;
            targetYs[i] = target(i).y;
        }
        // Each axis is fitted on its own, touched x to target x and touched y to target y, with no
        // cross terms.
        double[] x = fit(xs, targetXs);
        double[] y = fit(ys, targetYs);
        File file = fileLocationProvider.getCalibrationFile();
        Properties calibration = new Properties();
        calibration.setProperty("x.scale", Double.toString(x[0]));
        calibration.setProperty("x.offset", Double.toString(x[1]));
        calibration.setProperty("y.scale", Double.toString(y[0]));
        calibration.setProperty("y.offset", Double.toString(y[1]));
        try {
            // The stream is closed in the finally block even when `store` throws; an IOException
            // from either is handled below.
            OutputStream out = new FileOutputStream(file);
            try {
                calibration.store(out, "Touch screen calibration: shown = scale * touched + offset");
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.error("Could not save the touch screen calibration in " + file, e);
            instruction.setText(LanguagePack.getText("System_request_failed"));
            // Returns with `current` still at the end, so only Cancel or a new `enter` gets the
            // user out of this state.
            return;
        }
        // Navigation back happens only when the script reports success; otherwise the error text
        // is shown and the panel stays.
        if (SystemScript.run("calibrate-touch", file.getAbsolutePath()).succeeded) {
            navigateBack();
        } else {
            instruction.setText(LanguagePack.getText("System_request_failed"));
        }
    }

    /**
     * Least squares fit of wanted = scale * measured + offset; {scale, offset}.
     */
    static double[] fit(double[] measured, double[] wanted) {
        // Solves the normal equations of simple linear regression. For measured {0, 10} and wanted
        // {5, 25}: n = 2, sumM = 10, sumW = 30, sumMM = 100, sumMW = 250. The denominator is 200 -
        // 100 = 100, scale = (500 - 300) / 100 = 2, and offset = (30 - 2 * 10) / 2 = 5.
        int n = measured.length;
        double sumM = 0, sumW = 0, sumMM = 0, sumMW = 0;
        for (int i = 0; i < n; i++) {
            sumM += measured[i];
            sumW += wanted[i];
            sumMM += measured[i] * measured[i];
            sumMW += measured[i] * wanted[i];
        }
        double denominator = n * sumMM - sumM * sumM;
        // The denominator is exactly zero when every measured value is equal, or when the arrays
        // are empty; the identity mapping {1, 0} is returned then.
        if (denominator == 0) {
            return new double[] {1, 0};
        }
        double scale = (n * sumMW - sumM * sumW) / denominator;
        return new double[] {scale, (sumW - scale * sumM) / n};
    }
}
