/*
 * Produces the okhttp Cache by pulling a Context from its provider and passing it to the module's
 * cache method on every call. The constructor's asserts expect non-null arguments but act only
 * when Java assertions are enabled. A null result from the module becomes a NullPointerException
 * carrying the given message.
 */
package com.ixnobex.gurkha.commons.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_CacheFactory implements Factory<Cache> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModule_CacheFactory(NetworkModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    // Each get() asks the module again, which hands back its one Cache for the directory.
    return Preconditions.checkNotNull(
        module.cache(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_CacheFactory(module, contextProvider);
  }
}
