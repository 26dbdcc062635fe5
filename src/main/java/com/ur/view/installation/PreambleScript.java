/*
 * Contract for writing a preamble script through a ScriptWriter, given a script generator lookup.
 */
package com.ur.view.installation;

import com.ur.view.scripting.ScriptWriter;

import gui.program.ScriptGeneratorLookup;

public interface PreambleScript {

    void generatePreambleScript(ScriptWriter scriptWriter, ScriptGeneratorLookup installationLookup);
}
