/*
 * Reads pins and registers from the IOService of an InstallationTestEnvironment builder. It checks
 * default and short names, values taken from the latest robot state, and the getter and setter
 * script lines each writes. Values are injected by writing straight into the arrays of
 * RobotState's latest state. One IOService is shared by all tests, so a test that renames pins or
 * sets actions calls resetPinNamesAndActions to give later tests the default names again.
 */
package com.ur.view.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ur.injection.Builder;
import com.ur.monitor.RobotState;
import com.ur.view.io.pin.InputActionPin;
import com.ur.view.io.pin.InputPinAction;
import com.ur.view.io.pin.Pin;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.InstallationTestEnvironment;
import gui.program.EntityFactory;
import gui.program.SetNode;
import gui.program.services.ProgramServiceBinding;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The pins of each kind as the program's IOService holds them: names, values from the robot
 * state and the script lines they write.
 */
public class IOServicePinsTest {
    private static IOService io;
    private static Builder builder;

    /**
     * Reference strategies are registered once for the class, before the IOService is fetched from
     * the same builder.
     */
    @BeforeClass
    public static void bindServices() throws Exception {
        builder = InstallationTestEnvironment.builder();
        ProgramServiceBinding.registerReferenceStrategies(builder);
        io = builder.get(IOService.class);
    }

    @Test
    public void standardPins() {
        Pin<?> in = io.getStandardDigitalInputPins()[3];
        Pin<?> out = io.getStandardDigitalOutputPins()[2];
        assertEquals("digital_in[3]", in.getName());
        assertEquals("DI[3]", in.getShortName());
        // The pin's value comes from the latest robot state: after 1 is written to digitalIn[3],
        // it reads as byte 1.
        RobotState.getLatestRobotState().digitalIn[3] = 1;
        assertEquals((byte) 1, in.getValue());
        assertEquals("get_standard_digital_in(3)", in.generateGetterScriptCode());
        assertEquals("set_standard_digital_out(2, True)", out.generateSetterScriptCode("True"));
        // With no runstate outputs listed, output 2 writes an empty output list followed by choice
        // 0 for pin 2. trim drops surrounding whitespace.
        assertEquals("set_runstate_outputs([])\nset_runstate_output_dependent_choice(2,0)",
                ((com.ur.view.io.pin.ModifiablePin) out).generateRunstateDependentChoice().trim());
    }

    @Test
    public void toolAndConfigurablePins() {
        Pin<?> toolIn = io.getToolDigitalInputPins()[1];
        Pin<?> configOut = io.getConfigurableDigitalOutputPins()[4];
        assertEquals("tool_in[1]", toolIn.getName());
        RobotState.getLatestRobotState().toolIn[1] = 1;
        assertEquals((byte) 1, toolIn.getValue());
        assertEquals("get_tool_digital_in(1)", toolIn.generateGetterScriptCode());
        assertEquals("config_out[4]", configOut.getName());
        assertEquals("CO[4]", configOut.getShortName());
        RobotState.getLatestRobotState().configurableOut[4] = 1;
        assertEquals((byte) 1, configOut.getValue());
        assertEquals("set_configurable_digital_out(4, False)", configOut.generateSetterScriptCode("False"));
    }

    @Test
    public void analogPins() {
        Pin<?> toolAnalog = io.getToolAnalogInputPins()[0];
        Pin<?> analogOut = io.getStandardAnalogOutputPins()[1];
        // Tool analog input 0 is named and read as analog_in[2], index 2 of the state's analogIn
        // array, while its script call uses tool index 0.
        assertEquals("analog_in[2]", toolAnalog.getName());
        RobotState.getLatestRobotState().analogIn[2] = 0.75;
        assertEquals(0.75, (Double) toolAnalog.getValue(), 1e-12);
        assertEquals("get_tool_analog_in(0)", toolAnalog.generateGetterScriptCode());
        assertEquals(4, io.getAllAnalogInputPins().length);
        assertEquals("set_standard_analog_out(1, 0.5)", analogOut.generateSetterScriptCode("0.5"));
        assertTrue(io.getInputs(IOService.IOType.TOOL, IOService.IOFilter.Analog).contains(toolAnalog));
        // The predicate built with true refuses the tool analog input.
        assertTrue(!io.getToolCommEnabledPredicate(true).test(toolAnalog));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void generalPurposeRegisters() {
        // Registers are cast to their value type so setValue can be called, and these unchecked
        // casts are why the warning is suppressed.
        Register<Boolean> boolIn = (Register<Boolean>) io.getGeneralPurposeBooleanInputRegisters()[3];
        Register<Double> floatOut = (Register<Double>) io.getGeneralPurposeFloatOutputRegisters()[5];
        Register<Integer> intIn = (Register<Integer>) io.getGeneralPurposeIntInputRegisters()[23];
        // There are 64 boolean output registers; indexes 3, 5 and 23 below must lie inside their
        // arrays.
        assertEquals(64, io.getGeneralPurposeBooleanOutputRegisters().length);
        assertEquals("GP_bool_in[3]", boolIn.getName());
        // Here the value is set on the register itself and read back from it, not from the robot
        // state.
        boolIn.setValue(true);
        assertEquals(Boolean.TRUE, boolIn.getValue());
        assertEquals("read_input_boolean_register(3)", boolIn.generateGetterScriptCode());
        assertEquals("GP_float_out[5]", floatOut.getName());
        assertEquals("write_output_float_register(5, 1.5)", floatOut.generateSetterScriptCode("1.5"));
        assertEquals("GP_int_in[23]", intIn.getName());
        assertEquals("read_input_int_register(23)", intIn.generateGetterScriptCode());
    }

    @Test
    public void namesAndActionsAreFoundAndReset() {
        Pin<?> door = io.getStandardDigitalInputPins()[0];
        // A user name replaces the default name and makes the pin findable by that name and
        // counted among user-defined pins. The FREEDRIVE action becomes a
        // set_standard_digital_input_action line.
        door.setName("door");
        ((InputActionPin) door).setIOPinAction(InputPinAction.FREEDRIVE);
        assertEquals("door", door.getName());
        assertSame(door, io.getPinWithName("door"));
        assertTrue(io.getAllUserDefinedPins().contains(door));
        assertEquals("set_standard_digital_input_action(0, \"freedrive\")", ((InputActionPin) door).generateInputActionScriptCode());

        // Resetting restores the default name, sets the action back to NONE and removes the pin
        // from the user-defined list.
        io.resetPinNamesAndActions();
        assertEquals("digital_in[0]", door.getName());
        assertEquals(InputPinAction.NONE, ((InputActionPin) door).getIOPinAction());
        assertTrue(!io.getAllUserDefinedPins().contains(door));
    }

    @Test
    public void aRenamedPinChosenOnASetCommandGivesItsScriptLine() {
        Pin<?> gripper = io.getStandardDigitalOutputPins()[1];
        Pin<?> speed = io.getStandardAnalogOutputPins()[0];
        gripper.setName("gripper_close");
        speed.setName("speed_ao");
        SetNode digital = builder.get(EntityFactory.class).createSetNode();
        SetNode analog = builder.get(EntityFactory.class).createSetNode();
        // What the Set card does with the pin picked from its list.
        digital.setDigitalOutputAndType(gripper, SetNode.Type.DIGITAL_OUTPUT_ACTION);
        digital.setDigitalValue(1);
        analog.setAnalogOutputAndType(speed);
        // Each Set node writes its own script, and the two are joined here. The renamed pins must
        // still be written by their number, not their user name.
        String script = digital.generateScriptCode(new ScriptWriter()).generateScript()
                + analog.generateScriptCode(new ScriptWriter()).generateScript();
        // Names are reset before asserting, so a failed assertion does not leave renamed pins for
        // the other tests sharing io.
        io.resetPinNamesAndActions();
        assertTrue(script, script.contains("set_standard_digital_out(1, True)"));
        assertTrue(script, script.contains("set_standard_analog_out(0, "));
    }

    @Test
    public void aPinChosenBeforeAndAfterARenameHasOneReference() {
        Pin<?> lamp = io.getStandardDigitalOutputPins()[3];
        SetNode before = builder.get(EntityFactory.class).createSetNode();
        SetNode after = builder.get(EntityFactory.class).createSetNode();
        // The first node takes the pin before the rename and the second after. Both must hold the
        // same reference object, so a rename does not split one pin into two references.
        before.setDigitalOutputAndType(lamp, SetNode.Type.DIGITAL_OUTPUT_ACTION);
        lamp.setName("lamp");
        after.setDigitalOutputAndType(lamp, SetNode.Type.DIGITAL_OUTPUT_ACTION);
        io.resetPinNamesAndActions();
        assertSame(before.getDigitalPinReference(), after.getDigitalPinReference());
    }

    @Test
    public void resetClearsAPinWithoutAName() {
        Pin<?> out = io.getStandardDigitalOutputPins()[1];
        // A null name counts as no user name: after the reset the user-defined name is empty and
        // the default name comes back.
        out.setName(null);
        io.resetPinNamesAndActions();
        assertEquals("", out.getUserDefinedName());
        assertEquals("digital_out[1]", out.getName());
    }
}
