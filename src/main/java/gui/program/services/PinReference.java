/*
 * Refers to an IO pin by its name and looks it up in IOService on every dereference, so the result
 * follows pins being added, removed or renamed. isUndefined is true exactly when no pin currently
 * has that name.
 */
package gui.program.services;

import com.ur.reference.NameReference;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;

import javax.inject.Inject;

public class PinReference extends NameReference<Pin<?>> {
  private final IOService ioService;

  @Inject
  PinReference(String name, IOService ioService) {
    super(name);
    this.ioService = ioService;
  }

  @Override
  public Pin<?> dereference() {
    return ioService.getPinWithName(getKey());
  }

  public boolean isUndefined() {
    if (dereference() == null) {
      return true;
    } else {
      return false;
    }
  }

  /// Falls back to the reference's own text when no pin has the referenced name.
  @Override
  public String toString() {
    Pin<?> pin = dereference();
    return pin == null ? super.toString() : pin.toString();
  }
}
