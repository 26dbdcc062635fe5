/*
 * Builds an installation settings card where the user picks hard or soft smooth-transition
 * hardness with two radio buttons, next to descriptive text and an illustration with a legend. On
 * entering the card it reads the SmoothTransitionSettings from the lookup service to select the
 * matching button. It also registers for installation-loaded events so that a newly loaded
 * installation re-syncs the buttons. Clicking a button runs an action that writes the chosen
 * hardness into the settings object from the lookup service and passes that object to the
 * controller. The panel holds no settings reference of its own and fetches them on every read and
 * write.
 */
package gui.polyscope.setup;

import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_1_ROW;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_2_COLUMNS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_2_ROWS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_8_ROWS;
import static com.ur.swing.FormBuilder.PanelConstraints.SPAN_COLUMNS;

import com.ur.i18n.TextResource;
import com.ur.polyscope.controllerinterface.SendToController;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.resources.IllustrationImageResource;
import com.ur.resources.ImageResource;
import com.ur.swing.AbstractActionDefinition;
import com.ur.swing.CardPanel;
import com.ur.swing.WidgetFactory;
import com.ur.swing.g5.G5LookAndFeel;
import com.ur.util.event.EventNotificationService;
import com.ur.util.logging.Log;
import com.ur.util.swing.HTML;
import com.ur.view.gui.ViewContext;
import com.ur.view.help.HelpLoader;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSendToController;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings;
import com.ur.view.polyscope.persistence.installation.smoothtransition.SmoothTransitionSettings.TransitionHardness;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.InstallationChangedEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.inject.Inject;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class G3SmoothTransitionPanel extends CardPanel {
    private RobotInstallationLookupService lookupService;
    private ViewContext viewContext;

    private SendToController sendToController;
    // Ui components
    private JRadioButton hardTransitionRadioButton;
    private JRadioButton softTransitionRadioButton;
    /**
     * Grouping makes the two buttons mutually exclusive and lets updateCard deselect both in one
     * call before choosing one.
     */
    private ButtonGroup radioButtons;

    @Inject
    public G3SmoothTransitionPanel(
            RobotInstallationLookupService lookupService,
            ViewContext viewContext,
            SendToController sendToController) {
        this.lookupService = lookupService;
        this.viewContext = viewContext;
        this.sendToController = sendToController;

        // The radio button fields and the group are only assigned here, and updateCard
        // dereferences them, so this must run before any enter call.
        initComponents();
        initHelpIds();
    }

    private void initComponents() {
        TextResource textResource = viewContext.getTextResource(TextResource.class);
        final WidgetFactory widgetFactory = viewContext.createWidgetFactory();

        setLayout(new BorderLayout(5, 5));
        setBackground(G5LookAndFeel.BETWEEN_CARD_COLOR);

        JLabel smoothTransitionIllustration = widgetFactory.createLabel(IllustrationImageResource.smoothTransitionGraph());
        JLabel velocityLabel = widgetFactory.createLabel(textResource.smoothTransitionVelocity());
        JLabel timeLabel = widgetFactory.createLabel(textResource.smoothTransitionTime());
        JLabel hardTransitionLabel = widgetFactory.createLabel(textResource.smoothTransitionHardTransition());
        JLabel softTransitionLabel = widgetFactory.createLabel(textResource.smoothTransitionSoftTransition());
        hardTransitionLabel.setIcon(ImageResource.hardTransitionLegend());
        softTransitionLabel.setIcon(ImageResource.softTransitionLegend());

        // Each button takes its text and its click handling from its action, so a click calls
        // setTransitionHardness without a separate listener.
        hardTransitionRadioButton = widgetFactory.createRadioButton(new HardTransitionAction(textResource));
        softTransitionRadioButton = widgetFactory.createRadioButton(new SoftTransitionAction(textResource));

        radioButtons = new ButtonGroup();
        radioButtons.add(hardTransitionRadioButton);
        radioButtons.add(softTransitionRadioButton);

        JPanel illustrationPanel = new JPanel();
        JPanel illustrationLabelsPanel = new JPanel();
        JPanel radioButtonPanel = new JPanel();
        illustrationLabelsPanel.setLayout(new BoxLayout(illustrationLabelsPanel, BoxLayout.Y_AXIS));

        illustrationPanel.add(smoothTransitionIllustration);
        illustrationLabelsPanel.add(velocityLabel);
        illustrationLabelsPanel.add(timeLabel);
        // Fixed gap that separates the velocity and time axis labels from the two legend entries
        // below them.
        illustrationLabelsPanel.add(Box.createVerticalStrut(25));
        illustrationLabelsPanel.add(hardTransitionLabel);
        illustrationLabelsPanel.add(softTransitionLabel);
        illustrationPanel.add(illustrationLabelsPanel);
        radioButtonPanel.add(hardTransitionRadioButton);
        // Fixed horizontal gap between the two buttons so each sits under its side of the
        // illustration.
        radioButtonPanel.add(Box.createHorizontalStrut(80));
        radioButtonPanel.add(softTransitionRadioButton);

        JPanel panel = viewContext.createFormBuilder()
                .description(
                        HTML.html(textResource.smoothTransitionDescription()),
                        SPAN_2_COLUMNS, SPAN_2_ROWS).end(2)
                .description(
                        HTML.html(textResource.smoothTransitionAffectedDescription()),
                        SPAN_2_COLUMNS, SPAN_2_ROWS).end(2)
                .description(
                        ImageResource.formInformation(),
                        HTML.html(textResource.smoothTransitionInfoSafetyDescription()),
                        SPAN_2_COLUMNS, SPAN_1_ROW).end(1)
                .description(
                        HTML.html(textResource.smoothTransitionSafetySystemDescriptionG3()),
                        SPAN_2_COLUMNS, SPAN_2_ROWS).end(2)
                .component(
                        illustrationPanel,
                        SPAN_COLUMNS, SPAN_8_ROWS)
                .component(
                        radioButtonPanel,
                        SPAN_COLUMNS, SPAN_2_ROWS).end(2).getPanel();

        add(panel, BorderLayout.CENTER);
    }

    private void initHelpIds() {
        HelpLoader.assignHelpId(this, "gui:installation_smooth_transition");
    }

    @Override
    public void enter(Object nextCard) {
        // Sync before registering, so the card shows the current installation even if no load
        // event arrives while it is shown.
        updateCard(getInstallationComponent());
        EventNotificationService.register(this, InstallationStateListener.class,
                new InstallationStateListener.Template() {
                    @Override
                    public void installationLoaded(IRobotInstallation robotInstallation) {
                        // The settings are looked up again here rather than taken from
                        // robotInstallation, so the buttons follow whatever component the lookup
                        // service now returns.
                        updateCard(getInstallationComponent());
                    }
                });
        // The superclass enter runs only after the buttons already reflect the settings.
        super.enter(nextCard);
    }

    /**
     * Updates the radio buttons to reflect the given smooth transition settings.
     */
    private void updateCard(SmoothTransitionSettings smoothTransitionSettings) {
        // Clearing first means an unrecognised hardness leaves both buttons unselected and only
        // logs an error, instead of keeping the previous selection; for example, HARD then an
        // unknown value ends with neither selected.
        radioButtons.clearSelection();

        TransitionHardness hardness = smoothTransitionSettings.getTransitionHardness();
        // A null hardness makes this switch throw a NullPointerException before any case is
        // reached.
        switch (hardness) {
        case HARD:
            hardTransitionRadioButton.setSelected(true);
            break;
        case SOFT:
            softTransitionRadioButton.setSelected(true);
            break;
        default:
            Log.error("Unknown enum " + smoothTransitionSettings.getTransitionHardness());
        }
    }

    private class HardTransitionAction extends AbstractActionDefinition {

        public HardTransitionAction(TextResource textResource) {
            // "Name" is the key Swing reads for an action's display text, so this string becomes
            // the button label.
            putValue("Name", textResource.smoothTransitionHardTransition());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Reached when the user clicks the button; updateCard selects the button
            // programmatically and does not trigger this action.
            setTransitionHardness(TransitionHardness.HARD);
        }
    }

    private class SoftTransitionAction extends AbstractActionDefinition {

        public SoftTransitionAction(TextResource textResource) {
            putValue("Name", textResource.smoothTransitionSoftTransition());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            setTransitionHardness(TransitionHardness.SOFT);
        }
    }

    /**
     * Changes the settings object from the lookup service in place, then sends that same object,
     * so the next updateCard reads the new hardness back from the lookup.
     */
    @InstallationChangedEvent
    private void setTransitionHardness(TransitionHardness transitionHardness) {
        SmoothTransitionSettings s = getInstallationComponent();
        s.setTransitionHardness(transitionHardness);
        sendToController(s);
    }

    private void sendToController(SmoothTransitionSettings refreshSettings) {
        // Delegates to the shared helper with the injected controller connection; the whole
        // settings object is sent, not only the hardness.
        SmoothTransitionSendToController.sendToController(sendToController, refreshSettings);
    }

    protected SmoothTransitionSettings getInstallationComponent() {
        // Looked up on each call rather than cached, so after an installation load the panel reads
        // and writes the new installation's settings.
        return this.lookupService.getComponent(SmoothTransitionSettings.class);
    }

}
