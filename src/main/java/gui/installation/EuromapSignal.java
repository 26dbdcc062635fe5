/*
 * Exposes one bit of the Euromap 67 interface as an I/O pin, either an input or an output
 * depending on its type code. Live values are read from the latest robot state each time. The
 * stop-behaviour settings for each bit are kept in the robot installation found through the lookup
 * service. The pin produces script text for getting the value, setting an output and choosing the
 * runstate behaviour. User-defined names are not supported, and equality depends only on bit
 * number and type.
 */
package gui.installation;

import com.ur.monitor.RobotState;
import com.ur.util.logging.Log;
import com.ur.view.io.pin.AbstractPin;
import com.ur.view.io.pin.ModifiablePin;

import gui.installation.services.LookupServiceFacade;
import gui.tools.LanguagePack;

public class EuromapSignal extends AbstractPin<Byte> implements ModifiablePin
{
	/**
	 * Serves both as the default name and as the language-pack key for the display name.
	 */
	private final String name;
	private final int bitNumber;
	private final int type;
	
	/**
	 * Type 1 is an input; isInput treats every other value, not only 0, as an output.
	 */
	public static final int SIGNAL_TYPE_DIGITAL_INPUT = 1;
	public static final int SIGNAL_TYPE_DIGITAL_OUTPUT = 0;
	
	public EuromapSignal(String name, int bitNumber, int type)
	{
		super();
		this.name = name;
		this.bitNumber = bitNumber;
		this.type = type;
	}
	
	@Override
	public Byte getValue()
	{
		// Not cached: each call reads the newest robot state, and bitNumber must be a valid index
		// into its arrays.
		if (isInput())
			return RobotState.getLatestRobotState().euromapInput[bitNumber];
		else
			return RobotState.getLatestRobotState().euromapOutput[bitNumber];
	}
	
	@Override
	public String getShortName()
	{
		// For example, bit 3 gives "E67[3]".
		return "E67[" + bitNumber + "]";
	}
	
	@Override
	public String getDefinedName()
	{
		return null;
	}
	
	@Override
	public String getUserDefinedName()
	{
		return null;
	}
	
	/**
	 * Does nothing, so getUserDefinedName keeps returning null.
	 */
	@Override
	public void setName(String userDefinedName)
	{
	}
	
	@Override
	public String getDefaultName()
	{
		return this.name;
	}
	
	@Override
	public String getDisplayName()
	{
		return LanguagePack.getTextResource().get(this.name);
	}
	
	@Override
	public int getPin()
	{
		return bitNumber;
	}
	
	@Override
	public boolean isInput()
	{
		if (SIGNAL_TYPE_DIGITAL_INPUT == type)
			return true;
		return false;
	}
	
	@Override
	public int getModificationChoice()
	{
		// Settings are keyed by bit number in whichever installation is current at the time of the
		// call.
		return getInstallation().getEuromapOutputModificationChoice(bitNumber);
	}
	
	@Override
	public void setModificationChoice(int choice)
	{
		getInstallation().setEuromapOutputModificationChoice(bitNumber, choice);
	}
	
	@Override
	public boolean getPreserveStateAtProgramStop()
	{
		return getInstallation().getEuromapOutputPreserveStateAtProgramStop(bitNumber);
	}
	
	@Override
	public void setPreserveStateAtProgramStop(boolean selected)
	{
		getInstallation().setEuromapOutputPreserveStateAtProgramStop(bitNumber, selected);
	}
	
	@Override
	public boolean getValueForProgramStop()
	{
		return getInstallation().getEuromapValueAtProgramStop(bitNumber);
	}
	
	@Override
	public void setValueForProgramStop(boolean b)
	{
		getInstallation().setEuromapValueAtProgramStop(bitNumber, b);
	}
	
	public int getSignalType()
	{
		return type;
	}
	
	@Override
	public String generateRunstateDependentChoice()
	{
		// 0 = preserve state, 1 = set high, 2 = set low
		int choice;
		// For example, bit 5 with preserve off and stop value true gives choice 1, producing
		// "set_euromap_runstate_dependent_choice(5,1)".
		if (getInstallation().getEuromapOutputPreserveStateAtProgramStop(bitNumber))
		{
			choice = 0;
		}
		else
		{
			if (getInstallation().getEuromapValueAtProgramStop(bitNumber) == true)
			{
				choice = 1;
			}
			else
			{
				choice = 2;
			}
		}
		return "set_euromap_runstate_dependent_choice(" + bitNumber + "," + choice + ")";
	}

	@Override
	public boolean isProgramStateModeSupported()
	{
		return false;
	}

	/**
	 * Program state mode is not supported, so this always returns false.
	 * @see com.ur.view.io.pin.ModifiablePin#getProgramStateMode()
	 */
	@Override
	public boolean getProgramStateMode()
	{
		return false;
	}

	/**
	 * Program state mode is not supported, so any value set is ignored.
	 * @see com.ur.view.io.pin.ModifiablePin#setProgramStateMode(boolean)
	 */
	@Override
	public void setProgramStateMode(boolean value)
	{
	}

	private RobotInstallation getInstallation()
	{
		// Looked up on each use rather than stored, so a newly loaded installation takes effect at
		// once.
		return LookupServiceFacade.robotInstallationLookupService().getInstallation();
	}
	
	@Override
	public String generateSetterScriptCode(String newSignalValue)
	{
		// For any type other than 0, an error is logged and an empty string is returned.
		if (this.type == 0)
			return "set_euromap_output(" + this.bitNumber + ", " + newSignalValue + ")";
		else
		{
			Log.error("Tried to generate set-code for signal that is not an output.");
			return "";
		}
	}
	
	@Override
	public String generateGetterScriptCode()
	{
		// For example, bit 2 of an output gives "get_euromap_output(2)"; any type other than 1
		// reads the output.
		if (this.type == 1)
			return "get_euromap_input(" + this.bitNumber + ")";
		else
			return "get_euromap_output(" + this.bitNumber + ")";
	}
	
	@Override
	public String toString()
	{
		return getDisplayName();
	}
	
	@Override
	public boolean equals(Object obj) {
		// The name is ignored in the comparison. hashCode mixes the same two fields, so equal
		// signals have equal hashes; bit 4 with type 0 gives (23*37+4)*37+0 = 31635.
		if (obj instanceof EuromapSignal) {
			EuromapSignal e = (EuromapSignal) obj;
			if (e.bitNumber == this.bitNumber && e.type == this.type) {
				return true;
			}
		}
		
		return false;
	}
	
	@Override
	public int hashCode() {
		int result = 23;
		result = result*37 + this.bitNumber;
		result = result*37 + this.type;
		return result;
	}
}
