package com.ur.view.variables;

import java.util.List;

/**
 * Values of the global variables, from start_index on in the order of the setup messages.
 */
public class GlobalVariablesUpdateMessage {
    public final int start_index;
    public final List<String> values;

    public GlobalVariablesUpdateMessage(int startIndex, List<String> values) {
        this.start_index = startIndex;
        this.values = values;
    }
}
