/*
 * Implements IHideousJTextTranslator without adding any members of its own.
 */
package gui.tools;

import com.ur.polyscope.viewfacade.lang.IHideousJTextTranslator;

public class HideousJTextTranslator implements IHideousJTextTranslator {
}
