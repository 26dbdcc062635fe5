/*
 * Exports a log attachment to a file the user picks. setAttachment must be called before the
 * action fires, because doActionPerformed reads the attachment to log it, to pre-fill the file
 * name and to open its data stream. The action opens a Save As dialog limited to zip files. The
 * container's perform callback checks the stream and file name, then copies the data in a
 * background task shown with progress.
 */
package com.ur.view.runtimeexception;

import com.ur.disk.Directories;
import com.ur.domain.Settings;
import com.ur.i18n.TextResource;
import com.ur.log.ExportAction;
import com.ur.log.logentry.robotmessage.Attachment;
import com.ur.polyscope.filemanager.FileContainer;
import com.ur.polyscope.filemanager.FileManagerConfiguration;
import com.ur.polyscope.filemanager.FilePersistence;
import com.ur.polyscope.filemanager.PerformingFileContainer;
import com.ur.polyscope.filemanager.URFileFilter;
import com.ur.swing.FlipManager;
import com.ur.swing.InterceptableAction;
import com.ur.util.concurrent.ParallelTask;
import com.ur.util.logging.Log;

import gui.swing.taskprogress.TaskMonitor;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;
import gui.tools.URFileUtils;
import gui.tools.dialogs.DialogInputStrategy;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

class ExportAttachmentAction extends InterceptableAction.Default implements ExportAction {

    /**
     * Not final and package-visible; it holds whatever setAttachment last stored and is read each
     * time the action runs.
     */
    Attachment attachment;
    private final FilePersistence filePersistence;
    private final FlipManager flipManager;
    final TaskMonitor taskMonitor;
    final TextResource textResource;

    public ExportAttachmentAction(FilePersistence filePersistence, FlipManager flipManager, TaskMonitor taskMonitor,
            TextResource textResource) {
        this.filePersistence = filePersistence;
        this.flipManager = flipManager;
        this.taskMonitor = taskMonitor;
        this.textResource = textResource;
    }

    @Override
    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void doActionPerformed(ActionEvent e) {
        Log.info("Exporting attachment: " + attachment);
        FileContainer reportFileContainer = new PerformingFileContainer() {

            @Override
            public boolean perform() {
                if (this.hasFileSelected()) {
                    // Removes the program directory's absolute path from the chosen path so
                    // messages show a shorter path; replaceAll treats that directory path as a
                    // regular expression.
                    final String path = this.getFile().getPath().replaceAll(Settings.getProgramDir().getAbsolutePath(), "");
                    final InputStream reportDataStream = attachment.exportFromStream();
                    // A null stream means the report data cannot be read, so the user sees an
                    // error and perform returns false without writing anything.
                    if (reportDataStream == null) {
                        URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().reportNotAvailable());
                        return false;
                    }
                    // The stream is already open at this point, so it is closed before returning
                    // false for an invalid file name.
                    if (!URFileUtils.isFilenameValid(this.getFile())) {
                        Log.error("Could not export report to file: \"" + path + "\"");
                        URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().cantSaveReportFile(path));
                        IOUtils.closeQuietly(reportDataStream);
                        return false;
                    }
                    // From here on the task owns the stream: its finally block closes the stream
                    // and the file, not perform.
                    new DialogInputStrategy().runWithProgress(taskMonitor, new ParallelTask(textResource.inProgress()) {

                        @Override
                        public void run() {
                            File reportFile = getFile();
                            FileOutputStream reportFileWriter = null;
                            try {
                                reportFileWriter = new FileOutputStream(reportFile);
                                // Copies through a 1048576-byte (1024 × 1024) buffer; copyLarge
                                // also handles data larger than 2 GB.
                                IOUtils.copyLarge(reportDataStream, reportFileWriter, new byte[1048576]);
                            }
                            catch (IOException ioe) {
                                // The log gets the full file path, while the dialog shows the
                                // shortened path computed earlier.
                                Log.error("Could not export report to file: \"" + reportFile.getPath() + "\"", ioe);
                                URDialogCreator.showErrorDialog(LanguagePack.getErrorMessages().cantSaveReportFile(path));
                            }
                            finally {
                                IOUtils.closeQuietly(reportFileWriter);
                                IOUtils.closeQuietly(reportDataStream);
                            }
                        }
                    });
                }
                // True both after the copy task is started and when no file is selected; a copy
                // failure inside the task does not change this result.
                return true;
            }
        };
        reportFileContainer.setAction(FileContainer.Action.SaveAs);
        // Pre-fills the dialog with the file the attachment proposes for export.
        reportFileContainer.setFile(this.attachment.exportToFile());
        this.filePersistence.saveFile(reportFileContainer, new FileManagerConfiguration(textResource.titleExporterrorreport(), FileManagerConfiguration.Access.UNRESTRICTED, Directories.programs(), new URFileFilter[] { new ZipFileFilter() }));
    }

    @Override
    public FlipManager getFlipManager() {
        return this.flipManager;
    }
}
