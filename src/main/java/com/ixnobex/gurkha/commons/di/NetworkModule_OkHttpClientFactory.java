/*
 * Builds the OkHttpClient by first drawing an Interceptor and then a Cache from their providers,
 * in that argument order, and passing both to the module's okHttpClient method. Every get()
 * repeats both lookups, so whether the interceptor or cache is shared depends on those providers.
 * A null client becomes a NullPointerException with the given message.
 */
package com.ixnobex.gurkha.commons.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<Interceptor> interceptorProvider;
  private final Provider<Cache> cacheProvider;

  public NetworkModule_OkHttpClientFactory(
      NetworkModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<Cache> cacheProvider) {
    assert module != null;
    this.module = module;
    assert interceptorProvider != null;
    this.interceptorProvider = interceptorProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return Preconditions.checkNotNull(
        module.okHttpClient(interceptorProvider.get(), cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Interceptor> interceptorProvider,
      Provider<Cache> cacheProvider) {
    return new NetworkModule_OkHttpClientFactory(module, interceptorProvider, cacheProvider);
  }
}
