/*
 * Loads the airline's login page in a WebView so the user can sign in there. When the import
 * button is pressed, it injects JavaScript that reads the roster frame's HTML and calls back
 * through the "HTMLOUT" bridge. The returned HTML is uploaded with the user's airline code, and
 * the outcome is passed to the BooleanListener. importRequested ties each callback to a button
 * press, so one press leads to at most one upload.
 */
package aero.followme.ui.customobjects.main.activities.manualimport;

import aero.followme.R;
import aero.followme.core.db.repository.AppUserStore;
import aero.followme.data.local.model.DirectImportMethod;
import aero.followme.data.local.model.UrlDownloadInfo;
import aero.followme.data.remote.followme.ApiClient;
import aero.followme.data.remote.followme.model.response.ImportListDutyBDFLResponse;
import aero.followme.viewmodels.callbacks.Action;
import aero.followme.ui.activities.BooleanListener;
import aero.followme.ui.customobjects.main.BaseMainFragment;
import aero.followme.ui.customobjects.main.eventschange.DialogInfo;
import aero.followme.ui.customobjects.main.eventschange.DialogType;
import aero.followme.utilities.ViewUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for importing a roster from the airline's web page shown in a WebView
 */
public class ManualImportFragment extends BaseMainFragment {
    @BindView(R.id.toolbar_title)
    public TextView title;
    @BindView(R.id.leftButton)
    public ImageButton leftButton;
    @BindView(R.id.rightButton)
    public Button importButton;
    @BindView(R.id.manual_import_browser)
    public WebView webView;
    private Unbinder unbinder;
    private DirectImportMethod directImportMethod;
    private Action backAction;
    private DialogInfo dialogInfo;
    private String airlineCode;
    private BooleanListener resultListener;
    /**
     * Set on the UI thread by the button and consumed with getAndSet on the JavaScript bridge
     * thread. Only the first callback after a press proceeds.
     */
    private final AtomicBoolean importRequested = new AtomicBoolean(false);

    /**
     * Each entry whose url is "MANUALIMPORT" adds one nested frame lookup. For example, frame
     * names a then b give window.frames['a'].frames['b'].document.body.innerHTML. With no matching
     * entry, the top page body is read.
     */
    private static String buildRosterScript(final List<UrlDownloadInfo> urlInfoList) {
        final StringBuilder frames = new StringBuilder();
        frames.append("window");
        for (final UrlDownloadInfo info : urlInfoList) {
            if ("MANUALIMPORT".equals(info.getUrl())) {
                frames.append(String.format(".frames['%s']", info.getFrameContentAsSource()));
            }
        }

        // Passing a "javascript:" URL to loadUrl runs this code in the current page. Any error
        // reaching the frame, such as a missing frame, lands in the catch and calls
        // noRosterContentFound.
        return String.format(
                "javascript: try {window.%s.processRosterContent(%s);} catch (error) {window.%s.noRosterContentFound();}",
                "HTMLOUT",
                frames.append(".document.body.innerHTML").toString(),
                "HTMLOUT"
        );
    }

    private void onLeftButtonClick(final View view) {
        ViewUtils.hideKeyboard(leftButton);
        backAction.execute();
    }

    private void loadImportPage(final String script, final View view) {
        // Set before loading so that the callback the script triggers finds the flag raised.
        importRequested.set(true);
        webView.loadUrl(script);
    }

    private void showNoRosterFound() {
        Toast.makeText(getContext(), getString(R.string.no_roster_found_on_webpage), Toast.LENGTH_LONG).show();
    }

    public static ManualImportFragment newInstance(final Action onLeftButtonClickListener, final BooleanListener resultListener) {
        ManualImportFragment fragment = new ManualImportFragment();
        fragment.setBackAction(onLeftButtonClickListener);
        fragment.resultListener = resultListener;

        return fragment;
    }

    /**
     * The list always holds exactly this one HTML string. On a null body or HasError, the dialog
     * is dismissed, a toast is shown and false is reported. A network failure only dismisses the
     * dialog and shows the toast.
     */
    private void fetchRoster(final String html) {
        dialogInfo = DialogInfo.create("", getString(R.string.downloading_roster), null, null, DialogType.PROGRESS);
        dialogInfo.show(getChildFragmentManager(), "fetching_roster");

        final ApiClient client = new ApiClient();
        client.directImportTask(
                Collections.singletonList(html),
                airlineCode,
                isReplaceExisting(),
                new Callback<ImportListDutyBDFLResponse>() {
                    @Override
                    public void onResponse(final Call<ImportListDutyBDFLResponse> call, final Response<ImportListDutyBDFLResponse> response) {
                        final ImportListDutyBDFLResponse responseBody = response.body();
                        if (responseBody == null || responseBody.HasError) {
                            ViewUtils.dismissIfShowing(dialogInfo);
                            Toast.makeText(getActivity(), getString(R.string.error_ups), Toast.LENGTH_LONG).show();
                            if (null != resultListener) {
                                resultListener.onResult(false);
                            }
                        } else {
                            if (null != resultListener) {
                                resultListener.onResult(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(final Call<ImportListDutyBDFLResponse> call, final Throwable t) {
                        ViewUtils.dismissIfShowing(dialogInfo);
                        Toast.makeText(getActivity(), getString(R.string.error_ups), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_manual_import, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Both values come from the stored current user, read through the realm and user fields
        // inherited from BaseMainFragment.
        directImportMethod = new AppUserStore(realm).getCurrentUser().getAirline().getDirectImportMethod();
        airlineCode = user.getUser().getAirlineCode();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        title.setText(directImportMethod.getTitle());
        // The toolbar title is shown only when ManualImportActivity hosts the fragment.
        title.setVisibility(getActivity() instanceof ManualImportActivity ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(this::onLeftButtonClick);

        // Built once per view from the airline's url list, so each press runs the same script.
        final String script = buildRosterScript(user.getUser().getAirline().getDirectImportMethod().getUrlList());
        importButton.setOnClickListener(v -> loadImportPage(script, v));

        // Loading every link inside the WebView keeps the login flow and the injected script in
        // the same page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Only methods marked @JavascriptInterface are callable from page script under this name,
        // which buildRosterScript uses.
        webView.addJavascriptInterface(this, "HTMLOUT");

        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        // Cookies, and third-party cookies from Lollipop on, let the login session carry over to
        // the roster pages and frames.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.setAcceptFileSchemeCookies(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        final String loginUrl = user.getUser().getAirline().getDirectImportMethod().getLoginUrl().getUrl();
        webView.loadUrl(loginUrl);
    }

    public void setBackAction(final Action backAction) {
        this.backAction = backAction;
    }

    /**
     * Imports are always sent with replace-existing set to false.
     */
    private static boolean isReplaceExisting() {
        return false;
    }

    @JavascriptInterface
    public void noRosterContentFound() {
        // Ignored unless an import press is pending, so errors from page scripts without a press
        // show nothing.
        if (!importRequested.getAndSet(false)) {
            return;
        }
        showNoRosterFound();
    }

    @JavascriptInterface
    public void processRosterContent(final String htmlContent) {
        if (!importRequested.getAndSet(false)) {
            return;
        }
        // An empty body counts the same as a missing roster.
        if (htmlContent == null || htmlContent.isEmpty()) {
            showNoRosterFound();
            return;
        }

        fetchRoster(htmlContent);
    }
}
