/*
 * Converts SmoothTransitionSettings to and from the persisted installation form. marshal writes
 * the hardness enum as one attribute, and unmarshal takes a new settings object from the injected
 * provider and reads that attribute back. If the attribute is absent, unmarshal uses a fallback
 * value. Both alias maps register one name for the class, whichever direction is asked for.
 */
package com.ur.view.polyscope.persistence.installation.smoothtransition;

import com.ur.view.polyscope.persistence.ConversionStrategyTemplate;
import com.ur.view.polyscope.persistence.PersistReader;
import com.ur.view.polyscope.persistence.PersistWriter;
import com.ur.view.polyscope.persistence.installation.InstallationComponentConversionStrategy;

import java.util.Collections;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

public class SmoothTransitionConversionStrategy
        extends ConversionStrategyTemplate<SmoothTransitionSettings>
        implements InstallationComponentConversionStrategy<SmoothTransitionSettings> {

    /**
     * marshal and unmarshal must use this same key for a written value to be read back.
     */
    static final String TRANSITION_HARDNESS = "transitionHardness";
	
    private Provider<SmoothTransitionSettings> provider;

    @Inject
    public SmoothTransitionConversionStrategy(Provider<SmoothTransitionSettings> provider) {
        super(SmoothTransitionSettings.class);
        this.provider = provider;
    }

    @Override
    public void marshal(SmoothTransitionSettings settings, PersistWriter writer) {
        writer.addAttribute(TRANSITION_HARDNESS, settings.getTransitionHardness());
    }

    @Override
    public SmoothTransitionSettings unmarshal(PersistReader reader) {
        // The object comes from the injected provider, and only its hardness is overwritten from
        // the reader.
        SmoothTransitionSettings settings = provider.get();
        // Installations saved before this setting existed fall back to the old hard transition
        settings.setTransitionHardness(
                reader.getEnumAttribute(
                        TRANSITION_HARDNESS, 
                        SmoothTransitionSettings.TransitionHardness.class, 
                        SmoothTransitionSettings.DEFAULT_HARDNESS_FOR_OLD_INSTALLATION));
        return settings;
    }

	@Override
	public Map<String, Class<? extends SmoothTransitionSettings>> getClassAliases(boolean forMarshalling) {
		// The forMarshalling flag is ignored here and in getTypeAliases, so both directions use
		// the same alias.
		return Collections.singletonMap("SmoothTransitionSettings", SmoothTransitionSettings.class);
	}

	@Override
	public Map<String, Class<? extends SmoothTransitionSettings>> getTypeAliases(boolean forMarshalling) {
		return Collections.singletonMap("SmoothTransitionSettings", SmoothTransitionSettings.class);
	}

}
