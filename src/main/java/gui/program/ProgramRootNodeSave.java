package gui.program;

import com.ur.domain.Settings;
import com.ur.injection.Builder;
import com.ur.lang.react.Recipe;
import com.ur.monitor.Source;
import com.ur.monitor.model.RobotIdentification;
import com.ur.polyscope.viewfacade.program.ProgramEventListener;
import com.ur.polyscope.viewfacade.program.ProgramEventType;
import com.ur.util.concurrent.ParallelTask;
import com.ur.util.concurrent.Task;
import com.ur.util.event.EventManager;
import com.ur.util.logging.Log;
import com.ur.util.persist.FileUtils;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallationLookupService;
import gui.installation.services.LookupServiceFacade;
import gui.program.calibration.KinematicDataComponent;
import gui.program.calibration.KinematicPersistenceStrategy;
import gui.program.persistence.ProgramPersistenceStrategy;
import gui.swing.taskprogress.TaskMonitor;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class is responsible for handling the saving process of a program file
 * together with the appropriate installation file
 */
public class ProgramRootNodeSave {

	private EventManager eventManager;
	private TaskMonitor taskMonitor;
	private Builder builder;
	private RobotInstallationLookupService installationLookupService;
	private KinematicPersistenceStrategy kinematicPersistenceStrategy;

	@Inject
	public ProgramRootNodeSave(TaskMonitor taskMonitor,
	        EventManager eventManager,
	        Builder builder,
	        RobotInstallationLookupService installationLookupService,
	        KinematicPersistenceStrategy kinematicPersistenceStrategy,
	        @Source(KinematicsCalibration.class) Recipe<KinematicsCalibration> calibrationRecipe) {
		this.eventManager = eventManager;
		this.taskMonitor = taskMonitor;
		this.builder = builder;
		this.installationLookupService = installationLookupService;
		this.kinematicPersistenceStrategy = kinematicPersistenceStrategy;
		this.calibrationProvider = calibrationRecipe.lastProvider();
	}

	/**
	 * Saves in a fixed order. Metadata and kinematics are stamped onto the node first so they are
	 * serialized. The installation is saved before the task so the script picks up its file name.
	 * The event fires only after runAndWait returns, and only when the program was saved.
	 */
	private void save(final ProgramRootNode programRootNode, boolean saveInstallation,
	                  boolean sendEvent) {
		programRootNode.getComponent(ProgramMetaDataComponent.class)
		               .setRobotIdentification(builder.get(RobotIdentification.class));
		if (kinematicPersistenceStrategy.updateKinematicsInfo()) {
			programRootNode.getComponent(KinematicDataComponent.class)
			               .setKinematics(calibrationProvider.get());
		}
		if (saveInstallation) {
			actualSaveInstallation(programRootNode.getDirectory());
		}
		final boolean[] saved = {false};
		Task saveTask = new ParallelTask(LanguagePack.getTextResource().inProgress()) {

			@Override
			public void run() {
				// An undefined program still gets its .urp and .txt files written, but no .script
				// file.
				if (!programRootNode.isUndefined()) {
					saveScriptFile(programRootNode);
				}
				saved[0] = actualSave(programRootNode);
			}
		};
		taskMonitor.runAndWait(saveTask);
		if (sendEvent && saved[0]) {
			eventManager.fireEvent(ProgramEventListener.class,
			                       ProgramEventType.notificationStrategy(ProgramEventType.POST_PROGRAM_SAVE));
		}
	}

	/**
	 * When the program directory differs from the installation's, the installation is moved to
	 * that directory before saving, so both files end up side by side.
	 */
	public void actualSaveInstallation(String directory) {
		if (isInstallationBeingCopied(directory)) {
			installationLookupService.getInstallation().setDirectory(directory);
		}
		installationLookupService.getInstallation().save();
	}

	public boolean isInstallationBeingCopied(String directory) {
		// A null directory throws NullPointerException here.
		return !directory.equals(installationLookupService.getInstallation().getDirectory());
	}

	/**
	 * Skips the installation and the outer POST_PROGRAM_SAVE event; actualSave still fires its own
	 * PRE and POST events.
	 */
	public void saveOnlyTheProgram(final ProgramRootNode programRootNode) {
		save(programRootNode, false, false);
	}

	private Provider<KinematicsCalibration> calibrationProvider;

	/**
	 * Serializes the program tree as a compressed URP into the given stream.
	 */
	public static void saveURPToStream(ProgramRootNode programRootNode, OutputStream os) throws IOException {
		URFileUtils.writeCompressedStream(os, programRootNode,
		                                  getProgramPersistenceStrategy());
	}

	/**
	 * Write the .script file, using the file name of the current installation.
	 */
	private void saveScriptFile(ProgramRootNode programRootNode) {
		ScriptWriter writer = new ScriptWriter();
		String environmentFileName = installationLookupService.getInstallation().getFileName();
		// Set before generation so the generated script refers to the current installation file.
		programRootNode.setInstallationFileName(environmentFileName);
		OutputStreamWriter utf8Writer = null;
		try {
			programRootNode.generateScriptCodeWithCurrentInstallation(writer);
			// For directory "programs" and name "pick" this is "programs/pick.script", next to the
			// .urp file.
			File file = new File(programRootNode.getDirectory() + File.separator + programRootNode.getName() + ".script");
			OutputStream stream = new FileOutputStream(file);
			utf8Writer = new OutputStreamWriter(stream, "UTF8"); //$NON-NLS-1$
			utf8Writer.write(writer.generateScript());
			Log.info("Saving file \"" + file.getPath() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException | UncheckedIOException ex) {
			// Logged, not rethrown, so the .urp save that follows still runs.
			Log.error("Cannot write file ", ex); //$NON-NLS-1$
		} finally {
			try {
				if (utf8Writer != null) {
					utf8Writer.close();
				}
			} catch (IOException ex) {
				Log.error("Cannot close output stream: ", ex); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Returns the URP file built from the directory and name of the program.
	 * 
	 * @return file
	 */
	private File getDefaultURPFile(ProgramRootNode programRootNode) {
		return new File(programRootNode.getDirectory() + File.separator + programRootNode.getName() + ".urp"); //$NON-NLS-1$
	}

	/**
	 * Save the urp file, the installation file and the backup file, for the
	 * selected program.
	 */
	public void save(final ProgramRootNode programRootNode) {
		save(programRootNode, true, true);
	}

	private File getDefaultTextFile(File urpFile) {
		String urpPath = urpFile.getPath();
		// Only a trailing ".urp" is replaced, and quoting keeps the dot literal; "pick.urp"
		// becomes "pick.txt".
		String txtPath = urpPath.replaceFirst(Pattern.quote(".urp") + "$", Matcher.quoteReplacement(".txt")); //$NON-NLS-1$ //$NON-NLS-2$
		return new File(txtPath);
	}

	/**
	 * Save the urp and text file for the active program to the default location.
	 * 
	 * @return true if the save is successful, false otherwise.
	 */
	public boolean actualSave(ProgramRootNode programRootNode) {
		return actualSave(programRootNode, null);
	}

	/**
	 * Save the urp and text file for the active program.
	 * 
	 * @param file the file to save to, if null then the urp file path will be used and saved
	 * @return true if the save is successful, false otherwise.
	 */
	public boolean actualSave(ProgramRootNode programRootNode, File file) {
		try {
			File urpFile;
			if (file == null) {
				urpFile = getDefaultURPFile(programRootNode);
			} else {
				urpFile = file;
			}

			// Fired before the backup, so listeners run before any file is touched.
			eventManager.fireEvent(ProgramEventListener.class,
			                       ProgramEventType.notificationStrategy(ProgramEventType.PRE_PROGRAM_SAVE));
			// Back up the existing file, then save either compressed or uncompressed
			performBackupAndSave(programRootNode, urpFile);
			// Set only after the write returned without an exception.
			programRootNode.setProgramFile(urpFile);

			Log.info("Saved .urp file: \"" + urpFile.getAbsolutePath() + "\""); //$NON-NLS-1$

			StringBuffer docString = new StringBuffer();
			Enumeration<?> e = programRootNode.preorderEnumeration();
			while (e.hasMoreElements()) {
				ProgramNode node = (ProgramNode) e.nextElement();
				// One line per node in preorder, indented by its level and ended with CRLF.
				docString.append(ProgramNode.indent(node.getLevel()) + " " + node.toString() + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$

				if (node instanceof SubProgramNode) {
					SubProgramNode spn = (SubProgramNode) node;
					// Linked sub-program files are rewritten in the same pass, only when they have
					// a file and are kept in sync with disk. One that fails has shown its own
					// dialog, and the program is then not marked saved.
					if (spn.getFile() != null && spn.getKeepSynchronizedWithDisk() && !spn.saveFile()) {
						return false;
					}
				}
			}

			OutputStreamWriter writer = null;
			try {
				File txtFile = getDefaultTextFile(urpFile);
				FileOutputStream os = new FileOutputStream(txtFile);
				writer = new OutputStreamWriter(os, "UTF8"); //$NON-NLS-1$
				writer.write(docString.toString());
			} finally {
				if (writer != null) {
					writer.close();
				}

			}
			programRootNode.setHasBeenSaved(true);
			eventManager.fireEvent(ProgramEventListener.class,
			                       ProgramEventType.notificationStrategy(ProgramEventType.POST_PROGRAM_SAVE));

		} catch (Exception e) {
			// Any other failure, including from the .txt write, shows a dialog and returns false;
			// the node is then not marked saved and POST_PROGRAM_SAVE is not fired.
			String path = programRootNode.getDirectory() + File.separator + programRootNode.getName() +
			        ".urp"; //$NON-NLS-1$
			Log.error("Could not save program file: \"" + path + "\"", e); //$NON-NLS-1$
			URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().unableToSaveProgram(path));

			return false;
		}
		return true;

	}

	/** Persistence strategy used when reading and writing ur programs */
	private static ProgramPersistenceStrategy getProgramPersistenceStrategy() {
		return LookupServiceFacade.get(ProgramPersistenceStrategy.class);
	}

	private void performBackupAndSave(ProgramRootNode programRootNode, File urpFile) throws IOException {
		// The save goes ahead whatever the backup result is.
		backupFileNameRecursive(programRootNode, urpFile, 0);
		URFileUtils.writePossiblyCompressedFile(urpFile, programRootNode,
		                                        getProgramPersistenceStrategy());
	}

	/**
	 * 
	 * @param file
	 *            Base name to move file to (backup location)
	 * @param recursiondepth
	 *            0 (first time method is called) ; 1 (second time method is
	 *            called and so on)
	 */
	private boolean backupFileNameRecursive(ProgramRootNode programRootNode, File file, int recursiondepth) throws IOException {
		boolean success = true;
		if (!file.exists() || Settings.getSuppressBackup()) {
			return success; // Nothing needs to be done if there isn't already
			            // a Backup file
		}
		// At depth 10 the file is .old9, deleted to make room for .old8.
		if (recursiondepth >= 10) {
			success = file.delete();
		} else {
			String basePath = file.getPath().replaceFirst(recursiondepth == 0 ? "\\.urp$" : "\\.old\\d+$", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			File newName = new File(basePath + ".old" + recursiondepth); //$NON-NLS-1$
			success = backupFileNameRecursive(programRootNode, newName, recursiondepth + 1);
			if (success) {
				if (recursiondepth == 0) {
					// Copied rather than renamed, so the .urp stays in place until it is
					// overwritten.
					FileUtils.copy(file, newName);
				} else {
					success = file.renameTo(newName);
				}
			}
		}
		return success;
	}
}
