package gui.main;

import com.ur.swing.extensible.ExtensionPoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.JPanel;

/**
 * The content of the main window: the main view, with the components contributed to the
 * "MainWindow" extension point in a bar below it.
 */
@Singleton
@ExtensionPoint("MainWindow")
public class ExtensibleMainPanel extends JPanel {

    private final JPanel extensions = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    @Inject
    ExtensibleMainPanel(MainView mainView) {
        super(new BorderLayout());
        super.addImpl(mainView.getComponent(), BorderLayout.CENTER, -1);
        super.addImpl(extensions, BorderLayout.SOUTH, -1);
    }

    /**
     * A component added without a place is an extension and goes to the extension bar.
     */
    @Override
    protected void addImpl(Component component, Object constraints, int index) {
        if (constraints == null) {
            extensions.add(component);
        } else {
            super.addImpl(component, constraints, index);
        }
    }
}
