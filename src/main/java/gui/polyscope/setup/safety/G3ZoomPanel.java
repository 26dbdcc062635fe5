package gui.polyscope.setup.safety;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Zoom buttons over a 3D view. The view runs this every frame; a zoom asked for by a button is
 * then handed to the view as its "zoom" client property.
 */
public class G3ZoomPanel implements Runnable {
    public static final String ZOOM = "zoom";
    private static final double STEP = 1.25;

    private volatile double zoom = 1.0;
    private double shownZoom = 1.0;
    private JComponent view;

    public void addZoomPanel(JComponent graphicsPanel) {
        this.view = graphicsPanel;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.setOpaque(false);
        buttons.add(button("+", STEP));
        buttons.add(button("-", 1 / STEP));
        graphicsPanel.add(buttons, BorderLayout.NORTH);
    }

    @Override
    public void run() {
        if (view != null && zoom != shownZoom) {
            shownZoom = zoom;
            view.putClientProperty(ZOOM, shownZoom);
            view.repaint();
        }
    }

    private JButton button(String text, final double factor) {
        JButton result = new JButton(text);
        result.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                zoom = zoom * factor;
            }
        });
        return result;
    }
}
