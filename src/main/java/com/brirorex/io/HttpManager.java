/*
 * Sends a Request as an HTTP POST and returns the response body as a string. Headers, single-value
 * parameters and string-array parameters come from the Request's Bundles, and the parameters are
 * form-encoded. A non-empty raw body replaces that form entity because it is set afterwards. The
 * reply is read line by line and joined, and the stream and the client's connection manager are
 * closed in finally, whether or not reading succeeds.
 */
package com.brirorex.io;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirorex.io.request.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpManager {

    public static String executeHttp(Request request) throws URISyntaxException, ClientProtocolException, IOException {
        // A malformed endpoint throws URISyntaxException to the caller before any network work
        // starts.
        URI uri = new URI(request.getEndpoint());
        ArrayList<NameValuePair> mPostParametersList = new ArrayList<NameValuePair>();
        String httpBoby = request.getHttpBody();
        HttpPost post = new HttpPost(uri);
        Bundle mHttpHeaders = request.getHttpHendlers();
        Bundle mPostParameters = request.getPostParametrs();
        // add headers
        for (String key : mHttpHeaders.keySet()) {
            String value = mHttpHeaders.getString(key);
            post.addHeader(key, value);
        }
        // add parameters
        for (String key : mPostParameters.keySet()) {
            mPostParametersList.add(new BasicNameValuePair(key, mPostParameters.getString(key)));
        }
        // Each value of an array parameter is sent as its own field under the key.
        Bundle mStringArrayParams = request.getmStringArrayParams();
        // Example: a=1 and tags=[x,y] add the pairs a=1, tags=x and tags=y; Bundle key order is
        // not fixed, so the field order may vary.
        for (String key : mStringArrayParams.keySet()) {
            for (String value : mStringArrayParams.getStringArray(key)) {
                mPostParametersList.add(new BasicNameValuePair(key, value));
            }
        }
        // A form entity is set only when at least one parameter exists.
        if (mPostParametersList.size() != 0) {
            try {
                // Example: the pairs above encode to a=1&tags=x&tags=y.
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(mPostParametersList);
                post.setEntity(formEntity);
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the stack trace is printed and the post goes out without
                // a form entity.
                e.printStackTrace();
            }
        }
        // Set after the form entity, so a non-empty body replaces any parameters. getBytes uses
        // the platform default charset.
        if (httpBoby != null) {
            if(!TextUtils.isEmpty(httpBoby)) {
                ByteArrayEntity bodyEntity = new ByteArrayEntity(httpBoby.getBytes());
                post.setEntity(bodyEntity);
            }
        }
        // A new client is made for each call, and its connection manager is shut down in the
        // finally block.
        HttpClient client = new DefaultHttpClient();
        InputStream in = null;
        try {
            HttpResponse resp = client.execute(post);
            in = resp.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String str;
            // readLine strips line terminators, so a reply of several lines comes back joined
            // without them.
            while ((str = reader.readLine()) != null) {
                builder.append(str);
            }
            return builder.toString();
        } finally {
            if (in != null) {
                in.close();
            }
            client.getConnectionManager().shutdown();
        }
    }
}
