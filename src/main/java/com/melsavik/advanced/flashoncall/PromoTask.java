/*
 * Downloads a JSON promo description off the main thread and applies its first entry to the
 * activity's promo package and image. loadPromo reads the "application" array, takes element 0 and
 * joins its url and image into one string with '#'. showPromo splits that string back apart. A
 * failure in loading yields null, which selects the bundled drawable and package.
 */
package com.melsavik.advanced.flashoncall;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.melsavik.advanced.flash.on.call.sms.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PromoTask extends AsyncTask<String, Void, String> {

    PromoTask(MainFragmentActivity mainFragmentActivity) {
        activity = mainFragmentActivity;
    }

    /**
     * The status code is not checked here. getInputStream throws IOException on an error status,
     * which also ends in null. Only MalformedURL, IO and JSON exceptions are caught, so other
     * runtime errors, such as an empty params array, propagate to AsyncTask.
     */
    protected String loadPromo(String... params) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream stream = conn.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            String finalJson = buffer.toString().replace("\\/", "/");
            JSONObject parentObject = new JSONObject(finalJson);
            JSONArray array = parentObject.getJSONArray("application");
            // Only the first entry is used, and an empty array throws JSONException, giving null.
            JSONObject finalObject = array.getJSONObject(0);
            String appUrl = finalObject.getString("url");
            String imageUrl = finalObject.getString("image");
            System.out.println("Image URL: " + imageUrl + " APP URL " + appUrl);
            // For url p and image i the result is p#i. showPromo relies on the url containing no
            // '#'.
            return appUrl + "#" + imageUrl;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Runs on the main thread. A null result installs the bundled drawable and package. Otherwise
     * the package is set now and gpsPromoDrawable later, by PromoImageListener.
     */
    protected void showPromo(String result) {
        super.onPostExecute(result);
        if (result == null) {
            activity.gpsPromoDrawable = activity.getResources().getDrawable(R.mipmap.gps_promo);
            activity.gpsPromoPackage = "com.melsavik.gps.route.finder";
        } else {
            // Takes the text before the first '#'. The -1 limit on the next split keeps a trailing
            // empty field, so p# yields an empty image URL instead of an index error.
            String appUrl = result.split("#")[0];
            activity.gpsPromoPackage = appUrl;
            String imageUrl = result.split("#", -1)[1];
            System.out.println("Image: " + imageUrl);
            // Sets a 1000 ms delay, memory and disk caching, ARGB_8888 decoding, and the bundled
            // gps_promo image as the loading, failure and empty-URI placeholder.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false).delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(false).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .displayer(new SimpleBitmapDisplayer()).handler(new Handler()).showImageOnLoading(R.mipmap.gps_promo)
                    .showImageOnFail(R.mipmap.gps_promo).showImageForEmptyUri(R.mipmap.gps_promo).build();
            // Requests the image at a 720x1280 target size.
            ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(720, 1280), options, new PromoImageListener(this));
        }
    }

    final MainFragmentActivity activity;

    @Override
    protected String doInBackground(String... params) {
        return loadPromo(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showPromo(result);
    }

}
