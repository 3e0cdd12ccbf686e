/*
 * Receives a shared or opened roster PDF and, after the user confirms, sends it to the server as a
 * duty import. onCreate requires a logged-in crew user. It then either loads the file through
 * PdfFileParser for supported schemes or reads it with SharedFileReader, checking subscription and
 * storage permission on that path. Both paths reach confirmImport, whose confirm choice goes to
 * importForAirline, which may first ask about local UTC before calling ApiClient.importDutyPDF.
 * The callback methods mostly dismiss the progress dialog and open the main screen, and the Realm
 * opened in onCreate serves the stores until onDestroy closes it.
 */
package aero.followme.ui.customobjects.main.activities;

import aero.followme.R;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResponseHandler;
import aero.followme.core.db.repository.AirlineStore;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.Airline;
import aero.followme.data.local.model.AppUser;
import aero.followme.data.local.model.User;
import aero.followme.data.local.model.UserPermission;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.ui.activities.LoginActivity;
import aero.followme.ui.activities.MainActivityPhone;
import aero.followme.ui.activities.MainActivityTablet;
import aero.followme.ui.activities.NetworkErrorListener;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.ui.customobjects.main.ItemSelectionCallback;
import aero.followme.ui.customobjects.main.eventschange.ActionCallback;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.ui.customobjects.main.roster.RosterFragment;
import aero.followme.ui.customobjects.main.roster.graphical.RosterGraphicalLayout;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.AsyncJob;
import aero.followme.utilities.SharedFile;
import aero.followme.utilities.SharedFileReader;
import aero.followme.utilities.ViewUtils;
import aero.followme.utilities.pdf.PdfFileData;
import aero.followme.utilities.pdf.PdfFileParser;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImportPDFActivity extends AppCompatActivity implements ImportCallbacks, NetworkErrorListener, ItemSelectionCallback {
    /**
     * Set by the two local UTC choices before the request is sent. Because it is static, the value
     * persists across instances.
     */
    public static boolean isLocalUtcImport = false;
    private static final String[] storagePermissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private AppUser appUser;
    /**
     * Filled in onCreate on the shared-file path and read again when a permission result arrives,
     * so importPendingFile works only after that path has run.
     */
    SharedFile importFile;
    private AppUserStore sessionRepository;
    private DialogInfo progressDialog = null;
    private ApiClient apiClient;
    private Realm realm;

    /**
     * The dialog's confirm button imports without local UTC, and its deny button imports with it.
     */
    private void showLocalUtcPrompt(PdfFileData data, User user) {
        String message = String.format(getResources().getString(R.string.file_utc_local), data.getName());
        showConfirmDialog(getString(R.string.import_duty_file), message, DialogType.CONFIRMATION_SWISS_IMPORT,
                () -> importDutyPdfWithoutLocalUtc(data, user),
                () -> importDutyPdfWithLocalUtc(data, user));
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, RedirectToMainActivity.class);
        intent.putExtra("openInApp", true);
        intent.setFlags(268468224);
        intent.addFlags(67108864);
        startActivity(intent);
        finish();
    }

    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(268468224);
        intent.addFlags(67108864);
        startActivity(intent);
        finish();
    }

    /**
     * Resets the two static roster flags before launching. It then picks the tablet or phone main
     * activity by the isTablet resource and finishes this one.
     */
    private void openMainScreen() {
        RosterFragment.sRosterActive = false;
        RosterGraphicalLayout.filterMonthOnly = false;
        Intent mainActivity = new Intent();
        mainActivity.setFlags(268468224);
        mainActivity.addFlags(67108864);
        mainActivity.setClass(this, getResources().getBoolean(R.bool.isTablet) ? MainActivityTablet.class : MainActivityPhone.class);
        startActivity(mainActivity);
        finish();
    }

    /**
     * Used when the airline needs no UTC question; it passes false and leaves isLocalUtcImport
     * unchanged.
     */
    private void importDutyPdf(PdfFileData fileData, User user) {
        this.apiClient.importDutyPDF(fileData.getContent(), user.getAirlineCode(), false);
    }

    /**
     * True only when a user is loaded and its token is not the empty string.
     */
    private boolean hasToken() {
        AppUser appUser = this.appUser;
        return appUser != null && !appUser.getToken().equals("");
    }

    private void importDutyPdfWithoutLocalUtc(PdfFileData fileData, User user) {
        isLocalUtcImport = false;
        this.apiClient.importDutyPDF(fileData.getContent(), user.getAirlineCode(), isLocalUtcImport);
    }

    private void importDutyPdfWithLocalUtc(PdfFileData fileData, User user) {
        isLocalUtcImport = true;
        this.apiClient.importDutyPDF(fileData.getContent(), user.getAirlineCode(), isLocalUtcImport);
    }

    private void showProgressAndImport(PdfFileData fileData) {
        this.progressDialog = DialogInfo.create("", getString(R.string.importing_roster), null, null, DialogType.PROGRESS);
        this.progressDialog.show(getSupportFragmentManager(), "roster_pdf_import_progress");
        confirmImport(fileData);
    }

    private void importForAirline(User user, PdfFileData fileData) {
        AirlineStore airlineStore = new AirlineStore(this.realm);
        Airline airline = airlineStore.findByCode(user.getAirlineCode());
        // The prompt appears only when the airline has PDF import and its import method asks for
        // it; otherwise the file is sent at once.
        if (airline.isAirlineHavePdfImport() && airline.getPDFImportMethod().isShowLocalUTCPrompt()) {
            showLocalUtcPrompt(fileData, user);
        } else {
            importDutyPdf(fileData, user);
        }
    }

    /**
     * A null file, such as one from a failed load, returns without showing a dialog. Declining the
     * confirmation finishes the activity.
     */
    private void confirmImport(final PdfFileData fileData) {
        if (fileData == null) {
            return;
        }
        final User user = this.sessionRepository.getAppUser().getUser();
        String message = String.format(getResources().getString(R.string.sure_want_to_import_file), fileData.getName());
        showConfirmDialog(getString(R.string.import_duty_file), message, DialogType.CONFIRMATION,
                () -> importForAirline(user, fileData), this::finish);
    }

    /**
     * Treats the shared path as a URI and opens its path component as a local file. The buffer is
     * sized from the file length cast to int and filled with one read. The method returns null
     * when the file can't be opened or reading throws.
     */
    private byte[] readFileBytes(SharedFile importFile) {
        Uri path = Uri.parse(importFile.path);
        File file = new File(path.getPath());
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (in != null) {
            try {
                byte[] bytes = new byte[(int) file.length()];
                in.read(bytes);
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(storagePermissions, 1);
        }
    }

    /**
     * Proceeds only if neither storage permission is denied. Otherwise, on API 23 and later, it
     * requests both with request code 1, which onRequestPermissionsResult handles; below API 23, a
     * denial leads to nothing further.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_DENIED) {
            importPendingFile();
        } else if (Build.VERSION.SDK_INT >= 23) {
            boolean showRationale = shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE");
            if (showRationale) {
                // Both branches end in the same request, and no rationale is shown.
                requestPermissionsWithRationale();
            } else {
                requestStoragePermission();
            }
        }
    }

    private void importPendingFile() {
        SharedFile importFile = this.importFile;
        // An invalid file or unreadable bytes end the flow silently, with no dialog.
        if (importFile.isValid) {
            byte[] fileBytes = readFileBytes(importFile);
            if (fileBytes != null) {
                this.progressDialog = DialogInfo.create("", getString(R.string.importing_roster), null, null, DialogType.PROGRESS);
                this.progressDialog.show(getSupportFragmentManager(), "roster_pdf_import_progress");
                confirmImport(new PdfFileData(fileBytes, this.importFile.name));
            }
        }
    }

    private void showSubscriptionExpired() {
        // Confirming opens RedirectToMainActivity with openInApp set; dismissing opens the main
        // screen.
        DialogInfo.create("", getString(R.string.POP_UP_SUBSCRIPTION_EXPIRED),
                () -> openMainActivity(), () -> openMainScreen(),
                DialogType.PURCHASE_EXPIRED).show(getSupportFragmentManager(), "");
    }

    private void requestPermissionsWithRationale() {
        requestStoragePermission();
    }

    @Override
    public void onNoInternet() {
        // The finally block makes sure the toast and the move to the main screen happen even if
        // dismissing the dialog throws.
        try {
            ViewUtils.dismissIfShowing(this.progressDialog);
        } catch (Exception e) {
        } finally {
            Toast.makeText(this, getResources().getString(R.string.error_ups), Toast.LENGTH_LONG).show();
            openMainScreen();
        }
    }

    public void showConfirmDialog(String title, String message, DialogType type, ActionCallback confirmAction, ActionCallback denyAction) {
        FragmentManager fm = getSupportFragmentManager();
        DialogInfo.create(title, message, confirmAction, denyAction, type).show(fm, "dialog");
    }

    @Override
    public void onCancel() {
        ViewUtils.dismissIfShowing(this.progressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm stays open for the activity's lifetime because AirlineStore reuses it in
        // importForAirline after the user has answered the dialogs.
        this.realm = RepositoryProvider.getRealm();
        this.sessionRepository = new AppUserStore(this.realm);
        this.appUser = this.sessionRepository.getAppUser();
        this.apiClient = new ApiClient();
        setContentView(R.layout.activity_import_pdf);
        // Registers this activity with ResponseHandler as both the duty PDF import view and the
        // home view.
        ResponseHandler.getInstance().setImportDutyPdfView(this);
        ResponseHandler.getInstance().setHomeView(this);
        // A non-cancelable progress dialog object is created here but not shown;
        // showProgressAndImport and importPendingFile later replace it with a new one.
        this.progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
        this.progressDialog.setCancelable(false);
        if (getIntent() == null) {
            return;
        }
        boolean hasToken = hasToken();
        if (!hasToken) {
            Toast.makeText(this, getString(R.string.import_pdf_login_required), Toast.LENGTH_LONG).show();
            openLogin();
            return;
        }
        // Reached only with a token, so appUser is non-null here.
        boolean isCrew = this.appUser.getUser().isCrew();
        if (!isCrew) {
            Toast.makeText(this, getString(R.string.import_pdf_account_not_crew), Toast.LENGTH_LONG).show();
            openMainScreen();
            return;
        }
        PdfFileParser pdfFileParser = new PdfFileParser();
        // Supported schemes are loaded asynchronously and the result arrives in
        // showProgressAndImport; the shared-file path below is then skipped.
        if (pdfFileParser.isSupportedScheme(getIntent().getScheme())) {
            AsyncJob.ResultConsumer<PdfFileData> onComplete = fileData -> showProgressAndImport(fileData);
            pdfFileParser.load(getIntent().getDataString(), getIntent().getData().getLastPathSegment(), onComplete);
            return;
        }
        SharedFile importFile = new SharedFileReader(this, getIntent()).extractSharedFile();
        this.importFile = importFile;
        byte[] content = importFile.content;
        // Nothing happens for empty content or a blank name, and the activity stays open on its
        // layout.
        if (content != null && content.length > 0 && AppUtils.isNotBlank(importFile.name)) {
            if (this.appUser.getToken().equals("")) {
                openLogin();
            } else if (this.appUser.getUser().getUserPermission() == UserPermission.NOTHING) {
                showSubscriptionExpired();
            } else if (this.importFile.isTemporary) {
                importPendingFile();
            } else {
                checkStoragePermission();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.realm.close();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only calls super, so a new intent sent to a running instance starts no import.
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Only the first grant result is checked; a denial or an empty result finishes the
            // activity.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            importPendingFile();
        }
    }

    @Override
    public void onItemSelected(String itemId) {
        // The selected id is shown as a toast before the activity leaves for the main screen.
        ViewUtils.dismissIfShowing(this.progressDialog);
        Toast.makeText(this, itemId, Toast.LENGTH_LONG).show();
        openMainScreen();
    }

    @Override
    public void onDismissed() {
        openMainScreen();
    }

    @Override
    public void onItemsSelected(List<String> items) {
        ViewUtils.dismissIfShowing(this.progressDialog);
        openMainScreen();
    }
}
