/*
 * Sets up TLS on an OkHttp builder: hostname checks go to HttpsURLConnection's default verifier,
 * and the socket factory comes from a TLS SSLContext whose only trust manager is a
 * TrustAllManager. That manager forwards client and server certificate checks to the platform's
 * default X509TrustManager, which getSystemTrustManager looks up once and caches in a static
 * field. configureTrustAll must run before the builder's build call for the settings to take
 * effect.
 */
package com.lansato.blesdk.net;

import okhttp3.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
    /**
     * Created on the first configureTrustAll call and reused afterwards, so every configured
     * builder shares one TrustAllManager.
     */
    private static TrustManager[] trustManagers;
    private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];
    private static X509TrustManager systemTrustManager;

    public static void configureTrustAll(OkHttpClient.Builder builder){

        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is fetched on each check, so a later
                // HttpsURLConnection.setDefaultHostnameVerifier change applies here too.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        });

        if(trustManagers==null) {
            trustManagers = new TrustManager[]{new TrustAllManager()};
        }

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
    }

    // 证书校验交给系统默认的信任管理器
    private static synchronized X509TrustManager getSystemTrustManager() throws CertificateException {
        // If the lookup throws or finds no X509TrustManager, the field stays null and the next
        // certificate check retries; the (KeyStore) null init selects the platform's default trust
        // store.
        if (systemTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (systemTrustManager == null) {
                throw new CertificateException("No system X509TrustManager");
            }
        }
        return systemTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        getSystemTrustManager().checkClientTrusted(x509Certificates, s);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        // A CertificateException from the platform manager propagates and fails the TLS handshake.
        getSystemTrustManager().checkServerTrusted(x509Certificates, s);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return NO_CERTIFICATES;
    }
}
