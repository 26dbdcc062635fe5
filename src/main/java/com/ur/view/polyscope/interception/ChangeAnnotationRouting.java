package com.ur.view.polyscope.interception;

import com.ur.polyscope.viewfacade.aspects.interception.NameChangeAspect;
import com.ur.view.gui.threading.WorkerDeamonAspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Woven at build time into the compiled classes: hands each annotated method to the aspect that
 * does its bookkeeping, as the hand-woven classes call those aspects themselves. The hand-woven
 * classes are left out, so that no method is advised twice. TimerNode's closures for setVariable
 * carry the names that a weave of the class would give again, so its changes are advised where
 * they are called. Advice declared first runs outermost, in
 * the order the hand-woven classes show: the name change and the entities change run around the
 * undo record. Changes made while an @IgnoreProgramChanges method runs are not recorded, nor
 * renames while an @IgnoreNameChanges method runs.
 */
@Aspect
public class ChangeAnnotationRouting {

    @Pointcut("!within(gui.program.position.PositionNode) && !within(gui.program.position.WaypointNode)"
            + " && !within(com.ur.view.io.pin.AbstractPin) && !within(com.ur.view.io.pin.ConfigurableIOPin)"
            + " && !within(com.ur.view.modbus.ModbusSignal) && !within(com.ur.view.io.pin.GeneralPurposeBooleanRegister)"
            + " && !within(gui.program.TimerNode)")
    void notWovenByHand() {
    }

    @Pointcut("call(* gui.program.TimerNode.setVariable(..)) || call(* gui.program.TimerNode.setTimerAction(..))"
            + " || call(* gui.program.TimerNode.setVariableName(..))")
    void timerNodeChange() {
    }

    @Pointcut("cflow(execution(@gui.program.IgnoreProgramChanges * *(..)) || execution(@gui.program.IgnoreProgramChanges new(..)))")
    void ignoringProgramChanges() {
    }

    @Around("execution(@com.ur.polyscope.viewfacade.aspects.NameChange * *(..)) && notWovenByHand()"
            + " && !cflow(execution(@com.ur.polyscope.viewfacade.aspects.IgnoreNameChanges * *(..)))")
    public Object nameChange(ProceedingJoinPoint joinPoint) throws Throwable {
        return NameChangeAspect.aspectOf().aroundAnnotatedMethod(joinPoint);
    }

    @Around("(execution(@gui.program.ProgramEntitiesChange * *(..)) || execution(@gui.program.ProgramEntitiesChange new(..))"
            + " || call(@gui.program.ProgramEntitiesChange * *(..)) && timerNodeChange()) && notWovenByHand()")
    public Object programEntitiesChange(ProceedingJoinPoint joinPoint) throws Throwable {
        return ProgramEntitiesChangeAspect.aspectOf().aroundAnnotatedMethod(joinPoint);
    }

    @Around("(execution(@gui.program.ProgramNodeChange * *(..)) || execution(@com.ur.polyscope.viewfacade.aspects.CompoundProgramChange * *(..))"
            + " || execution(@com.ur.reversible.SubstitutionChange * *(..))"
            + " || call(@gui.program.ProgramNodeChange * *(..)) && timerNodeChange())"
            + " && notWovenByHand() && !ignoringProgramChanges()")
    public Object programChange(ProceedingJoinPoint joinPoint) throws Throwable {
        return ProgramUndoRedoAspect.aspectOf().aroundAnnotatedMethod(joinPoint);
    }

    @Around("execution(@gui.installation.services.InstallationChangedEvent * *(..)) && notWovenByHand()")
    public Object installationChanged(ProceedingJoinPoint joinPoint) throws Throwable {
        return InstallationChangeEventAspect.aspectOf().aroundAnnotatedMethod(joinPoint);
    }

    @Around("execution(@com.ur.view.gui.threading.WorkerDeamon * *(..))")
    public Object workerDeamon(ProceedingJoinPoint joinPoint) throws Throwable {
        return WorkerDeamonAspect.aspectOf().aroundAnnotatedMethod(joinPoint);
    }
}
