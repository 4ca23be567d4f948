package com.obratix.android.api.asynchttp;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The Apache HTTP clients of the account API: the host probes of ApiRequest and the calls
 * themselves. TLS goes through the platform's default SSLSocketFactory with host name
 * verification.
 */
public class HttpManager {

    /**
     * Timeouts are in milliseconds; connectTimeout bounds both the connect and the wait for a
     * pooled connection, soTimeout each read.
     */
    public static HttpClient createClient(int connectTimeout, int soTimeout) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(connectTimeout)
                .setConnectionRequestTimeout(connectTimeout)
                .setSocketTimeout(soTimeout)
                .build();
        return HttpClientBuilder.create()
                .setDefaultRequestConfig(config)
                .setSSLSocketFactory(new TlsSocketFactory())
                .build();
    }

    /**
     * Posts a form and returns the body of a 2xx answer; 403 throws HTTPFobiddenException, any
     * other status HttpException.
     */
    public static String post(HttpClient client, String url, String form) throws HttpException, IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(form, ContentType.APPLICATION_FORM_URLENCODED));
        // UTF-8 is used when the answer names no charset.
        return EntityUtils.toString(execute(client, post).getEntity(), "UTF-8");
    }

    /** The bytes of a 2xx answer to a GET, with the same status rules as post. */
    public static byte[] get(HttpClient client, String url) throws HttpException, IOException {
        return EntityUtils.toByteArray(execute(client, new HttpGet(url)).getEntity());
    }

    private static HttpResponse execute(HttpClient client, HttpUriRequest request) throws HttpException, IOException {
        HttpResponse response = client.execute(request);
        int status = response.getStatusLine().getStatusCode();
        // Checked before the range check so a 403 gets its own exception type.
        if (status == 403) {
            // Consuming the body releases the connection back to the client.
            EntityUtils.consumeQuietly(response.getEntity());
            throw new HTTPFobiddenException("HTTP 403 " + request.getURI());
        }
        // A 2xx answer without a body fails too, so post and get never read a null entity.
        if (status < 200 || status >= 300 || response.getEntity() == null) {
            EntityUtils.consumeQuietly(response.getEntity());
            throw new HttpException("HTTP " + status + " " + request.getURI());
        }
        return response;
    }

    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

        @Override
        public Socket createSocket(HttpContext context) {
            // A plain unconnected socket; TLS is layered on only after connect.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            // Connects first, within the timeout, then puts TLS over the connected socket.
            plain.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed so the certificate check and SNI
            // use the name.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // True makes closing the TLS socket close the plain one as well.
            SSLSocket ssl = (SSLSocket) factory.createSocket(socket, target, port, true);
            SSLParameters parameters = ssl.getSSLParameters();
            // "HTTPS" makes the handshake check that the certificate matches the target name.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            // SNI lets a server hosting several names present the certificate for this one.
            parameters.setServerNames(Collections.singletonList(new SNIHostName(target)));
            ssl.setSSLParameters(parameters);
            // Handshaking here makes TLS failures show up during connect rather than on first
            // write.
            ssl.startHandshake();
            return ssl;
        }
    }
}
