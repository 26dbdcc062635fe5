/*
 * Intercepts a call on a program node and, only for a fixed waypoint that has a parent and still
 * bears the default name, first replaces that name with one made unique by NamingService; the call
 * then proceeds unchanged in every case.
 */
package gui.program;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.visualizer.viewfacade.PositionNodeType;

import gui.program.position.WaypointNode;

import javax.inject.Inject;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class UpdateReservedNameIntercepter implements MethodInterceptor {

  private NamingService namingService;

  @Inject
  public void setNamingService(NamingService namingService) {
    this.namingService = namingService;
  }

  @Override
  public Object invoke(MethodInvocation methodInvocation) throws Throwable {
    // Assumes the intercepted target is a ProgramNode; any other target fails this cast.
    ProgramNode node = (ProgramNode)methodInvocation.getThis();
    if (node instanceof WaypointNode == false) {
      return methodInvocation.proceed();
    }

    WaypointNode waypointNode = (WaypointNode)node;
    if (waypointNode.getType() != PositionNodeType.FIXED) {
      return methodInvocation.proceed();
    }

    if (node.getParent() == null) {
      return methodInvocation.proceed();
    }

    if (waypointNode.getName().equals(WaypointNode.DEFAULT_NAME)) {
      waypointNode.setName(namingService.makeUniqueName(WaypointNode.class, waypointNode.getName()));
    }

    return methodInvocation.proceed();

  }
}
