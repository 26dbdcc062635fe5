/*
 * Contributes one placeholder card, created together with the contribution and returned on every
 * call inside a singleton list. The card shows a large bold title above three stacked buttons for
 * the program, installation and setup screens. Each button looks for the MainPanel that contains
 * the card and asks it to show its screen. When the card is not inside a MainPanel, the button
 * switches through the card's own flip manager instead.
 */
package gui.main;

import com.ur.swing.CardPanel;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Contributes the card that holds the main screen area's place until a screen is chosen: the
 * window title with buttons to the program, the installation and the setup screens.
 */
public class PlaceholderCardPanelContribution implements MainPanel.CardPanelContribution {

    /**
     * Built once per contribution, so every getCardPanels call returns the same card instance.
     */
    private final PlaceholderCardPanel card = new PlaceholderCardPanel();

    @Override
    public List<CardPanel> getCardPanels() {
        return Collections.<CardPanel>singletonList(card);
    }

    public static class PlaceholderCardPanel extends CardPanel {
        public static final String NAME = "placeholderCard." + PlaceholderCardPanel.class.getSimpleName();

        PlaceholderCardPanel() {
            setName(NAME);
            JLabel title = new JLabel(LanguagePack.getTextResource().guiMainWindowTitle(), SwingConstants.CENTER);
            title.setFont(title.getFont().deriveFont(Font.BOLD, 28f));
            title.setBorder(BorderFactory.createEmptyBorder(60, 0, 40, 0));
            add(title, BorderLayout.NORTH);
            // GridLayout with zero rows and one column stacks the buttons vertically, one per row,
            // with 20 pixels between them.
            JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 20));
            // The 250-pixel side insets narrow the buttons to the middle of the card.
            buttons.setBorder(BorderFactory.createEmptyBorder(0, 250, 80, 250));
            buttons.add(button(LanguagePack.getText("Main_Program"), ProgramScreen.class));
            buttons.add(button(LanguagePack.getText("Main_Installation"), InstallationScreen.class));
            buttons.add(button(LanguagePack.getText("Main_Setup"), com.ur.polyscope.settings.SetupPanel.class));
            add(buttons, BorderLayout.CENTER);
        }

        private JButton button(String text, final Class<? extends CardPanel> screen) {
            JButton result = new JButton(text);
            // For example, the program button is named "ProgramScreen.PlaceholderCardPanel".
            result.setName(screen.getSimpleName() + "." + PlaceholderCardPanel.class.getSimpleName());
            result.setFont(result.getFont().deriveFont(Font.BOLD, 20f));
            result.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Going through MainView.showScreen gives the installation button the same
                    // privilege decoration as the header's navigation button.
                    MainView mainView = (MainView) SwingUtilities.getAncestorOfClass(MainPanel.class, PlaceholderCardPanel.this);
                    if (mainView != null) {
                        mainView.showScreen(screen);
                    } else {
                        // Outside a MainPanel there is no navigation action, so the card switches
                        // by class through its own flip manager.
                        getFlipManager().switchTo(screen);
                    }
                }
            });
            return result;
        }
    }
}
