/*
 * Registers the program-label decoder for PROGRAM_LABEL messages, the diagnostics probe as a
 * flight recorder extension and a tree-change interceptor for ProgramExecutionStateAspect. load
 * requests a GotoExecutingNodeButton, whose constructor connects the panel, action and execution
 * indicator; without this request, execution indication would not be wired up.
 */
package com.ur.view.program.execution;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.polyscope.interception.ProgramExecutionStateAspect;


public class ServiceBinderImpl implements ServicesBinder
{

  @Override
  public void bind( Binder binder )
  {
    binder.bindKeyToExtensionPoint(RobotMessageType.PROGRAM_LABEL, RobotMessageConsumer.class, ProgramLabelMessageConsumer.class);
    binder.bindToExtensionPoint(FlightRecorderProbe.class, PolyScopeDiagnosticsProbe.class);
    ProgramExecutionStateAspect.setInterceptor(binder.injectWhenReady(new ProgramExecutionStateTreeChangeInterceptor()));
  }

  @Override
  public void load( Builder builder )
  {
    // Create an instance of program execution indication.
    builder.get( GotoExecutingNodeButton.class );
  }
}
