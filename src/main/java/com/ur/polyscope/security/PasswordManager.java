/*
 * Stores each lock's password as a property whose value is a hex salt, a colon, and the hex
 * SHA-256 of the salt followed by the password. The file is read on every call and rewritten whole
 * on each set. The synchronized methods keep one instance's reads and writes from overlapping.
 */
package com.ur.polyscope.security;

import com.ur.domain.Settings;
import com.ur.util.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the passwords of the locks, salted and hashed, in the password file that Settings names.
 * No password exists until one is set through the program; a lock without a password refuses
 * every entry.
 */
@Singleton
public class PasswordManager {

    public enum Lock {
        GENERAL("general"),
        /** The general password, asked when the set password screen is entered. */
        GENERAL_WHEN_ENTERING_SET_PASSWORD_PANEL("general"),
        SAFETY("safety"),
        OPERATIONAL_MODE("operationalMode"),
        HARDCODED("hardcoded");

        /**
         * The property name in the password file; GENERAL and
         * GENERAL_WHEN_ENTERING_SET_PASSWORD_PANEL share one key, so they share one stored
         * password.
         */
        private final String key;

        Lock(String key) {
            this.key = key;
        }
    }

    private final File passwordFile;

    @Inject
    public PasswordManager() {
        this(Settings.getPasswordFile());
    }

    public PasswordManager(File passwordFile) {
        this.passwordFile = passwordFile;
    }

    public synchronized boolean isPasswordDefined(Lock lock) {
        return load().getProperty(lock.key) != null;
    }

    public synchronized boolean verifyPassword(Lock lock, String password) {
        String stored = load().getProperty(lock.key);
        if (stored == null || password == null) {
            return false;
        }
        // A value with no colon, or one that starts with it, has no salt and is rejected.
        int at = stored.indexOf(':');
        return at > 0 && MessageDigest.isEqual(stored.substring(at + 1).getBytes(StandardCharsets.US_ASCII),
                hash(stored.substring(0, at), password).getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Sets the password of the lock; the general locks share one password.
     */
    public synchronized void setPassword(Lock lock, String password) throws IOException {
        // 16 random bytes give a 32-character hex salt, drawn anew on every set, so equal
        // passwords store different hashes.
        byte[] saltBytes = new byte[16];
        new SecureRandom().nextBytes(saltBytes);
        String salt = hex(saltBytes);
        // The existing file is loaded first, so the other locks' entries survive when this one is
        // written.
        Properties passwords = load();
        passwords.setProperty(lock.key, salt + ":" + hash(salt, password));
        OutputStream out = new FileOutputStream(passwordFile);
        try {
            passwords.store(out, "Hashed passwords");
        } finally {
            out.close();
        }
        Log.info("Password of " + lock + " lock set");
    }

    private Properties load() {
        Properties result = new Properties();
        // A missing file yields empty properties, so no lock has a password.
        if (passwordFile.isFile()) {
            try {
                InputStream in = new FileInputStream(passwordFile);
                try {
                    result.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                Log.error("Could not read the password file " + passwordFile, e);
                // A read failure is thrown rather than treated as an empty file, so it cannot pass
                // for no password being set.
                throw new IllegalStateException("Could not read the password file " + passwordFile, e);
            }
        }
        return result;
    }

    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return hex(digest.digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte each : bytes) {
            // Masking with 0xff keeps negative bytes unsigned, so -1 becomes "ff" rather than a
            // sign-extended value.
            result.append(String.format("%02x", each & 0xff));
        }
        return result.toString();
    }
}
