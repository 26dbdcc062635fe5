package gui.tools.dialogs;

import com.ur.resources.ImageResource;
import com.ur.swing.dialog.DialogReturnValue;
import com.ur.swing.dialog.URDialogType;
import com.ur.util.swing.HTML;

import gui.tools.LanguagePack;

/**
 * Asks whether the changes to the named program are saved: Yes (YES), No (NO) or Cancel (CANCEL).
 * The Yes button is named "yes.saveProgramChangesDialog".
 */
public class SaveProgramChangesDialog extends ButtonDialogPanel {

    public SaveProgramChangesDialog(String programName) {
        super(URDialogType.SAVE_PROGRAM_CHANGES);
        setIcon(ImageResource.metalQuestion());
        addText(LanguagePack.getTextResource().saveProgramQuestion());
        addText(HTML.fontBold(programName));
        addButton(LanguagePack.getTextResource().Yes(), "yes", DialogReturnValue.YES);
        addButton(LanguagePack.getTextResource().No(), "no", DialogReturnValue.NO);
        addButton(LanguagePack.getTextResource().Cancel(), "cancel", DialogReturnValue.CANCEL);
    }
}
