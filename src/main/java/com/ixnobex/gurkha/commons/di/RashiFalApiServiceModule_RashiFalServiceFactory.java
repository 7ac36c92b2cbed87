/*
 * Turns a Retrofit instance into the RashiFalApi service: each get() takes Retrofit from its
 * provider and hands it to the module's rashiFalService method, so the service is only as reused
 * as that provider makes Retrofit. A null service becomes a NullPointerException with the given
 * message, and the constructor's asserts act only when assertions are enabled.
 */
package com.ixnobex.gurkha.commons.di;

import com.torrorex.gurkha.data.remoteapi.RashiFalApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RashiFalApiServiceModule_RashiFalServiceFactory
    implements Factory<RashiFalApi> {
  private final RashiFalApiServiceModule module;
  private final Provider<Retrofit> retrofitProvider;

  public RashiFalApiServiceModule_RashiFalServiceFactory(
      RashiFalApiServiceModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RashiFalApi get() {
    return Preconditions.checkNotNull(
        module.rashiFalService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RashiFalApi> create(
      RashiFalApiServiceModule module, Provider<Retrofit> retrofitProvider) {
    return new RashiFalApiServiceModule_RashiFalServiceFactory(module, retrofitProvider);
  }
}
