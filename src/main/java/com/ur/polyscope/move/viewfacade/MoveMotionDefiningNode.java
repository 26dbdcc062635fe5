package com.ur.polyscope.move.viewfacade;

import gui.program.services.TCPReference;

/**
 * A move node as the move screens see it: the TCP its positions are taught and reached with.
 */
public interface MoveMotionDefiningNode {
    TCPReference getTcpReference();

    boolean isIgnoreTCP();
}
