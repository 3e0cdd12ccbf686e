/*
 * Logs a crew member into an airline web portal described by a DirectImportMethod, walks that
 * method's list of URLs, collects roster page text or downloaded PDF bytes, then loads the logout
 * URL and sends what it collected to the backend. startImport resets the per-run state and calls
 * startLogin; each URL goes through loadUrlInfo, either into the hidden WebView or, for the "GA"
 * airline code, through OkHttp. Page completions arrive in CraWebViewClient.onPageFinished or in
 * the OkHttp callbacks, which lead to onLoginResponse. Injected javascript: URLs call back into
 * the @JavascriptInterface methods, and every path returns to loadNextUrl. The fields importStep,
 * urlIndex, currentDownloadInfo, importFailed, rosterHtmlList and pdfBytesList carry the run's
 * state between these steps. After logout, submitDirectImport sends the data and the answer
 * reaches importResultListener through onDismissed or onItemSelected.
 */
package aero.followme.ui.customobjects.main.activities.craimport;

import aero.followme.FollowMe;
import aero.followme.R;
import aero.followme.controller.ResponseHandler;
import aero.followme.data.local.model.DirectImportMethod;
import aero.followme.data.local.model.UrlDownloadInfo;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.FollowMeCallback;
import aero.followme.data.remote.followme.model.response.ImportListDutyBDFLResponse;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.activities.BooleanListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.activities.ImportCallbacks;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.AppUtils;
import aero.followme.utilities.DateTimeUtils;
import aero.followme.utilities.ViewUtils;
import aero.followme.utilities.pdf.PdfFileData;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

public class CraImportFragment extends BaseMainFragment implements ImportCallbacks {
    private WebView webView;
    private EditText usernameField;
    private EditText passwordField;
    /**
     * The fragment's own copy of the airline's import settings, filled by copyImportMethod; its
     * URL list drives loadNextUrl and its labels feed setupViews.
     */
    private DirectImportMethod importMethod;
    /**
     * Phase of the run (Login, Processing, Logout); onPageFinished and onLoginResponse both branch
     * on it to decide what a finished page means.
     */
    private ImportStep importStep;
    private Action importListener;
    /**
     * Settings of the URL being loaded now; copyDownloadInfo writes into this object rather than
     * replacing it, so it must be non-null before loadUrlInfo, which is why startLogin creates a
     * new one. startLogout sets it to null after issuing the logout load, so later readers check
     * for null.
     */
    private UrlDownloadInfo currentDownloadInfo;
    /**
     * Holds the URL reported by onPageFinished during the login step;
     * loginStringByEvaluatingJavaScriptFromString compares it with the failed-login URL pattern.
     */
    private String loginPageHtml;
    /**
     * Set when dismissing or showing the dialog threw; onResume retries the action and clears the
     * flag on success.
     */
    private boolean dismissPending = false;
    private boolean showProgressPending = false;

    /**
     * Content type for the form bodies that postFormViaHttp sends.
     */
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private String username;
    private String password;
    private boolean importFailed;
    /**
     * Roster text or markup from each page, and PDF bytes from each download; both are reset in
     * startImport and sent together in submitDirectImport.
     */
    private List<String> rosterHtmlList;
    private List<byte[]> pdfBytesList;
    /**
     * Position of the next entry of importMethod's URL list; loadNextUrl reads it and then
     * increments it.
     */
    private int urlIndex;
    private FragmentActivity hostActivity;
    private DialogInfo progressDialog;
    private OkHttpClient httpClient;
    /**
     * The latest OkHttp call; each new request overwrites it.
     */
    private Call currentCall;

    private ApiClient apiClient;
    private BooleanListener importResultListener;
    /**
     * Reset in startImport; the OkHttp callbacks forward a response to onLoginResponse only while
     * it is false.
     */
    private boolean cancelled = false;

    @Override
    public void onAttach(Context context) {
        // Keeps the host activity so the dialogs can use its support fragment manager.
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            hostActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Used by submitDirectImport for the page and PDF import requests.
        apiClient = new ApiClient();
        View view = inflater.inflate(R.layout.fragment_cra_import, container, false);
        return view;
    }

    public void startImport() {
        // Clears the lists, flags and URL position so a new attempt does not resend or stop on
        // results of an earlier one.
        rosterHtmlList = new ArrayList<>();
        pdfBytesList = new ArrayList<>();
        importFailed = false;
        cancelled = false;
        urlIndex = 0;

        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        // The username is saved before validation, so even a blank value replaces the stored one.
        FollowMe.saveUsername(username);

        if (AppUtils.isNotBlank(username) && AppUtils.isNotBlank(password)) {
            // Replaces the placeholder dialog from onViewCreated with one that shows the
            // downloading message. With a blank username or password, only the toast below is
            // shown and no request is made.
            progressDialog = DialogInfo.create("", getString(R.string.downloading_roster), null, null, DialogType.PROGRESS);

            showProgressDialog();
            startLogin(username, password);
        } else {
            Toast.makeText(getActivity(), getString(R.string.event_search_input_all_data), Toast.LENGTH_LONG).show();
        }
    }

    public void setImportListener(Action importListener) {
        this.importListener = importListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // retry dialog actions that failed earlier
        if (dismissPending) {
            dismissProgressDialog();
        }
        if (showProgressPending) {
            showProgressDialog();
        }
    }

    private void onBackClicked(View view) {
        // Hides the keyboard, then hands control back through importListener, which newInstance
        // sets.
        ViewUtils.hideKeyboard(usernameField);
        importListener.execute();
    }

    private void onSubmitClicked(View view) {
        ViewUtils.hideKeyboard(getView());
        startImport();
    }

    private void onLocalTimeChanged(CompoundButton buttonView, boolean isChecked) {
        // The chosen value is sent with every import request in submitDirectImport.
        useLocalTime = isChecked;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // importMethod must be filled before setupViews reads its labels, and webView must be
        // assigned before setupViews changes its visibility, so this order is needed.
        importMethod = new DirectImportMethod();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // When the airline has no direct import method, importMethod stays as the empty instance
        // created above.
        DirectImportMethod directImportMethod = eventRepository.findByCode(user.getUser().getAirlineCode()).getDirectImportMethod();
        if (directImportMethod != null) {
            copyImportMethod(directImportMethod);
        }

        webView = view.findViewById(R.id.cra);

        CraWebViewClient client = new CraWebViewClient();
        // This client carries the "GA" page requests and every file download.
        httpClient = CraClientFactory.createHttpClient(getActivity()).build();

        localTimeSwitcherContainer = view.findViewById(R.id.localTimeSwitcherContainer);

        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this fragment's @JavascriptInterface methods to loaded pages under the name
        // HTMLOUT, which must match the name used in the injected scripts of extractPageText,
        // extractFileFromPage and onPageFinished.
        webView.addJavascriptInterface(this, "HTMLOUT");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Placeholder dialog; startImport replaces it with one that carries the downloading
        // message.
        progressDialog = DialogInfo.create("", "", null, null, DialogType.PROGRESS);
        progressDialog.setCancelable(true);
        webView.setWebViewClient(client);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        });

        // Cookies are accepted so the login session persists across the following page loads; the
        // third-party cookie setting needs API level 21 or above.
        CookieManager.getInstance().setAcceptCookie(true);

        CookieManager.setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acceptThirdPartyCookies();
        }

        setupViews(view);
    }

    private void showLoginError() {
        // Ends the attempt after a failed login and replaces currentDownloadInfo, so settings from
        // the failed URL do not carry over.
        dismissProgressDialog();
        Toast.makeText(getActivity(), getString(R.string.error_ups), Toast.LENGTH_LONG).show();
        currentDownloadInfo =new UrlDownloadInfo();
    }

    private void showProgressDialog() {
        if (progressDialog != null) {
            try {
                // Showing a DialogFragment can throw, for example after the activity saved its
                // state; the catch sets the flag that onResume reads for a retry.
                progressDialog.show(hostActivity.getSupportFragmentManager(), "progress");
                showProgressPending = false;
            } catch (Exception ignore) {
               showProgressPending = true;
            }
        }
    }

    /**
     * Returns false, after showing the login error, only when the configured failure text is
     * non-blank and appears in the html; otherwise returns true, including for blank or null html.
     * Example: with the pattern "Invalid" and the html "<p>Invalid login</p>" it returns false.
     */
    private boolean checkLoginFailed(String html) {
        if (AppUtils.isNotBlank(importMethod.getLoginFailedSiteStringPattern()) && AppUtils.isNotBlank(html) &&  html.contains(importMethod.getLoginFailedSiteStringPattern())) {
            showLoginError();
            return false;
        }
        return true;
    }

    private void showError() {
        dismissProgressDialog();
        Toast.makeText(getActivity(), getString(R.string.error_ups), Toast.LENGTH_LONG).show();
    }

    private void dismissProgressDialog() {
        // Does nothing when the dialog is not showing, so repeated calls from the several error
        // paths are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                ViewUtils.dismissIfShowing(progressDialog);
                dismissPending = false;
            } catch (Exception ignore) {
               dismissPending = true;
            }
        }
    }

    // GA rosters are fetched through the HTTP client instead of the WebView
    private boolean isGaAirline() {
        // Case-sensitive match on the user's airline code; loadUrlPage, loadPost and
        // extractFileFromPage branch on it.
        return user.getUser().getAirlineCode().equals("GA");
    }

    private void submitDirectImport() {
        // Called once the logout page has finished; with nothing collected it shows the connection
        // issue and sends nothing.
        if (rosterHtmlList != null) {
            if (rosterHtmlList.size() == 0 && pdfBytesList.size() == 0) {
                dismissProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.issue_connecting), Toast.LENGTH_LONG).show();
            }

            // Downloaded PDF rosters go to the PDF import, whose answer reaches onDismissed or
            // onItemSelected, as the answer of the page import below does.
            if (pdfBytesList.size() > 0) {
                // Registers this fragment as the receiver of the PDF import answers before any
                // request is sent.
                ResponseHandler.getInstance().setImportDutyPdfView(this);
                for (byte[] pdf : pdfBytesList) {
                    // Each PDF is sent as its own request with the airline code and the local-time
                    // choice.
                    apiClient.importDutyPDF(new PdfFileData(pdf, null).getContent(), user.getUser().getAirlineCode(), useLocalTime);
                }
            }

            if (rosterHtmlList.size() > 0) {
                // All collected pages go out together in one request.
                apiClient.directImportTask(rosterHtmlList, user.getUser().getAirlineCode(), useLocalTime, new FollowMeCallback<ImportListDutyBDFLResponse>() {
                    @Override
                    public void onSuccess(ImportListDutyBDFLResponse result) {
                        onDismissed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onItemSelected(e.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onDismissed() {
        // Success path: closes the dialog and reports true to the listener given to newInstance.
        dismissProgressDialog();
        if (importResultListener != null) {
            importResultListener.onResult(true);
        }
    }

    @Override
    public void onItemSelected(String message) {
        // Failure path: closes the dialog, shows the message and reports false.
        dismissProgressDialog();
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        if (importResultListener != null) {
            importResultListener.onResult(false);
        }
    }

    private void startLogin(String username, String password) {
        // Credentials are stored in fields because substituteTokens reads the fields, not these
        // parameters.
        this.importStep = ImportStep.ImportStep_Login;
        this.username = username;
        this.password = password;
        // A fresh target for copyDownloadInfo, which loadUrlInfo calls first.
        currentDownloadInfo =new UrlDownloadInfo();
        loadUrlInfo(importMethod.getLoginUrl());
    }

    private void startLogout() {
        // Setting importFailed makes any later loadNextUrl call come back here instead of
        // continuing the URL list. After the logout page finishes, onPageFinished or
        // onLoginResponse calls submitDirectImport; without a logout URL nothing is loaded here.
        importFailed = true;
        importStep = ImportStep.ImportStep_Logout;

        if (importMethod != null && importMethod.getLogoutUrl() != null) {
            loadUrlInfo(importMethod.getLogoutUrl());
        }
        currentDownloadInfo = null;
    }

    /**
     * importListener receives the back action; booleanListener receives the final import result.
     */
    public static CraImportFragment newInstance(Action importListener, BooleanListener booleanListener) {
        CraImportFragment fragment =  new CraImportFragment();
        fragment.setImportListener(importListener);
        fragment.importResultListener = booleanListener;
        return fragment;
    }

    @JavascriptInterface
    public void processHTML(String html) {
        if (AppUtils.isNotBlank(html)) {
            rosterHtmlList.add(html);
        } else {
            // Blank content marks the run as failed, so the following loadNextUrl goes straight to
            // logout.
            importFailed = true;
        }

        webView.post(() -> advanceAfterProcess());
    }

    private void advanceAfterProcess() {
        loadNextUrl();
    }

    @JavascriptInterface
    public void nextStepHTML(String html) {
        webView.post(() -> advanceAfterNextStep());
    }

    private void advanceAfterNextStep() {
        loadNextUrl();
    }

    @JavascriptInterface
    public void loginStringByEvaluatingJavaScriptFromString(String html) {
        boolean loginSuccess = true;

        if (AppUtils.isNotBlank(importMethod.getLoginFailedUrlPattern()) && loginPageHtml.contains(importMethod.getLoginFailedUrlPattern())) {
            showLoginError();
            loginSuccess = false;
        }

        if (AppUtils.isNotBlank(importMethod.getLoginFailedSiteStringPattern()) && html.contains(importMethod.getLoginFailedSiteStringPattern())) {
            showLoginError();
            loginSuccess = false;
        }

        if (loginSuccess) {
            // When the login response itself holds the roster, extraction is posted first; posts
            // run in order, so it is queued before the advance below. importStep becomes
            // Processing only when this page holds no roster.
            if (currentDownloadInfo.isContainsRoster()) {
                webView.post(() -> handleRoster(html));
            } else {
                importStep = ImportStep.ImportStep_Processing;
            }

            webView.post(() -> advanceAfterLogin());
        }
    }

    private void advanceAfterLogin() {
        loadNextUrl();
    }

    @JavascriptInterface
    public void fileFromCurrentLinkStringByEvaluatingJavaScriptFromString(String html) {
        String filePattern = currentDownloadInfo.getFindUrlToFilePattern();
        String linkToReplace = currentDownloadInfo.getUrlToFile();
        String fileLink = "";

        Pattern pattern = Pattern.compile(filePattern);
        Matcher matcher = pattern.matcher(html);

        // the last match wins
        while (matcher.find()) {
            fileLink = matcher.group(1);
        }

        // Example: a URL template "/files/$LINKFROMPATTERN$" and a final match "r1.pdf" give
        // "/files/r1.pdf". Without a match, or when the template lacks the token, the run moves on
        // without downloading.
        if (AppUtils.isNotBlank(fileLink)  && linkToReplace.contains("$LINKFROMPATTERN$")) {
            linkToReplace = linkToReplace.replace("$LINKFROMPATTERN$", fileLink);
            String finalLinkToReplace = linkToReplace;

            // downloadBytes only enqueues the request, so it can be called from the JavaScript
            // bridge thread; its callback posts the next step.
            downloadBytes(finalLinkToReplace);
        } else {
            webView.post(() -> advanceAfterFile());
        }
    }

    private void advanceAfterFile() {
        loadNextUrl();
    }

    private void setupViews(View view) {
        // Fills the form from importMethod; the saved username is prefilled, and the WebView stays
        // invisible because pages only load in the background.
        TextView titleTv = view.findViewById(R.id.toolbar_title);
        titleTv.setText(getResources().getString(R.string.cra_import));

        // Both input rows reuse the child ids textView19 and editText, so each lookup goes through
        // its row container first.
        TextView usernameEditTextLabel = view.findViewById(R.id.uNumber).findViewById(R.id.textView19) ;
        usernameEditTextLabel.setText(importMethod.getUsernameLabel());

        TextView passwordFieldLabel = view.findViewById(R.id.pin_token).findViewById(R.id.textView19);
        passwordFieldLabel.setText(importMethod.getPasswordLabel());

        usernameField = view.findViewById(R.id.uNumber).findViewById(R.id.editText);
        usernameField.setHint(importMethod.getUsernameLabel());
        usernameField.setText(FollowMe.getSavedUsername());
        usernameField.requestFocus();
        usernameField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        passwordField = view.findViewById(R.id.pin_token).findViewById(R.id.editText);
        passwordField.setHint(importMethod.getPasswordLabel());
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordField.setImeOptions(EditorInfo.IME_ACTION_DONE);

        view.findViewById(R.id.leftButton).setOnClickListener(v -> onBackClicked(v));

        httpClient = CraClientFactory.createHttpClient(getActivity()).build();

        ((Button) view.findViewById(R.id.button5)).setOnClickListener(v -> onSubmitClicked(v));

        // The local/UTC switch is shown only when the import settings ask for it; otherwise
        // useLocalTime keeps its default.
        if (importMethod.realmGet$ShowLocalUTCPrompt()) {
            localTimeSwitcherContainer.setVisibility(View.VISIBLE);
            ((SwitchCompat) view.findViewById(R.id.localTimeSwitcher)).setOnCheckedChangeListener((buttonView, isChecked) -> onLocalTimeChanged(buttonView, isChecked));
        } else {
            localTimeSwitcherContainer.setVisibility(View.GONE);
        }
        webView.setVisibility(View.INVISIBLE);
    }

    private void copyImportMethod(DirectImportMethod directImportMethod) {
        // Copies the settings field by field into the fragment's own instance; the repository
        // object is not modified.
        importMethod.setLoginFailedSiteStringPattern(directImportMethod.getLoginFailedSiteStringPattern());
        importMethod.setLoginFailedUrlPattern(directImportMethod.getLoginFailedUrlPattern());
        importMethod.setLoginUrl(directImportMethod.getLoginUrl());
        importMethod.setLogoutUrl(directImportMethod.getLogoutUrl());
        importMethod.setUrlList(directImportMethod.getUrlList());
        importMethod.setUserNameLabelDe(directImportMethod.getUserNameLabelDe());
        importMethod.setUserNameLabelEn(directImportMethod.getUserNameLabelEn());
        importMethod.setUserNamePlaceholderDe(directImportMethod.getUserNamePlaceholderDe());
        importMethod.setUserNamePlaceholderEn(directImportMethod.getUserNamePlaceholderEn());
        importMethod.setUserPasswordLabelDe(directImportMethod.getUserPasswordLabelDe());
        importMethod.setUserPasswordLabelEn(directImportMethod.getUserPasswordLabelEn());
        importMethod.setUserPasswordPlaceholderDe(directImportMethod.getUserPasswordPlaceholderDe());
        importMethod.setUserPasswordPlaceholderEn(directImportMethod.getUserPasswordPlaceholderEn());
        importMethod.realmSet$ShowLocalUTCPrompt(directImportMethod.realmGet$ShowLocalUTCPrompt());
    }

    /**
     * false by default; changed only by the switch in setupViews.
     */
    private boolean useLocalTime = false;
    private RelativeLayout localTimeSwitcherContainer;

    private void loadNextUrl() {
        // Central advance step. Example: with three URLs, calls with urlIndex 0, 1 and 2 load each
        // entry; the fourth call, or any call after a failure, starts the logout.
        if (importFailed) {
            startLogout();
        } else {
            if (importMethod.getUrlList().size() > urlIndex) {
                UrlDownloadInfo urlDownloadInfo = importMethod.getUrlList().get(urlIndex);
                Log.d("IMPORT_DIRECT_LINK", urlDownloadInfo.getUrl());
                loadUrlInfo(urlDownloadInfo);
                urlIndex++;
            } else {
                startLogout();
            }
        }
    }

    private void loadUrlInfo(UrlDownloadInfo urlDownloadInfo) {
        // Settings are copied before loading because substituteTokens reads the date format from
        // currentDownloadInfo.
        copyDownloadInfo(urlDownloadInfo);

        // Only the exact strings "GET" and "POST" load anything; any other method leaves the run
        // waiting.
        if (urlDownloadInfo.getMethod().equals("GET")) {
            loadUrlPage(urlDownloadInfo.getUrl());
        } else if (urlDownloadInfo.getMethod().equals("POST")) {
            loadPost(urlDownloadInfo.getUrl(), urlDownloadInfo.getBody());
        }
    }

    private void loadUrlPage(String url) {
        try {
            // If encoding fails, the URL is loaded with its placeholders unreplaced.
            url = substituteTokens(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (isGaAirline()) {
            loadPageHtml(url);
        } else {
            webView.loadUrl(url);
        }
    }

    private void loadPost(String url, String body) {
        try {
            url = substituteTokens(url);
            body = substituteTokens(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (isGaAirline()) {
            postFormViaHttp(url, body);
        } else {
            // The body is converted with the platform default charset for the WebView post.
            webView.postUrl(url, body.getBytes());
        }
    }

    // replaces the $...$ placeholders with URL-encoded credentials and dates
    private String substituteTokens(String url) throws UnsupportedEncodingException {
        // Null or empty input returns an empty string. Every date placeholder is printed from the
        // same moment with the current URL's date format, so that format must be set when the text
        // contains date placeholders.
        if (url != null && !url.isEmpty()) {
            // Taking now in UTC makes the month boundaries follow UTC rather than the device time
            // zone.
            DateTime now = DateTime.now().toDateTime(DateTimeZone.UTC);
            DateTime actualMonthStart = DateTimeUtils.startOfMonth(now);
            DateTime actualMonthEnd = DateTimeUtils.endOfMonth(now);
            DateTime prevMonthStart = DateTimeUtils.startOfMonth(now.minusMonths(1));
            DateTime prevMonthEnd = DateTimeUtils.endOfMonth(now.minusMonths(1));
            DateTime nextMonthStart = DateTimeUtils.startOfMonth(now.plusMonths(1));
            DateTime nextMonthEnd = DateTimeUtils.endOfMonth(now.plusMonths(1));

            // "$USERNAME$" is not a substring of "$USERNAME_BASE64$", nor "$USERPASS$" of
            // "$USERPASS_MD5$", so the order of these checks does not matter.
            if (url.contains("$USERNAME$")) {
                url = url.replace("$USERNAME$", URLEncoder.encode(username, "utf-8"));
            }

            if (url.contains("$USERNAME_BASE64$")) {
                // The Base64 result can contain '+', '/' and '=', so it is URL-encoded too.
                url = url.replace("$USERNAME_BASE64$", URLEncoder.encode(Base64.encodeToString(username.getBytes(), Base64.NO_WRAP), "utf-8"));
            }

            if (url.contains("$USERPASS$")) {
                url = url.replace("$USERPASS$", URLEncoder.encode(password, "utf-8"));
            }

            if (url.contains("$USERPASS_MD5$")) {
                url = url.replace("$USERPASS_MD5$", URLEncoder.encode(AppUtils.md5Hex(password), "utf-8"));
            }

            if (url.contains("$ACTUALDATE$")) {
                url = url.replace("$ACTUALDATE$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(now), "utf-8"));
            }

            // STARTDATE is printed from the same value as PREVMONTHSTART, and ENDDATE from the
            // same value as NEXTMONTHEND.
            if (url.contains("$STARTDATE$")) {
                url = url.replace("$STARTDATE$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(prevMonthStart), "utf-8"));
            }

            if (url.contains("$ENDDATE$")) {
                url = url.replace("$ENDDATE$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(nextMonthEnd), "utf-8"));
            }

            if (url.contains("$PREVMONTHSTART$")) {
                url = url.replace("$PREVMONTHSTART$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(prevMonthStart), "utf-8"));
            }

            if (url.contains("$PREVMONTHEND$")) {
                url = url.replace("$PREVMONTHEND$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(prevMonthEnd), "utf-8"));
            }

            if (url.contains("$ACTUALMONTHSTART$")) {
                url = url.replace("$ACTUALMONTHSTART$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(actualMonthStart), "utf-8"));
            }

            if (url.contains("$ACTUALMONTHEND$")) {
                url = url.replace("$ACTUALMONTHEND$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(actualMonthEnd), "utf-8"));
            }

            if (url.contains("$NEXTMONTHSTART$")) {
                url = url.replace("$NEXTMONTHSTART$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(nextMonthStart), "utf-8"));
            }

            if (url.contains("$NEXTMONTHEND$")) {
                url = url.replace("$NEXTMONTHEND$", URLEncoder.encode(DateTimeFormat.forPattern(currentDownloadInfo.getDateFormat()).print(nextMonthEnd), "utf-8"));
            }

            return url;
        } else {
            return "";
        }
    }

    private void copyDownloadInfo(UrlDownloadInfo downloadInfo) {
        // Copies the listed fields into the shared currentDownloadInfo object; the list entry
        // passed in is left unchanged.
        currentDownloadInfo.setBody(downloadInfo.getBody());
        currentDownloadInfo.setContainsRoster(downloadInfo.isContainsRoster());
        currentDownloadInfo.setDateFormat(downloadInfo.getDateFormat());
        currentDownloadInfo.setDownloadAsPdfFile(downloadInfo.isDownloadAsPdfFile());
        currentDownloadInfo.setFindUrlToFilePattern(downloadInfo.getFindUrlToFilePattern());
        currentDownloadInfo.setFrameContentAsSource(downloadInfo.getFrameContentAsSource());
        currentDownloadInfo.setGetTextNorSource(downloadInfo.isGetTextNorSource());
        currentDownloadInfo.setUrlToFile(downloadInfo.getUrlToFile());
        currentDownloadInfo.setSort(downloadInfo.getSort());
        currentDownloadInfo.setMethod(downloadInfo.getMethod());
        currentDownloadInfo.setId(downloadInfo.getId());
    }

    private void acceptThirdPartyCookies() {
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
    }

    private void extractPageText() {
        // getTextNorSource selects innerText over innerHTML. With a frame name set, only that
        // frame is read, and a missing frame leads to nextStepHTML; results come back through
        // processHTML or nextStepHTML.
        if (currentDownloadInfo.isGetTextNorSource()) {
            String executedJS = AppUtils.isNotBlank(currentDownloadInfo.getFrameContentAsSource())?
                    String.format("javascript: if(window.frames['%s']!=null){ window.HTMLOUT.processHTML(window.frames['%s'].document.body.innerText); } else  { window.HTMLOUT.nextStepHTML('<html></html>'); };", currentDownloadInfo.getFrameContentAsSource(), currentDownloadInfo.getFrameContentAsSource(), currentDownloadInfo.getFrameContentAsSource()):
                    "javascript: window.HTMLOUT.processHTML(document.documentElement.innerText);";
            webView.loadUrl(executedJS);
        } else {
            String executedJS = AppUtils.isNotBlank(currentDownloadInfo.getFrameContentAsSource())?
                    String.format("javascript: if(window.frames['%s']!=null){ window.HTMLOUT.processHTML(window.frames['%s'].document.body.innerHTML); } else  { window.HTMLOUT.nextStepHTML('<html></html>'); };", currentDownloadInfo.getFrameContentAsSource(), currentDownloadInfo.getFrameContentAsSource(), currentDownloadInfo.getFrameContentAsSource()):
                    "javascript: window.HTMLOUT.processHTML(document.documentElement.innerHTML);";
            webView.loadUrl(executedJS);
        }
    }

    private void extractFileFromPage(String html) {
        // For "GA" the markup already came through OkHttp and is handled directly; otherwise the
        // WebView's body is read by script and passed back through the bridge, and the html
        // argument is not used.
        if (isGaAirline()) {
            fileFromCurrentLinkStringByEvaluatingJavaScriptFromString(html);
        } else {
            webView.loadUrl("javascript:window.HTMLOUT.fileFromCurrentLinkStringByEvaluatingJavaScriptFromString('<body>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
        }
    }

    /**
     * Counts page loads so that a step runs only when a redirect chain has ended, and starts a
     * timeout watch for each page start.
     */
    private class CraWebViewClient extends WebViewClient {
        /**
         * Read by the watchdog threads started in onPageStarted.
         */
        private boolean pageLoading = true;

        /**
         * Raised by each overridden navigation, at least 1 on page start, lowered on each finish.
         */
        private int pendingLoads = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pageLoading = false;
            pendingLoads--;

            // act only once all redirects have finished
            if (pendingLoads == 0) {
                if (importStep == ImportStep.ImportStep_Login) {
                    // Stores the finished URL for the failed-login URL check.
                    loginPageHtml = url;
                    webView.loadUrl("javascript:window.HTMLOUT.loginStringByEvaluatingJavaScriptFromString('<body>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                } else if (importStep == ImportStep.ImportStep_Processing) {
                    if (currentDownloadInfo != null && currentDownloadInfo.isContainsRoster()) {
                        // A null html works on this path because the WebView branches of
                        // extractPageText and extractFileFromPage read the page themselves.
                        handleRoster(null);
                    } else {
                        loadNextUrl();
                    }
                } else if (importStep == ImportStep.ImportStep_Logout) {
                    Log.d("IMPORT_DIRECT", String.valueOf(urlIndex));
                    // The logout page has finished, so the collected data is sent.
                    submitDirectImport();
                }
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every start spawns its own watchdog thread.
            pendingLoads = Math.max(pendingLoads, 1);
            pageLoading = true;

            new Thread(() -> {
                watchTimeout();
            }).start();
        }

        private void watchTimeout() {
            try {
                // Waits 120000 ms, two minutes. The check then reads the shared flag, so it
                // reflects whatever page is loading at that moment, not necessarily the one that
                // started this thread.
                Thread.sleep(120000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (pageLoading == true) {
                Log.d("TIMEOUT", "TIMEOUT");
                handleTimeout();
            }
        }

        private void handleTimeout() {
            // When the fragment is detached there is no activity for a toast, so only the dialog
            // is dismissed.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showConnectionIssue());
            } else {
                dismissProgressDialog();
            }
        }

        private void showConnectionIssue() {
            dismissProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.issue_connecting), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only an error on the URL stored in currentDownloadInfo ends the attempt; failures of
            // sub-resources are ignored.
            if (currentDownloadInfo != null && currentDownloadInfo.getUrl() != null && currentDownloadInfo.getUrl().equals(failingUrl)) {
                showError();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The catch covers a null URL in currentDownloadInfo or the request.
            try {
                if (errorResponse!= null && currentDownloadInfo != null && currentDownloadInfo.getUrl().equals(request.getUrl().toString())) {
                    showError();
                }
            } catch (NullPointerException ignore) {}
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Asks the user; confirming proceeds with the load, declining cancels it through
            // cancelSsl.
            DialogInfo.create(getResources().getString(R.string.warning), getResources().getString(R.string.ssl_error), () -> handler.proceed(), () -> cancelSsl(handler), DialogType.CONFIRMATION).show(hostActivity.getSupportFragmentManager(), "sslError");
        }

        private void cancelSsl(SslErrorHandler handler) {
            handler.cancel();
            // Resets the counter so the next page start counts from 1.
            pendingLoads = 0;
            dismissProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is counted and reloaded in the same WebView; returning true tells
            // the WebView the app handled it.
            pendingLoads++;
            webView.loadUrl(url);
            return true;
        }
    }

    private void loadPageHtml(String url) {
        // GET path for "GA": the response is shown in the hidden WebView and, unless cancelled,
        // passed to onLoginResponse on the UI thread. A failure only shows the error; the run
        // stops without logout.
        Request.Builder built = new Request.Builder();
        built.url(url);
        Request request = built.build();

        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                webView.post(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String html = "";

                if (response != null && response.body() != null) {
                    // The body can be read only once; without a body an empty string is passed on.
                    html = response.body().string();
                }

                String finalHtml = html;
                webView.post(() -> showHtml(finalHtml));

                if (!cancelled) {
                    webView.post(() -> onLoginResponse(finalHtml));
                }

                response.body().close();
            }

            private void showHtml(String finalHtml) {
                webView.loadDataWithBaseURL("", finalHtml, "text/html", "UTF-8", "");
            }
        });
    }

    private void onLoginResponse(String html) {
        // Step logic for the HTTP path. After a login that passes, the step becomes Processing;
        // without a roster the call repeats with null, where checkLoginFailed(null) returns true
        // and loadNextUrl runs because currentDownloadInfo still holds no roster.
        if (importStep == ImportStep.ImportStep_Login) {
            if (checkLoginFailed(html)) {
                if (currentDownloadInfo.isContainsRoster()) {
                    importStep = ImportStep.ImportStep_Processing;
                    handleRoster(null);
                } else {
                    importStep = ImportStep.ImportStep_Processing;
                    onLoginResponse(null);
                }
            }
        } else if (importStep == ImportStep.ImportStep_Processing) {
            if (checkLoginFailed(html)) {
                if (currentDownloadInfo != null && currentDownloadInfo.isContainsRoster()) {
                    handleRoster(html);
                } else {
                    loadNextUrl();
                }
            }
        } else if (importStep == ImportStep.ImportStep_Logout) {
            // With cancelled false, this clears it again and sends the collected data.
            if (!cancelled) {
                cancelled = false;
                submitDirectImport();
            }
        }
    }

    private void downloadBytes(String finalLinkToReplace) {
        // Downloads a file found in a page; the bytes are appended from the OkHttp thread, and
        // then the next step is posted to the UI thread.
        Request.Builder builder = new Request.Builder();
        builder.url(finalLinkToReplace);
        Request request = builder.build();

        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                webView.post(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] data = null;

                if (response != null && response.body() != null) {
                    data = response.body().bytes();
                }

                if (data != null) {
                    pdfBytesList.add(data);
                } else {
                    // Missing data marks the run as failed, so the next step goes to logout.
                    importFailed = true;
                }

                if (response != null) {
                    response.body().close();
                }

                webView.post(() -> continueImport());
            }

            private void continueImport() {
                loadNextUrl();
            }
        });
    }

    private void postFormViaHttp(String url, String body) {
        // POST path for "GA": sends the substituted body as a form with explicit accept and
        // content-type headers, then handles the response as loadPageHtml does.
        RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE, body);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        builder.addHeader("accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        builder.addHeader("content-type", "application/x-www-form-urlencoded");
        Request request = builder.build();

        currentCall = httpClient.newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                webView.post(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String html = "";

                if (response != null && response.body() != null) {
                    html = response.body().string();
                }

                String finalHtml = html;
                webView.post(() -> loadHtml(finalHtml));

                if (!cancelled) {
                    webView.post(() -> onLoginResponse(finalHtml));
                }

                response.body().close();
            }

            private void loadHtml(String html) {
                if (webView != null) {
                    webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                }
            }
        });
    }

    private void handleRoster(String html) {
        // The downloadAsPdfFile setting of the current URL chooses between finding a file link to
        // download and reading the page's text or markup.
        if (currentDownloadInfo.isDownloadAsPdfFile()) {
            extractFileFromPage(html);
        } else {
            extractPageText();
        }
    }
}
