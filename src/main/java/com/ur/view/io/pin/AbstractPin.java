/*
 * Provides the shared naming, output-action and value-type behaviour for pins, leaving getValue
 * and getDefaultName to subclasses. A stored name counts as set only when it is not null or
 * whitespace-only; otherwise getName falls back to getDefaultName, and getDisplayName and toString
 * both go through getName. setName hands its work to the NameChangeAspect's around advice through
 * an AspectJ join point and closure. The advice body, setName_aroundBody0, updates the fields and
 * then fires installation-modified and pin name-change notifications. The join point's static part
 * is built once in a static initializer, so it exists before any setName call.
 */
package com.ur.view.io.pin;

import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.polyscope.viewfacade.aspects.NameChange;
import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.JoinPoint.StaticPart;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public abstract class AbstractPin<V> implements Pin<V> {

    private String userDefinedName = "";
    /**
     * Starts true so a new pin reports its default name until a non-blank name is stored.
     */
    private boolean userDefinedNameInvalid = true;
    /**
     * Built once by initJoinPoints and shared by the join point that every instance's setName call
     * creates.
     */
    private static JoinPoint.StaticPart setNameStaticPart;

    static {
        initJoinPoints();
    }

    @Override
    public String getName() {  
        if (userDefinedNameInvalid) {
            return getDefaultName();
        }

        return userDefinedName;
    }    

    @NameChange
    @Override
    public void setName(String val) { 
        // The actual change runs inside the name change aspect's around advice
        JoinPoint joinPoint = Factory.makeJP(setNameStaticPart, this, this, val);
        NameChangeAspect aspect = NameChangeAspect.aspectOf();
        // Packs the pin, the new name and the join point as the closure's state for the advice to
        // run.
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = val;
        state[2] = joinPoint;
        aspect.aroundAnnotatedMethod(((AroundClosure) new AbstractPin$AjcClosure1(state)).linkClosureAndJoinPoint(69648));
    }

    @Override
    public boolean sameAs(NamedEntity other) {
        // Compares by identity, so two distinct pin objects are never the same entity here even
        // when a subclass equals, which compares by direction and pin number, says they are equal.
        return this == other;
    }
    
    @Override
    public String getDefinedName() {
        // Returns the raw stored name even when it is blank, unlike getName, which would fall back
        // to the default name.
        return getUserDefinedName();
    }

    @Override
    public String getUserDefinedName() {
        return userDefinedName;
    }
    
    @Override
    public String getDisplayName() {
        return getName();
    }
    
    /**
     * Installation listeners are notified first, then pin observers; the anonymous strategies
     * capture the pin and both names.
     */
    protected static void fireNameChangedEvent(final Pin<?> pin, final String oldName, final String newName) {
        
       EventNotificationService.notify(InstallationStateListener.class, 
               new NotificationStrategy<InstallationStateListener> () {
           @Override
           public void notify(InstallationStateListener listener) {
               listener.installationModified();
           }
       });
       EventNotificationService.notify(PinObserver.class, 
         new NotificationStrategy<PinObserver> () {
            @Override
            public void notify(PinObserver listener) {
                listener.nameChanged(pin, oldName, newName);
            }
        }
       );
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    public void setOutputAction(OutputPinAction action) {
        
        // Only ModifiablePin subclasses copy the action's three settings; for any other pin the
        // call does nothing.
        if (this instanceof ModifiablePin) {
            ModifiablePin mp = (ModifiablePin)this;
            mp.setProgramStateMode(action.isProgramStateMode());
            mp.setPreserveStateAtProgramStop(action.isProgramStatePreservedAtProgramStop());
            mp.setValueForProgramStop(action.getProgramStopValue());
        }
        
    }
    
    public OutputPinAction getOutputAction() {
        // NONE is returned unless the pin is modifiable and unassigned; isUnassigned is always
        // true here, but subclasses such as ConfigurableIOPin override it.
        OutputPinAction action = OutputPinAction.NONE;
        
        if (this instanceof ModifiablePin 
                && isUnassigned()) {
            ModifiablePin pin = (ModifiablePin)this;
            action = OutputPinAction.byValues(pin.getProgramStateMode(), pin.getPreserveStateAtProgramStop(), pin.getValueForProgramStop());
        }
        
        return action;
    }

    /*
     * ValueType intuition tests on the concretely typed value returned by Pin
     */
    @Override
    public IOServiceType getValueType() {
        // Classifies by the runtime class of the current value: Byte is DIGITAL, Double ANALOG,
        // Integer INTEGER, and a null value or any other type gives UNKNOWN; getValue is called
        // again for each test, so a live value may be read up to three times.
        if (getValue() instanceof Byte) {
            return IOServiceType.DIGITAL;
        } else if (getValue() instanceof Double) {
            return IOServiceType.ANALOG;
        } else if (getValue() instanceof Integer) {
            return IOServiceType.INTEGER;
        }

        return IOServiceType.UNKNOWN;
    }

    @Override
    public boolean isUnassigned() {
        // Default for pins with no assignment concept; it lets getOutputAction read the modifiable
        // settings.
        return true;
    }

    /**
     * Acts only when the new name differs from the stored one, and the old name is read through
     * getName before the fields change, so it may be the default name. For example, setting "  "
     * on a pin whose default is analog_in[0] stores "  ", marks the name invalid, and fires with
     * old and new name both analog_in[0].
     */
    static final void setName_aroundBody0(AbstractPin pin, String name, JoinPoint joinPoint) {
        if (!EqualsUtil.equals(pin.userDefinedName, name)) {
            String oldName = pin.getName();
            pin.userDefinedName = name;
            pin.userDefinedNameInvalid = StringUtils.isNullOrOnlyWhitespace(pin.userDefinedName);
            fireNameChangedEvent(pin, oldName, pin.getName());
        }
    }

    private static void initJoinPoints() {
        // Describes setName as a public method-execution join point with one String parameter and
        // a void return, for the join point made on each call.
        Factory factory = new Factory("AbstractPin.java", AbstractPin.class);
        setNameStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setName", "com.ur.view.io.pin.AbstractPin", "java.lang.String", "name", "",
                "void"), 26);
    }
}
