package com.ur.view.variables.core;

import java.util.LinkedHashSet;

/**
 * Variables in the order they were added, each once.
 */
@SuppressWarnings("serial")
public class VariableSet extends LinkedHashSet<Variable> {
}
