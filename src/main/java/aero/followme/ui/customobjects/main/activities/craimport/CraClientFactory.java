/*
 * Builds the OkHttpClient.Builder for the CRA import: a CraHttpAdapter cookie jar with default
 * headers and a credential store tied to the Context, fixed timeouts, and TLS settings. The TLS
 * step wraps the platform's default X509 trust manager in a delegating one and limits hostname
 * verification to one configured host. Callers get the builder back and can still change it before
 * building.
 */
package aero.followme.ui.customobjects.main.activities.craimport;

import aero.followme.ui.customobjects.main.activities.craimport.http.CraHttpAdapter;
import aero.followme.ui.customobjects.main.activities.craimport.http.auth.ContextCredentialStore;
import aero.followme.ui.customobjects.main.activities.craimport.http.headers.DefaultHeaders;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

class CraClientFactory {
    /**
     * Takes the first X509TrustManager from a factory initialised with a null KeyStore, which uses
     * the platform's default trust store, and throws if none is offered. It is fetched anew for
     * every server check and issuer lookup.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    private static OkHttpClient.Builder configurePortalTls(OkHttpClient.Builder builder) {
        // Create a trust manager that validates server certificate chains against the platform trust store
        final TrustManager[] trustManagers = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        try {
                            defaultTrustManager().checkServerTrusted(chain, authType);
                        } catch (CertificateException e) {
                            throw e;
                        } catch (GeneralSecurityException e) {
                            throw new CertificateException(e);
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Returns an empty array when the default trust manager cannot be
                        // obtained.
                        try {
                            return defaultTrustManager().getAcceptedIssuers();
                        } catch (GeneralSecurityException e) {
                            return new X509Certificate[0];
                        }
                    }
                }
        };

        // Install the trust manager
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (GeneralSecurityException e) {
            // Ignored; the socket factory step below then fails and is skipped
        }

        // Only accept the crew portal host, then use an ssl socket factory with our trust manager
        try {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // The expected host comes from the system property cra.portal.host, with a
                    // built-in fallback. Any other hostname fails verification, so handshakes
                    // complete only with that one host.
                    return hostname.equals(System.getProperty("cra.portal.host", "crewlink.garuda-indonesia.com"));
                }
            };

            // Installed before the socket factory, so it stays in place even when the socket
            // factory step throws.
            builder.hostnameVerifier(hostnameVerifier);
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            builder.sslSocketFactory(sslSocketFactory);
        }
        catch (Exception ex)
        {
            // Ignored; the builder keeps its default socket factory
        }


        return builder;
    }

    /**
     * A fresh OkHttpClient is made only to obtain a builder with default settings, to which the
     * cookie jar, timeouts and TLS are then added.
     */
    static OkHttpClient.Builder createHttpClient(Context context) {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder httpClientBuilder = client.newBuilder();
        httpClientBuilder.cookieJar(
                new CraHttpAdapter(
                        new DefaultHeaders(),
                        new ContextCredentialStore(context)
                )
        );

        // Reads may take up to 60 seconds, while a connection must open within 5.
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.connectTimeout(5, TimeUnit.SECONDS);

        // The return value is not needed, because configurePortalTls changes this same builder in
        // place.
        configurePortalTls(httpClientBuilder);

        return httpClientBuilder;
    }
}
