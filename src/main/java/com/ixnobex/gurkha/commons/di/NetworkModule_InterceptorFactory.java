/*
 * Wraps the module's interceptor method as a factory: each get() calls it with no inputs and turns
 * a null result into a NullPointerException carrying the given message.
 */
package com.ixnobex.gurkha.commons.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetworkModule_InterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  public NetworkModule_InterceptorFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return Preconditions.checkNotNull(
        module.interceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(NetworkModule module) {
    return new NetworkModule_InterceptorFactory(module);
  }
}
