package com.ur.view.variables;

import com.ur.polyscope.controllerinterface.MessageConsumer;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the controller's variable frames. The body starts with a byte telling the kind: 0 global
 * variables setup (int start index, int count, the names), 1 global variables update (int start
 * index, int count, the values), 2 one variable (name, value); texts are modified UTF-8.
 */
public class VariableMessageConsumer implements MessageConsumer {
    static final int GLOBAL_SETUP = 0;
    static final int GLOBAL_UPDATE = 1;
    static final int VARIABLE_UPDATE = 2;

    private final VariablesStateCallback callback;

    @Inject
    public VariableMessageConsumer(VariablesStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getMessageType() {
        return VARIABLES_UPDATE;
    }

    @Override
    public int consume(DataInput stream, int messageSize) throws IOException {
        byte[] body = new byte[messageSize];
        stream.readFully(body);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        int kind = in.readUnsignedByte();
        if (kind == GLOBAL_SETUP) {
            int startIndex = in.readInt();
            callback.handleGlobalVariablesSetupMessage(new GlobalVariablesSetupMessage(startIndex, readTexts(in)));
        } else if (kind == GLOBAL_UPDATE) {
            int startIndex = in.readInt();
            callback.handleGlobalVariablesUpdateMessage(new GlobalVariablesUpdateMessage(startIndex, readTexts(in)));
        } else if (kind == VARIABLE_UPDATE) {
            callback.handleVariableUpdateMessage(new VariableUpdateMessage(in.readUTF(), in.readUTF()));
        }
        return messageSize;
    }

    private static List<String> readTexts(DataInputStream in) throws IOException {
        int count = in.readInt();
        List<String> result = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            result.add(in.readUTF());
        }
        return result;
    }
}
