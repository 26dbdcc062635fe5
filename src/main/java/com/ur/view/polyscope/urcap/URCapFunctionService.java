package com.ur.view.polyscope.urcap;

/**
 * The functions that installed contributions add to the script language.
 */
public interface URCapFunctionService {
}
