/*
 * Remembers the id of the most recent PROGRAM_LABEL robot message, using a listener registered
 * with EventNotificationService from init until dispose. The value sits in an AtomicReference, so
 * the listener's writes and getLatestProgramIndicatorLabel's reads share it without locking. It is
 * null until the first label arrives.
 */
package com.ur.view.program.execution;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageListener;
import com.ur.util.event.EventNotificationService;
import com.ur.view.constants.comm.RobotMessageType;

import java.util.concurrent.atomic.AtomicReference;

public class PolyScopeMonitor
{
    private final AtomicReference<Integer> label = new AtomicReference<Integer>();

    public void init(){
        EventNotificationService.register( this, RobotMessageListener.class, listener);
    }

    public void dispose(){
        EventNotificationService.unregister(listener);
    }

    Integer getLatestProgramIndicatorLabel(){
        return label.get();
    }

    private final RobotMessageListener listener = new RobotMessageListener(){

        @Override
        public void handleRobotMessage( RobotMessage msg )
        {
            if(msg.type == RobotMessageType.PROGRAM_LABEL){
                label.set(msg.id);
            }
        }
    };
}
