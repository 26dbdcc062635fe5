/*
 * Builds a small form for the program node being shown, rebuilt from scratch on each updateCard by
 * checking the node's class. Wait and loop nodes get radio buttons for their type, each with a
 * number or expression field beside it; assignment nodes get a variable name and an expression;
 * other expression-holding nodes get an expression; popup, comment, folder and script nodes get a
 * text field; a non-default case gets its number. Every field goes through bind, which applies the
 * trimmed text through a Setter on Enter or on a real focus loss with changed text. apply wraps
 * each setter in one undo sequence and restores the last applied text when a NumberFormatException
 * is thrown.
 */
package gui.commandpanels;

import com.ur.swing.number.Mode;
import com.ur.swing.number.NumberField;
import com.ur.swing.number.NumberFieldBorderable;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.variables.core.Variable;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.AssignmentNode;
import gui.program.CaseNode;
import gui.program.CommentNode;
import gui.program.EntityFactory;
import gui.program.ExpressionHoldingNode;
import gui.program.FolderNode;
import gui.program.LoopNode;
import gui.program.PopupNode;
import gui.program.ProgramNode;
import gui.program.ProgramReadonlyService;
import gui.program.ScriptNode;
import gui.program.WaitNode;
import gui.tools.LanguagePack;
import gui.tools.dialogs.input.expression.ExpressionPicker;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.inject.Inject;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The card of the nodes that hold one value or a choice of a few: an expression (if, else-if,
 * switch, event, assignment), a wait time or expression, a loop count or expression, a text
 * (popup, comment, folder, script line) or a case value. Each field sets its value through the
 * node's own setter when it is confirmed or left.
 */
public class ValueNodeCard extends CommandPanel<ProgramNode> {
    /**
     * Component names: every number field is named NUMBER, every expression field EXPRESSION, the
     * assignment's variable field VARIABLE, and every other text field TEXT.
     */
    public static final String EXPRESSION = "expression." + ValueNodeCard.class.getSimpleName();
    public static final String NUMBER = "number." + ValueNodeCard.class.getSimpleName();
    public static final String TEXT = "text." + ValueNodeCard.class.getSimpleName();
    public static final String VARIABLE = "variable." + ValueNodeCard.class.getSimpleName();

    /**
     * Creates a variable when the typed name matches none in lookupService.
     */
    private final EntityFactory entityFactory;
    private final VariableLookupService lookupService;
    private final JPanel content = new JPanel(new GridBagLayout());
    /**
     * Both are reset on each rebuild: choice adds radio buttons to group, and line uses row as the
     * next grid row.
     */
    private ButtonGroup group;
    private int row;

    /**
     * Receives the trimmed field text, or null when a radio button is clicked.
     */
    private interface Setter {
        void set(String value);
    }

    @Inject
    public ValueNodeCard(ProgramReadonlyService programReadonlyService, EntityFactory entityFactory, VariableLookupService lookupService) {
        super(ProgramNode.class, programReadonlyService);
        this.entityFactory = entityFactory;
        this.lookupService = lookupService;
        add(content, BorderLayout.NORTH);
    }

    @Override
    protected void updateCard() {
        // A new ButtonGroup is needed on rebuild, or the previous node's radio buttons would stay
        // in the same group as the new ones.
        content.removeAll();
        row = 0;
        group = new ButtonGroup();
        // Wait, loop and assignment nodes are checked before the general ExpressionHoldingNode
        // branch, because expressionChoice casts the node to that type for them too.
        if (node instanceof WaitNode) {
            final WaitNode wait = (WaitNode) node;
            JRadioButton time = choice("Wait_Time", wait.getWaitType() == WaitNode.WaitType.TIME, new Setter() {
                @Override
                public void set(String value) {
                    wait.setWaitType(WaitNode.WaitType.TIME);
                }
            });
            // The field starts at Double.toString of the wait time, e.g. "1.0"; confirming a time
            // also sets the type to TIME and selects the Time button.
            line(time, number(Double.toString(wait.getWaitTime()), "s", time, new Setter() {
                @Override
                public void set(String value) {
                    wait.setWaitTime(Double.parseDouble(value));
                    wait.setWaitType(WaitNode.WaitType.TIME);
                }
            }));
            expressionChoice("Wait_Expression", wait.getWaitType() == WaitNode.WaitType.EXPRESSION, new Setter() {
                @Override
                public void set(String value) {
                    wait.setWaitType(WaitNode.WaitType.EXPRESSION);
                }
            });
        } else if (node instanceof LoopNode) {
            final LoopNode loop = (LoopNode) node;
            // Always has no value, so its line has no field on the right.
            line(choice("Loop_Always", loop.getLoopType() == LoopNode.LoopType.ALWAYS, new Setter() {
                @Override
                public void set(String value) {
                    loop.setLoopType(LoopNode.LoopType.ALWAYS);
                }
            }), null);
            JRadioButton count = choice("Loop_Count", loop.getLoopType() == LoopNode.LoopType.COUNT, new Setter() {
                @Override
                public void set(String value) {
                    loop.setLoopType(LoopNode.LoopType.COUNT);
                }
            });
            // The count must parse as an int: "2.5" throws NumberFormatException, and apply puts
            // the old text back.
            line(count, number(Integer.toString(loop.getCount()), "", count, new Setter() {
                @Override
                public void set(String value) {
                    loop.setCount(Integer.parseInt(value));
                    loop.setLoopType(LoopNode.LoopType.COUNT);
                }
            }));
            expressionChoice("Loop_Expression", loop.getLoopType() == LoopNode.LoopType.EXPRESSION, new Setter() {
                @Override
                public void set(String value) {
                    loop.setLoopType(LoopNode.LoopType.EXPRESSION);
                }
            });
        } else if (node instanceof AssignmentNode) {
            final AssignmentNode assignment = (AssignmentNode) node;
            // An empty name is rejected with NumberFormatException so apply restores the previous
            // text; otherwise the variable of that name is reused, or a new one is created.
            JTextField variable = text(VARIABLE, assignment.getVariable() == null ? "" : assignment.getVariable().getName(), new Setter() {
                @Override
                public void set(String value) {
                    if (value.isEmpty()) {
                        throw new NumberFormatException("empty variable name");
                    }
                    Variable existing = lookupService.variableByName(value);
                    assignment.setVariable(existing != null ? existing : entityFactory.createVariable(value));
                }
            });
            line(new JLabel(LanguagePack.getText("Variable")), variable);
            // A null label gives a plain Expression label instead of a radio button; the null
            // setter is then never called.
            expressionChoice(null, false, null);
        } else if (node instanceof ExpressionHoldingNode) {
            expressionChoice(null, false, null);
        } else if (node instanceof PopupNode) {
            final PopupNode popup = (PopupNode) node;
            line(new JLabel(LanguagePack.getText("Message")), text(TEXT, popup.getMessage(), new Setter() {
                @Override
                public void set(String value) {
                    popup.setMessage(value);
                }
            }));
            // One radio button per PopupType, in enum order; MESSAGE and WARNING get their own
            // labels and any other type is labelled Error.
            for (final PopupNode.PopupType type : PopupNode.PopupType.values()) {
                line(choice(type == PopupNode.PopupType.MESSAGE ? "Message" : type == PopupNode.PopupType.WARNING ? "Warning" : "Error",
                        popup.getPopupType() == type, new Setter() {
                            @Override
                            public void set(String value) {
                                popup.setPopupType(type);
                            }
                        }), null);
            }
        } else if (node instanceof CommentNode) {
            final CommentNode comment = (CommentNode) node;
            line(new JLabel(LanguagePack.getText("Comment")), text(TEXT, comment.getComment(), new Setter() {
                @Override
                public void set(String value) {
                    comment.setComment(value);
                }
            }));
        } else if (node instanceof FolderNode) {
            final FolderNode folder = (FolderNode) node;
            line(new JLabel(LanguagePack.getText("Folder")), text(TEXT, folder.getFolderName(), new Setter() {
                @Override
                public void set(String value) {
                    folder.setFolderName(value);
                }
            }));
        } else if (node instanceof ScriptNode) {
            final ScriptNode script = (ScriptNode) node;
            line(new JLabel(LanguagePack.getText("Script")), text(TEXT, script.getLine(), new Setter() {
                @Override
                public void set(String value) {
                    script.setLine(value);
                }
            }));
        } else if (node instanceof CaseNode && !((CaseNode) node).isDefaultCase()) {
            final CaseNode caseNode = (CaseNode) node;
            line(new JLabel(LanguagePack.getText("Case")), number(Integer.toString(caseNode.getCaseValue()), "", null, new Setter() {
                @Override
                public void set(String value) {
                    caseNode.setCaseValue(Integer.parseInt(value));
                }
            }));
        }
        // Children changed, so the layout is recomputed and the panel redrawn.
        content.revalidate();
        content.repaint();
    }

    /**
     * A radio button (label null: none) choosing the node's type, and the node's expression field
     * beside it; setting the expression chooses the type too.
     */
    private void expressionChoice(String label, boolean selected, final Setter chooseType) {
        // The cast holds for every branch above that calls this method.
        final ExpressionHoldingNode holder = (ExpressionHoldingNode) node;
        final JRadioButton button = label == null ? null : choice(label, selected, chooseType);
        // The field starts with the expression's toString text.
        JTextField expression = text(EXPRESSION, holder.getExpression().toString(), new Setter() {
            @Override
            public void set(String value) {
                // The typed text becomes a new ExpressionBranchNode; with a radio button present,
                // the type is chosen too, inside the same undo sequence.
                holder.setExpression(new ExpressionBranchNode(value));
                if (button != null) {
                    button.setSelected(true);
                    chooseType.set(value);
                }
            }
        });
        // Attaches the expression picker to the field.
        ExpressionPicker.bindTo(expression);
        line(button != null ? button : new JLabel(LanguagePack.getText("Expression")), expression);
    }

    /**
     * Adds the button to the current group; a click calls the setter with null, so these setters
     * ignore their value.
     */
    private JRadioButton choice(String label, boolean selected, final Setter setter) {
        JRadioButton button = new JRadioButton(LanguagePack.getText(label), selected);
        group.add(button);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setter.set(null);
            }
        });
        return button;
    }

    /**
     * A number field; setting its value chooses the type of the radio button beside it (if any).
     */
    private JTextField number(String value, String unit, final JRadioButton choice, final Setter setter) {
        // Accepts positive numbers only, eight columns wide, with the given unit.
        NumberField field = new NumberField(NumberFieldBorderable.DUMMY_CONVERTER);
        field.setName(NUMBER);
        field.setMode(Mode.PositiveNumbers);
        field.setUnit(unit);
        field.setColumns(8);
        field.setText(value);
        // The radio button is selected only after the setter returns, so a value that fails to
        // parse leaves the choice unchanged.
        bind(field, new Setter() {
            @Override
            public void set(String value) {
                setter.set(value);
                if (choice != null) {
                    choice.setSelected(true);
                }
            }
        });
        return field;
    }

    /**
     * A 20-column text field named for lookup and bound to its setter.
     */
    private JTextField text(String name, String value, Setter setter) {
        JTextField field = new JTextField(value, 20);
        field.setName(name);
        bind(field, setter);
        return field;
    }

    /**
     * The field's value is set on Enter, and when the field loses the focus with a changed value;
     * a number that does not parse, or an empty variable name, is put back.
     */
    private void bind(final JTextField field, final Setter setter) {
        // The node is captured so that a focus loss after the card has moved on to another node
        // does not write the text to that other node.
        final ProgramNode target = node;
        // A one-element array lets both listeners and apply share the last applied text, which is
        // compared on focus loss and restored on failure.
        final String[] applied = {field.getText()};
        field.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply(field, setter, applied);
            }
        });
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Temporary focus losses are ignored, and so is trimmed text that equals the last
                // applied value, e.g. "3 " after "3".
                if (!e.isTemporary() && target == node && !field.getText().trim().equals(applied[0])) {
                    apply(field, setter, applied);
                }
            }
        });
    }

    private void apply(JTextField field, Setter setter, String[] applied) {
        // Leading and trailing spaces are dropped, e.g. " 3 " is applied as "3".
        String value = field.getText().trim();
        // A value that chooses the node's type too is one undo step.
        undoRedoService.beginSequence();
        try {
            setter.set(value);
            applied[0] = value;
        } catch (NumberFormatException e) {
            // Only NumberFormatException is caught; any other exception propagates after the
            // sequence is ended.
            field.setText(applied[0]);
        } finally {
            undoRedoService.endSequence();
        }
    }

    /**
     * Each line takes the next grid row, anchored west with 4-pixel insets; gridx keeps its
     * default RELATIVE, so the right component goes just after the left one and stretches
     * horizontally.
     */
    private void line(JComponent left, JComponent right) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row++;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        content.add(left, c);
        if (right != null) {
            c.fill = GridBagConstraints.HORIZONTAL;
            content.add(right, c);
        }
    }
}
