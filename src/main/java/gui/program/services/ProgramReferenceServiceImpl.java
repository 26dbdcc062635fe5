/*
 * Records which references each program node owns and hands out typed references to geometry
 * features, installation variables, pins and TCPs. A node's ownership is set from its
 * getReferenceEntities when a new program is loaded or when a subtree is inserted. When a removed
 * subtree allows it, that ownership is emptied. A new program first clears the service, and a new
 * installation marks all references as changed.
 */
package gui.program.services;

import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.ReferenceOwner;
import com.ur.reference.ReferenceServiceImpl;
import com.ur.util.event.EventNotificationService;
import com.ur.view.io.pin.Pin;
import com.ur.view.tcp.core.TCP;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.InstallationVariable;

import gui.installation.services.ProgramLookupService;
import gui.polyscope.program.ProgramTreeChangeObserver;
import gui.program.ProgramNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class handles references for the program.
 *
 */
@Singleton
public class ProgramReferenceServiceImpl extends ReferenceServiceImpl implements ProgramReferenceService,
    ProgramTreeChangeObserver {

  private class UpdateReferencesOnProgramEvent extends ProgramEventListener.Template {

    @Override
    public void onPreNewProgram() {
      // Empties the service before onPostNewProgram registers the nodes of the new program.
      clear();
    }

    @Override
    public void onPostNewProgram() {
      ProgramNode rootNode = programLookupService.getProgramRootNode();
      // The program root node may not exist yet when this is invoked
      if (rootNode != null) {
        // Each node gets its own fresh collection, so one node's entities never end up among
        // another node's.
        for (Enumeration<?> nodes = rootNode.depthFirstEnumeration(); nodes.hasMoreElements();) {
          Object element = nodes.nextElement();
          if (element instanceof ProgramNode) {
            ProgramNode node = (ProgramNode) element;
            Collection<Object> collection = new ArrayList<Object>();
            setOwnedReferences(node, node.getReferenceEntities(collection));
          }
        }
      }
    }

    @Override
    public void onPreNewInstallation() {
      allReferencesChanged();
    }

  }

  private final ProgramLookupService programLookupService;

  @Inject
  public ProgramReferenceServiceImpl(ProgramLookupService programLookupService) {
    this.programLookupService = programLookupService;

    // This instance takes program tree events itself through handleProgramTreeEvent.
    EventNotificationService.register(this, ProgramEventListener.class, new UpdateReferencesOnProgramEvent());
    EventNotificationService.register(this, ProgramTreeChangeObserver.class, this);
  }

  @Override
  public GeomFeatureReference getGeomFeatureReference(String featureName) {
    return getReference(GeomFeatureReference.class, featureName);
  }

  @Override
  public GeomFeatureReference getGeomFeatureReference(GeomFeature feature) {
    return getReferenceTo(GeomFeatureReference.class, feature);
  }

  @Override
  public GeomFeatureVariable getGeomFeatureVariable(String featureName) {
    return getReference(GeomFeatureVariable.class, featureName);
  }

  @Override
  public GeomFeatureVariable getGeomFeatureVariable(GeomFeature feature) {
    return getReferenceTo(GeomFeatureVariable.class, feature);
  }

  @Override
  public InstallationVariableReference getInstallationVariableReference(String installationVariableName) {
    return getReference(InstallationVariableReference.class, installationVariableName);
  }

  @Override
  public InstallationVariableReference getInstallationVariableReference(
      InstallationVariable installationVariable) {
    return getReferenceTo(InstallationVariableReference.class, installationVariable);
  }

  @Override
  public PinReference getPinReference(String forName) {
    return getReference(PinReference.class, forName);
  }

  @Override
  public PinReference getPinReference(Pin<?> pin) {
    // Unlike the other typed getters, this goes through the pin strategy, which looks the pin up
    // by its current name.
    return getStrategy(PinReference.class).getReferenceTo(pin);
  }

  @Override
  public TCPReference getTCPReference(String tcpName) {
    return getReference(TCPReference.class, tcpName);
  }

  @Override
  public TCPReference getTCPReference(TCP tcp) {
    return getReferenceTo(TCPReference.class, tcp);
  }

  @Override
  protected Collection<Object> getReferences(ReferenceOwner owner) {
    Collection<Object> result = new ArrayList<Object>();
    // The owner fills a new empty list on each call, and that list is returned.
    return owner.getReferenceEntities(result);
  }

  @Override
  public void handleProgramTreeEvent(ProgramTreeChangeObserver.ProgramTreeEvent event) {
    switch (event.type) {
    case NODE_INSERTED:
      // The preorder enumeration includes the inserted node itself, so the whole new subtree is
      // registered and not only its descendants.
      for (Enumeration<?> descendants = event.node.preorderEnumeration(); descendants.hasMoreElements();) {
        Object each = descendants.nextElement();
        if (each instanceof ProgramNode) {
          ProgramNode node = (ProgramNode) each;
          Collection<Object> collection = new ArrayList<Object>();
          setOwnedReferences(node, node.getReferenceEntities(collection));
        }
      }
      break;
    case NODE_REMOVED:
      // Only the removed root's flag is read, so a false flag keeps the ownership of the whole
      // subtree.
      if (!event.node.getUnregisterProgramReferencesOnDelete()) {
        break;
      }
      for (Enumeration<?> descendants = event.node.preorderEnumeration(); descendants.hasMoreElements();) {
        Object each = descendants.nextElement();
        if (each instanceof ProgramNode) {
          // An empty owned list drops each removed node's references, whatever that descendant's
          // own flag says.
          setOwnedReferences((ProgramNode) each, Collections.emptyList());
        }
      }
      break;
    default:
      break;
    }
  }

}
