package com.ur.swing;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The program's own classes are always authorized; a class from a bundle only while its bundle is
 * active.
 */
public class BundleClassAuthorizerImpl implements BundleClassAuthorizer {

    @Override
    public boolean isAuthorized(Class<?> type) {
        Bundle bundle = FrameworkUtil.getBundle(type);
        return bundle == null || bundle.getState() == Bundle.ACTIVE;
    }
}
