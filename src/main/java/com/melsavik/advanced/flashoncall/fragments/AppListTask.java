/*
 * Downloads a JSON list of promoted apps on a background thread and uses it to fill the three
 * promo tiles of an SmsFragment. doInBackground passes the URL given to execute on to
 * fetchAppList. fetchAppList reads the whole HTTP body and turns its "application" array into
 * TextPair entries, with the key taken from "url" and the value from "image". It returns null on a
 * non-200 reply or on any URL, I/O or JSON error. onPostExecute then runs applyAppList on the UI
 * thread, which writes the fragment's adPackage fields and image views directly, or restores
 * built-in icons and package names when nothing arrived.
 */
package com.melsavik.advanced.flashoncall.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.melsavik.advanced.flash.on.call.sms.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melsavik.advanced.flashoncall.model.TextPair;

class AppListTask extends AsyncTask<String, Void, List<TextPair>>{

	/**
	 * Filled by fetchAppList and returned by reference; an AsyncTask instance can execute only
	 * once, so it holds the entries of a single fetch.
	 */
	private List<TextPair> apps;
	private Context context;
	/**
	 * applyAppList writes this fragment's adOne to adThree views and its adPackage fields, so
	 * those views must exist by the time the task finishes.
	 */
	final SmsFragment fragment;
	
	public AppListTask(SmsFragment smsFragment, Context context)
	{
		this.fragment = smsFragment;
		this.context = context;
		apps = new ArrayList<>();
	}
	
	protected List<TextPair> fetchAppList( String... params )
	{
		// Only the first parameter is read; SmsFragment.loadAds passes the promo URL as a
		// one-element array.
		String urlText = params[0];       
		URL u = null;
		InputStream is = null;
		BufferedReader buffReader = null;
		HttpURLConnection httpConn = null;
		try{
			u = new URL(urlText);
			URLConnection conn = u.openConnection();			
			httpConn = (HttpURLConnection)conn;
			httpConn.connect();
			
			// Any status other than 200 skips parsing and falls through to the final return null.
			if( httpConn.getResponseCode() == HttpURLConnection.HTTP_OK )
			{
				is = httpConn.getInputStream();
				buffReader = new BufferedReader( new InputStreamReader(is, "utf-8"), 8 );
				StringBuffer strBuffer = new StringBuffer();
				String line = null; 
				// readLine drops line breaks, so the lines are joined with nothing between them,
				// which JSON parsing does not need.
				while( ( line = buffReader.readLine() ) != null)
					strBuffer.append( line );
				String jsonContent = strBuffer.toString();
				jsonContent = jsonContent.replace("\\/", "/");
				JSONObject applicationJson = new JSONObject( jsonContent );
				// Expects {"application":[{"url":...,"image":...},...]}; a missing key throws
				// JSONException, and the method then returns null instead of a partial list.
				JSONArray appArray = applicationJson.getJSONArray("application");
				for( int i = 0; i < appArray.length(); i++)
				{
					JSONObject jsonObject = appArray.getJSONObject(i);
					TextPair textPair = new TextPair();
					// The "url" field becomes the key, which applyAppList uses as the store
					// package id; the "image" field becomes the value, used as the image URL.
					textPair.setKey(jsonObject.getString("url"));
					textPair.setValue(jsonObject.getString("image"));
					apps.add(textPair);
					
				}			
				return apps;
			}
		}
		catch( MalformedURLException mue ){
			mue.printStackTrace();
		}
		catch( IOException ioe){
			ioe.printStackTrace();
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}
		finally{
			if( httpConn != null )
				httpConn.disconnect();
			if( buffReader != null )
				try{ buffReader.close(); } catch( IOException e) { e.printStackTrace(); }
		}
		// Reached on a non-200 reply or after a caught exception; applyAppList treats null like an
		// empty list and shows the defaults.
		return null;
	
	}
	protected void applyAppList( List<TextPair> apps )
	{
		
		super.onPostExecute(apps);
		

		// A failed fetch (null) and an empty array both restore the same bundled icons and package
		// names that SmsFragment.loadAds sets before starting this task.
		if( apps == null || apps.isEmpty() )
		{
			
			fragment.adOne.setImageResource(R.mipmap.ic_flashoncall);
			fragment.adTwo.setImageResource(R.mipmap.ic_gps_routefinder);
			fragment.adThree.setImageResource(R.mipmap.ic_grey_launcher);
			fragment.adPackageOne = "com.example.advanced.alerts";
			fragment.adPackageTwo = "com.example.gps.route.finder";
			fragment.adPackageThree = "com.example.grey.launcher.theme";
		}
		else //If data is present
		{
			String imageUrl;
		
			// Only indexes 0 to 2 fill tiles and extra entries are ignored; with fewer than three,
			// the remaining tiles keep the loadAds defaults, e.g. two entries fill adOne and adTwo
			// and adThree keeps its bundled icon.
			for( int i = 0; i < apps.size(); i++)
			{
				if(i == 0 )
				{
					TextPair textPair = apps.get(0);
					imageUrl = textPair.getValue();
					fragment.adPackageOne = textPair.getKey();
					List memoryImages = 
							MemoryCacheUtils.findCachedBitmapsForImageUri( imageUrl, ImageLoader.getInstance().getMemoryCache() );
					if( memoryImages.size() > 0 )
					{
						// displayImage loads imageUrl into the tile through the ImageLoader that
						// SmsFragment.onCreateView configured, using its memory or disk cache when
						// the image is there.
						ImageLoader.getInstance().displayImage(imageUrl, fragment.adOne);
					}
					else
					{
						ImageLoader.getInstance().displayImage(imageUrl, fragment.adOne);						
					}
				}
				
				if(i == 1 )
				{
					TextPair textPair = apps.get(1);
					imageUrl = textPair.getValue();
					fragment.adPackageTwo = textPair.getKey();
					List memoryImages = 
							MemoryCacheUtils.findCachedBitmapsForImageUri( imageUrl, ImageLoader.getInstance().getMemoryCache() );
					if( memoryImages.size() > 0 )
					{
						ImageLoader.getInstance().displayImage(imageUrl, fragment.adTwo);
					}
					else
					{
						ImageLoader.getInstance().displayImage(imageUrl, fragment.adTwo);						
					}
				}
				if(i == 2 )
				{
					TextPair textPair = apps.get(2);
					imageUrl = textPair.getValue();
					fragment.adPackageThree = textPair.getKey();
					List memoryImages = 
							MemoryCacheUtils.findCachedBitmapsForImageUri( imageUrl, ImageLoader.getInstance().getMemoryCache() );
					if( memoryImages.size() > 0 )
					{
						ImageLoader.getInstance().displayImage(imageUrl, fragment.adThree);
					}
					else
					{
						ImageLoader.getInstance().displayImage(imageUrl, fragment.adThree);
						
					}
				}
			}
		}
	}
	 /**
	  * Runs on a worker thread; the view updates happen in onPostExecute, which runs on the UI
	  * thread.
	  */
	 @Override
	 protected List<TextPair> doInBackground(String... params) {
	        return fetchAppList(params);
	    }

	    @Override
	    protected void onPostExecute(List<TextPair> result) {
	        applyAppList(result);
	  }
	

	
}
