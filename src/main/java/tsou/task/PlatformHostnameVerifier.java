/*
 * Protocol.open installs a new instance on every HTTPS connection. The answer comes from whichever
 * default verifier HttpsURLConnection holds at the moment verify runs.
 */
package tsou.task;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class PlatformHostnameVerifier implements HostnameVerifier {
    final Protocol protocol;

    PlatformHostnameVerifier(Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegates to the platform default verifier, so hostnames are checked as usual.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
