/*
 * Runs against a builder once bindings exist. It registers every NamingStrategy extension with the
 * strategy provider. When the bound naming service is a ProgramAndInstallationObjectsNameServer,
 * it also registers every NamedEntitySource extension with it; otherwise no sources are
 * registered.
 */
package gui.installation.naming;

import com.ur.domain.services.NamingService;
import com.ur.injection.Builder;

/**
 * Joins the bound naming strategies and named entity sources to the naming service.
 */
public final class NamingBindingService {
    private NamingBindingService() {
    }

    public static void loadServices(Builder builder) {
        NamingStrategyProvider provider = builder.get(NamingStrategyProvider.class);
        for (NamingStrategy each : builder.getExtensions(NamingStrategy.class)) {
            // The provider skips a strategy whose class it already holds, so a repeated extension
            // is added only once.
            provider.add(each);
        }
        NamingService namingService = builder.get(NamingService.class);
        if (namingService instanceof ProgramAndInstallationObjectsNameServer) {
            for (NamedEntitySource each : builder.getExtensions(NamedEntitySource.class)) {
                ((ProgramAndInstallationObjectsNameServer) namingService).addNamedEntitySource(each);
            }
        }
    }
}
