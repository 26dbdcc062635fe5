/*
 * Supplies a flight recorder report about the user interface: a text summary, the installed URCaps
 * and a set of file attachments. Data read from DashBoard and the installation lookup is gathered
 * in callables that are submitted through SwingUtil.invokeLater and awaited for at most
 * SWING_TIMEOUT_MS. On a timeout or a failure the error is logged and the rest of the report is
 * still produced. File-system parts are read directly on the calling thread. start and stop manage
 * a PolyScopeMonitor, whose latest program label is printed by write.
 */
package com.ur.view.program.execution;

import com.ur.domain.Settings;
import com.ur.lang.StringUtils;
import com.ur.polyscope.flightrecorder.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.version.VersionSite;
import com.ur.swing.SwingUtil;
import com.ur.util.logging.Log;
import com.ur.view.polyscope.AttachmentCollector;
import com.ur.view.polyscope.FlightRecorderByteArrayAttachment;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.DashBoard;
import gui.program.ProgramRootNode;
import gui.program.ProgramRootNodeSave;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class PolyScopeDiagnosticsProbe implements FlightRecorderProbe
{
  /**
   * Upper bound, in milliseconds, for each wait on a callable handed to SwingUtil.invokeLater.
   */
  private static final int SWING_TIMEOUT_MS = 1000;
  private final VersionSite versionSite;
  private final RobotInstallationLookupService installationLookup;

  /**
   * Collects the installation and program files from the program directory, then in-memory
   * snapshots of the loaded program's script and URP. Parts that do not apply are skipped.
   */
  private class GetAttachmentsCallable implements Callable<List<FlightRecorderAttachment>>
  {
    @Override
    public List<FlightRecorderAttachment> call() throws Exception
    {
      AttachmentCollector collector = new AttachmentCollector();
      String installationName = getCurrentInstallationName();
      // Files are named after the installation file name with a suffix, and nothing is added when
      // no installation is loaded.
      if (installationName != null)
      {
        collector.collect(new File(Settings.getProgramDir(), installationName + ".installation"));
        collector.collect(new File(Settings.getProgramDir(), installationName + ".variables"));
      }
      if (getProgramNameOrNull() != null)
      {
        collector.collect(new File(Settings.getProgramDir(), getProgramNameOrNull() + ".urp"));
        collector.collect(new File(Settings.getProgramDir(), getProgramNameOrNull() + ".script"));
      }
      // Generated from the loaded program, so the attachment reflects unsaved edits. Null or empty
      // scripts are skipped, and getBytes uses the platform default charset.
      String script = getProgramScriptOrNull();
      if(script != null && !script.isEmpty()){
        collector.collect(new FlightRecorderByteArrayAttachment("polyscope.in.memory.program.script", script.getBytes()));
      }
      byte[] urp = getProgramURPOrNull();
      if (urp != null){
        collector.collect(new FlightRecorderByteArrayAttachment("polyscope.in.memory.program.urp", urp));
      }
      return collector.asList();
    }
  }

  private class GetInformationCallable implements Callable<String>
  {
    @Override
    public String call() throws Exception
    {
      return new StringBuilder()
          .append("Version: ").append(versionSite.getUrSoftwareVersion()).append("\n")
          .append("Current Installation Name: ").append(getCurrentInstallationName()).append("\n")
          .append("Current Program Name: ").append(getProgramNameOrNull()).append("\n")
          .append("Current Program State: ").append(DashBoard.getProgramState()).append("\n")
          .toString();
    }
  }

  /**
   * Null until start is called; in that case writeProgramIndicator prints "null" as the label.
   */
  private PolyScopeMonitor monitor = null;

  @Inject
  public PolyScopeDiagnosticsProbe(VersionSite versionSite, RobotInstallationLookupService installationLookup)
  {
    this.versionSite = versionSite;
    this.installationLookup = installationLookup;
  }

  @Override
  public String getName()
  {
    return "PolyScope Probe";
  }

  @Override
  public void write(PrintStream out)
  {
    try {
      // If the wait times out or the callable throws, the summary lines are missing, but the
      // program indicator and URCap list are still written.
      Future<String> future = SwingUtil.invokeLater(new GetInformationCallable());
      String data = future.get(SWING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
      out.print(data);
    }
    catch (Exception e){
      Log.error("Some information was included in flight report", e);
    }
    writeProgramIndicator(out);
    out.println();
    writeInstalledURCaps(out);

  }

  @Override
  public List<FlightRecorderAttachment> getFileAttachments()
  {
    AttachmentCollector collector = new AttachmentCollector();
    collector.collect("ur-serial");
    collector.collect("histogram.dat");
    collector.collect("histogram.properties");
    addURCapDaemonLogFiles(collector);

    // Runs after the file-based attachments are collected, so those are still returned if this
    // wait fails.
    try {
      Future<List<FlightRecorderAttachment>> future = SwingUtil.invokeLater(new GetAttachmentsCallable());
      List<FlightRecorderAttachment> attachments = future.get(SWING_TIMEOUT_MS, TimeUnit.MILLISECONDS);
      collector.collectAll(attachments);
    }
    catch (Exception e){
      Log.error("Some attachments were included in flight report", e);
    }

    return collector.asList();
  }

  private void writeProgramIndicator(PrintStream out){
    Integer label = monitor != null ? monitor.getLatestProgramIndicatorLabel() : null;
    out.println(new StringBuilder().append("Latest Program Indicator: ").append(label).toString());
  }

  private void writeInstalledURCaps(PrintStream out)
  {
    File capsDir = getURCapsDirectory();
    File[] capsSubdirs = null;
    // A missing ~/.urcaps directory prints nothing, not even the header.
    if (capsDir.exists() && capsDir.isDirectory()) {
      capsSubdirs = capsDir.listFiles();
    }

    if (capsSubdirs != null) {
      out.println("Installed URCaps:");
      // Only subdirectories count as installed URCaps, and each name is printed on its own line.
      for (File cap : capsSubdirs) {
        if (cap.isDirectory()) {
          out.println(cap.getName());
        }
      }
    }
  }

  private void addURCapDaemonLogFiles( AttachmentCollector collector ) {
    File capsDir = getURCapsDirectory();
    File[] capsSubdirs = null;
    if (capsDir.exists() && capsDir.isDirectory()) {
      capsSubdirs = capsDir.listFiles();
    }

    if (capsSubdirs != null) {
      for (File cap : capsSubdirs) {
        if (cap.isDirectory()) {
          // Builds the relative path daemon/log/<name>Log; for a URCap folder "myCap" this is
          // myCap/daemon/log/myCapLog.
          String daemonLogDirectoryPath =  StringUtils.joinStringsWith(File.separator, new String[]{
              "daemon",
              "log",
              cap.getName() + "Log"
          });
          File daemonLogDirectory = new File(cap, daemonLogDirectoryPath);
          if (daemonLogDirectory.isDirectory()) {
            addURCapDaemonLogFiles(collector, daemonLogDirectory);
          }
        }
      }
    }
  }

  private void addURCapDaemonLogFiles( AttachmentCollector collector, File daemonLogDirectory ) {
    File[] daemonLogFiles = daemonLogDirectory.listFiles();
    if (daemonLogFiles != null) {
      for( File eachFile : daemonLogFiles ) {
        String eachName = eachFile.getName();
        // Only the file named exactly "current" is collected from each daemon log directory, and
        // that directory is passed along with it.
        if (eachName.equals("current")) {
          collector.collect(eachFile, daemonLogDirectory );
        }
      }
    }
  }

  private File getURCapsDirectory()
  {
    // Resolves to the .urcaps folder in the user's home directory.
    return new File(System.getProperty("user.home") + File.separator + ".urcaps");
  }

  @Override
  public void start()
  {
    // Calls stop first, so a repeated start disposes the previous monitor's listener before it is
    // replaced.
    stop();
    monitor = new PolyScopeMonitor();
    monitor.init();
  }

  @Override
  public void stop()
  {
    if(monitor != null){
        monitor.dispose();
    }
  }

  /**
   * Returns null when the lookup has no installation, which makes the callers skip installation
   * files and print "null".
   */
  private String getCurrentInstallationName(){
    RobotInstallation installation = installationLookup.getInstallation();
    if(installation == null) return null;
    return installation.getFileName();
  }

  private String getProgramNameOrNull()
  {
    ProgramRootNode program = DashBoard.getProgram();
    return (program==null) ? null : program.getName();
  }

  /**
   * Any exception from script generation is logged and turned into null, so the remaining
   * attachments are still collected.
   */
  private String getProgramScriptOrNull()
  {
    try {
      ProgramRootNode node = DashBoard.getProgram();
      if(node == null){
        return null;
      }

      ScriptWriter w = new ScriptWriter();
      node.generateScriptCodeWithCurrentInstallation(w);
      return w.toString();

    }
    catch(Exception x){
      Log.error("Caught unexpected exception during script generation", x);
      return null;
    }
  }

  /**
   * Serializes the loaded program into memory; failures are logged and give null, which skips this
   * attachment.
   */
  private byte[] getProgramURPOrNull()
  {
    try{
      ProgramRootNode node = DashBoard.getProgram();
      if(node == null){
        return null;
      }
      ByteArrayOutputStream os = new ByteArrayOutputStream();

      ProgramRootNodeSave.saveURPToStream(node, os);
      return os.toByteArray();
    }
    catch(Exception x){
      Log.error("Caught unexpected exception during urp generation", x);
      return null;
    }
  }
}
