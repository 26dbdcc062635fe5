package gui.tools;

import com.ur.resources.ImageResource;

/**
 * A question answered Yes (option 1) or No (option 2), or cancelled.
 */
public class YesNoMessage extends OptionMessage {

    public YesNoMessage(String title, String message) {
        super(title, message, ImageResource.metalQuestion(), LanguagePack.getTextResource().Yes(),
                LanguagePack.getTextResource().No(), LanguagePack.getTextResource().Cancel());
    }
}
