/*
 * Lets the user pick a folder and a file, then reports the choice back. openFile or saveFile
 * records the action on the container, keeps the container and configuration, and stacks this
 * card. enter then fills in the title, the OK label and the filters, and lists the start folder.
 * Double-clicks and the Up button move between folders, and under restricted access isAllowed
 * keeps the user inside the start folder. OK or Cancel reaches finish, which puts the file (or
 * null) into the container, clears it, goes back, and lets a PerformingFileContainer do its work.
 */
package com.ur.polyscope.filemanager;

import com.ur.swing.CardPanel;
import com.ur.swing.FlipManager;
import com.ur.swing.FlipManagerProvider;
import com.ur.util.logging.Log;

import gui.tools.LanguagePack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The program's own file screen. openFile and saveFile stack it on the screen area in use; the
 * user picks a folder and a file among those the configuration's filters accept, and the screen
 * hands the file (or null on cancel) to the container, goes back, and has a performing container
 * do its work.
 */
@Singleton
public class FilePersistence extends CardPanel {
    /**
     * These names are set on the widgets in initComponents so the widgets can be found by name.
     */
    public static final String FILE_LIST = "fileList." + FilePersistence.class.getSimpleName();
    public static final String FILE_NAME = "fileName." + FilePersistence.class.getSimpleName();
    public static final String OK_BUTTON = "ok." + FilePersistence.class.getSimpleName();
    public static final String CANCEL_BUTTON = "cancel." + FilePersistence.class.getSimpleName();
    public static final String UP_BUTTON = "up." + FilePersistence.class.getSimpleName();

    private final FlipManagerProvider flipManagerProvider;
    private final JLabel titleLabel = new JLabel();
    private final JLabel folderLabel = new JLabel();
    private final DefaultListModel<File> files = new DefaultListModel<File>();
    private final JList<File> fileList = new JList<File>(files);
    private final JComboBox<URFileFilter> filterBox = new JComboBox<URFileFilter>();
    private final JTextField fileNameField = new JTextField(30);
    private final JButton upButton = new JButton(LanguagePack.getText("Up"));
    private final JButton okButton = new JButton();
    private final JButton cancelButton = new JButton(LanguagePack.getTextResource().Cancel());

    /**
     * Set by show and cleared by finish. While it is null, enter leaves the screen as it was.
     */
    private FileContainer container;
    /**
     * Read by enter and isAllowed; it stays from one showing to the next.
     */
    private FileManagerConfiguration configuration;
    /**
     * The folder now listed. accept resolves the typed name against it, and Up and a filter change
     * list it again.
     */
    private File folder;

    @Inject
    public FilePersistence(FlipManagerProvider flipManagerProvider) {
        this.flipManagerProvider = flipManagerProvider;
        initComponents();
    }

    public void openFile(FileContainer fileContainer, FileManagerConfiguration fileManagerConfiguration) {
        fileContainer.setAction(FileContainer.Action.Open);
        show(fileContainer, fileManagerConfiguration);
    }

    public void saveFile(FileContainer fileContainer, FileManagerConfiguration fileManagerConfiguration) {
        fileContainer.setAction(FileContainer.Action.SaveAs);
        show(fileContainer, fileManagerConfiguration);
    }

    /**
     * Both values are kept before the switch, since enter reads them. When there is no screen area
     * they stay set, but nothing is shown.
     */
    private void show(FileContainer fileContainer, FileManagerConfiguration fileManagerConfiguration) {
        this.container = fileContainer;
        this.configuration = fileManagerConfiguration;
        FlipManager flipManager = flipManagerProvider.get();
        if (flipManager == null) {
            Log.error("No screen area to show the file screen in");
            return;
        }
        flipManager.stackCurrentCardAndSwitchTo(FilePersistence.class);
    }

    @Override
    public void enter(Object argument) {
        // Without a pending request there is no configuration to show, so the old contents stay.
        if (container == null) {
            return;
        }
        titleLabel.setText(configuration.getDialogTitle());
        okButton.setText(container.getAction() == FileContainer.Action.SaveAs
                ? LanguagePack.getTextResource().Save() : LanguagePack.getTextResource().Load());
        // Refilled on each entry. With an empty filter array the selection becomes -1, so no
        // filter applies.
        filterBox.removeAllItems();
        for (URFileFilter each : configuration.getFileFilters()) {
            filterBox.addItem(each);
        }
        // The last filter is the main one (program files after their backups, for example).
        filterBox.setSelectedIndex(filterBox.getItemCount() - 1);
        // The preselected file's folder wins over the start folder only when it exists and is
        // allowed. For example, with restricted access from /programs, a preselected
        // /programs/sub/a.urp starts in /programs/sub, but /tmp/a.urp starts in /programs. In both
        // cases "a.urp" is put in the name field.
        File preselected = container.getFile();
        File start = configuration.getStartDirectory();
        if (preselected != null && preselected.getParentFile() != null && preselected.getParentFile().isDirectory()
                && isAllowed(preselected.getParentFile())) {
            start = preselected.getParentFile();
        }
        fileNameField.setText(preselected == null ? "" : preselected.getName());
        showFolder(start);
    }

    private void showFolder(File newFolder) {
        folder = newFolder;
        folderLabel.setText(newFolder.getPath());
        // Up is enabled only when a parent exists and isAllowed accepts it. At the root of a
        // restricted screen the parent is outside, so Up is off.
        upButton.setEnabled(newFolder.getParentFile() != null && isAllowed(newFolder.getParentFile()));
        files.clear();
        // A null filter, which happens when no filters were given, lets every non-hidden file
        // through.
        URFileFilter filter = (URFileFilter) filterBox.getSelectedItem();
        // listFiles gives null for a path that is not a readable folder, and that leaves the list
        // empty.
        File[] listed = newFolder.listFiles();
        List<File> folders = new ArrayList<File>();
        List<File> matching = new ArrayList<File>();
        if (listed != null) {
            // File sorts by path name, so folders are listed first and then the matching files,
            // each group in path order.
            Arrays.sort(listed);
            for (File each : listed) {
                if (each.isHidden()) {
                    continue;
                }
                if (each.isDirectory()) {
                    folders.add(each);
                } else if (filter == null || filter.accept(each)) {
                    matching.add(each);
                }
            }
        }
        for (File each : folders) {
            files.addElement(each);
        }
        for (File each : matching) {
            files.addElement(each);
        }
    }

    /**
     * Restricted access keeps the user in the starting folder and below it.
     */
    private boolean isAllowed(File candidate) {
        if (configuration.getAccess() == FileManagerConfiguration.Access.UNRESTRICTED) {
            return true;
        }
        try {
            // Canonical paths resolve ".." and links before the comparison, so a path like
            // root/sub/../.. cannot get out.
            String root = configuration.getStartDirectory().getCanonicalPath();
            String path = candidate.getCanonicalPath();
            // The separator stops sibling names from passing. With a root of /programs,
            // /programs/a passes but /programs2 does not.
            return path.equals(root) || path.startsWith(root + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    void accept() {
        String name = fileNameField.getText().trim();
        // An empty name, or no folder yet, leaves the screen open and unchanged.
        if (name.isEmpty() || folder == null) {
            return;
        }
        File file = new File(folder, name);
        URFileFilter filter = (URFileFilter) filterBox.getSelectedItem();
        // When saving, the selected filter's extension is added if the name lacks it. "prog" with
        // extension urp becomes "prog.urp", while "prog.URP" is kept because the match ignores
        // case.
        if (container.getAction() == FileContainer.Action.SaveAs) {
            if (filter != null && !filter.accept(file)) {
                file = new File(folder, name + "." + filter.getFileExtension());
            }
        } else if (!file.isFile()) {
            return;
        }
        finish(file);
    }

    void cancel() {
        finish(null);
    }

    /**
     * The container is cleared before going back, so a later enter without show does nothing.
     * perform runs after navigateBack, so its work starts once the earlier screen is back.
     */
    private void finish(File file) {
        FileContainer done = container;
        container = null;
        done.setFile(file);
        navigateBack();
        // A performing container is told on cancel too; it then finds no file selected.
        if (done instanceof PerformingFileContainer) {
            ((PerformingFileContainer) done).perform();
        }
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        JPanel north = new JPanel(new BorderLayout());
        north.add(titleLabel, BorderLayout.NORTH);
        JPanel folderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        upButton.setName(UP_BUTTON);
        folderPanel.add(upButton);
        folderPanel.add(folderLabel);
        north.add(folderPanel, BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);

        fileList.setName(FILE_LIST);
        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                File file = (File) value;
                // Folders are shown in brackets to tell them apart from files.
                String text = file.isDirectory() ? "[" + file.getName() + "]" : file.getName();
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        fileList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Selecting a file copies its name into the field; selecting a folder leaves the
                // typed name alone.
                File selected = fileList.getSelectedValue();
                if (selected != null && selected.isFile()) {
                    fileNameField.setText(selected.getName());
                }
            }
        });
        fileList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                File selected = fileList.getSelectedValue();
                // A double-click on a folder lists it; on a file it acts like OK, with the same
                // checks.
                if (e.getClickCount() >= 2 && selected != null) {
                    if (selected.isDirectory()) {
                        showFolder(selected);
                    } else {
                        accept();
                    }
                }
            }
        });
        add(new JScrollPane(fileList), BorderLayout.CENTER);

        JPanel south = new JPanel(new BorderLayout());
        JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fileNameField.setName(FILE_NAME);
        namePanel.add(fileNameField);
        namePanel.add(filterBox);
        filterBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The description is shown in place of the filter object; other values, such as
                // null, pass as they are.
                Object text = value instanceof URFileFilter ? ((URFileFilter) value).getDescription() : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        filterBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The guard skips the events fired while enter clears and refills the box, and
                // those fired before any folder is listed.
                if (folder != null && filterBox.getSelectedItem() != null) {
                    showFolder(folder);
                }
            }
        });
        south.add(namePanel, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton.setName(OK_BUTTON);
        cancelButton.setName(CANCEL_BUTTON);
        buttons.add(okButton);
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        add(south, BorderLayout.SOUTH);

        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Up is enabled only when the parent exists and is allowed, so the parent is never
                // null here.
                showFolder(folder.getParentFile());
            }
        });
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                accept();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
    }
}
