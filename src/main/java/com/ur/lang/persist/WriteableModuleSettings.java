package com.ur.lang.persist;

import com.ur.disk.Directories;
import com.ur.util.logging.Log;
import com.ur.util.persist.Options;
import com.ur.util.persist.PrimitiveDictionary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * The settings of one module, kept as "key = value" lines in the file &lt;module&gt;.conf in the
 * program's home folder. A missing file holds no settings, so every value reads as its default.
 */
public class WriteableModuleSettings {
    private final File file;

    public WriteableModuleSettings(String moduleName) {
        this.file = new File(Directories.home(), moduleName + ".conf");
    }

    public PrimitiveDictionary properties() {
        Options options = new Options();
        if (file.isFile()) {
            try {
                options.load(new FileReader(file));
            } catch (FileNotFoundException e) {
                Log.warning("Could not read module settings " + file, e);
            }
        }
        return options.getSection("");
    }
}
