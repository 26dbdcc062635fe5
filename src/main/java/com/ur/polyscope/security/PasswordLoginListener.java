package com.ur.polyscope.security;

/**
 * Told once whether a password entry for a lock succeeded or was given up.
 */
public interface PasswordLoginListener {

    void onLoginSuccess();

    void onLoginFailure();
}
