package gui.tools.dialogs;

/**
 * Creates the tooltips of the screens.
 */
public interface TooltipFactory {
}
