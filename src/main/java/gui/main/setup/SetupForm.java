/*
 * Lays out a setup screen: a bold title at the top, a two-column grid of label and field rows, and
 * a message line above a row of buttons at the bottom. Callers add rows and buttons in the order
 * they should appear. They report results through `showMessage` and read them back with
 * `getMessage`.
 */
package gui.main.setup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The layout of a setup screen: a title, labelled rows, a message line and buttons.
 */
public class SetupForm extends JPanel {

    private final JPanel rows = new JPanel(new GridBagLayout());
    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
    private final JLabel message = new JLabel(" ");
    /**
     * Next free grid row; each `addRow` takes it and moves it on by one.
     */
    private int row;

    public SetupForm(String title, String messageName) {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(20, 30, 20, 30));
        JLabel heading = new JLabel(title);
        heading.setFont(heading.getFont().deriveFont(Font.BOLD, 20f));
        heading.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        add(heading, BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout());
        center.add(rows, BorderLayout.NORTH);
        add(center, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        message.setName(messageName);
        message.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        south.add(message, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
    }

    public void addRow(String label, JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        // Rows stack in call order: the first `addRow` uses grid row 0, the next row 1, and so on.
        c.gridy = row++;
        c.insets = new Insets(4, 0, 4, 10);
        c.anchor = GridBagConstraints.WEST;
        // A null label becomes an empty label, so column 0 still holds a cell for that row.
        rows.add(new JLabel(label == null ? "" : label), c);
        // The field goes into column 1 of the same row and takes all spare width (weight 1,
        // horizontal fill), while labels keep their natural width, anchored left.
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        rows.add(field, c);
    }

    public void addButton(JButton button) {
        buttons.add(button);
    }

    public void showMessage(String text, boolean error) {
        // Errors are dark red; other messages dark green (0,100,0).
        message.setForeground(error ? Color.RED.darker() : new Color(0, 100, 0));
        // A null or empty text becomes a single space, which keeps the line's height, so the
        // buttons do not move when a message appears.
        message.setText(text == null || text.isEmpty() ? " " : text);
    }

    public String getMessage() {
        // Trimming undoes the placeholder space: a cleared message reads back as "".
        return message.getText().trim();
    }
}
