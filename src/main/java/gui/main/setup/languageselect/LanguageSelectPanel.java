/*
 * A setup screen with a language list holding one entry and a metric/imperial choice. `enter`
 * loads the radios from the current `Units` setting and clears the message. Apply stores the unit
 * choice in `Units` and confirms in the message line.
 */
package gui.main.setup.languageselect;

import com.ur.swing.CardPanel;
import com.ur.swing.units.Units;

import gui.main.setup.SetupForm;
import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Chooses the language of the texts (the program has its English texts) and the unit system,
 * metric or imperial, in which lengths and weights are shown and typed.
 */
public class LanguageSelectPanel extends CardPanel {

    /**
     * The names set on the components, for example "language.LanguageSelectPanel".
     */
    public static final String LANGUAGE = "language." + LanguageSelectPanel.class.getSimpleName();
    public static final String METRIC = "metric." + LanguageSelectPanel.class.getSimpleName();
    public static final String IMPERIAL = "imperial." + LanguageSelectPanel.class.getSimpleName();
    public static final String APPLY = "apply." + LanguageSelectPanel.class.getSimpleName();
    public static final String MESSAGE = "message." + LanguageSelectPanel.class.getSimpleName();

    /**
     * The list offers a single entry, the English language text.
     */
    private final JComboBox<String> language = new JComboBox<String>(new String[] {LanguagePack.getText("Language_English")});
    private final JRadioButton metric = new JRadioButton(LanguagePack.getText("Units_metric"));
    private final JRadioButton imperial = new JRadioButton(LanguagePack.getText("Units_imperial"));
    private final SetupForm form = new SetupForm(LanguagePack.getTextResource().languageSelect(), MESSAGE);

    @Inject
    public LanguageSelectPanel() {
        language.setName(LANGUAGE);
        metric.setName(METRIC);
        imperial.setName(IMPERIAL);
        // The group makes the two radios exclusive: selecting one clears the other.
        ButtonGroup units = new ButtonGroup();
        units.add(metric);
        units.add(imperial);
        JPanel unitChoice = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        unitChoice.add(metric);
        unitChoice.add(imperial);
        form.addRow(LanguagePack.getText("Language"), language);
        form.addRow(LanguagePack.getText("Units"), unitChoice);
        JButton apply = new JButton(LanguagePack.getText("Apply"));
        apply.setName(APPLY);
        apply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the imperial radio is read: when it is selected units become imperial,
                // otherwise metric.
                Units.setImperial(imperial.isSelected());
                form.showMessage(LanguagePack.getText("Language_applied"), false);
            }
        });
        form.addButton(apply);
        add(form, BorderLayout.CENTER);
    }

    @Override
    public void enter(Object argument) {
        // Both radios are set from the stored setting each time the panel is entered, discarding
        // clicks that were not applied.
        imperial.setSelected(Units.isImperial());
        metric.setSelected(!Units.isImperial());
        // Clears any message left from an earlier apply.
        form.showMessage("", false);
    }
}
