package com.ur.view.scripting;

/**
 * Program node with an id and a label flag that writes its script code into a ScriptWriter.
 */
public interface ControllerInterfaceProgramNode {
    int getId();
    boolean getGenerateProgramLabel();

    ScriptWriter generateScriptCode(ScriptWriter scriptWriterNG);
}
