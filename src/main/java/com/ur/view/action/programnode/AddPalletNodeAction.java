/*
 * Toolbar action that adds a pallet node. With a selection, the base class's actionPerformed gives
 * createType's result and the selected node to the insert strategy; with none, it does nothing.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddPalletNodeAction extends AbstractAddNodeAction {

    /**
     * "addPalletNode.AddPalletNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_PALLET_NODE = "addPalletNode." + AddPalletNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is taken from the localized command names under "Pallet".
     */
    @Inject
    public AddPalletNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_pallet");
        putValue(NAME, resource.get("Pallet"));
        // Set after super, so it overrides the generic add icon stored by the base constructor.
        putValue(SMALL_ICON, ImageResource.programPallet());
        putValue("InternalName", ADD_PALLET_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Called only when the action fires with a node selected.
        return factory.createPalletNode();
    }
}
