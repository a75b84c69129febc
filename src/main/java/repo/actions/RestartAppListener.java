/*
 * Restart listener (int-selected, like the project's Runnable/Listener classes);
 * selector 13 is what ErrorDialogRunnable hands to ErrorAppDialog: Restart loads the app again
 * from the splash screen, as RepoSwitchTask does when it posts that dialog.
 */
package repo.actions;

import android.app.Activity;

import com.valtavo.lib.App;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.injection.NetworkModule;

public final class RestartAppListener implements ErrorAppDialog.RestartListener {
    public final int action;
    public final RepositoryImpl repo;
    public final Activity activity;

    public RestartAppListener(int action, RepositoryImpl repo, Activity activity) {
        this.action = action;
        this.repo = repo;
        this.activity = activity;
    }

    @Override
    public void onRestart() {
        switch (action) {
            case 13:
                App.settingsLoaded = false;
                NetworkModule.restartApp(activity);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
