package com.ur.domain.services;

/**
 * Sent to naming service listeners whenever the set of registered names changes.
 */
public class NamingEvent {
}
