package com.ur.view.program;

import com.ur.log.logentry.robotmessage.RobotMessageProducer;
import com.ur.polyscope.version.Version;
import com.ur.polyscope.viewfacade.installation.IRobotInstallation;
import com.ur.polyscope.viewfacade.installation.InstallationStateListener;
import com.ur.util.event.EventManager;
import com.ur.util.swing.HTML;
import com.ur.view.scripting.ScriptWriter;

import gui.installation.RobotInstallation;
import gui.installation.RobotInstallationLookupService;
import gui.polyscope.InstallationTreeSelector;
import gui.program.ProgramRootNode;
import gui.tools.LanguagePack;
import gui.tools.URDialogCreator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * This class is responsible for initializing installation/program related data before a program is started. 
 *
 */
public class InitializeProgramAndInstallationBeforePlay {

	private RobotInstallationLookupService installationLookupService;
	private Provider<InstallationTreeSelector> installationTreeSelector;

	/** A flag that indicates whether the user has been notified of unsupported inputs */
	private static boolean isUserWarnedAboutAnalogRangeChanges = false;
	
	
	@Inject
	private InitializeProgramAndInstallationBeforePlay(EventManager eventManager, RobotInstallationLookupService installationLookupService, Provider<InstallationTreeSelector> installationTreeSelector){
		this.installationLookupService = installationLookupService;
		this.installationTreeSelector = installationTreeSelector;

		// The warned flag is static, so it is shared by all instances. It is cleared when an
		// installation loads, whose ranges are not converted yet, so the conversion can run again.
		eventManager.addStrongListener(InstallationStateListener.class, new InstallationStateListener.Template() {
			@Override
			public void installationLoaded(IRobotInstallation installation) {
				isUserWarnedAboutAnalogRangeChanges = false;
			}
		});        

		// On each play, error states are cleared first, then pre-3.0 analog ranges are converted
		// unless the user was already warned.
		eventManager.addStrongListener(PlayProgramListener.class, new PlayProgramListener() {
			@Override
			public void preparingPlay(ProgramRootNode program) {
				updateProgramErrorStates(program);
				
				//first check for any io to warn about
				if(requiresAnalogConversionToGeneration3()){
					convert_1_8_AnalogsToGeneration_3();
				}
			}
			
			@Override
			public void playing(ProgramRootNode program, ScriptWriter scriptWriter) {
			}

		});
	}

	/**
	 * program must not be null, since its script error is cleared.
	 */
	public void updateProgramErrorStates(ProgramRootNode program){
		installationLookupService.clearErrors(null);
		installationTreeSelector.get().revalidateTree();
		
		program.clearScriptError();
	}
	
	/**
	 * Determines if this installation needs to be converted from an older version.
	 * @return true if this is needed
	 */
	public boolean requiresAnalogConversionToGeneration3(){
		RobotInstallation installation = installationLookupService.getInstallation();
		// Both the created and the last saved versions must be below 3.0. An installation saved
		// once in 3.0 or later is never converted.
		if(Version.isLessThan(installation.getCreatedInVersion(), Version.POLYSCOPE_VERSION_3_0) && Version.isLessThan(installation.getLastSavedInVersion(), Version.POLYSCOPE_VERSION_3_0)){

			if (isUserWarnedAboutAnalogRangeChanges){
				return false;//the user has already been warned
			}
			return true;
		}
		return false;
	}

	/**
	 * Re-maps the analog input ranges of installations from before version 3.0 and reports removed ranges.
	 */
	private void convert_1_8_AnalogsToGeneration_3(){
		RobotInstallation installation = installationLookupService.getInstallation();
		// The array is changed in place. Indexes 0-1 are controller box inputs and 2-3 are tool
		// inputs, so it needs at least four entries.
		final int[] iRangeSetting = installation.getAnalogInputRange();
		List<String> unsupportedRangesFound = new ArrayList<String>();
		
		//controller box analog inputs
		for (int analogIndex = 0; analogIndex < 2; analogIndex++) {
			switch(iRangeSetting[analogIndex]){
			case 0 : 
				new RobotMessageProducer().generateAndNotify(LanguagePack.getTextResource().AnalogInputRangeNowMapsToOther("controller box", analogIndex)).notifyAllSubscribers();
				break;
			case 1 : 
				unsupportedRangesFound.add(LanguagePack.getTextResource().AnalogInputRangeRemoved("[-5:5]V", analogIndex));
				break;
			case 3 : 
				unsupportedRangesFound.add(LanguagePack.getTextResource().AnalogInputRangeRemoved("[-10:10]V", analogIndex));
				break;
			}
			iRangeSetting[analogIndex] = 1;
		}

		//tool analog inputs
		for (int analogIndex = 2; analogIndex < 4; analogIndex++) {
			switch(iRangeSetting[analogIndex]){
			case 0 : 
				unsupportedRangesFound.add(LanguagePack.getTextResource().AnalogInputRangeNowMapsToOther("tool", analogIndex));
				iRangeSetting[analogIndex] = 1;
				break;
			case 1:
				iRangeSetting[analogIndex] = 1;
				break;
			case 2:
				iRangeSetting[analogIndex] = 0;
				break;
			}
		}
		
		
		// The warned flag is set only here, once the ranges have been converted.
		isUserWarnedAboutAnalogRangeChanges = true;
		if(!unsupportedRangesFound.isEmpty()){
			String s = "";
			for(String unsupportedRangeFound : unsupportedRangesFound){
				s += HTML.li(unsupportedRangeFound);
				new RobotMessageProducer().generateAndNotify(unsupportedRangeFound);
			}
			
			// We found some outdated analog io
			s = HTML.html(HTML.maxWidth(400, LanguagePack.getTextResource().AnalogInputRangeRemovedTitle() + HTML.br() + HTML.unorderedList(s)));
			
			URDialogCreator.showMessageDialog(s);
		}
	}

}
