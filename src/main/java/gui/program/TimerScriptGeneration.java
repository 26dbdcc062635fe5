package gui.program;

import com.google.common.collect.Sets;
import com.ur.view.scripting.ScriptWriter;

import gui.tools.LanguagePack;

import java.util.Set;

/**
 * Builds the global is-counting flags and one background thread that advances every timer the
 * program uses.
 */
public class TimerScriptGeneration {

    private Set<Timer> timers = Sets.newHashSet();

    private static final String TIMER_IS_COUNTING_POSTFIX = "_is_counting";

    private static final String TIME_STEP_FUNCTION = "get_steptime()";

    public static final String TIMER_THREAD_NAME = "Timer_Thread";
    
    /**
     * Takes raw variable names; each Timer converts its name to script code.
     */
    TimerScriptGeneration(Set<String> timerVariables) {
      for(String timerVariableName : timerVariables) {
        Timer timer = new Timer(timerVariableName);
        timers.add(timer);
      }
    }

    /**
     * If the program contains any timers, this method adds global variables for the timers and a separate timer thread
     * to the program.
     * @param writer A ScriptWriter used to generate the script.
     */
    public void generatePreambleScript(final ScriptWriter writer) {
      // A program without timers gets no flags and no timer thread.
      if(!timers.isEmpty()) {
        generateTimerVariables(writer);
        generateTimerThread(writer);
      }
    }

    /*
     * Generates a global variable for each timer used by the program.
     */
    private void generateTimerVariables(ScriptWriter writer) {
      for(Timer timer : timers) {
        // Only the is-counting flags are declared here, and every timer starts stopped.
        writer.globalVariable(timer.isCountingVariable, "False");
      }
    }

    /*
     * Generates program script for the thread that keeps track of the stop watches.
     */
    private void generateTimerThread(ScriptWriter writer) {
      // Define thread
      writer.defineThread(TIMER_THREAD_NAME);
      writer.whileTrue();
      for(Timer timer : timers) {
        writer.ifCondition(timer.isCountingVariable);
        // On each pass, every running timer grows by one step time; sync() ends the pass.
        writer.assign(timer.baseName, timer.baseName + " + " + TIME_STEP_FUNCTION);
        writer.end();
      }
      writer.sync();
      // The first end closes the while loop and the second closes the thread definition.
      writer.end();
      writer.end();

      // Run thread
      writer.appendLine("run " + TIMER_THREAD_NAME + "()");
    }

    /*
     * Internal representation of a Timer variable.
     */
    private class Timer {
      private String baseName;
      private String isCountingVariable;


      public Timer(String baseName){
        this.baseName = LanguagePack.toScriptCode(baseName, false);
        this.isCountingVariable = getTimerIsCountingVariableName(baseName);
      }

      @Override
      public int hashCode() {
        return baseName.hashCode();
      }
    }
    
    /**
     * The suffix is appended before script conversion. For example, "t" becomes the script form of
     * "t_is_counting".
     */
    public static String getTimerIsCountingVariableName(String timerName) {
      return LanguagePack.toScriptCode(timerName + TIMER_IS_COUNTING_POSTFIX, false);
    }
  }
