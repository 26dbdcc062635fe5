/*
 * Shows one subprogram node's name and file path, with Load, Save and Clear buttons and three
 * check boxes for the node's flags. Load, and Save when the node has no file yet, hand a
 * PerformingFileContainer to filePersistence; its perform() runs once the user has picked a file,
 * updates the node, and for Load refreshes the card. Clear and the check boxes write straight to
 * the node. updateCard copies the node's state back into the labels and boxes, so it is called
 * after every change the card makes itself.
 */
package gui.commandpanels;

import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.filemanager.PerformingFileContainer;
import com.ur.view.program.filemanager.ProgramFileManagerConfiguration;

import gui.program.PlaceholderNode;
import gui.program.ProgramReadonlyService;
import gui.program.SubProgramNode;
import gui.tools.LanguagePack;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.inject.Inject;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The card of a subprogram: its name and file, loading it from and saving it to its file,
 * clearing it, and whether it stays in step with its file, is hidden in the tree and shows its
 * execution.
 */
public class SubProgramCard extends CommandPanel<SubProgramNode> {
    /**
     * Names put on the buttons with setName so they can be found by name; each joins an action
     * with the simple class name, e.g. "loadFile.SubProgramCard".
     */
    public static final String LOAD_FILE = "loadFile." + SubProgramCard.class.getSimpleName();
    public static final String SAVE_FILE = "saveFile." + SubProgramCard.class.getSimpleName();
    public static final String CLEAR = "clear." + SubProgramCard.class.getSimpleName();

    /**
     * Opens the load dialog, and the save-as dialog when the node has no file yet.
     */
    private final FilePersistence filePersistence;
    private final JLabel nameLabel = new JLabel();
    private final JLabel fileLabel = new JLabel();
    /**
     * Each box mirrors one flag of the node: its listener writes the flag on each click, and
     * updateCard reads it back.
     */
    private final JCheckBox keepSynchronized = new JCheckBox(LanguagePack.getText("Keep_Subprogram_File_Updated"));
    private final JCheckBox keepHidden = new JCheckBox(LanguagePack.getText("Hide_Subprogram_Tree"));
    private final JCheckBox trackExecution = new JCheckBox(LanguagePack.getText("Track_Program_Execution"));

    @Inject
    public SubProgramCard(ProgramReadonlyService programReadonlyService, FilePersistence filePersistence) {
        super(SubProgramNode.class, programReadonlyService);
        this.filePersistence = filePersistence;
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.add(nameLabel);
        content.add(fileLabel);
        JPanel buttons = new JPanel();
        // JPanel's default FlowLayout puts the buttons side by side in the order Load, Save,
        // Clear.
        buttons.add(button(LanguagePack.getTextResource().Load(), LOAD_FILE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                loadFile();
            }
        }));
        buttons.add(button(LanguagePack.getTextResource().Save(), SAVE_FILE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                saveFile();
            }
        }));
        buttons.add(button(LanguagePack.getTextResource().Clear(), CLEAR, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the node at once, with no dialog, then refreshes the labels.
                node.clear();
                updateCard();
            }
        }));
        content.add(buttons);
        content.add(keepSynchronized);
        content.add(keepHidden);
        content.add(trackExecution);
        add(content);
        // setSelected in updateCard fires no ActionEvent, so refreshing the boxes does not write
        // the flags back to the node; only user clicks do.
        keepSynchronized.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                node.setKeepSynchronizedWithDisk(keepSynchronized.isSelected());
            }
        });
        keepHidden.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                node.setKeepHidden(keepHidden.isSelected());
            }
        });
        trackExecution.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                node.setTrackProgramExecution(trackExecution.isSelected());
            }
        });
    }

    /**
     * Builds a button with a visible text, a component name and its click listener.
     */
    private static JButton button(String text, String name, ActionListener listener) {
        JButton button = new JButton(text);
        button.setName(name);
        button.addActionListener(listener);
        return button;
    }

    private void loadFile() {
        // The node is captured now, so the callback acts on the subprogram that was shown when
        // Load was pressed, even if the card shows another node by the time a file is picked.
        final SubProgramNode subProgram = node;
        PerformingFileContainer container = new PerformingFileContainer() {
            @Override
            public boolean perform() {
                // The picked file sets both the node's file and its name before the file is read.
                subProgram.setFileAndName(getFile());
                subProgram.loadFile();
                // The loaded nodes go before the placeholder of an empty subprogram, which is no longer needed.
                if (subProgram.getChildCount() > 1 && subProgram.getLastChild() instanceof PlaceholderNode) {
                    // A placeholder that is the only child stays, because the condition needs at
                    // least one loaded node before it.
                    subProgram.getProgramTreeModel().removeNodeFromParent((PlaceholderNode) subProgram.getLastChild());
                }
                updateCard();
                // Returning true tells the file manager the load is done.
                return true;
            }
        };
        // Opens the dialog at the node's current file; this is null for a subprogram that has
        // none.
        container.setFile(subProgram.getFile());
        filePersistence.openFile(container, new ProgramFileManagerConfiguration(LanguagePack.getTextResource().Load()));
    }

    private void saveFile() {
        final SubProgramNode subProgram = node;
        // With a file already set, Save writes to it directly and shows no dialog.
        if (subProgram.getFile() != null) {
            subProgram.saveFile();
            return;
        }
        PerformingFileContainer container = new PerformingFileContainer() {
            @Override
            public boolean perform() {
                subProgram.setFileAndName(getFile());
                // The boolean from saveFile is passed back as the result of perform.
                return subProgram.saveFile();
            }
        };
        filePersistence.saveFile(container, new ProgramFileManagerConfiguration(LanguagePack.getTextResource().saveAs()));
    }

    @Override
    protected void updateCard() {
        nameLabel.setText(node.getName());
        // A node with no file shows an empty file label instead of a path.
        fileLabel.setText(node.getFile() == null ? "" : node.getFile().getPath());
        keepSynchronized.setSelected(node.getKeepSynchronizedWithDisk());
        keepHidden.setSelected(node.getKeepHidden());
        trackExecution.setSelected(node.getTrackProgramExecution());
    }
}
