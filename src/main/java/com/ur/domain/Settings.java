package com.ur.domain;

import com.ur.util.logging.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The program's settings, read from settings.properties on the class path. A system property of
 * the same name overrides a value; ${name} in a value is replaced by a system property or another
 * setting. Every folder named here is created when missing.
 */
public final class Settings {

    private static final String SETTINGS_FILE = "/settings.properties";
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");
    private static final Properties FILE_VALUES = load();

    private Settings() {
    }

    private static Properties load() {
        Properties result = new Properties();
        InputStream in = Settings.class.getResourceAsStream(SETTINGS_FILE);
        if (in == null) {
            throw new IllegalStateException("Settings file " + SETTINGS_FILE + " is missing from the class path");
        }
        try (InputStream stream = in) {
            result.load(stream);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read settings file " + SETTINGS_FILE, e);
        }
        return result;
    }

    static String get(String key) {
        String value = System.getProperty(key);
        if (value == null) {
            value = FILE_VALUES.getProperty(key);
        }
        if (value == null) {
            throw new IllegalStateException("No setting named " + key);
        }
        return resolve(value.trim());
    }

    private static String resolve(String value) {
        Matcher matcher = PLACEHOLDER.matcher(value);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String replacement = System.getProperty(name);
            if (replacement == null) {
                replacement = get(name);
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static File folder(String key) {
        File folder = new File(get(key));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.warning("Could not create folder " + folder + " (" + key + ")");
        }
        return folder;
    }

    private static File fileInFolder(String key) {
        File file = new File(get(key));
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.warning("Could not create folder " + parent + " (" + key + ")");
        }
        return file;
    }

    private static int getInt(String key) {
        return Integer.parseInt(get(key));
    }

    private static boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key));
    }

    public static File getHomeDir() {
        return folder("polyscope.home");
    }

    public static File getProgramDir() {
        return folder("polyscope.programs.dir");
    }

    public static File getInstallationDir() {
        return folder("polyscope.installations.dir");
    }

    public static File getUrControlDir() {
        return folder("polyscope.urcontrol.dir");
    }

    /**
     * The images folder as a path ending with the separator, ready to put a file name after.
     */
    public static String loadImagesPath() {
        return folder("polyscope.images.dir").getAbsolutePath() + File.separator;
    }

    /**
     * The controller configuration file (urcontrol.conf) in the urcontrol folder.
     */
    public static String getControllerConfigurationFile() {
        return new File(getUrControlDir(), "urcontrol.conf").getPath();
    }

    /**
     * The file that keeps the hashed passwords; it holds none until one is set through the program.
     */
    public static File getPasswordFile() {
        return fileInFolder("polyscope.password.file");
    }

    public static String getFileAppenderPath() {
        return fileInFolder("polyscope.log.file").getPath();
    }

    /**
     * The names of the log output writers, e.g. "console" and "file".
     */
    public static String[] getLogAppenders() {
        String value = get("polyscope.log.appenders");
        return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
    }

    public static String getLoggingLevel() {
        return get("polyscope.log.level");
    }

    /**
     * Package name to level name, in the order the setting lists them.
     */
    public static Map<String, String> getPackageLevelFiltersForLogging() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (String each : get("polyscope.log.package.levels").split(",")) {
            int at = each.indexOf('=');
            if (at > 0) {
                result.put(each.substring(0, at).trim(), each.substring(at + 1).trim());
            }
        }
        return result;
    }

    public static String getControllerHost() {
        return get("polyscope.controller.host");
    }

    public static int getControllerPort() {
        return getInt("polyscope.controller.port");
    }

    public static String getDashboardHost() {
        return get("polyscope.dashboard.host");
    }

    public static int getDashboardPort() {
        return getInt("polyscope.dashboard.port");
    }

    /**
     * The script that (re)starts the controller, or an empty string when none is set.
     */
    public static String getControllerRestartScript() {
        return get("polyscope.controller.restart.script");
    }

    /**
     * The script that does the machine's system work (clock, network, software update, touch
     * screen), or an empty string when none is set.
     */
    public static String getSystemScript() {
        return get("polyscope.system.script");
    }

    public static boolean getSuppressBackup() {
        return getBoolean("polyscope.suppress.backup");
    }

    public static boolean isRunningInDevelopmentMode() {
        return getBoolean("polyscope.development.mode");
    }
}
