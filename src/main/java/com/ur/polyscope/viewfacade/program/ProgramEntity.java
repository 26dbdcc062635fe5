package com.ur.polyscope.viewfacade.program;

import com.ur.polyscope.viewfacade.NamedEntity;

/**
 * A named entity that belongs to the program (a sub-program, a program variable), as opposed to
 * one that belongs to the installation.
 */
public interface ProgramEntity extends NamedEntity {
}
