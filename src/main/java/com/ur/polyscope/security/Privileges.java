package com.ur.polyscope.security;

/**
 * Hands out the privilege of each restricted point: whether it is open and how to ask for entry.
 */
public interface Privileges {

    Privilege getPrivilege(LockableRestrictedPoint point);
}
