/*
 * Dagger factory that provides the application held by an InstanceFactory as the Context binding.
 */
package com.valtavo.lib.injection;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideContextFactory implements Factory<Context> {

    public final AppModule module;
    public final InstanceFactory instanceFactory;

    public AppModule_ProvideContextFactory(AppModule module, InstanceFactory instanceFactory) {
        this.module = module;
        this.instanceFactory = instanceFactory;
    }

    @Override
    public Context get() {
        // The same stored instance comes back on each call, cast to Application; a null one fails
        // the precondition with a NullPointerException carrying the message.
        Application application = (Application) instanceFactory.get();
        Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
        return application;
    }
}
