/*
 * Collects cells, each a component with a grid position and a span. component, label, description
 * and spacer advance the current column, and end advances the row. Nothing is laid out until
 * getPanel turns the cells into GridBagLayout constraints. With groupColumns set, the grouped
 * columns get one width, taken from the cells touching them, and all the extra width; otherwise
 * every cell shares it. getCardPanel puts getPanel's result under a bold header.
 */
package com.ur.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Lays out a form on a grid, row by row: each call places one cell at the current column of the
 * current row, and end moves on to the next row. Columns and rows count from 1 as in groupColumns.
 */
public class FormBuilder {

    /**
     * A zero for columns or rows leaves that direction unchanged, so a column span and a row span
     * can be given together, as SPAN_2_COLUMNS with SPAN_2_ROWS. The last value given for each
     * direction wins.
     */
    public enum PanelConstraints {
        SPAN_1_ROW(0, 1), SPAN_2_ROWS(0, 2), SPAN_8_ROWS(0, 8),
        SPAN_2_COLUMNS(2, 0), SPAN_3_COLUMNS(3, 0), SPAN_6_COLUMNS(6, 0), SPAN_7_COLUMNS(7, 0),
        /** The rest of the row; the form then goes on below the cell. */
        SPAN_COLUMNS(GridBagConstraints.REMAINDER, 0);

        private final int columns;
        private final int rows;

        PanelConstraints(int columns, int rows) {
            this.columns = columns;
            this.rows = rows;
        }
    }

    private static final int GAP = 5;
    private static final int EMPTY_ROW_HEIGHT = 15;

    private final List<Cell> cells = new ArrayList<Cell>();
    /**
     * row and column give the zero-based grid position of the next cell. rowEmpty tells end
     * whether anything was placed since the row began.
     */
    private int row;
    private int column;
    private boolean rowEmpty = true;
    /**
     * Column numbers as given to groupColumns, counted from 1; an empty array means no grouping.
     */
    private int[] groupedColumns = new int[0];

    public FormBuilder component(JComponent component, PanelConstraints... constraints) {
        return place(component, constraints);
    }

    public FormBuilder label(String text, PanelConstraints... constraints) {
        return place(new JLabel(text), constraints);
    }

    public FormBuilder label(JLabel label, PanelConstraints... constraints) {
        return place(label, constraints);
    }

    public FormBuilder description(String text, PanelConstraints... constraints) {
        return place(new JLabel(text), constraints);
    }

    public FormBuilder description(Icon icon, String text, PanelConstraints... constraints) {
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        label.setVerticalTextPosition(JLabel.TOP);
        return place(label, constraints);
    }

    /**
     * An empty cell of one column.
     */
    public FormBuilder spacer() {
        return place(Box.createHorizontalStrut(GAP), new PanelConstraints[0]);
    }

    public FormBuilder end() {
        return end(1);
    }

    /**
     * Moves on by the given number of rows. Ending a row that holds nothing leaves an empty gap row.
     */
    public FormBuilder end(int rows) {
        // The gap strut goes in column 0 of the row being ended. rowEmpty is also true right after
        // a SPAN_COLUMNS cell, which has already moved on to a fresh row.
        if (rowEmpty && column == 0) {
            cells.add(new Cell(Box.createVerticalStrut(EMPTY_ROW_HEIGHT), 0, row, 1, 1));
        }
        row += rows;
        column = 0;
        rowEmpty = true;
        return this;
    }

    /**
     * The given columns (counted from 1) get one common width and share the extra width.
     */
    public FormBuilder groupColumns(int[] columns) {
        groupedColumns = columns.clone();
        return this;
    }

    public JPanel getPanel() {
        GridBagLayout layout = new GridBagLayout();
        JPanel panel = new JPanel(layout);
        panel.setOpaque(false);
        int columnCount = 1;
        for (Cell each : cells) {
            // A REMAINDER cell counts as one column here, since its real span is known only once
            // the column count is.
            columnCount = Math.max(columnCount, each.x + (each.width == GridBagConstraints.REMAINDER ? 1 : each.width));
        }
        boolean grouped = groupedColumns.length > 0;
        for (Cell each : cells) {
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = each.x;
            c.gridy = each.y;
            c.gridwidth = each.width;
            c.gridheight = each.height;
            c.anchor = GridBagConstraints.WEST;
            // Cells spanning several rows fill both ways, so they grow to the rows' height;
            // single-row cells only stretch sideways.
            c.fill = each.height > 1 ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(GAP, GAP, GAP, GAP);
            // When grouped, cells carry no weight, so only the column weights set below share the
            // extra width.
            c.weightx = grouped ? 0 : 1;
            panel.add(each.component, c);
        }
        if (grouped) {
            int width = 0;
            for (Cell each : cells) {
                // A REMAINDER cell spans to the last column: at x 1 in a 4-column form it covers 3
                // columns.
                int span = each.width == GridBagConstraints.REMAINDER ? columnCount - each.x : each.width;
                int groupedInSpan = 0;
                for (int groupedColumn : groupedColumns) {
                    if (groupedColumn - 1 >= each.x && groupedColumn - 1 < each.x + span) {
                        groupedInSpan++;
                    }
                }
                if (groupedInSpan > 0) {
                    // The common width is the largest per-column share, insets included, of any
                    // cell touching a grouped column: an 80-pixel label over 2 columns asks (80 +
                    // 10) / 2 = 45.
                    width = Math.max(width, (each.component.getPreferredSize().width + 2 * GAP) / span);
                }
            }
            // The arrays must reach the highest grouped column even when no cell lies there, or
            // the indexing below would fall outside them.
            int count = columnCount;
            for (int groupedColumn : groupedColumns) {
                count = Math.max(count, groupedColumn);
            }
            layout.columnWidths = new int[count];
            layout.columnWeights = new double[count];
            for (int groupedColumn : groupedColumns) {
                layout.columnWidths[groupedColumn - 1] = width;
                layout.columnWeights[groupedColumn - 1] = 1;
            }
        }
        // Pushes the form to the top when the panel is taller than the form.
        GridBagConstraints filler = new GridBagConstraints();
        filler.gridx = 0;
        filler.gridy = row + 1;
        // No cell sets weighty, so this row takes all the extra height.
        filler.weighty = 1;
        panel.add(Box.createVerticalGlue(), filler);
        return panel;
    }

    /**
     * The form on a card with the title as its header.
     */
    public JPanel getCardPanel(String title) {
        JPanel card = new JPanel(new BorderLayout());
        // The card background comes from the look-and-feel key CardPanel.background when it is
        // defined; otherwise the panel keeps its default.
        Color background = UIManager.getColor("CardPanel.background");
        if (background != null) {
            card.setBackground(background);
        }
        JLabel header = new JLabel(title);
        header.setFont(header.getFont().deriveFont(Font.BOLD, header.getFont().getSize2D() * 1.2f));
        header.setBorder(BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP));
        card.add(header, BorderLayout.NORTH);
        card.add(getPanel(), BorderLayout.CENTER);
        card.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY),
                BorderFactory.createEmptyBorder(GAP, GAP, GAP, GAP)));
        return card;
    }

    private FormBuilder place(Component component, PanelConstraints[] constraints) {
        int width = 1;
        int height = 1;
        for (PanelConstraints each : constraints) {
            // SPAN_COLUMNS is matched by identity because GridBagConstraints.REMAINDER is 0, the
            // same value that means no column span in the other constants.
            if (each.columns != 0 || each == PanelConstraints.SPAN_COLUMNS) {
                width = each.columns;
            }
            if (each.rows != 0) {
                height = each.rows;
            }
        }
        cells.add(new Cell(component, column, row, width, height));
        rowEmpty = false;
        // A REMAINDER cell ends its row. The next cell starts at column 0 below the cell's rows,
        // so SPAN_COLUMNS with SPAN_2_ROWS moves down two rows.
        if (width == GridBagConstraints.REMAINDER) {
            row += height;
            column = 0;
            rowEmpty = true;
        } else {
            column += width;
        }
        return this;
    }

    /**
     * One placed component with a zero-based grid position and span; a width of REMAINDER means
     * the rest of the row.
     */
    private static final class Cell {
        final Component component;
        final int x;
        final int y;
        final int width;
        final int height;

        Cell(Component component, int x, int y, int width, int height) {
            this.component = component;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
