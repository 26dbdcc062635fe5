package com.ur.swing.platform;

import com.ur.swing.CardPanel;

/**
 * A screen contributed to the settings: the card to show, the title of its button and the name
 * that identifies the action.
 */
public interface ActionPanelDefinition {

    CardPanel getCardPanel();

    String getTitle();

    String getActionName();
}
