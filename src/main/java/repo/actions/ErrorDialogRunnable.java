/*
 * Shows a server error code in a dialog over the activity that App currently tracks;
 * RepoSwitchTask posts it to the main looper. Both kind branches do the same steps: read the code,
 * stop if there is no activity or it is finishing, build ErrorAppDialog with the settings, set the
 * code and a restart listener, and show it.
 */
package repo.actions;

import android.app.Activity;


import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.dialog.ErrorAppDialog;

public final class ErrorDialogRunnable implements Runnable {
    public final RepositoryImpl repo;
    public final ErrorResponse errorResponse;
    /**
     * Both branches run the same steps, so this value does not change what the dialog does.
     */
    public final int kind;

    public ErrorDialogRunnable(RepositoryImpl repo, ErrorResponse errorResponse, int kind) {
        this.kind = kind;
        this.repo = repo;
        this.errorResponse = errorResponse;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int errorCodeAfterLoadServers = errorResponse.getError();
                SettingPreferences settingsAfterLoadServers = repo.settings;
                Activity currentActivityAfterLoadServers = App.currentActivity;
                // With no live activity the dialog is skipped and the error code is dropped,
                // because there is no window to show it on.
                if (currentActivityAfterLoadServers != null && !currentActivityAfterLoadServers.isFinishing()) {
                    ErrorAppDialog dialog = new ErrorAppDialog(currentActivityAfterLoadServers, settingsAfterLoadServers);
                    dialog.errorCode = errorCodeAfterLoadServers;
                    dialog.restartListener = new RestartAppListener(13, repo, currentActivityAfterLoadServers);
                    dialog.show();
                }
                break;
            default:
                int errorCodeAfterUpdateEverything = errorResponse.getError();
                SettingPreferences settingsAfterUpdateEverything = repo.settings;
                Activity currentActivityAfterUpdateEverything = App.currentActivity;
                if (currentActivityAfterUpdateEverything != null && !currentActivityAfterUpdateEverything.isFinishing()) {
                    ErrorAppDialog dialog = new ErrorAppDialog(currentActivityAfterUpdateEverything, settingsAfterUpdateEverything);
                    dialog.errorCode = errorCodeAfterUpdateEverything;
                    dialog.restartListener = new RestartAppListener(13, repo, currentActivityAfterUpdateEverything);
                    dialog.show();
                }
                break;
        }
    }
}
