package com.ur.view.polyscope.interception;

import com.ur.domain.services.NamedEntityCollection;
import com.ur.domain.services.NamingService;
import com.ur.polyscope.viewfacade.NamedEntity;
import com.ur.reference.ReferenceOwner;

import gui.program.services.ProgramReferenceService;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.swing.tree.TreeNode;

import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Around advice (woven by hand or at build time) of @ProgramEntitiesChange methods: once the node's entities
 * (variables, pins, features, ...) changed, the reference service learns what the node now holds
 * and the naming service gets its named entities. Nodes outside a program tree are left to the
 * services' tree events.
 */
public class ProgramEntitiesChangeAspect {

    private static final ProgramEntitiesChangeAspect INSTANCE = new ProgramEntitiesChangeAspect();
    private static volatile NamingService namingService;
    private static volatile ProgramReferenceService referenceService;

    public static ProgramEntitiesChangeAspect aspectOf() {
        return INSTANCE;
    }

    /**
     * Joined at start-up by static injection (Binder.requestStaticBinding(ProgramEntitiesChangeAspect.class)).
     */
    @Inject
    public static void setServices(NamingService naming, ProgramReferenceService references) {
        namingService = naming;
        referenceService = references;
    }

    public Object aroundAnnotatedMethod(ProceedingJoinPoint joinPoint) throws Throwable {
        Object result = joinPoint.proceed();
        Object target = joinPoint.getTarget();
        if (target instanceof ReferenceOwner && target instanceof TreeNode && ((TreeNode) target).getParent() != null) {
            entitiesChanged((ReferenceOwner) target);
        }
        return result;
    }

    private static void entitiesChanged(ReferenceOwner owner) {
        Collection<Object> entities = owner.getReferenceEntities(new ArrayList<Object>());
        ProgramReferenceService references = referenceService;
        if (references != null) {
            references.setOwnedReferences(owner, entities);
        }
        NamingService naming = namingService;
        if (naming != null) {
            NamedEntityCollection named = new NamedEntityCollection();
            for (Object each : entities) {
                if (each instanceof NamedEntity) {
                    named.add((NamedEntity) each);
                }
            }
            naming.registerNamedEntities(named);
        }
    }
}
