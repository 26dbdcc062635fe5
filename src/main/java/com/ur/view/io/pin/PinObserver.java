/*
 * Adds callbacks for a pin's type changing and for pins being added or removed, beyond what
 * NamedEntityObserver declares.
 */
package com.ur.view.io.pin;

import com.ur.polyscope.viewfacade.NamedEntityObserver;

public interface PinObserver extends NamedEntityObserver<Pin<?>> {
	
	void typeChanged(Pin<?> pin);
	
	void added(Pin<?> pin);
	
	void removed(Pin<?> pin);
}
