/*
 * Injection provider that builds a new attachment-export action on each get call. Each action is
 * wrapped in a privilege decorator tied to the report-export restricted point. The constructor
 * stores the persistence, task monitor and text resource once, and every action the provider
 * returns shares them.
 */
package com.ur.view.runtimeexception;

import com.ur.i18n.TextResource;
import com.ur.log.ExportAction;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.security.LockableRestrictedPoint;
import com.ur.polyscope.security.Privileges;
import com.ur.swing.FlipManagerProvider;
import com.ur.swing.InterceptableAction;
import com.ur.view.action.ActionForPrivilegeDecorator;

import gui.swing.taskprogress.TaskMonitor;

import javax.inject.Inject;
import javax.inject.Provider;

public class ExportActionProvider implements Provider<ExportAction> {
    private final FilePersistence filePersistence;
    private final ActionForPrivilegeDecorator actionForPrivilegeDecorator;
    private final Privileges privileges;
    private final FlipManagerProvider flipManagerProvider;
    private final TaskMonitor taskMonitor;
    private final TextResource textResource;

    @Inject
    public ExportActionProvider(
            FilePersistence filePersistence,
            ActionForPrivilegeDecorator actionForPrivilegeDecorator,
            Privileges privileges,
            FlipManagerProvider flipManagerProvider,
            TaskMonitor taskMonitor,
            TextResource textResource) {
        this.filePersistence = filePersistence;
        this.actionForPrivilegeDecorator = actionForPrivilegeDecorator;
        this.privileges = privileges;
        this.flipManagerProvider = flipManagerProvider;
        this.taskMonitor = taskMonitor;
        this.textResource = textResource;
    }
    @Override
    public ExportAction get() {
        // A flip manager is requested from its provider on every get call, not once at
        // construction, and is handed to the new action.
        InterceptableAction result = new ExportAttachmentAction(filePersistence, flipManagerProvider.get(), taskMonitor, textResource);
        // The cast requires the decorator to return an object that still implements ExportAction;
        // any other type would throw ClassCastException here.
        return (ExportAction) actionForPrivilegeDecorator.decorate(result, privileges.getPrivilege(LockableRestrictedPoint.REPORT_EXPORT));
    }
}
