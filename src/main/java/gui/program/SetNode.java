/*
 * Holds one Set action in a robot program. The action writes a digital value, an analog value or
 * an expression result to an output pin, or increments an installation variable; a payload and a
 * TCP can also be set. The compound setters choose a Type and call reset on every other Type, so
 * the fields of inactive actions are cleared. Output pins are stored as PinReference objects and
 * resolved on each read, and the getters return null when the resolved pin is an input.
 * generateScriptCode turns the active Type into ScriptWriter calls, sendActionCommand runs that
 * script on the controller, and isUndefined and toString report the node's state and display text.
 */
package gui.program;

import com.ur.lang.EqualsUtil;
import com.ur.lang.StringUtils;
import com.ur.polyscope.viewfacade.aspects.CompoundProgramChange;
import com.ur.util.CollectionUtils;
import com.ur.util.Conjunction;
import com.ur.util.Disjunction;
import com.ur.util.Predicate;
import com.ur.util.logging.Log;
import com.ur.view.domain.program.expression.Expression;
import com.ur.view.domain.program.expression.ExpressionBranchNode;
import com.ur.view.gui.textfield.ExpressionNodeProperty;
import com.ur.view.hmc.ControllerSocketSender;
import com.ur.view.io.IOService;
import com.ur.view.io.Register;
import com.ur.view.io.pin.AnalogIOPin;
import com.ur.view.io.pin.GeneralPurposeFloatRegister;
import com.ur.view.io.pin.IOServiceType;
import com.ur.view.io.pin.Pin;
import com.ur.view.scripting.ScriptWriter;
import com.ur.view.variables.InstallationVariableReference;

import gui.commandpanels.CommandPanel;
import gui.commandpanels.SetCard;
import gui.installation.RobotInstallationLookupService;
import gui.program.services.PinReference;
import gui.program.services.ProgramReferenceService;
import gui.program.services.TCPReference;
import gui.tools.LanguagePack;

import java.util.Collection;

import javax.inject.Inject;

/**
 * Node for a Set operation.  (This operation can be a digital, analog or expression output assignment,
 * or a variable increment.)
 */
public class SetNode extends ProgramNode implements ExpressionNodeProperty {
    
    private static final long serialVersionUID = 51L;

    public static final int DEFAULT_DIGITAL_VALUE = 0;
    public static final double DEFAULT_ANALOG_VALUE = 0.0;
                    
    public static final double DEFAULT_PAYLOAD = 0.0;
    
    /*
     * Encodes the type of operation to perform.  
     * 
     * For example, the DIGITAL_OUTPUT_ACTION type assigns either 'True' or 'False' to the selected digitalPinReference.
     * 
     * The UNDEFINED value may be used to indicate that a Type has not been set.  The NO_ACTION value
     * indicates that no action is selected.
     *
     */
    public enum Type {
        /**
         * UNDEFINED and NO_ACTION own no fields, so reset does nothing for them. UNDEFINED also
         * makes isUndefined return true, while NO_ACTION counts as defined.
         */
        UNDEFINED,
        NO_ACTION, 
        DIGITAL_OUTPUT_ACTION,
        ANALOG_OUTPUT_ACTION,
        EXPRESSION_OUTPUT_ACTION,
        /**
         * generateScriptCode writes an increment of the selected variable's name. isUndefined
         * accepts this type only when the variable is defined and is a number.
         */
        INCREMENT_VARIABLE
    }
                                       
    /**
     * A new node starts UNDEFINED. generateScriptCode writes no action for it and reaches its
     * default case, which writes an "Invalid action type" comment.
     */
    private Type   type = Type.UNDEFINED;
                                                  
    /**
     * The digital and expression actions keep separate pin references, so choosing one type never
     * overwrites the other's target until reset clears it. Every non-null reference is reported by
     * getInternalProgramEntities and can be replaced by doSubstituteReference.
     */
    private PinReference digitalPinReference,
                         digitalExpressionPinReference,  //target of the expression output action
                         analogPinReference;
    /**
     * Any nonzero value counts as on: the script writes "True" and toString shows the On text.
     */
    private int digitalValue = DEFAULT_DIGITAL_VALUE; // 0=off (default)
   
    /**
     * Stored as given; getAnalogValue clamps it in place to the pin's range when it is read.
     */
    private double analogValue = DEFAULT_ANALOG_VALUE;
    
    /**
     * reset keeps this wrapper and sets its inner expression to null, so expr itself stays
     * non-null after a type change.
     */
    private Expression expr = new Expression();
    
    private InstallationVariableReference selectedVariable;

    /**
     * These payload flags are not touched by reset, so they survive any type change. They are
     * written after the action in generateScriptCode, and useTCPasCOG only matters when
     * setPayloadValue is true.
     */
    private boolean setPayloadValue = false;
    private double payloadValue = DEFAULT_PAYLOAD;
    private boolean useTCPasCOG = false;
    
    /**
     * Optional. When non-null, the script sets the TCP to its offset, and isUndefined returns true
     * if the reference no longer resolves.
     */
    private TCPReference tcpReference; 
    
    /**
     * The services are transient, so Java serialization leaves them out of the node's saved state.
     */
    private final transient RobotInstallationLookupService installationLookupService;
    private final transient ProgramReferenceService programReferenceService;
    private final transient IOService ioLookupService;
    
    /**
     * The display name comes from the language pack; the services arrive through injection.
     */
    @Inject
    SetNode(RobotInstallationLookupService installationLookupService, ProgramReferenceService programReferenceService, IOService ioService) {
        super();
        super.nodeTypeName = LanguagePack.getCommandNamesResource().Set();
        this.installationLookupService = installationLookupService;
        this.programReferenceService = programReferenceService;
        this.ioLookupService = ioService;
    }
    
    
    /**
     * set the type, and reset (null) all fields that don't fit with the new type.  For example,
     * setting the type to DIGITAL_OUTPUT_ACTION will cause the analog, expression and variable fields to be reset. 
     */
    @CompoundProgramChange
    public void setTypeAndResetOthers(Type type) {
        // setType runs first, and then every other Type is reset. For example, choosing
        // ANALOG_OUTPUT_ACTION clears the digital pin and value, the expression pin and
        // expression, and the variable, but leaves the analog fields in place.
        setType(type);
        
        Type[] types = Type.values();
        for (Type each : types) {
            if (each != type) {
                reset(each);
            }
        }            
    }
    
    /**
     * Only action fields are cleared here; payload, TCP-as-COG and tcpReference are never reset by
     * a type change.
     */
    @CompoundProgramChange 
    protected void reset(Type type) {
        // This method resets values as defined by type. 
        // PLEASE ADD NEW VALUES TO RESET TO BELOW AS SWITCH CASE. 
        
        switch (type) { 
            case DIGITAL_OUTPUT_ACTION: { 
                setDigitalOutput(null);
                // Zero matches DEFAULT_DIGITAL_VALUE, so a reset digital action reads as off.
                setDigitalValue(0);
                break;
            }
            case ANALOG_OUTPUT_ACTION: { 
                setAnalogOutput(null);
                setAnalogValue(0);
                break;
            }
            case EXPRESSION_OUTPUT_ACTION: { 
                setDigitalExpressionOutput(null);
                setExpression(null);
                break;
            }
            case INCREMENT_VARIABLE: { 
                setVariable(null);
                break;
            }
            // UNDEFINED falls through to NO_ACTION, and both do nothing.
            case UNDEFINED:
                
            case NO_ACTION: {
                // These cases don't do ANYTHING. 
                break;
            }
        }
    }

    
    /**
     * When newType is EXPRESSION_OUTPUT_ACTION the pin is stored as the expression target; any
     * other type stores it as the digital output. Only the other types are reset, so the stored
     * pin is kept.
     */
    @CompoundProgramChange
    public void setDigitalOutputAndType(Pin<?> pin, Type newType) {
        if (newType == Type.EXPRESSION_OUTPUT_ACTION) {
            setDigitalExpressionOutput(pin);
        } else {
            setDigitalOutput(pin);          
        }
        // A null pin forces UNDEFINED, and resetting every type other than UNDEFINED also clears
        // the reference just set. For example, (null, DIGITAL_OUTPUT_ACTION) leaves type UNDEFINED
        // with all pins null.
        newType = pin == null ? Type.UNDEFINED : newType;
        setTypeAndResetOthers(newType);
    }

    @CompoundProgramChange
    public void setDigitalValueAndType(int digitalValue) {
        setDigitalValue(digitalValue);
        // DIGITAL_OUTPUT_ACTION is not reset by this call, so the digital pin and the new value
        // are kept.
        setTypeAndResetOthers(Type.DIGITAL_OUTPUT_ACTION);        
    }    
    
    @CompoundProgramChange
    public void setAnalogOutputAndType(Pin<?> pin) {
        setAnalogOutput(pin);
        // As in setDigitalOutputAndType, a null pin results in UNDEFINED with every action field
        // cleared.
        Type newType = pin == null ? Type.UNDEFINED : Type.ANALOG_OUTPUT_ACTION;
        setTypeAndResetOthers(newType);
    }

    @CompoundProgramChange
    public void setAnalogValueAndType(double analogValue) {
        setAnalogValue(analogValue);
        setTypeAndResetOthers(Type.ANALOG_OUTPUT_ACTION);        
    }

    /**
     * Unlike the analog variant, a null output here still sets EXPRESSION_OUTPUT_ACTION;
     * isUndefined then reports the node as undefined.
     */
    @CompoundProgramChange
    public void setOutputExpressionAndType(Pin<?> selectedOutput) {
        setDigitalExpressionOutput(selectedOutput);
        setTypeAndResetOthers(Type.EXPRESSION_OUTPUT_ACTION);        
        
    }

    @CompoundProgramChange
    public void setExpressionAndType(ExpressionBranchNode expressionNode) {
        // The expression output pin already chosen is kept, because only the other types are
        // reset.
        setExpression(expressionNode);
        setTypeAndResetOthers(Type.EXPRESSION_OUTPUT_ACTION);        
        
    }

    @CompoundProgramChange
    public void setVariableAndType(InstallationVariableReference variable) {
        // A null variable still sets INCREMENT_VARIABLE; isNumberVariableUndefined then marks the
        // node undefined.
        setVariable(variable);
        setTypeAndResetOthers(Type.INCREMENT_VARIABLE);        
    }

    
    //***********
    // Accessors
    
    public Type getType() {
        return type;
    }
    
    @ProgramNodeChange 
    public void setType(Type type) {
        // textHasChanged fires only on an actual change, so repeated calls with the same type are
        // silent.
        if (this.type != type) {
            this.type = type;
            textHasChanged();
        }
    
    }
    
    public PinReference getDigitalPinReference() {
        return digitalPinReference;
    }
    
    @ProgramEntitiesChange @ProgramNodeChange
    public void setDigitalPinReference(PinReference digitalPinReference) {
        // Unlike the value setters, this always calls textHasChanged, even when the same reference
        // is set again.
        this.digitalPinReference = digitalPinReference;
        textHasChanged();
    }
    
    public PinReference getDigitalExpressionPinReference() {
        return digitalExpressionPinReference;
    }
    
    @ProgramEntitiesChange @ProgramNodeChange
    public void setDigitalExpressionPinReference(PinReference digitalPinReference) {
        this.digitalExpressionPinReference = digitalPinReference;
        textHasChanged();
    }
    
    public Pin<?> getDigitalExpressionOutput() {
        if (digitalExpressionPinReference == null) {
            return null;
        }
        
        // dereference may return null, for example when the referenced pin no longer exists; that
        // null is returned as is.
        Pin<?> result = digitalExpressionPinReference.dereference();
        
        // if the pin is assigned, but is an Input, then return null
        if (result != null && result.isInput()) {
            result = null;
        }
        return result;
    }

    public Pin<?> getDigitalOutput() {
        if (digitalPinReference == null) {
            return null;
        }
        
        // The accepted set is rebuilt on each call, from all outputs of the IO service filtered by
        // either of the two filters below.
        Pin<?> result = digitalPinReference.dereference();
        
        Disjunction<Pin<?>> disjunctionDigitalOut = new Disjunction<>();
        disjunctionDigitalOut.addFilter(new IOService.UnassignedOfType(IOServiceType.DIGITAL));
        // Also accept unassigned boolean registers that have a user defined name
        disjunctionDigitalOut.addFilter(new Conjunction<Pin>(
                new IOService.UnassignedOfType(IOServiceType.BOOLEAN),
                new Predicate.ByType(Register.class),
                new IOService.WithUserDefinedName()));

        // if the pin is assigned, but is an Input or not an accepted output, then return null
        if (result != null && (result.isInput() || !CollectionUtils.filter(ioLookupService.getAllOutputs(), disjunctionDigitalOut).contains(result))) {
            result = null;
        }
        return result;
    }
    
    public void setDigitalOutput(Pin<?> pin) {
        // A null pin clears the reference; otherwise the reference service supplies a reference
        // for the pin.
        setDigitalPinReference(pin == null ? null : programReferenceService.getPinReference(pin));
    }

    public void setDigitalExpressionOutput(Pin<?> pin) {
        setDigitalExpressionPinReference(pin == null ? null : programReferenceService.getPinReference(pin));
    }
    
    
    public PinReference getAnalogPinReference() {
        return analogPinReference;
    }
    
    @ProgramEntitiesChange @ProgramNodeChange
    public void setAnalogPinReference(PinReference analogPinReference) {
        this.analogPinReference = analogPinReference;
        textHasChanged();
    }

    public Pin<?> getAnalogOutput() {
        if (analogPinReference == null) {
            return null;
        }
        
        // Same rule as the expression output: an unresolved reference or an input gives null.
        Pin<?> result = analogPinReference.dereference();
        
        // if the pin is assigned, but is an Input, then return null
        if (result != null && result.isInput()) {
            result = null;
        }
        return result;
    }
    
    public int getAnalogOutputDomain() {
        // The result is 0 when there is no resolved output, when the pin is not an AnalogIOPin
        // (for example a register), or when the installation reports a negative domain. Domain 0
        // selects the milliamp range in getAnalogValue and generateScriptCode; any other domain
        // selects the voltage range.
        int result = 0;
        Pin<?> pin = getAnalogOutput();
        
        if (pin == null) {
            return 0;
        } else if (pin instanceof AnalogIOPin) {
            result = installationLookupService.getInstallation().getAnalogOutputDomain(pin.getPin());
            // Negative domains from the installation are treated as 0.
            result = result < 0 ? 0 : result;
        }
        
        return result;
    }
    
    public void setAnalogOutput(Pin<?> pin) {
        setAnalogPinReference(pin == null ? null : programReferenceService.getPinReference(pin));
    }
    
    
    public int getDigitalValue() {
        return digitalValue;
    }
    
    @ProgramNodeChange 
    public void setDigitalValue(int digitalValue) {
        if (this.digitalValue != digitalValue) {
            this.digitalValue = digitalValue;
            textHasChanged();
        }
    }
    
    public double getAnalogValue() {
        
        // Clamps the stored value to 4..20 (current domain) or 0..10 (voltage domain)
        
        if (getAnalogOutput() instanceof Register) {
            // Registers are not clamped
        } else { 
            // An unresolved pin is not a Register and has domain 0, so its value is clamped to the
            // milliamp range. For example, a stored 25 becomes MAX_MILLIAMPS.
            if (getAnalogOutputDomain() == 0) {
                if (analogValue > AnalogIOPin.MAX_MILLIAMPS) {
                    analogValue = AnalogIOPin.MAX_MILLIAMPS;
                } else if (analogValue < AnalogIOPin.MIN_MILLIAMPS) {
                    analogValue = AnalogIOPin.MIN_MILLIAMPS;
                }
            } else {
                if (analogValue > AnalogIOPin.MAX_VOLTAGE) {
                    analogValue = AnalogIOPin.MAX_VOLTAGE;
                } else if (analogValue < AnalogIOPin.MIN_VOLTAGE) {
                    analogValue = AnalogIOPin.MIN_VOLTAGE;
                }
            }
        }         
        return analogValue;

    }
    
    @ProgramNodeChange
    public void setAnalogValue(double analogValue) {
        // Exact double comparison: only a bit-different value triggers textHasChanged.
        if (this.analogValue != analogValue) {
            this.analogValue = analogValue;
            textHasChanged();
        }
    }

    @Override
    public ExpressionBranchNode getExpression() {
        return expr.getExpression();
    }
    

    @Override
    @ProgramEntitiesChange @ProgramNodeChange
    public void setExpression(ExpressionBranchNode expression) {
        // Equality goes through EqualsUtil.equals, which compares the new expression with the
        // current inner expression rather than with the wrapper.
        if (!EqualsUtil.equals(expr.getExpression(), expression)) {
            expr.setExpression(expression);
            textHasChanged();
        }
    }

    public InstallationVariableReference getVariable() {
        return selectedVariable;
    }

    @ProgramNodeChange @ProgramEntitiesChange
    public void setVariable(InstallationVariableReference variable) {
        // Equality is checked through EqualsUtil.equals; an equal variable does not trigger
        // textHasChanged.
        if (!EqualsUtil.equals(getVariable(), variable)) {
            this.selectedVariable = variable;
            textHasChanged();
        }
    }

    
    public boolean isSetPayloadValue() {
    	return setPayloadValue;
    }
    
    @ProgramNodeChange
	public void setSetPayloadValue(boolean setPayloadValue) {
    	// No textHasChanged here; toString does not show the payload, so the display text is
    	// unaffected.
    	if (this.setPayloadValue != setPayloadValue) {
    		this.setPayloadValue = setPayloadValue;
    	}
	}
    
    public double getPayloadValue() {
    	return payloadValue;
    }
    
    /**
     * Sets both the payload flag and the TCP-as-COG flag to the given value.
     */
    @CompoundProgramChange
    public void setSetPayloadAndUseTCPasCog(boolean flag) {
        // Setting both flags to the same value means enabling the payload also selects
        // set_payload, and disabling it clears the COG flag too.
        setSetPayloadValue(flag);
        setUseTCPasCOG(flag);
    }
    
    public boolean isUseTCPasCOG() {
        return useTCPasCOG;
    }

    @ProgramNodeChange
    public void setUseTCPasCOG(boolean useTCPasCOG) {
        if (this.useTCPasCOG != useTCPasCOG) {
            this.useTCPasCOG = useTCPasCOG;        
        }
    }
    
    @ProgramNodeChange
	public void setPayloadValue(double payloadValue) {
    	if (this.payloadValue != payloadValue) {
    		this.payloadValue = payloadValue;
    	}
	}
    
    public TCPReference getTcpReference() {
        return tcpReference;
    }
    
    @ProgramNodeChange @ProgramEntitiesChange
    public void setTcpReference(TCPReference selectedItem) {
        // The references are compared by identity, not by equals.
        if (selectedItem != tcpReference) {
            this.tcpReference = selectedItem;
            textHasChanged();
        }
    }
    
    
    @Override
    protected void getInternalProgramEntities(Collection<Object> collection) {
        // Collects the expression's entities and every non-null reference, whatever the active
        // type. Fields of inactive types are normally null because of reset.
        if (expr != null) {            
            expr.getExpression().getProgramEntities(collection);
        }
        if (analogPinReference != null) {            
            collection.add(analogPinReference);
        }
        if (digitalPinReference != null) {            
            collection.add(digitalPinReference);
        }
        if (digitalExpressionPinReference != null) {            
            collection.add(digitalExpressionPinReference);
        }
        if (tcpReference != null) {            
            collection.add(tcpReference);
        }

        
    }

    
    @Override
    protected boolean doSubstituteReference(Object original, Object substitute) {
        // Each field is matched against original by identity and replaced only by a substitute of
        // its own reference type. One original can therefore replace several fields. Fields are
        // assigned directly, bypassing the setters and textHasChanged.
        boolean result = false;
        if (analogPinReference == original && substitute instanceof PinReference) {
            this.analogPinReference = ((PinReference) substitute);
            result = true;
        }
        
        if (digitalPinReference == original && substitute instanceof PinReference) {
            this.digitalPinReference = ((PinReference) substitute);
            result = true;
        }
        if (digitalExpressionPinReference == original && substitute instanceof PinReference) {
            this.digitalExpressionPinReference = ((PinReference) substitute);
            result = true;
        }
        if (tcpReference == original && substitute instanceof TCPReference) {
            this.tcpReference = ((TCPReference) substitute);
            result = true;
        }
        if (expr != null) {
            // The expression's substitution result is OR'ed in, so a change to any field or to the
            // expression reports true.
            result |= expr.getExpression().substituteReference(original, substitute);
        }
        return result;

    }    
    
    
    @Override
    /**
     * generateCode
     *
     * Takes a ProgramNode and convert it into syntax the UR controller can interpret.
     */
    public ScriptWriter generateScriptCode(ScriptWriter writer) {
        // The order is: script begin, then labeled children, then the action, then payload and
        // TCP, and finally script end. Payload and TCP are written for every type.
        scriptBegin(writer);
        generateLabeledChildren(writer);        
        double analogOutput;
        switch (getType()) {
            case NO_ACTION: {
                //does nothing
                break;
            }

            case DIGITAL_OUTPUT_ACTION: {
                // The pin receives a script boolean literal; any nonzero value becomes "True".
                writer.assignPinToValue(digitalPinReference, getDigitalValue() == 0 ? "False" : "True");
                break;
            }

            case EXPRESSION_OUTPUT_ACTION: {
                // The pin receives the expression's script text rather than its display text.
                writer.assignPinToValue(digitalExpressionPinReference, expr.getScriptCodeText());
                break;
            }
            case ANALOG_OUTPUT_ACTION: {
                // A GeneralPurposeFloatRegister receives the raw stored value. Other outputs
                // receive a 0..1 ratio of the clamped value. For example, 12 mA in the 4..20 range
                // gives (12-4)/16 = 0.5, and 5 V gives 5/10 = 0.5.
                analogOutput = analogValue;
                
                if (getAnalogOutput() instanceof GeneralPurposeFloatRegister) {
                    //do nothing
                } else {
                    double analogRatio = 0.0;
                    if (getAnalogOutputDomain() == 0) {                    
                        analogRatio = (getAnalogValue() - AnalogIOPin.MIN_MILLIAMPS) / (AnalogIOPin.MAX_MILLIAMPS - AnalogIOPin.MIN_MILLIAMPS);    // if domain = 0, expects value between 4 and 20
                    } else {
                        analogRatio = (getAnalogValue() / AnalogIOPin.MAX_VOLTAGE);                  // else expects 0 to 10
                    }                    
                    analogOutput = analogRatio;
                }               
                
                // Java's default double-to-string form, for example "0.5", is written as the
                // value.
                writer.assignPinToValue(analogPinReference, "" + analogOutput);
                break;
            }
            case INCREMENT_VARIABLE: {
                // When the name is null or blank, nothing is written for this action.
                String variableName = getVariable() == null ? null : getVariable().getName();
                if (!StringUtils.isNullOrOnlyWhitespace(variableName)) {
                    writer.incrementVariable(variableName);  
                }
                break;
            }

            // All six values except UNDEFINED have their own cases, so in practice this branch
            // handles UNDEFINED.
            default: {
                writer.comment("Invalid action type: " + getType());
                break;
            }
        }
        // useTCPasCOG chooses between set_payload and set_payload_mass; both receive the same
        // payload value.
        if (isSetPayloadValue()) {
        	if (isUseTCPasCOG()) {
        		writer.set_payload(getPayloadValue());
        	} else {
        		writer.set_payload_mass(getPayloadValue());
        	}
        }
        if (getTcpReference() != null) {
            // The TCP is set to the offset of the referenced TCP.
            writer.set_tcp(getTcpReference().dereference().getOffset());
        }
        scriptEnd(writer);
        return writer;

    }
    
    
    /** 
     * sendActionCommand
     *      <synopsis>
     *      Takes this set node and generates the script code needed to execute
     *      it, and send it to the connected controller.
     *      </synopsis>
     */
    public void sendActionCommand() {
        // The whole node is written into a fresh writer, and the script it produces is logged
        // before sending.
        ScriptWriter writer = new ScriptWriter();
        writer.writeNode(this);
        Log.debug("script = \n" + writer.toString());  //echo the script to the console log
        
        //kill anything already running on the controller
        ControllerSocketSender.sendStopProgram();         
        // The script is sent as a secondary program only after the stop command, so whatever was
        // running is stopped before this action runs.
        ControllerSocketSender.sendAsSecondaryProgram(writer.generateScript());
    }

    /** 
     * getCardClass
     *      <synopsis>
     *      Returns this subtype specific class that will be used to construct
     *      this types CommandPanel
     *      </synopsis>
     * @return The SetCard class
     */
    @Override
    public Class<? extends CommandPanel<SetNode>> getCardClass() {
        // The UI builds the editing panel for this node from this class.
        return SetCard.class;
    }    
    
    
    @Override
    public boolean isUndefined() {
        
        // Check whether the tcp reference is valid
        if (getTcpReference() != null && getTcpReference().dereference() == null) {
            return true;
        }
        
        switch (getType()) {
            case UNDEFINED:
                return true;

            case NO_ACTION:
                return false;

            case DIGITAL_OUTPUT_ACTION:
                // Using getDigitalOutput means that an input, or a pin outside the accepted
                // outputs, counts as undefined.
                if (getDigitalOutput() == null) {
                    return true;
                } else {
                    return false;
                }

            case EXPRESSION_OUTPUT_ACTION: {
                // The expression is checked before the target pin; both must be valid.
                if (expr.isUndefined()) {
                    return true;
                }

                if (getDigitalExpressionOutput() == null) {
                    return true;
                } else {
                    return false;
                }
            }
            case ANALOG_OUTPUT_ACTION: {
                if (getAnalogOutput() == null) {
                    return true;
                } else {
                    return false;
                }
            }
            case INCREMENT_VARIABLE:
                return isNumberVariableUndefined();
            // All six Type values have cases, so this branch only covers values added to Type.
            default:
                return true;
        }
        
    }

    private boolean isNumberVariableUndefined() {
        // Returns true when no variable is chosen, when the reference is undefined, or when the
        // variable is not a number.
        InstallationVariableReference varRef = getVariable();

        if (varRef == null) {
            return true;
        }

        if (varRef.isUndefined()) {
            return true;
        }
        if (!varRef.isNumber()) {
            return true;
        }

        return false;
    }
    
        
    @Override
    public SetNode clone() {
        // expr is cloned separately, so editing the clone's expression leaves this node's
        // expression unchanged. The other fields are whatever super.clone produces.
        SetNode clone = (SetNode) super.clone();
        if (expr != null) {
            clone.expr = expr.clone();
        }
        return clone;
    }
    
    
    @Override
    public String toString() {
        // The text starts with the Action command name. For example, a digital action on a pin
        // named "out0" gives the name followed by " out0=" and the On or Off text.
        String commandName = LanguagePack.getCommandNamesResource().Action();

        switch (getType()) {
            case UNDEFINED:
                return commandName;
            case NO_ACTION:
                return commandName;

            case DIGITAL_OUTPUT_ACTION: {
                return generateDisplayableSetCommand(getDigitalPinReference(), commandName, getOnOrOff());
            }

            case ANALOG_OUTPUT_ACTION: {
                // getAnalogValue is used here, so the display shows the clamped value and clamps
                // the stored field too.
                return generateDisplayableSetCommand(getAnalogPinReference(), commandName, "" + getAnalogValue());
            }

            case EXPRESSION_OUTPUT_ACTION: {
                //write expression output
                if (expr == null) {
                    return commandName;
                } else {
                    return generateDisplayableSetCommand(getDigitalExpressionPinReference(),
                            commandName, expr.getText());
                }
            }

            case INCREMENT_VARIABLE: {
                String variableName = getVariable() == null ? null : getVariable().getName();
                if (!StringUtils.isNullOrOnlyWhitespace(variableName)) {
                    // For a variable named x this appends " x=x+1"; a missing or blank name leaves
                    // only the command name.
                    commandName += String.format(" %s=%s+1", variableName, variableName);

                }
                return commandName;
            }

            default:
                return commandName;
        }
    }
    
    private String getOnOrOff() {
        // 0 shows the Off text; any other value shows On, matching the script's "False"/"True".
        return getDigitalValue() == 0 ? LanguagePack.getTextResource().Off() : LanguagePack.getTextResource().On();
    }
    
    
    
    private String generateDisplayableSetCommand(PinReference pinReference,
            String commandName, String assignment) {
        String pinName;

        // A null reference yields just the command name. An unresolved reference shows its key. A
        // resolved pin shows its defined name, or its short name when the defined name is blank.
        if (pinReference == null) {
            return commandName;
        }

        Pin<?> pin = pinReference.dereference();
        if (pin == null) {
            pinName = pinReference.getKey();
        } else {
            if (StringUtils.isNullOrOnlyWhitespace(pin.getDefinedName())) {
                pinName = pin.getShortName();
            } else {
                pinName = pin.getDefinedName();
            }
        }

        return commandName + " " + pinName + "=" + assignment;
    }
    
    
}
