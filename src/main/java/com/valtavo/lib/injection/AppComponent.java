/*
 * Application-wide singleton Dagger component; its builder takes the App instance and builds a
 * DaggerAppComponent.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.App;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component
public interface AppComponent {
    void inject(App app);

    interface Builder {
        Builder setApp(App app);

        DaggerAppComponent build();
    }
}
