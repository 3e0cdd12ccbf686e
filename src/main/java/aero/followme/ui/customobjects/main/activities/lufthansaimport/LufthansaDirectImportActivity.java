/*
 * Runs the Lufthansa roster import through a PKCE authorization flow, choosing one of three paths
 * in onCreate. If the launch intent is a "followme" link carrying a code, the code is exchanged
 * for a token using the verifier stored earlier. If a stored record holds a token, that token is
 * either refreshed or used directly to fetch the roster. Otherwise a new verifier is stored under
 * type 1 and the browser is opened at the authorize URL. Token results go to onAuthCodeResult,
 * roster results go to createRosterCallback, and every import outcome returns the user to the main
 * screen.
 */
package aero.followme.ui.customobjects.main.activities.lufthansaimport;

import aero.followme.R;
import aero.followme.lufthansa.LufthansaRosterClient;
import aero.followme.lufthansa.LufthansaTokenClient;
import aero.followme.lufthansa.PkceUtils;
import aero.followme.controller.RepositoryProvider;
import aero.followme.controller.ResultCallback;
import aero.followme.d.sync.RosterEventSyncManager;
import aero.followme.data.local.model.LufthansaAPIToken;
import aero.followme.data.local.model.LufthansaAPITokenDao;
import aero.followme.ui.activities.RedirectToMainActivity;
import aero.followme.utilities.AsyncJob;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import io.realm.Realm;

import java.util.Optional;

/**
 * Activity for importing a roster directly from Lufthansa API
 */
public class LufthansaDirectImportActivity extends AppCompatActivity {
   /**
    * Yields the "code" query parameter only when the intent carries a URI with the "followme"
    * scheme. Any other launch yields empty, which sends onCreate down the stored-token path.
    */
   private Optional<String> findAuthCode(final Intent intent) {
      if (null == intent || null == intent.getData()) {
         return Optional.empty();
      }
      final Uri uri = intent.getData();
      if (false == "followme".equals(uri.getScheme())) {
         return Optional.empty();
      }
      return Optional.ofNullable(uri.getQueryParameter("code"));
   }

   /**
    * Reads the verifier that startAuthorization stored under type 1. A Realm failure and a missing
    * record both end in the IllegalStateException, which is not caught in onCreate.
    */
   private static String loadCodeVerifier() {
      try (final Realm realm = RepositoryProvider.getRealm()) {
         final Optional<LufthansaAPIToken> token = new LufthansaAPITokenDao(realm).getByType(1);
         if (token.isPresent()) {
            return token.get().getCodeVerifier();
         }
      } catch (Exception e) {
         // any failure is reported as a missing code verifier below
      }
      throw new IllegalStateException("No Code verifier present although authorization code was passed");
   }

   /**
    * Receives the value delivered by a token exchange or refresh. A present value is passed as it
    * is to the roster fetch. An empty one starts a fresh authorization and closes this instance.
    */
   private void onAuthCodeResult(final Optional<String> authCodeOptional) {
      if (authCodeOptional.isPresent()) {
         LufthansaRosterClient.fetchRosterBody(authCodeOptional.get(), createRosterCallback(createImportListener()));
      } else {
         startAuthorization();
         finish();
      }
   }

   /**
    * A present roster body is imported by a new RosterEventSyncManager, which reports to the given
    * callback. An empty result goes to showMessage on the same callback.
    */
   private static AsyncJob.ResultConsumer<Optional<String>> createRosterCallback(final ResultCallback callback) {
      return rosterOptional -> {
         if (rosterOptional.isPresent()) {
            final RosterEventSyncManager rosterSyncManager = new RosterEventSyncManager();
            rosterSyncManager.importDutyList(rosterOptional.get(), callback);
         } else {
            callback.showMessage("Unable to fetch roster");
         }
      };
   }

   /**
    * Both outcomes, the dismissal and any message including "Unable to fetch roster", go to the
    * main screen with a roster refresh. The message text is not shown here.
    */
   private ResultCallback createImportListener() {
      return new ResultCallback() {
         @Override
         public void dismiss() {
            openMainScreen(true);
         }

         @Override
         public void showMessage(final String message) {
            openMainScreen(true);
         }
      };
   }

   private AsyncJob.ResultConsumer<Optional<String>> createAuthCallback() {
      return this::onAuthCodeResult;
   }

   private void openMainScreen(final boolean refreshCalendar) {
      final Intent intent = new Intent(this, RedirectToMainActivity.class);
      // NEW_TASK combined with CLEAR_TASK starts the main screen in a fresh task and drops this
      // activity's back stack.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      if (refreshCalendar) {
         intent.putExtra("intentRefreshRoster", true);
      }

      startActivity(intent);
      finish();
   }

   private void startAuthorization() {
      // The raw verifier is stored locally and only its hash, the challenge, goes into the
      // authorize URL. This lets the later code exchange prove that it started this request.
      final String verifier = PkceUtils.base64UrlEncode(PkceUtils.randomVerifier());
      final String challenge = PkceUtils.sha256Base64(verifier);
      try (final Realm realm = RepositoryProvider.getRealm()) {
         LufthansaAPIToken token = new LufthansaAPIToken();
         token.setType(1);
         token.setCodeVerifier(verifier);
         new LufthansaAPITokenDao(realm).persist(token);
      } catch (Exception e) {
         // persisting the verifier is best effort
      }

      final String authorizeUrl = LufthansaRosterClient.buildAuthorizeUrl(challenge);

      Log.d("LH-API", "Authenticating with url: " + authorizeUrl);
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authorizeUrl)));
   }

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_lufthansa_direct_import);

      final Optional<String> authCodeOptional = findAuthCode(getIntent());
      // If auth code was passed, fetch token
      if (authCodeOptional.isPresent()) {
         final String codeVerifier = loadCodeVerifier();
         LufthansaTokenClient.fetchTokenFromAuthCode(authCodeOptional.get(), codeVerifier, createAuthCallback());
         return;
      }

      // First check for persisted auth token
      Optional<LufthansaAPIToken> token = Optional.empty();
      try (final Realm realm = RepositoryProvider.getRealm()) {
         token = new LufthansaAPITokenDao(realm).getByType(1);
      } catch (Exception e) {
         // treated as no persisted token
      }
      // A record without an access token counts as absent and falls through to a fresh
      // authorization. A refreshed token reaches onAuthCodeResult by the same route as a code
      // exchange.
      if (token.isPresent() && token.get().getToken() != null) {
         if (token.get().isExpired()) {
            LufthansaTokenClient.refreshAccessToken(token.get().getRefreshToken(), createAuthCallback());
         } else {
            LufthansaRosterClient.fetchRosterBody(token.get().getToken(), createRosterCallback(createImportListener()));
         }
         return;
      }

      // Otherwise, start authorization
      startAuthorization();
      // This instance closes right after opening the browser. The code is only handled by a later
      // launch whose intent carries it.
      finish();
   }
}
