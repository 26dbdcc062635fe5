package gui.tools;

/**
 * Something whose content can be in error, e.g. an installation with invalid safety settings.
 */
public interface Errorable {

    enum Status {
        OK,
        Warning,
        Error
    }

    Status getStatus();
}
