package com.ixnobex.gurkha.commons.di;

import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalViewModel;

import dagger.Component;

/**
 * Dagger2 Application component.
 * Specifies using which module the dependencies should be injected.
 */
@Component(
        modules = {
                ContextModule.class,
                RashiFalApiServiceModule.class}
)
public interface AppDaggerComponent {

    /**
     * view model based injection.
     *
     * @param target host of the dependency.
     */
    void injectRashiFalViewModel(RashiFalViewModel target);
}
