/*
 * Writes a robot log message whenever a program starts playing. The message holds the program's
 * path, or a placeholder when there is no program, and the last saved time taken from the save
 * service.
 */
package com.ur.view.program;

import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.view.scripting.ScriptWriter;

import gui.polyscope.SaveProgramService;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

/**
 * This class is responsible for making sure that Polyscope writes a log entry when a program is pressed to play.
 *
 */
public class AddToLogPlayingProgram implements PlayProgramListener {

	private SaveProgramService saveProgramService;

	@Inject
	private AddToLogPlayingProgram(SaveProgramService saveProgramService) {
		this.saveProgramService = saveProgramService;
	}

	@Override
	public void preparingPlay(ProgramRootNode program) {
	}

	@Override
	public void playing(ProgramRootNode program, ScriptWriter scriptWriter) {
		
		String progPathString;
		if(program != null){
			progPathString = getProgramPath(program);
		}else{
			// A null program still produces a log entry, using the localized placeholder name.
			progPathString = LanguagePack.getTextResource().placeholderUnnamed();
		}

		Date lastSavedDate = saveProgramService.getLastSavedDate();
		String lastSaved;
		if(lastSavedDate != null){
			// A save time is shown in this form, for example "2020-01-31 14:05:09", after the
			// localized label.
			lastSaved = LanguagePack.getTextResource().lastSaved()+": "+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastSavedDate);
		}else{
			lastSaved = LanguagePack.getTextResource().Unsaved();
		}
		
		new RobotMessageProducer().generateAndNotify(LanguagePack.getTextResource().startingProgramLogMessage(progPathString, lastSaved));
	}

	private String getProgramPath(ProgramRootNode program) {
		String path = program.getDirectory();
		String progPathString;
		//get the directory after the program root
		int indexOfProgramRootString = path.indexOf("programs");
		
		// Adding 9 skips "programs" and the one character after it. For "/root/programs/demo" the
		// index is 6, the substring starts at 15 and gives "demo", so the result is "demo/name". A
		// path without "programs" falls back to the bare name.
		if(indexOfProgramRootString >= 0 && indexOfProgramRootString+9 <= path.length()){
			path = path.substring(indexOfProgramRootString+9);
			progPathString = path+File.separatorChar+program.getName();
		}else{
			progPathString = program.getName();
		}
		return progPathString;
	}

}
