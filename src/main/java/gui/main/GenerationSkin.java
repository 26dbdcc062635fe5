package gui.main;

import com.ur.polyscope.viewfacade.swing.Skin;
import com.ur.swing.URFontFactory;
import com.ur.swing.g5.G5LookAndFeel;

import java.awt.Dimension;

import javax.inject.Inject;
import javax.swing.LookAndFeel;

/**
 * The appearance of the robot generation's teach pendant: its screen size, and for G5 the G5 look
 * and feel (G3 keeps the default one).
 */
public class GenerationSkin implements Skin {

    private static final boolean isG3 = "g3".equals(System.getProperty("polyscope.generation"));
    private final URFontFactory fontFactory;

    @Inject
    GenerationSkin(URFontFactory fontFactory) {
        this.fontFactory = fontFactory;
    }

    @Override
    public Dimension getResolution() {
        return isG3 ? new Dimension(1024, 768) : new Dimension(1280, 800);
    }

    @Override
    public LookAndFeel getLookAndFeel() {
        return isG3 ? null : new G5LookAndFeel(fontFactory);
    }
}
