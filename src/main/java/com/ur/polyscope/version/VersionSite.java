package com.ur.polyscope.version;

import com.ur.util.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Singleton;

/**
 * The version of this program, as the build wrote it into version.properties (or, from a jar,
 * into its manifest).
 */
@Singleton
public class VersionSite {

    private static final String VERSION_FILE = "version.properties";

    private final Version urSoftwareVersion = readVersion();

    public Version getUrSoftwareVersion() {
        return urSoftwareVersion;
    }

    private static Version readVersion() {
        String text = readFromVersionFile();
        // A value beginning with "$" is not taken as a version, so the package's implementation
        // version is tried instead.
        if (text == null || text.startsWith("$")) {
            text = VersionSite.class.getPackage().getImplementationVersion();
        }
        if (text == null) {
            Log.warning("The build wrote no program version; using " + Version.NULL_VERSION);
            return Version.NULL_VERSION;
        }
        // A malformed value makes parse throw, and nothing here catches it, so it escapes the
        // field initializer and the construction.
        return Version.parse(text);
    }

    private static String readFromVersionFile() {
        // A relative name, looked up in this class's package on the class path.
        InputStream in = VersionSite.class.getResourceAsStream(VERSION_FILE);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            Properties properties = new Properties();
            properties.load(stream);
            return properties.getProperty("version");
        } catch (IOException e) {
            Log.error("Could not read " + VERSION_FILE, e);
            return null;
        }
    }
}
