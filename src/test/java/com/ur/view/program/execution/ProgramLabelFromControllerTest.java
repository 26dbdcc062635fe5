/*
 * Checks that label lines in a script run on StandInControllerProcess come back as PROGRAM_LABEL
 * robot messages, in execution order, each carrying its number and text. The test binds
 * ProgramLabelMessageConsumer for PROGRAM_LABEL and creates the builder. It registers a listener
 * that queues those messages, and only then writes the script, so no label arrives unheard. The
 * @After method removes the listener registered under this instance.
 */
package com.ur.view.program.execution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.InjectionFactory;
import com.ur.injection.ServicesBinder;
import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.polyscope.controllerinterface.ControllerSocket;
import com.ur.polyscope.controllerinterface.StandInControllerProcess;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ProgramLabelFromControllerTest {
    /**
     * Filled from the listener's thread and drained by the test; the blocking poll lets the test
     * wait for messages that arrive later.
     */
    private final BlockingQueue<RobotMessage> labels = new LinkedBlockingQueue<RobotMessage>();

    @Test
    public void runningProgramReportsItsLabelsInOrder() throws Exception {
        StandInControllerProcess.connect();
        InjectionFactory.ModuleAggregator aggregator = InjectionFactory.createModuleAggregator();
        aggregator.add(new ServicesBinder() {
            @Override
            public void bind(Binder binder) {
                binder.bindKeyToExtensionPoint(RobotMessageType.PROGRAM_LABEL, RobotMessageConsumer.class, ProgramLabelMessageConsumer.class);
                binder.requestStaticBinding(ControllerSocket.class);
            }

            @Override
            public void load(Builder builder) {
            }
        });
        aggregator.createBuilder();
        EventNotificationService.register(this, RobotMessageListener.class, new RobotMessageListener() {
            @Override
            public void handleRobotMessage(RobotMessage robotMessage) {
                if (robotMessage.type == RobotMessageType.PROGRAM_LABEL) {
                    labels.add(robotMessage);
                }
            }
        });

        // Two label lines surround the move: $ 11 "MoveJ" should yield id 11 with text MoveJ, and
        // $ 12 "Waypoint_1" id 12 with text Waypoint_1.
        ControllerSocket.writeBytes("def labelled():\n  $ 11 \"MoveJ\"\n  movej([0.0, -1.5, 1.0, -1.0, -1.5, 0.0])\n  $ 12 \"Waypoint_1\"\nend\n");

        // Each poll waits at most 5 s and gives null on timeout, which the assertNotNull checks
        // turn into a failure; the first message polled must be label 11, so order is checked too.
        RobotMessage first = labels.poll(5, TimeUnit.SECONDS);
        RobotMessage second = labels.poll(5, TimeUnit.SECONDS);
        assertNotNull(first);
        assertNotNull(second);
        assertEquals(11, first.id);
        assertEquals("MoveJ", first.message);
        assertEquals(12, second.id);
        assertEquals("Waypoint_1", second.message);
    }

    @After
    public void unregister() {
        EventNotificationService.unregister(this, RobotMessageListener.class);
    }
}
