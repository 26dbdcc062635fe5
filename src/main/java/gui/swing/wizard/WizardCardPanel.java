/*
 * Holds a wizard's pages in a card layout keyed by their index and tracks the shown one in
 * current, where -1 means none. All navigation goes through showPage, which exits the old page,
 * sets the buttons to defaults and then lets the new page enter and adjust them through button
 * events. Only the shown page's button events reach the buttons. Subclasses supply pages with
 * setPageList and may override finish and cancel, which both end in completedActionPerformed.
 */
package gui.swing.wizard;

import com.ur.i18n.TextResource;
import com.ur.resources.ImageResource;
import com.ur.swing.CardPanel;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A wizard: its pages one at a time, a row of the pages' icons and titles, and Previous, Next,
 * Finish and Cancel. Finish is offered on the last page. Finishing or cancelling resets the pages,
 * returns to the first one and goes back to the screen the wizard was opened from.
 */
public abstract class WizardCardPanel extends CardPanel {

    public static final String BUTTON_FINISH = "FINISH";
    public static final String BUTTON_CANCEL = "CANCEL";

    protected final TextResource textResource;
    protected final JLabel titleLabel = new JLabel();
    protected final JPanel stepsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
    protected final JPanel pagesPanel = new JPanel(new CardLayout());
    protected final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 5));
    protected final JButton prevButton;
    protected final JButton nextButton;
    protected final JButton finishButton;
    protected final JButton cancelButton;
    private final List<JLabel> stepLabels = new ArrayList<JLabel>();
    private List<AbstractWizardPage> pages = new ArrayList<AbstractWizardPage>();
    /**
     * -1 means no page is shown, so showPage has no page to exit.
     */
    private int current = -1;

    protected WizardCardPanel(TextResource textResource, String title) {
        this.textResource = textResource;
        titleLabel.setText(title);
        prevButton = button(textResource.Previous(), AbstractWizardPage.BUTTON_PREV);
        nextButton = button(textResource.Next(), AbstractWizardPage.BUTTON_NEXT);
        finishButton = button(LanguagePack.getText("Finish"), BUTTON_FINISH);
        cancelButton = button(textResource.Cancel(), BUTTON_CANCEL);
        prevButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // showPage ignores out-of-range indices, so Previous on the first page does
                // nothing.
                showPage(current - 1);
            }
        });
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showPage(current + 1);
            }
        });
        finishButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                finishActionPerformed(e);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelActionPerformed(e);
            }
        });
        // Buttons run right-aligned as Cancel, Previous, Next, Finish; once a page is shown, only
        // one of Next and Finish is visible.
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(prevButton);
        buttonsPanel.add(nextButton);
        buttonsPanel.add(finishButton);
        JPanel north = new JPanel(new BorderLayout());
        north.add(titleLabel, BorderLayout.NORTH);
        north.add(stepsPanel, BorderLayout.CENTER);
        add(north, BorderLayout.NORTH);
        add(pagesPanel, BorderLayout.CENTER);
        add(buttonsPanel, BorderLayout.SOUTH);
    }

    private static JButton button(String text, String name) {
        JButton button = new JButton(text);
        button.setName(name + ".Wizard");
        return button;
    }

    protected void setPageList(List<AbstractWizardPage> pageList) {
        pages = new ArrayList<AbstractWizardPage>(pageList);
        pagesPanel.removeAll();
        stepsPanel.removeAll();
        stepLabels.clear();
        // Page i is shown under the card name Integer.toString(i), and its step label reads e.g.
        // 1. Setup for index 0.
        for (int i = 0; i < pages.size(); i++) {
            final AbstractWizardPage page = pages.get(i);
            final JLabel step = new JLabel((i + 1) + ". " + page.getTitle(), page.getIcon(), JLabel.LEFT);
            // Keeps the step label's icon in step with the page's setIcon.
            page.addPropertyChangeListener("icon", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    step.setIcon(page.getIcon());
                }
            });
            page.addButtonEventListener(new ButtonEvent.Listener() {
                @Override
                public void buttonEvent(ButtonEvent event) {
                    // Looks up the page's index at event time, so events from pages not currently
                    // shown are dropped.
                    if (pages.indexOf(page) == current) {
                        handleButtonEvent(event);
                    }
                }
            });
            stepLabels.add(step);
            stepsPanel.add(step);
            pagesPanel.add(page, Integer.toString(i));
        }
        // Cleared before showing the first page, so no page of the new list gets exit called for
        // an index that belonged to the old list.
        current = -1;
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    /**
     * Pages without an icon get a blank one, so the step titles line up.
     */
    protected void addDummyIconsToPages(List<AbstractWizardPage> pageList) {
        for (AbstractWizardPage each : pageList) {
            if (each.getIcon() == null) {
                each.setIcon(ImageResource.blank());
            }
        }
    }

    protected void showPage(int index) {
        // Any out-of-range index, including every index of an empty page list, is a no-op.
        if (index < 0 || index >= pages.size()) {
            return;
        }
        if (current >= 0) {
            pages.get(current).exit();
            stepLabels.get(current).setEnabled(false);
        }
        current = index;
        AbstractWizardPage page = pages.get(current);
        ((CardLayout) pagesPanel.getLayout()).show(pagesPanel, Integer.toString(current));
        for (int i = 0; i < stepLabels.size(); i++) {
            stepLabels.get(i).setEnabled(i == current);
        }
        // With three pages, index 2 is last: Next is hidden and Finish shown in its place.
        boolean last = current == pages.size() - 1;
        prevButton.setEnabled(current > 0);
        nextButton.setEnabled(true);
        // Defaults are set before enter and setupWizardButtons so the page's own button events
        // override them; a text changed on an earlier page is reset here.
        nextButton.setText(textResource.Next());
        nextButton.setVisible(!last);
        finishButton.setVisible(last);
        finishButton.setEnabled(true);
        page.enter();
        page.setupWizardButtons();
        // Applied after the page's setup, so the first page never offers Previous whatever it
        // asked for.
        if (current == 0) {
            prevButton.setEnabled(false);
        }
        revalidate();
        repaint();
    }

    private void handleButtonEvent(ButtonEvent event) {
        boolean enable = event.getType() == ButtonEvent.ButtonEventType.ENABLE_BUTTON;
        switch (event.getType()) {
            case ENABLE_BUTTON:
            case DISABLE_BUTTON:
                // NEXT also governs Finish, which takes Next's place on the last page.
                if (AbstractWizardPage.BUTTON_NEXT.equals(event.getValue())) {
                    nextButton.setEnabled(enable);
                    finishButton.setEnabled(enable);
                } else if (AbstractWizardPage.BUTTON_PREV.equals(event.getValue())) {
                    // Previous can only be enabled from the second page on.
                    prevButton.setEnabled(enable && current > 0);
                }
                break;
            case CHANGE_BUTTON_TEXT:
                // STEP restores the localized Next text; any other value becomes the label
                // unchanged.
                nextButton.setText("STEP".equals(event.getValue()) ? textResource.Next() : event.getValue());
                break;
            default:
                break;
        }
    }

    protected void finishActionPerformed(ActionEvent e) {
        completedActionPerformed();
    }

    protected void cancelActionPerformed(ActionEvent e) {
        completedActionPerformed();
    }

    /**
     * Resets every page, returns to the first one and leaves the wizard.
     */
    protected void completedActionPerformed() {
        // The shown page exits before all pages are reset.
        if (current >= 0) {
            pages.get(current).exit();
        }
        for (AbstractWizardPage each : pages) {
            each.reset();
        }
        // Set to -1 first so showPage(0) doesn't exit a page again; the wizard leaves through
        // navigateBack before the first page is entered for the next use.
        current = -1;
        navigateBack();
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }
}
