/*
 * Toolbar action that adds a comment node. When a node is selected, the base class passes
 * createType's result and that node to the insert strategy; when none is selected, it does
 * nothing.
 */
package com.ur.view.action.programnode;

import com.ur.i18n.CommandNamesResource;
import com.ur.resources.ImageResource;
import com.ur.view.domain.program.services.EditProgramService;

import gui.program.EntityFactory;
import gui.program.IgnoreProgramChanges;
import gui.program.ProgramNode;

import javax.inject.Inject;

public class AddCommentNodeAction extends AbstractAddNodeAction {

    /**
     * "addCommentNode.AddCommentNodeAction", stored under the "InternalName" key.
     */
    public static final String ADD_COMMENT_NODE = "addCommentNode." + AddCommentNodeAction.class.getSimpleName();
    private final EntityFactory factory;

    /**
     * Injected constructor. The label is the localized command name under "Comment".
     */
    @Inject
    public AddCommentNodeAction(EditProgramService service, EntityFactory factory, CommandNamesResource resource) {
        super(service);
        this.factory = factory;
        putValue("HelpId", "gui:command_comment");
        putValue(NAME, resource.get("Comment"));
        // Overrides the generic add icon, because it comes after the base constructor.
        putValue(SMALL_ICON, ImageResource.programComment());
        putValue("InternalName", ADD_COMMENT_NODE);
    }

    @IgnoreProgramChanges
    @Override
    public ProgramNode createType() {
        // Runs only when the action fires with a node selected.
        return factory.createCommentNode();
    }
}
