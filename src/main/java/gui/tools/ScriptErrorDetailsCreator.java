package gui.tools;

import com.ur.log.SuggestionProvider;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.view.scripting.ScriptWriter;

import gui.polyscope.DashBoard;
import gui.program.ProgramRootNode;
import gui.program.ScriptGenerator;

import javax.inject.Singleton;

/**
 * Tells where a runtime exception happened: the program node (or installation part) whose script
 * holds the reported position, and the line and column in the script, e.g. "Waypoint_1 (12:5)".
 */
@Singleton
public class ScriptErrorDetailsCreator implements SuggestionProvider {

    @Override
    public String getSuggestion(RobotMessage robotMessage) {
        if (!(robotMessage.extraData instanceof ScriptWriter.ScriptPosition)) {
            return "";
        }
        ScriptWriter.ScriptPosition position = (ScriptWriter.ScriptPosition) robotMessage.extraData;
        String where = position.getLine() + ":" + position.getColumn();
        ProgramRootNode program = DashBoard.getProgram();
        if (program == null) {
            return where;
        }
        ScriptGenerator generator = program.getScriptGeneratorLookup().findScriptGenerator(position);
        if (generator == null) {
            return where;
        }
        String source = generator.hasScriptError() ? generator.getScriptError().toString() : generator.toString();
        return source + " (" + where + ")";
    }
}
