package gui.main;

import com.ur.injection.ServicesBinder;
import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * What the program was started with (an OSGi bundle context, or none when started through main),
 * the service binders brought from outside, and the start-up milestones.
 */
public class URGUIContext {

    private BundleContext context;
    private final List<ServicesBinder> serviceBinders = new ArrayList<ServicesBinder>();

    public void setContext(BundleContext context) {
        this.context = context;
    }

    public BundleContext getContext() {
        return context;
    }

    public void addServiceBinder(ServicesBinder binder) {
        serviceBinders.add(binder);
    }

    /**
     * The binders added here and, when started in a bundle context, those registered there as
     * ServicesBinder services.
     */
    public List<ServicesBinder> getServiceBinders() {
        List<ServicesBinder> result = new ArrayList<ServicesBinder>(serviceBinders);
        if (context != null) {
            try {
                for (ServiceReference<ServicesBinder> each : context.getServiceReferences(ServicesBinder.class, null)) {
                    ServicesBinder binder = context.getService(each);
                    if (binder != null && !result.contains(binder)) {
                        result.add(binder);
                    }
                }
            } catch (InvalidSyntaxException e) {
                Log.error("Could not look up the service binders of the bundle context", e);
            }
        }
        return result;
    }

    public void raiseOnInitBegin() {
        Log.info("GUI initialization begins");
    }

    /**
     * Start-up is complete: the main window is shown.
     */
    public void raiseOnInitFinished() {
        Log.info("GUI initialization finished");
        URGUI.setVisibleAndRequestFocus();
    }

    /**
     * Tells the user that start-up failed; started through main, the program then ends.
     */
    public void raiseOnInitCrashed(final Exception e) {
        Log.error("GUI initialization crashed", e);
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(null, "The program could not start:\n" + e, "Start-up failed", JOptionPane.ERROR_MESSAGE);
                if (context == null) {
                    System.exit(1);
                }
            }
        });
    }
}
