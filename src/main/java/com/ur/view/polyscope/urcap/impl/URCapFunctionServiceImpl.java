package com.ur.view.polyscope.urcap.impl;

import com.ur.view.polyscope.urcap.URCapFunctionService;

/**
 * No contribution adds script functions in this program.
 */
public class URCapFunctionServiceImpl implements URCapFunctionService {
}
