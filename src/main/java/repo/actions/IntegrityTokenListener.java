/*
 * Handles the result of a Play Integrity token request and completes the given emitter on every
 * path, so the Completable waiting on it always finishes. On success the token is kept on App as
 * UTF-8 bytes, integrityVerified is set, and the token and its fetch time are saved in
 * preferences. An unsuccessful task or a failure callback sets key_fc instead and resets the
 * network.
 */
package repo.actions;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.integrity.IntegrityTokenResponse;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.injection.NetworkModule;

import de.blinkt.openvpn.core.BuildConfig;

import io.reactivex.CompletableEmitter;

import java.nio.charset.StandardCharsets;

public final class IntegrityTokenListener implements OnCompleteListener, OnFailureListener {
    public final RepositoryImpl repo;
    public final CompletableEmitter emitter;

    public IntegrityTokenListener(RepositoryImpl repo, CompletableEmitter emitter) {
        this.repo = repo;
        this.emitter = emitter;
    }

    @Override
    public final void onComplete(Task task) {
        SettingPreferences settings = repo.settings;
        if (task.isSuccessful()) {
            String token = ((IntegrityTokenResponse) task.getResult()).token();
            App.integrityToken = token.getBytes(StandardCharsets.UTF_8);
            App.integrityVerified = true;

            SharedPreferences prefs = settings.prefs;
            // The token is written with commit and the time with apply, so the token is saved
            // before the asynchronous timestamp write.
            prefs.edit().putString("key_s", token).commit();
            prefs.edit().putLong("key_s_time", System.currentTimeMillis()).apply();
        } else {
            settings.prefs.edit().putBoolean("key_fc", true).commit();
            NetworkModule.resetNetwork(repo.context, BuildConfig.a);
        }
        emitter.onComplete();
    }

    @Override
    public final void onFailure(Exception e) {
        repo.settings.prefs.edit().putBoolean("key_fc", true).commit();
        NetworkModule.resetNetwork(repo.context, BuildConfig.a);
        emitter.onComplete();
    }
}
