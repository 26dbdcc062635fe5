/*
 * Toolbar action that adds a popup node. The base class returns when no node is selected;
 * otherwise it inserts createType's result relative to that node through the insert strategy.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddPopupNodeAction extends AbstractAddNodeAction {

    /**
     * "addPopupNode.AddPopupNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_POPUP_NODE = "addPopupNode." + AddPopupNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is looked up under "Popup" in the localized command names.
     */
    @Inject
    public AddPopupNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_popup");
        putValue(NAME, resource.get("Popup"));
        // Follows super, so the popup icon takes the place of the generic add icon.
        putValue(SMALL_ICON, ImageResource.programPopup());
        putValue("InternalName", ADD_POPUP_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Runs once for each action run that finds a selection.
        return factory.createPopupNode();
    }
}
