package gui.installation.naming;

import com.ur.domain.services.NamingService;

import gui.program.SubProgramNode;

import javax.inject.Inject;

/**
 * Names of sub programs are unique among all named entities.
 */
public class SubProgramNamingStrategy extends UniqueNamingStrategy {

    @Inject
    public SubProgramNamingStrategy(NamingService namingService) {
        super(SubProgramNode.class, namingService);
    }
}
