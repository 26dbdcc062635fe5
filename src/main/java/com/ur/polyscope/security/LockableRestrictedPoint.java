package com.ur.polyscope.security;

/**
 * A point of the program that a password lock may guard, with the lock that guards it.
 */
public enum LockableRestrictedPoint {
    INSTALLATION(PasswordManager.Lock.GENERAL),
    SHUTDOWN(PasswordManager.Lock.GENERAL),
    REPORT_EXPORT(PasswordManager.Lock.GENERAL),
    SOFTWARE_UPDATE(PasswordManager.Lock.GENERAL),
    NETWORK(PasswordManager.Lock.GENERAL),
    TIME(PasswordManager.Lock.GENERAL),
    SETTINGS_EXTENSIONS(PasswordManager.Lock.GENERAL),
    PASSWORD(PasswordManager.Lock.GENERAL_WHEN_ENTERING_SET_PASSWORD_PANEL);

    private final PasswordManager.Lock lock;

    LockableRestrictedPoint(PasswordManager.Lock lock) {
        this.lock = lock;
    }

    public PasswordManager.Lock getLock() {
        return lock;
    }
}
