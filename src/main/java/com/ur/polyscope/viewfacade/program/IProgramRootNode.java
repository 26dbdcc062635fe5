package com.ur.polyscope.viewfacade.program;

import java.io.File;

/**
 * The program as the rest of the view sees it.
 */
public interface IProgramRootNode {
    String getName();

    File getProgramFile();

    boolean isUndefined();
}
