/*
 * Installation part for a Euromap 67 moulding-machine link. It exposes fixed lists of input and
 * output signals to the IO service for the EUROMAP and ALL queries. When enabled, it writes
 * preamble lines that call each output's generateRunstateDependentChoice. It then defines one
 * script function per program step, each built by function() from output indexes to clear and to
 * set, plus an optional input to wait for. The index constants must match the positions in the two
 * signal lists.
 */
package gui.program.euromap67;

import com.ur.polyscope.viewfacade.installation.InstallationComponent;
import com.ur.view.installation.PreambleScript;
import com.ur.view.io.IOComponent;
import com.ur.view.io.IOService;
import com.ur.view.io.pin.Pin;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.EuromapSignal;
import gui.program.ScriptGeneratorLookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * The Euromap 67 interface to an injection moulding machine, as a part of the installation: its
 * signals, and, while it is enabled, the preamble lines that set the outputs' program-stop
 * behaviour and define the script functions the Euromap 67 program steps call.
 */
public class Euromap67 implements InstallationComponent, PreambleScript, IOComponent {

    // Inputs from the machine
    static final int MOULD_OPEN = 0;
    /**
     * Input constants index the inputs list. Each value must equal the signal's position there.
     */
    static final int EJECTOR_BACK = 1;
    static final int EJECTOR_FORWARD = 2;
    static final int CORE_PULLERS_IN = 3;
    static final int CORE_PULLERS_OUT = 4;
    static final int MACHINE_AUTOMATIC = 5;
    // Outputs to the machine
    static final int ROBOT_AUTOMATIC = 0;
    /**
     * Output constants index the outputs list, which function() reads by position.
     */
    static final int MOULD_AREA_FREE = 1;
    static final int ENABLE_MOULD_CLOSURE = 2;
    static final int ENABLE_EJECTOR_BACK = 3;
    static final int ENABLE_EJECTOR_FORWARD = 4;
    static final int ENABLE_CORE_PULLERS_IN = 5;
    static final int ENABLE_CORE_PULLERS_OUT = 6;

    /**
     * The order of these signals must follow the input constants, because generation looks them up
     * with inputs.get(index).
     */
    private final List<EuromapSignal> inputs = Arrays.asList(
            new EuromapSignal("Mould open", MOULD_OPEN, EuromapSignal.SIGNAL_TYPE_DIGITAL_INPUT),
            new EuromapSignal("Ejector back", EJECTOR_BACK, EuromapSignal.SIGNAL_TYPE_DIGITAL_INPUT),
            new EuromapSignal("Ejector forward", EJECTOR_FORWARD, EuromapSignal.SIGNAL_TYPE_DIGITAL_INPUT),
            new EuromapSignal("Core pullers in", CORE_PULLERS_IN, EuromapSignal.SIGNAL_TYPE_DIGITAL_INPUT),
            new EuromapSignal("Core pullers out", CORE_PULLERS_OUT, EuromapSignal.SIGNAL_TYPE_DIGITAL_INPUT),
            new EuromapSignal("Machine in automatic mode", MACHINE_AUTOMATIC, EuromapSignal.SIGNAL_TYPE_DIGITAL_INPUT));
    private final List<EuromapSignal> outputs = Arrays.asList(
            new EuromapSignal("Robot in automatic mode", ROBOT_AUTOMATIC, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT),
            new EuromapSignal("Mould area free", MOULD_AREA_FREE, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT),
            new EuromapSignal("Enable mould closure", ENABLE_MOULD_CLOSURE, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT),
            new EuromapSignal("Enable ejector back", ENABLE_EJECTOR_BACK, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT),
            new EuromapSignal("Enable ejector forward", ENABLE_EJECTOR_FORWARD, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT),
            new EuromapSignal("Enable core pullers in", ENABLE_CORE_PULLERS_IN, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT),
            new EuromapSignal("Enable core pullers out", ENABLE_CORE_PULLERS_OUT, EuromapSignal.SIGNAL_TYPE_DIGITAL_OUTPUT));
    /**
     * False by default, which leaves the preamble empty.
     */
    private boolean enabled;

    @Inject
    public Euromap67() {
    }

    @Override
    public Class<?> getType() {
        return Euromap67.class;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Collection<? extends Pin<?>> getInputs(IOService.IOType type, IOService.IOFilter... filters) {
        // Gives back the shared signal list for ALL or EUROMAP, and a new empty list for any other
        // type. The filters are not applied.
        return type == IOService.IOType.ALL || type == IOService.IOType.EUROMAP ? inputs : new ArrayList<Pin<?>>();
    }

    @Override
    public Collection<? extends Pin<?>> getOutputs(IOService.IOType type, IOService.IOFilter... filters) {
        return type == IOService.IOType.ALL || type == IOService.IOType.EUROMAP ? outputs : new ArrayList<Pin<?>>();
    }

    @Override
    public void generatePreambleScript(ScriptWriter writer, ScriptGeneratorLookup installationLookup) {
        if (!enabled) {
            return;
        }
        // The run-state line for every output is written before any function definition.
        for (EuromapSignal each : outputs) {
            writer.appendLine(each.generateRunstateDependentChoice());
        }
        // Sets robot-automatic, then waits for machine-automatic. Nothing is cleared.
        function(writer, "em67_startup_check", new int[] {ROBOT_AUTOMATIC}, new int[0], MACHINE_AUTOMATIC);
        // Clears mould-area-free and enable-mould-closure, then waits for mould open.
        function(writer, "em67_wait_for_item", new int[0], new int[] {MOULD_AREA_FREE, ENABLE_MOULD_CLOSURE}, MOULD_OPEN);
        // Clears enable-ejector-back before setting enable-ejector-forward, then waits for the
        // ejector-forward input. The next three calls follow the same pattern with their own
        // signals.
        function(writer, "em67_ejector_forward", new int[] {ENABLE_EJECTOR_FORWARD}, new int[] {ENABLE_EJECTOR_BACK}, EJECTOR_FORWARD);
        function(writer, "em67_ejector_back", new int[] {ENABLE_EJECTOR_BACK}, new int[] {ENABLE_EJECTOR_FORWARD}, EJECTOR_BACK);
        function(writer, "em67_core_pullers_in", new int[] {ENABLE_CORE_PULLERS_IN}, new int[] {ENABLE_CORE_PULLERS_OUT}, CORE_PULLERS_IN);
        function(writer, "em67_core_pullers_out", new int[] {ENABLE_CORE_PULLERS_OUT}, new int[] {ENABLE_CORE_PULLERS_IN}, CORE_PULLERS_OUT);
        // An awaited input of -1 writes no wait, so this function only sets its two outputs.
        function(writer, "em67_free_to_mould", new int[] {MOULD_AREA_FREE, ENABLE_MOULD_CLOSURE}, new int[0], -1);
    }

    /**
     * A function that sets the high outputs, clears the low ones and then, for an input of 0 or
     * more, waits until the machine raises it.
     */
    private void function(ScriptWriter writer, String name, int[] high, int[] low, int awaitedInput) {
        writer.defineFunction(name);
        // Clearing comes before setting, so for paired enables such as ejector forward and back,
        // the function never has both outputs true at once.
        for (int each : low) {
            writer.appendLine(outputs.get(each).generateSetterScriptCode("False"));
        }
        for (int each : high) {
            writer.appendLine(outputs.get(each).generateSetterScriptCode("True"));
        }
        if (awaitedInput >= 0) {
            // Example: for em67_ejector_forward, this loops while the ejector-forward input is
            // false, with a sync on each pass.
            writer.whileCondition("not " + inputs.get(awaitedInput).generateGetterScriptCode());
            writer.sync();
            writer.end();
        }
        // Closes the function definition opened above.
        writer.end();
    }
}
