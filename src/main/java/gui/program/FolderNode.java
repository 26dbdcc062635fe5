/*
 * Keeps a display name that starts as the translated Folder type name and serves as the node's
 * label. The name is edited through ValueNodeCard.
 */
package gui.program;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.ValueNodeCard;
import gui.tools.LanguagePack;

/**
 * Groups nodes under a name; it runs its children in order.
 */
public class FolderNode extends ProgramNode {
    private static final long serialVersionUID = 1L;
    /**
     * The setter stores any value exactly as given and calls textHasChanged each time.
     */
    private String folderName;

    public FolderNode() {
        super(new ProgramNodeTypeImpl(true, true));
        nodeTypeName = LanguagePack.getText("Folder");
        folderName = nodeTypeName;
    }

    public String getFolderName() {
        return folderName;
    }

    @ProgramNodeChange
    public void setFolderName(String folderName) {
        this.folderName = folderName;
        textHasChanged();
    }

    @Override
    public Class<? extends CommandPanel<? extends ProgramNode>> getCardClass() {
        return ValueNodeCard.class;
    }

    @Override
    public String toString() {
        return folderName;
    }
}
