package com.ur.polyscope.viewfacade.aspects.interception;

import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;

import javax.inject.Inject;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice of @NameChange methods (woven by hand or at build time): runs the rename, then
 * moves the entity to its new name in the naming service when it was registered under the old one.
 */
public class NameChangeAspect {

    private static final NameChangeAspect INSTANCE = new NameChangeAspect();
    private static volatile NamingService namingService;

    public static NameChangeAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Joined at start-up by static injection (Binder.requestStaticBinding(NameChangeAspect.class)).
     */
    @Inject
    public static void setNamingService(NamingService service) {
        namingService = service;
    }

    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) {
        Object target = joinPoint.getThis();
        String oldName = target instanceof NamedEntity ? ((NamedEntity) target).getName() : null;
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable thrown) {
            throw NameChangeAspect.<RuntimeException>rethrow(thrown);
        }
        NamingService service = namingService;
        if (service != null && oldName != null) {
            NamedEntity entity = (NamedEntity) target;
            String newName = entity.getName();
            if (!oldName.equals(newName) && isRegisteredUnder(service, entity, oldName)) {
                service.updateName(entity, oldName, newName);
            }
        }
        return result;
    }

    private static boolean isRegisteredUnder(NamingService service, NamedEntity entity, String name) {
        for (NamedEntity each : service.getEntitiesWithName(name)) {
            if (each == entity) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
