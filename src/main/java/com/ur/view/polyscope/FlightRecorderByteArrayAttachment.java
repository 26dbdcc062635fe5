/*
 * Exposes an in-memory byte array as a named flight recorder attachment.
 */
package com.ur.view.polyscope;

import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FlightRecorderByteArrayAttachment implements FlightRecorderAttachment {

    private final String name;
    private final byte[] bytes;

    public FlightRecorderByteArrayAttachment(final String name, final byte[] bytes) {
        this.name = name;
        // The array is stored by reference, not copied, so later changes to it show in new
        // streams.
        this.bytes = bytes;
    }

    @Override
    public InputStream openStream() throws IOException {
        // Each call returns a fresh stream over the whole array, so the content can be read more
        // than once.
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public String getName() {
        return name;
    }
}
