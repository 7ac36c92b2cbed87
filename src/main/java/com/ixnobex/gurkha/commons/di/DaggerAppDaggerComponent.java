/*
 * Implements the application component without holding any state. The constructor only checks its
 * builder, and injectRashiFalViewModel runs a no-op members injector, so the target view model is
 * left unchanged. Each builder setter is deprecated, rejects null with NullPointerException and
 * otherwise drops its module, so build() returns the same empty component as create().
 */
package com.ixnobex.gurkha.commons.di;

import com.ixnobex.gurkha.fragments.rashi.rashifal.RashiFalViewModel;

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

public final class DaggerAppDaggerComponent implements AppDaggerComponent {
  private DaggerAppDaggerComponent(Builder builder) {
    assert builder != null;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AppDaggerComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void injectRashiFalViewModel(RashiFalViewModel target) {
    MembersInjectors.<RashiFalViewModel>noOp().injectMembers(target);
  }

  public static final class Builder {
    private Builder() {}

    public AppDaggerComponent build() {
      return new DaggerAppDaggerComponent(this);
    }

    @Deprecated
    public Builder contextModule(ContextModule contextModule) {
      Preconditions.checkNotNull(contextModule);
      return this;
    }

    @Deprecated
    public Builder networkModule(NetworkModule networkModule) {
      Preconditions.checkNotNull(networkModule);
      return this;
    }

    @Deprecated
    public Builder rashiFalApiServiceModule(RashiFalApiServiceModule rashiFalApiServiceModule) {
      Preconditions.checkNotNull(rashiFalApiServiceModule);
      return this;
    }
  }
}
