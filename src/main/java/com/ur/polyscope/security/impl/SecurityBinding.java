package com.ur.polyscope.security.impl;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;
import com.ur.polyscope.security.Privileges;

/**
 * Binds the privileges of the restricted points; PasswordManager is its own singleton.
 */
public class SecurityBinding implements ServicesBinder {

    @Override
    public void bind(Binder binder) {
        binder.bindClass(Privileges.class, PrivilegesImpl.class);
    }

    @Override
    public void load(Builder builder) {
    }
}
