/*
 * Implements TooltipFactory, whose interface declares no methods, so it has no members.
 */
package gui.tools.dialogs;

public class TooltipFactoryImpl implements TooltipFactory {
}
