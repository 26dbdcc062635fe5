/*
 * Timer card for the G3 generation that adds nothing to SelectableTimerCard, so its rename button
 * keeps the plain text label the shared card gives it.
 */
package gui.commandpanels;

import com.ur.swing.api.input.TextUserInput;
import com.ur.view.gui.ViewContext;
import com.ur.view.variables.domain.VariableLookupService;

import gui.program.EntityFactory;
import gui.program.ProgramReadonlyService;
import gui.program.validation.TimerNodeValidationStrategyProvider;

import javax.inject.Inject;

/**
 * The G3 timer card: text buttons.
 */
public class G3TimerCard extends SelectableTimerCard {

    @Inject
    public G3TimerCard(ProgramReadonlyService programReadOnlyService,
            TimerNodeValidationStrategyProvider timerNodeValidationStrategyProvider, EntityFactory entityFactory,
            VariableLookupService lookupService, ViewContext viewContext, TextUserInput textUserInput) {
        // Every dependency is handed up unchanged; the text input service is used only by
        // SelectableTimerCard, to ask for a new name when renaming.
        super(programReadOnlyService, timerNodeValidationStrategyProvider, entityFactory, lookupService, viewContext, textUserInput);
    }
}
