package com.ur.log;

import com.ur.log.logentry.robotmessage.RobotMessage;

/**
 * Suggests what to do about a robot message. Providers are extensions keyed by the message type
 * they know, e.g. RUNTIME_EXCEPTION.
 */
public interface SuggestionProvider {

    String getSuggestion(RobotMessage robotMessage);
}
