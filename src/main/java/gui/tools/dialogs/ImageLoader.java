package gui.tools.dialogs;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons from the class path. An icon's description is its resource name, e.g.
 * "/resources/images/icons/play.png", so the icon can be mapped back to its resource.
 */
public class ImageLoader {

    /**
     * Throws NullPointerException when the folder holds no such file, so that a caller can fall
     * back to another folder.
     */
    public static Icon getIconImage(String folder, String fileName) {
        String resourceName = folder + fileName;
        URL url = ImageLoader.class.getResource(resourceName);
        if (url == null) {
            throw new NullPointerException("No image " + resourceName);
        }
        return new ImageIcon(url, resourceName);
    }
}
