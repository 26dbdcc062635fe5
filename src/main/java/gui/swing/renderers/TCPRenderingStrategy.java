package gui.swing.renderers;

import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.resources.ImageResource;
import com.ur.swing.ComboBoxRenderer;

import gui.installation.RobotInstallationLookupService;

import javax.swing.Icon;

/**
 * Shows a TCP by its name; with the default marked, the installation's default TCP gets the
 * default icon and the others a blank one of the same size.
 */
public class TCPRenderingStrategy implements ComboBoxRenderer.RenderingStrategy {
    private final RobotInstallationLookupService installationLookupService;
    private final boolean markDefault;

    public TCPRenderingStrategy(RobotInstallationLookupService installationLookupService, boolean markDefault) {
        this.installationLookupService = installationLookupService;
        this.markDefault = markDefault;
    }

    @Override
    public String getText(Object value) {
        return value instanceof NamedEntity ? ((NamedEntity) value).getName() : String.valueOf(value);
    }

    @Override
    public Icon getIcon(Object value) {
        if (!markDefault) {
            return null;
        }
        return value == installationLookupService.getTCPSettings().getSelectedTCP() ? ImageResource.defaultIcon() : ImageResource.blank();
    }
}
