package com.ur.polyscope.filemanager;

/**
 * Told when a USB storage device is plugged in or taken out.
 */
public interface UsbStateListener {
    void usbInserted();

    void usbRemoved();

    /**
     * A listener overrides only what it needs.
     */
    abstract class Template implements UsbStateListener {
        @Override
        public void usbInserted() {
        }

        @Override
        public void usbRemoved() {
        }
    }
}
