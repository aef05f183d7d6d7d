/*
 * Fetches a JSON list of promoted apps on a worker thread and applies it to the activity's nine
 * icon and package slots on the main thread. doInBackground hands off to loadApps, which parses
 * the "application" array of an HTTP 200 reply into TextPair entries (key from url, value from
 * image) and returns null on any other status or on failure. onPostExecute hands the result to
 * showApps. A null or empty list installs bundled drawables and package names. Otherwise entry i
 * sets package slot i at once and starts an image download whose listener later replaces icon slot
 * i.
 */
package com.melsavik.advanced.flashoncall;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.melsavik.advanced.flash.on.call.sms.R;
import com.melsavik.advanced.flashoncall.model.TextPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AppListTask extends AsyncTask<String, Void, List<TextPair>> {

    private Context context;

    /**
     * Creates the list that loadApps appends to. AsyncTask allows one execute per instance, so
     * each fetch starts from an empty list.
     */
    public AppListTask(MainFragmentActivity mainActivity, Context context) {
        activity = mainActivity;
        this.context = context;
        apps = new ArrayList<>();
    }

    /**
     * Runs on the worker thread and needs the list URL in params[0]. An empty params array throws
     * ArrayIndexOutOfBoundsException inside the try, and the final catch turns it into a null
     * result.
     */
    protected List<TextPair> loadApps(String... params) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {

            URL url = new URL(params[0]);
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            // Only status 200 is parsed. Any other code skips to the trailing return null, so
            // showApps falls back to the bundled assets.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream stream = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(stream, "utf-8"), 8);
                StringBuffer buffer = new StringBuffer();
                String line = "";
                // Lines are joined with no separator between them. JSON structure survives because
                // line breaks only act as whitespace between tokens.
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // Turns every escaped slash into a plain one before parsing, so a\/b becomes a/b.
                String finalJson = buffer.toString().replace("\\/", "/");
                JSONObject parentObject = new JSONObject(finalJson);
                // A missing "application" key or a non-array value throws JSONException, which is
                // caught below, and the task yields null.
                JSONArray array = parentObject.getJSONArray("application");
                // Every object needs string fields url and image. One missing field aborts the
                // whole parse with null, and entries already added are discarded.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject appobj = array.getJSONObject(i);
                    TextPair pair = new TextPair();
                    pair.setKey(appobj.getString("url"));
                    pair.setValue(appobj.getString("image"));
                    System.out.println("URLS: " + appobj.getString("url") + " Image: " + appobj.getString("image"));
                    apps.add(pair);
                }
                // Returns the apps field itself, not a copy, in JSON array order.
                return apps;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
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
        // Reached on a non-200 status or after any caught exception.
        return null;
    }

    /**
     * Runs on the main thread through onPostExecute and writes the activity's fields directly.
     */
    protected void showApps(List<TextPair> result) {
        super.onPostExecute(result);
        // Without a remote list the bundled icons and packages are used.
        if (result == null || result.isEmpty()) {
            activity.bgChangerDrawable = activity.getResources().getDrawable(R.mipmap.ic_bg_changer);
            activity.bokehDrawable = activity.getResources().getDrawable(R.mipmap.ic_bokeheffects);
            activity.collageDrawable = activity.getResources().getDrawable(R.mipmap.ic_collage);
            activity.hordingDrawable = activity.getResources().getDrawable(R.mipmap.ic_photo_hording);
            activity.framesDrawable = activity.getResources().getDrawable(R.mipmap.ic_photoframes);
            activity.photoEffectsDrawable = activity.getResources().getDrawable(R.mipmap.ic_photoeffects);
            activity.sketchDrawable = activity.getResources().getDrawable(R.mipmap.ic_sketch);
            activity.textOnPhotoDrawable = activity.getResources().getDrawable(R.mipmap.ic_txtonphoto);
            activity.virtualLighterDrawable = activity.getResources().getDrawable(R.mipmap.ic_virtual_lighter);


            activity.bgChangerPackage = "com.melsavik.photo.background.changer";
            activity.bokehPackage = "com.melsavik.bokeheffects";
            activity.collagePackage = "com.melsavik.photocollage";
            activity.hordingPackage = "com.melsavik.photohoarding";
            activity.framesPackage = "com.melsavik.photo.frames.editor";
            activity.photoEffectsPackage = "com.melsavik.photoeffects";
            activity.sketchPackage = "com.melsavik.sketch.my.photo.free";
            activity.textPackage = "com.melsavik.textonphotos";
            activity.lighterPackage = "com.melsavik.virtual.lighter";
        } else {

            // Icons are cached in memory and on disk and decoded unscaled as RGB_565 after a 500
            // ms delay. Callbacks go through a Handler created here on the main thread.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true).resetViewBeforeLoading(false).delayBeforeLoading(500).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();

            ImageLoader loader = ImageLoader.getInstance();
            String iconUrl;
            TextPair pair;
            ImageSize size = new ImageSize(100, 100);
            // Entry i feeds slot i in fixed order, from bgChanger at 0 to lighter at 8. Entries
            // past index 8 are ignored. With fewer than nine entries the remaining slots are not
            // assigned here, so a 3-entry list sets only bgChanger, bokeh and collage. Package
            // fields change immediately, but each drawable changes only when its listener's
            // onLoadingComplete fires.
            for (int i = 0; i < result.size(); i++) {
                if (i == 0) {
                    pair = result.get(0);
                    iconUrl = pair.getValue();
                    activity.bgChangerPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new FirstAppImageListener(this));
                }
                if (i == 1) {
                    pair = result.get(1);
                    iconUrl = pair.getValue();
                    activity.bokehPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new SecondAppImageListener(this));
                }
                if (i == 2) {
                    pair = result.get(2);
                    iconUrl = pair.getValue();
                    activity.collagePackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new ThirdAppImageListener(this));
                }
                if (i == 3) {
                    pair = result.get(3);
                    iconUrl = pair.getValue();
                    activity.hordingPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new FourthAppImageListener(this));
                }
                if (i == 4) {
                    pair = result.get(4);
                    iconUrl = pair.getValue();
                    activity.framesPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new FifthAppImageListener(this));
                }
                if (i == 5) {
                    pair = result.get(5);
                    iconUrl = pair.getValue();
                    activity.photoEffectsPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new SixthAppImageListener(this));
                }
                if (i == 6) {
                    pair = result.get(6);
                    iconUrl = pair.getValue();
                    activity.sketchPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new SeventhAppImageListener(this));
                }
                if (i == 7) {
                    pair = result.get(7);
                    iconUrl = pair.getValue();
                    activity.textPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new EighthAppImageListener(this));
                }
                if (i == 8) {
                    pair = result.get(8);
                    iconUrl = pair.getValue();
                    activity.lighterPackage = pair.getKey();
                    loader.loadImage(iconUrl, size, options, new NinthAppImageListener(this));
                }
            }
        }
    }

    /**
     * Worker-thread entry point. AsyncTask passes its return value to onPostExecute on the main
     * thread.
     */
    @Override
    protected List<TextPair> doInBackground(String... params) {
        return loadApps(params);
    }

    @Override
    protected void onPostExecute(List<TextPair> result) {
        showApps(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Read by the nine image listeners to write downloaded icons back into the activity.
     */
    final MainFragmentActivity activity;
    /**
     * Accumulates parsed entries and is itself the list returned to showApps.
     */
    private List<TextPair> apps;



}
