/*
 * Registers the GUI layer's services with the injection Binder, and all of this work happens in
 * bind. It maps view, widget, dialog, task-progress and user-input interfaces to Swing
 * implementations, binds two qualified composite validation strategies, wires two aspect
 * interceptors and registers extension points for three panel types. load does nothing.
 */
package com.ur.view.gui.impl;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.log.GoToLogConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderConsumer;
import com.ur.swing.ApplicationFrameProvider;
import com.ur.swing.BundleClassAuthorizer;
import com.ur.swing.BundleClassAuthorizerImpl;
import com.ur.swing.SwingWidgetFactory;
import com.ur.swing.WidgetFactory;
import com.ur.swing.api.input.NumberUserInput;
import com.ur.swing.api.input.TextUserInput;
import com.ur.swing.dialog.ConfirmationDialogCreator;
import com.ur.swing.dialog.DialogOnScreen;
import com.ur.swing.dialog.DialogProvider;
import com.ur.swing.dialog.ErrorDialogCreator;
import com.ur.swing.dialog.MessageDialogCreator;
import com.ur.swing.dialog.WarningDialogCreator;
import com.ur.swing.extensible.ExtensionPointServiceBinder;
import com.ur.swing.impl.input.NumberUserInputImpl;
import com.ur.swing.impl.input.TextUserInputImpl;
import com.ur.swing.validation.ValidationFactory;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.view.gui.ViewContext;
import com.ur.view.gui.progress.ProgressCounterAspect;
import com.ur.view.gui.progress.ProgressCounterInterceptor;
import com.ur.view.gui.threading.WorkerDeamonAspect;
import com.ur.view.gui.threading.WorkerDeamonIntercepter;
import com.ur.view.variables.validation.ExpressionValidationStrategy;
import com.ur.view.variables.validation.NumberValidator;
import com.ur.view.variables.validation.WholeNumberValidator;

import gui.debug.FlightReportAttachmentService;
import gui.main.ExtensibleMainPanel;
import gui.main.MainPanel;
import gui.main.MainView;
import gui.polyscope.ProgramTab;
import gui.polyscope.program.ProgramPanel;
import gui.swing.taskprogress.ProgressBarDialog;
import gui.swing.taskprogress.ProgressBarDialogImpl;
import gui.swing.taskprogress.TaskMonitor;
import gui.swing.taskprogress.TaskMonitorImpl;
import gui.swing.taskprogress.TaskRunner;
import gui.swing.taskprogress.TaskRunnerImpl;
import gui.tools.DialogCreator;
import gui.tools.DialogOnScreenImpl;
import gui.tools.NonBlockingDialogCreator;
import gui.tools.URDialogCreator;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class GuiServiceBinder implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        // Both the view-layer and the swing-library ViewContext interfaces resolve to the same
        // SwingViewContext class, so either one can be injected.
        binder.bindClass(ViewContext.class, SwingViewContext.class);
        binder.bindClass(com.ur.swing.ViewContext.class, SwingViewContext.class);
        binder.bindClass(WidgetFactory.class, SwingWidgetFactory.class);
        // JFrame and JDialog are supplied through provider objects, and DialogProvider receives
        // its own separate ApplicationFrameProvider instance.
        binder.bindProvider(JFrame.class, new ApplicationFrameProvider());
        binder.bindProvider(JDialog.class, new DialogProvider(new ApplicationFrameProvider()));
        // Six dialog-creator interfaces all map to URDialogCreator, which is also registered below
        // as a GoToLogConsumer extension.
        binder.bindClass(DialogCreator.class, URDialogCreator.class);
        binder.bindClass(ConfirmationDialogCreator.class, URDialogCreator.class);
        binder.bindClass(NonBlockingDialogCreator.class, URDialogCreator.class);
        binder.bindClass(ErrorDialogCreator.class, URDialogCreator.class);
        binder.bindClass(WarningDialogCreator.class, URDialogCreator.class);
        binder.bindClass(MessageDialogCreator.class, URDialogCreator.class);
        binder.bindToExtensionPoint(GoToLogConsumer.class, URDialogCreator.class);
        binder.bindClass(DialogOnScreen.class, DialogOnScreenImpl.class);
        binder.bindClass(MainView.class, MainPanel.class);
        binder.bindClass(ProgressBarDialog.class, ProgressBarDialogImpl.class);
        binder.bindClass(TaskRunner.class, TaskRunnerImpl.class);
        binder.bindClass(TaskMonitor.class, TaskMonitorImpl.class);

        binder.bindClass(NumberUserInput.class, NumberUserInputImpl.class);
        binder.bindClass(TextUserInput.class, TextUserInputImpl.class);

        binder.bindClass(BundleClassAuthorizer.class, BundleClassAuthorizerImpl.class);

        // Two ValidationStrategy instances are bound, told apart by their qualifier class.
        // Whole-number input gets the number, whole-number and expression validators combined in
        // one Composite, while plain number input leaves out the whole-number check. How a
        // Composite combines its members' results is decided inside ValidationStrategy.Composite.
        binder.bindInstanceWithQualifier(ValidationStrategy.class,
                new ValidationStrategy.Composite(new ValidationStrategy[]{ValidationFactory.getNumberValidator(),
                        ValidationFactory.getWholeNumberValidator(), new ExpressionValidationStrategy()}),
                WholeNumberValidator.class);
        binder.bindInstanceWithQualifier(ValidationStrategy.class,
                new ValidationStrategy.Composite(new ValidationStrategy[]{ValidationFactory.getNumberValidator(),
                        new ExpressionValidationStrategy()}), NumberValidator.class);

        // The interceptor is created here and handed to the binder, so its dependencies are
        // injected once the container is ready. It is also set on the static ProgressCounterAspect
        // straight away, so the aspect holds the instance before injection has happened.
        final ProgressCounterInterceptor progressCounterInterceptor = new ProgressCounterInterceptor();
        binder.injectWhenReady(progressCounterInterceptor);
        ProgressCounterAspect.setInterceptor(progressCounterInterceptor);

        binder.bindToExtensionPoint(FlightRecorderConsumer.class, FlightReportAttachmentService.class);

        // Follows the same pattern as the progress counter: WorkerDeamonAspect gets its
        // interceptor statically while injection is deferred until the binder is ready.
        final WorkerDeamonIntercepter backgroundIntercepter = new WorkerDeamonIntercepter();
        binder.injectWhenReady(backgroundIntercepter);
        WorkerDeamonAspect.setInterceptor(backgroundIntercepter);

        // Registers extension points for ProgramTab, ProgramPanel and ExtensibleMainPanel through
        // ExtensionPointServiceBinder, after all the plain bindings above.
        ExtensionPointServiceBinder.registerExtensionPoints(binder, ProgramTab.class);
        ExtensionPointServiceBinder.registerExtensionPoints(binder, ProgramPanel.class);
        ExtensionPointServiceBinder.registerExtensionPoints(binder, ExtensibleMainPanel.class);
    }

    /**
     * Left empty: this binder contributes only bindings and does no build-time work.
     */
    @Override
    public void load(Builder builder) {
    }

}
