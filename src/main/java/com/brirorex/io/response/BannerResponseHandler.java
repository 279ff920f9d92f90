/*
 * Parses a banner reply. When the error field reads "true", it returns an unsuccessful Response.
 * Otherwise it copies the image, title, text and URL from the result object into the BannerHelper
 * singleton and returns a successful Response with no parameters. A missing field throws
 * JSONException, which the base handleResponse turns into a failure.
 */
package com.brirorex.io.response;

import android.content.Context;

import com.brirorex.utils.BannerHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerResponseHandler extends ResponseHandler {

    public static final String KEY_ACTIONS = "com.brirorex.io.response.ActionsListResponseHandler.KEY_ACTIONS";

    @Override
    protected Response handleSuccess(Context context, String response) throws IOException,
            JSONException {
        Response result = new Response(true);
        JSONObject resultJson = new JSONObject(response);
        String jsonResult = resultJson.getString(Tags.ERROR);
        // Compared as text, because getString converts a JSON boolean true to "true". Any other
        // value, such as "false", takes the banner branch.
        if(jsonResult.equals("true")) {
            result = new Response(false);
        } else {
            JSONObject bannerJson = resultJson.getJSONObject(Tags.RESULT);
            // The system property "banner.image.host" points it at another server.
            String bannerImage = System.getProperty("banner.image.host", "http://banner-host.example") + bannerJson.getString(Tags.IMAGE);
            BannerHelper.getInstance().setBannerImageUrl(bannerImage);
            String bannerTitle = bannerJson.getString(Tags.TITLE);
            BannerHelper.getInstance().setBannerTitle(bannerTitle);
            String bannerText = bannerJson.getString(Tags.TEXT);
            BannerHelper.getInstance().setBannerText(bannerText);
            String bannerUrl = bannerJson.getString(Tags.URL);
            BannerHelper.getInstance().setBannerUrl(bannerUrl);
        }
        return result;
    }

    private interface Tags {

        String ERROR = "error";
        String RESULT = "result";
        String IMAGE = "image";
        String TITLE = "title";
        String TEXT = "text";
        String URL = "url";
    }
}
