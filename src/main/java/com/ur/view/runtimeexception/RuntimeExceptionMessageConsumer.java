/*
 * Decodes a runtime exception robot message. The payload is two big-endian ints giving a script
 * line and column, then message text filling the rest of the declared length. The position is
 * stored as extraData and the text as message on the given RobotMessage. The method reports the
 * full declared length as consumed.
 */
package com.ur.view.runtimeexception;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.view.scripting.ScriptWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.IOException;

public class RuntimeExceptionMessageConsumer implements RobotMessageConsumer {
    public RuntimeExceptionMessageConsumer() {
    }

    @Override
    public boolean sendNotification() {
        return true;
    }

    @Override
    public int consume(DataInput stream, int messageLength, RobotMessage robotMessage) throws IOException {
        // Fewer than 8 bytes cannot hold the two ints; for example, a length of 6 is rejected
        // before anything is read.
        if (messageLength < 2 * Integer.BYTES) {
            throw new IOException("Invalid runtime exception message length: " + messageLength);
        }
        int lineNumber = stream.readInt();
        int columnNumber = stream.readInt();
        robotMessage.extraData = new ScriptWriter.ScriptPosition(lineNumber, columnNumber);
        // The remainder after the two position ints is the message text
        robotMessage.message = this.readString(stream, messageLength - 2 * Integer.BYTES);
        return messageLength;
    }

    private String readString(DataInput dataInputStream, int len) throws IOException {
        if (len < 0) {
            throw new IOException("Invalid string length: " + len);
        }
        // The buffer is capped at 4096 bytes, so a large declared length is not allocated up
        // front; for example, len 10000 reads chunks of 4096, 4096 and 1808.
        byte[] buffer = new byte[Math.min(len, 4096)];
        ByteArrayOutputStream data = new ByteArrayOutputStream(buffer.length);
        int remaining = len;
        while (remaining > 0) {
            int chunk = Math.min(remaining, buffer.length);
            dataInputStream.readFully(buffer, 0, chunk);
            data.write(buffer, 0, chunk);
            remaining -= chunk;
        }
        // The bytes are decoded with the platform default charset.
        return new String(data.toByteArray());
    }
}
