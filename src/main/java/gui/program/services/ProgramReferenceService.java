package gui.program.services;

import com.ur.polyscope.visualizer.geom.GeomFeature;
import com.ur.reference.ReferenceService;
import com.ur.view.io.pin.Pin;
import com.ur.view.tcp.core.TCP;
import com.ur.view.variables.InstallationVariableReference;
import com.ur.view.variables.core.InstallationVariable;

/**
 * This interface handles references for the program.
 *
 */
public interface ProgramReferenceService extends ReferenceService {
  /**
   * Each kind of reference can be looked up either by name or by the target object.
   */
  public GeomFeatureReference getGeomFeatureReference(String name);

  public GeomFeatureReference getGeomFeatureReference(GeomFeature feature);

  /**
   * Geometry features have two reference kinds, references and variables, and each kind has its
   * own pair of lookups.
   */
  public GeomFeatureVariable getGeomFeatureVariable(String name);

  public GeomFeatureVariable getGeomFeatureVariable(GeomFeature feature);

  /**
   * @return a reference to an installation variable based on its name
   */
  public InstallationVariableReference getInstallationVariableReference(String installationVariableName);

  /**
   * @return a reference to an installation variable from an InstallationVariable object
   */
  public InstallationVariableReference getInstallationVariableReference(
      InstallationVariable installationVariable);

  /**
   * @return a reference to an IO pin based on its name.
   */
  public PinReference getPinReference(String forName);

  /**
   * @return a reference to an IO pin from a Pin object.
   */
  public PinReference getPinReference(Pin<?> pin);

  /**
   * @return a reference to a TCP based on its name.
   */
  public TCPReference getTCPReference(String tcpName);

  /**
   * @return a reference to a TCP from a TCP object
   */
  public TCPReference getTCPReference(TCP tcp);
}
