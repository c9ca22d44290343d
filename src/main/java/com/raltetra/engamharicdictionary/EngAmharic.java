/*
 * Runs the dictionary's main screen. It sets up the toolbar, hands a typeface loaded from assets
 * to Oxapp, lays an on-screen keyboard over the search field, and picks a one- or two-pane mode
 * from the inflated layout. slideHandler drives a backdrop slideshow: message 241 shows the next
 * picture and caption and requeues itself, and message 187 retries loading an interstitial ad. At
 * creation a background task downloads an XML page, and its image address and caption replace the
 * backdrop and title on the UI thread. onResume starts the slideshow, and onPause and onDestroy
 * remove queued steps; word and favorite callbacks go to the details pane or a DetailsActivity.
 */
package com.raltetra.engamharicdictionary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.raltetra.frag.DetailsFrag;
import com.raltetra.frag.GeezKeyboardView;
import com.raltetra.frag.WordList;
import com.raltetra.frag.WordListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import qamus.somali.hindiso.R;

/**
 * The anonymous Handler below is an inner class that holds the activity. onDestroy removes both of
 * its message kinds so no step runs on a destroyed screen.
 */
@SuppressLint("HandlerLeak")
public class EngAmharic extends Activity implements WordList.OnWordSelectedListener,
		DetailsFrag.FavoriteListener, WordListAdapter.FavoriteChangeListener {
	AppBarLayout appBar;
	TextView titleView;
	/**
	 * Replaced by each loadInterstitialAd call that passes the adShowCount check. onBackPressed
	 * reads it without a null check, so onCreate must load it first.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * Holds the keyboard view added in onCreate, and the back key hides it before doing anything
	 * else.
	 */
	private FrameLayout overlayFrame;
	private EditText searchField;

	/**
	 * The thread pool executor lets this download run alongside other AsyncTasks instead of
	 * waiting in the default serial queue.
	 */
	private void loadContent() {
		String url = "https://drive.google.com/uc?export=download&id=YOUR_FILE_ID";
		new ContentLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				url);
	}

	/**
	 * Downloads on a background thread and returns a two-slot array, image address then caption,
	 * or null. onPostExecute hands the array to showContent on the UI thread.
	 */
	private class ContentLoadTask extends AsyncTask<String, Void, String[]> {

		@Override
		protected String[] doInBackground(String... params) {
			return fetchContent(params);
		}

		@Override
		protected void onPostExecute(String[] result) {
			deliverResult(result);
		}

		/**
		 * Only strings[0] is used, so with no argument the IndexOutOfBoundsException is caught and
		 * null is returned. An IOException, which can only come from closing the stream, also
		 * gives null; showContent ignores null.
		 */
		protected String[] fetchContent(String... strings) {

			String[] result = null;
			try {
				String str = downloadPage(strings[0]);
				result = parseContent(str);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			return result;
		}

		// Reads the image address from <img> and the caption from <text>
		private String[] parseContent(String str) {
			Log.e("xml", str);
			 // A slot stays null when its tag is missing. A later tag of the same name overwrites
			 // an earlier one, so the last img and text elements win.
			 String[] result = new String[2];
		     XmlPullParserFactory parserFactory;
		     XmlPullParser parser;
		     try {
		         parserFactory = XmlPullParserFactory.newInstance();
		         parser = parserFactory.newPullParser();
		         parser.setInput(new StringReader(str));
		         int eventType = parser.getEventType();
		         while (eventType != XmlPullParser.END_DOCUMENT) {
		             String name = null;
		             switch (eventType) {                
		                 case XmlPullParser.START_TAG:
		                     name = parser.getName();
		                     // nextText needs an element that holds only text. Child elements make
		                     // it throw XmlPullParserException, which the catch below turns into
		                     // returning the slots filled so far.
		                     if (name.equals("img")) {
		                    	 String img = parser.nextText();
		                    	 Log.e("img",""+img);
		                    	 result[0] = img;
		                     } else if (name.equals("text")) {
		                    	 String text = parser.nextText();
		                    	 result[1] = text;
		                     }
		               
		                     break;
		             }
		             // After nextText the parser sits on the element's END_TAG, so next moves past
		             // it.
		             eventType = parser.next();
		         }
		     } catch (XmlPullParserException e) {
		         e.printStackTrace();
		     } catch (IOException e) {
		         e.printStackTrace();
		     }
		     return result;
		}

		protected void deliverResult(String[] result) {
			showContent(result);
		}

		/**
		 * Lines are joined with no separator, so line breaks inside a caption vanish. A bad URL,
		 * an HTTP error or a read failure is caught and returns the empty string instead of
		 * throwing.
		 */
		private String downloadPage(String strUrl) throws IOException {
			String data = "";
			InputStream iStream = null;

			try {
				URL url = new URL(strUrl);
				HttpURLConnection urlConnection = (HttpURLConnection) url
						.openConnection();
				urlConnection.connect();

				iStream = urlConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						iStream));

				StringBuffer sb = new StringBuffer();

				String line = "";
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}

				data = sb.toString();
				br.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing here is the only step whose IOException reaches fetchContent.
				if (iStream != null)
					iStream.close();
			}
			return data;
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * touch views.
	 */
	private Handler slideHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Queued by the ad listener's onError 15 seconds after a failed load.
			case 187:
				loadInterstitialAd();
				break;
			// Sent by onResume, by showNextSlide each minute, and requeued by showContent.
			case 241:
				showNextSlide();
				break;
			}
		}
	};
	/**
	 * Chosen at random in onCreate, between 0 and backdropImages.length - 1, and wrapped to 0 by
	 * showNextSlide.
	 */
	private int slideIndex = 0;
	private FragmentManager fragmentManager;
	private DetailsFrag detailsFrag;
	private boolean twoPane = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
		setActionBar(toolbar);
		appBar = (AppBarLayout) findViewById(R.id.appbar);
		// Loaded again on every creation. A missing asset makes createFromAsset throw and creation
		// fail.
		Typeface typeface = Typeface.createFromAsset(getAssets(), "NYALA.TTF");
		Oxapp.getInstance().setFont(typeface);
		fragmentManager = getFragmentManager();
		titleView = (TextView) findViewById(R.id.title_tv);
		// The details_frag view exists only in the two-pane layout, so finding it is what switches
		// on two-pane mode.
		if (findViewById(R.id.details_frag) != null) {
			twoPane = true;
			detailsFrag = (DetailsFrag) getFragmentManager()
					.findFragmentById(R.id.details_frag);
		} 
		// load ad
		loadInterstitialAd();

		// showNextSlide reads slideCaptions with the same index, so that array must be at least
		// this long. Entry 6 is also the placeholder in showContent.
		backdropImages = new int[] { R.drawable.afar_1, R.drawable.fasil_1,
				R.drawable.omo_1, R.drawable.hamer_1, R.drawable.abay_1,
				R.drawable.axum, R.drawable.tana_1,R.drawable.mursi_1,R.drawable.lalibela };

		// The result arrives through onPostExecute, which runs only after onCreate returns, so the
		// fields set below are ready by then.
		loadContent();

		slideCaptions = new String[] { "Acme Networks",
				"Isgaarsiini Waa Acme",
				"Acme Waa Isgaarsiinta Gayigeena",
				"Acme Waa jirtay, waa jirtaa, waana jiraysaa",
				"Acme Networks ",
				"Acme Networks", 
				"Acme Networks",
				"Acme Networks",
				"Acme Networks" 
				};
		slideIndex = new Random().nextInt(backdropImages.length);
		overlayFrame = (FrameLayout) findViewById(R.id.FrameLayout1);
		searchField = (EditText) findViewById(R.id.ArabicEt);
		// Keys typed on this keyboard go into searchField.
		GeezKeyboardView geezKeyboardView = new GeezKeyboardView(this);
		geezKeyboardView.setTarget(searchField);
		overlayFrame.addView(geezKeyboardView);

	}
	
	public static void bindNativeAd(NativeAd nativeAd,View adView, Context context) {
	    // With either argument null the view is left unchanged.
	    if (nativeAd == null || adView == null) {
	      return;
	    }
	    TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
	    TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
	    MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
	    TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
	    Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
	    FrameLayout adChoice = (FrameLayout) adView.findViewById(R.id.adchoice);

	    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
	    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
	    nativeAdCallToAction.setVisibility(View.VISIBLE);
	    nativeAdTitle.setText(nativeAd.getAdTitle());
	    nativeAdBody.setText(nativeAd.getAdBody());

	    // Add adChoices icon
	    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
	    // Clearing first keeps rebinding the same view from stacking AdChoices icons.
	    adChoice.removeAllViews();
	    adChoice.addView(adChoicesView);

	    NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
	    int bannerWidth = adCoverImage.getWidth();
	    int bannerHeight = adCoverImage.getHeight();
	    
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display dis = wm.getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    dis.getMetrics(dm);
	    	// The image dimensions is set to the max available here.
	    int avWidth = dm.widthPixels;
	    int avHeight = dm.heightPixels;
	    	// calculating the image height based on the aspect ratio of the image.
	    int imageHeight = (int) (((double)avWidth / bannerWidth) * bannerHeight);
	    	// Cap the image height at a quarter of the screen height.
	    imageHeight = Math.min(imageHeight, avHeight/4);
	    
	    // Example: a 1080x1920 screen with a 1200x628 cover gives 1080/1200 × 628 = 565.2,
	    // truncated to 565 and then capped at 1920/4 = 480.
	    nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(avWidth, imageHeight));
	    nativeAdMedia.setNativeAd(nativeAd);
	    
	    	// Wire up the View with the native ad; the listed views become clickable
	    nativeAd.registerViewForInteraction(adView, Arrays.asList(nativeAdCallToAction,nativeAdMedia,nativeAdSocialContext,nativeAdTitle));
	  }

	private String[] slideCaptions;
	private int[] backdropImages;

	/**
	 * Shows the current entry and only then advances. With 9 images, showing index 8 moves the
	 * index to 9, which wraps to 0.
	 */
	private void showNextSlide() {
		ImageView iv = (ImageView) findViewById(R.id.backdrop);
		// With no backdrop view, removing the queued step ends the slideshow until onResume sends
		// a new one.
		if (iv == null) {
			slideHandler.removeMessages(241);
			return;
		}
		Glide.with(this)
				.load(backdropImages[slideIndex]).centerCrop()
				.into(iv);
		titleView.setText(slideCaptions[slideIndex]);
		// Scheduled before the index moves, so the next step shows the next entry in 60 seconds.
		slideHandler.sendMessageDelayed(slideHandler.obtainMessage(241), 60000);
		slideIndex++;
		if (slideIndex >= backdropImages.length)
			slideIndex = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.eng_amharic, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_about:
			Intent intent = new Intent(this, WhoIs.class);
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back first hides a visible keyboard overlay. Otherwise it shows a loaded interstitial
		// and finishes, or falls through to normal back handling.
		if (overlayFrame.isShown()) {
			overlayFrame.setVisibility(View.INVISIBLE);
		} else if (interstitialAd.isAdLoaded()) {
			interstitialAd.show();
			finish();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onWordSelected(View view) {
		// The view argument is not used. Both branches take the chosen word from Oxapp; the
		// single-pane branch passes its fields under the key "currentWord".
		if (twoPane && detailsFrag != null) {
			detailsFrag.showWord(Oxapp.getInstance().getCurrentWord());
		} else {
			Bundle args = new Bundle();
			args.putStringArray("currentWord",
					Oxapp.getInstance().getWordFields());
			Intent intent = new Intent(this, DetailsActivity.class);
			intent.putExtras(args);
			startActivity(intent);
		}

	}

	/**
	 * The position is not used; the whole list fragment is reloaded so its favorite marks match.
	 */
	@Override
	public void onFavoriteToggled(int position) {
		((WordList) fragmentManager.findFragmentById(R.id.wordlist_frag)).reloadCurrentList();
	}

	@Override
	public void onFavoriteChanged(int position) {
		// In single-pane mode no details pane is on screen, so nothing needs updating.
		if (twoPane && detailsFrag != null) {
			detailsFrag.updateFavoriteIcon();
		}
	}

	@Override
	protected void onPause() {
		// Only slideshow steps are removed, so an ad retry (187) can still fire while the screen
		// is paused.
		slideHandler.removeMessages(241);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		slideHandler.removeMessages(241);
		slideHandler.removeMessages(187);
		if (interstitialAd != null)
			interstitialAd.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queued with no delay. showContent keeps its three-minute step only if a 241 is already
		// queued.
		slideHandler.sendMessage(slideHandler.obtainMessage(241));

	}

	private int adShowCount = 0;

	private void loadInterstitialAd() {
		
		String placementId = "YOUR_PLACEMENT_ID";
		// Loading happens only while adShowCount is 0 or 1.
		if (adShowCount <= 1) {
			interstitialAd = new InterstitialAd(this, placementId);
			interstitialAd.setAdListener(new InterstitialAdListener() {

				@Override
				public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

				}

				@Override
				public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

				}

				@Override
				public void onError(com.facebook.ads.Ad ad, AdError adError) {
					// Each failure schedules one retry 15 seconds later through message 187, for
					// as long as loads keep failing.
					slideHandler.sendMessageDelayed(
							slideHandler.obtainMessage(187), 1000 * 15);

				}

				@Override
				public void onAdLoaded(com.facebook.ads.Ad ad) {
					// The ad is shown as soon as it loads, which includes the load started in
					// onCreate.
					interstitialAd.show();
				}

				@Override
				public void onAdClicked(com.facebook.ads.Ad ad) {

				}
			});
			interstitialAd.loadAd();

		}
	}

	/**
	 * Collapses the app bar with animation. It is public so other code can call it.
	 */
	public void collapseAppBar() {
		appBar.setExpanded(false, true);

	}

	/**
	 * Returns without change for null or empty results and when the layout has no backdrop. Any
	 * exception from loading or setting text is caught and logged.
	 */
	private void showContent(String[] result) {
		ImageView iv = (ImageView) findViewById(R.id.backdrop);
		if (iv == null || result == null || result.length < 1) {
			return;
		}
		try {
			if (result[0] != null) {

				// Loading with the application context ties the Glide request to the application
				// instead of to this activity.
				Glide.with(getApplicationContext())
						.load(Uri.parse(result[0])).centerCrop()
						.placeholder(backdropImages[6]).into(iv);
				// A downloaded image stays up for three minutes (180000 ms) before the slideshow
				// goes on. Replacing the queued 241 stops an earlier one-minute step from
				// replacing it early. With none queued (paused or destroyed) no slideshow is
				// started here; onResume starts it.
				if (slideHandler.hasMessages(241)) {
					slideHandler.removeMessages(241);
					slideHandler.sendMessageDelayed(
							slideHandler.obtainMessage(241), 1000 * 60 * 3);
				}
			}
			// The length check keeps a one-slot result from throwing when the caption slot is
			// read.
			if (result.length > 1 && result[1] != null) {
				titleView.setText(result[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
