/*
 * Scans all entities once and collects each program variable that shares its name with an
 * installation variable into one list, and each that shares it with a geometric feature into
 * another. A variable appears at most once per list. The installation list is renamed only if the
 * user picks renaming in a dialog. The feature list is always renamed and its size reported. The
 * command tab is updated whenever either list was non-empty, even if the user chose not to rename.
 */
package gui.installation.naming;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.view.variables.core.InstallationVariable;
import com.ur.view.variables.core.ProgramVariable;
import com.ur.view.variables.core.Variable;

import gui.installation.VariableNameConflictAction;
import gui.tools.URDialogCreator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * After program nodes were added (a sub program loaded), finds program variables named like an
 * installation variable or a feature. The user chooses to rename the program variables or to let
 * them stand for the installation variables; variables named like a feature are always renamed
 * and reported.
 */
public class VariableNameClashResolver {
    private final NamingService namingService;
    private final NotificationFacade notificationFacade;

    @Inject
    public VariableNameClashResolver(NamingService namingService, NotificationFacade notificationFacade) {
        this.namingService = namingService;
        this.notificationFacade = notificationFacade;
    }

    public void resolveNameClash() {
        List<ProgramVariable> clashWithInstallation = new ArrayList<ProgramVariable>();
        List<ProgramVariable> clashWithFeature = new ArrayList<ProgramVariable>();
        for (NamedEntity each : namingService.getAllEntities().getFilteredCollection()) {
            if (!(each instanceof ProgramVariable)) {
                continue;
            }
            // A variable that matches both an installation variable and a feature can end up in
            // both lists.
            for (NamedEntity other : namingService.getEntitiesWithName(each.getName())) {
                if (other instanceof InstallationVariable && !clashWithInstallation.contains(each)) {
                    clashWithInstallation.add((ProgramVariable) each);
                } else if (other instanceof GeomFeature && !clashWithFeature.contains(each)) {
                    clashWithFeature.add((ProgramVariable) each);
                }
            }
        }
        if (!clashWithInstallation.isEmpty()
                && URDialogCreator.popupInstallationVariablesNameClashUserActionDialog() == VariableNameConflictAction.RENAME_PROGRAM_VARIABLES) {
            rename(clashWithInstallation);
        }
        if (!clashWithFeature.isEmpty()) {
            rename(clashWithFeature);
            notificationFacade.notifyFeatureNameClash(clashWithFeature.size());
        }
        if (!clashWithInstallation.isEmpty() || !clashWithFeature.isEmpty()) {
            notificationFacade.updateCommandTab();
        }
    }

    private void rename(List<ProgramVariable> variables) {
        for (ProgramVariable each : variables) {
            // Each new name is made unique for the Variable class, starting from the variable's
            // current name, and is applied through the naming service rather than on the variable
            // directly.
            namingService.setNameOfEntity(each, namingService.makeUniqueName(Variable.class, each.getName()));
        }
    }
}
