package com.ur.swing.extensible;

import com.ur.swing.ComponentView;

/**
 * A panel contributed to the application footer.
 */
public interface FooterExtension extends ComponentView {
}
