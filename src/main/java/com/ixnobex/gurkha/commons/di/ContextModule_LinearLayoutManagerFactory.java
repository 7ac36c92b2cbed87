/*
 * Supplies a LinearLayoutManager on each get() by fetching a Context from its provider and handing
 * it to the module's linearLayoutManager method. The asserts act only when Java assertions are
 * enabled. The null check on the result always runs, and a null result throws NullPointerException
 * with the given message.
 */
package com.ixnobex.gurkha.commons.di;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_LinearLayoutManagerFactory
    implements Factory<LinearLayoutManager> {
  private final ContextModule module;
  private final Provider<Context> contextProvider;

  public ContextModule_LinearLayoutManagerFactory(
      ContextModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LinearLayoutManager get() {
    return Preconditions.checkNotNull(
        module.linearLayoutManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LinearLayoutManager> create(
      ContextModule module, Provider<Context> contextProvider) {
    return new ContextModule_LinearLayoutManagerFactory(module, contextProvider);
  }
}
