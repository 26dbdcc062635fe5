/*
 * Keeps pin references keyed by pin name and creates a new reference for any name that is asked
 * for. The observer registered in the constructor forwards each pin event into the base strategy,
 * so references track renames and changes to pins.
 */
package gui.program.services;

import com.ur.reference.ReferenceHandlingStrategyImpl;
import com.ur.util.event.EventNotificationService;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;
import com.ur.view.io.pin.PinObserver;

import javax.inject.Inject;

/**
 * This class handles references to IO pins, when renaming, changing type, adding or removing a pin.
 *
 */
public class PinReferenceHandlingStrategy extends ReferenceHandlingStrategyImpl<String, Pin<?>, PinReference> {
  private final IOService ioService;

  /**
   * A rename moves the references from the old key to the new one. A type change, addition or
   * removal marks the pin's reference as changed and leaves its key as it is.
   */
  private final class PinOwnerUpdater implements PinObserver {

    @Override
    public void nameChanged(Pin<?> pin, String oldName, String newName) {
      keyChange(oldName, newName);
    }

    @Override
    public void typeChanged(Pin<?> pin) {
      referenceChange(getReferenceTo(pin));
    }

    @Override
    public void added(Pin<?> pin) {
      referenceChange(getReferenceTo(pin));
    }

    @Override
    public void removed(Pin<?> pin) {
      referenceChange(getReferenceTo(pin));
    }

  }

  @Inject
  public PinReferenceHandlingStrategy(IOService ioService) {
    this.ioService = ioService;

    EventNotificationService.register(this, PinObserver.class, new PinOwnerUpdater());
  }

  @Override
  protected PinReference createReference(String key) {
    return new PinReference(key, ioService);
  }

  @Override
  protected String getKeyFor(Pin<?> target) {
    // References are keyed by the pin's current name.
    return target.getName();
  }

}
