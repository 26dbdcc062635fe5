/*
 * Wraps an intercepted method so that it runs first, and then the InstallationStateListener
 * subscribers are told installationModified. The method's own result is passed back unchanged to
 * the caller.
 */
package gui.installation.services;

import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Runs an @InstallationChangedEvent method, then tells the installation listeners that the
 * installation was modified.
 */
public class InstallationChangeEventInterceptor implements MethodInterceptor {

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        // If proceed throws, the exception leaves before the notification is sent, so listeners
        // hear only of calls that returned.
        Object result = invocation.proceed();
        EventNotificationService.notify(InstallationStateListener.class, new NotificationStrategy<InstallationStateListener>() {
            @Override
            public void notify(InstallationStateListener listener) {
                listener.installationModified();
            }
        });
        return result;
    }
}
