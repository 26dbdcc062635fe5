/*
 * Decodes the payload of a PROGRAM_LABEL message: a 4-byte big-endian id followed by text filling
 * the rest of the message. It consumes the whole messageLength.
 */
package com.ur.view.program.execution;

import com.ur.log.logentry.robotmessage.RobotMessage;
import com.ur.log.logentry.robotmessage.RobotMessageConsumer;

import java.io.DataInput;
import java.io.IOException;

class ProgramLabelMessageConsumer implements RobotMessageConsumer
{

  @Override
  public boolean sendNotification()
  {
    return true;
  }

  @Override
  public int consume( DataInput stream, int messageLength, RobotMessage robotMessage ) throws IOException
  {
    robotMessage.id = stream.readInt();
    // The remainder after the id is text; for a messageLength of 10 this reads 6 bytes, decoded
    // with the platform default charset.
    byte[] data = new byte[ messageLength - 4 ];
    stream.readFully( data );
    robotMessage.message = new String( data );

    return messageLength;
  }
}
