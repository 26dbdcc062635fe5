package gui.program.validation;

import com.ur.injection.Binder;
import com.ur.injection.Builder;
import com.ur.injection.ServicesBinder;

/**
 * Binds the providers of the validation strategies that program node cards use.
 */
public class ValidationStrategyProviderServiceBinder implements ServicesBinder {
    @Override
    public void bind(Binder binder) {
        // One provider serves every timer card; its naming service is injected once the builder exists.
        binder.bindInstance(TimerNodeValidationStrategyProvider.class,
                binder.injectWhenReady(new TimerNodeValidationStrategyProvider()));
    }

    @Override
    public void load(Builder builder) {
    }
}
