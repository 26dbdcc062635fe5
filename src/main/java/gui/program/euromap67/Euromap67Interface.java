package gui.program.euromap67;

/**
 * A program step of the Euromap67 interface to a moulding machine. Each step calls the script
 * function of the same purpose that the installation's Euromap67 setup defines.
 */
public interface Euromap67Interface {
    String getScriptFunction();
}
