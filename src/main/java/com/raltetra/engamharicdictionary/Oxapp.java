/*
 * Application subclass that holds the state shared across screens through a static instance set in
 * onCreate: the data path, the open dictionary database, the selected word, a text-to-speech
 * engine, an Ethiopic character table and native ads. Screens read the database through
 * getDatabase, which opens one on demand, and write favorites back through updateWordStatus. Ads
 * are loaded through a Handler on the main thread. nextAd hands out loaded ads and asks for a
 * reload when none is left, onAdError schedules delayed retries, and releaseAds frees every ad
 * handed out.
 */
package com.raltetra.engamharicdictionary;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;

import com.raltetra.frag.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class Oxapp extends Application implements NativeAdsManager.Listener{
	private WordDatabase mainDb;
	private String dataPath;
	private SQLiteDatabase database;
	private Word currentWord;
	private TextToSpeech tts;
	/**
	 * Filled by initEthiopicChars at the start of onCreate and read through getEthiopicChars.
	 */
	String[] ethiopicChars;
	private Typeface font;
	private NativeAdsManager adsManager;
	/**
	 * Ads handed out by nextAd, keyed 0, 1, 2 in the order they were handed out; releaseAds
	 * destroys and clears them.
	 */
	private Map<Integer, NativeAd> nativeAds;
	/**
	 * Views whose click listeners releaseAds clears.
	 */
	private Map<Integer, View> clickableViews;
	FrameLayout adContainer;
	
	/**
	 * Time in milliseconds of the last ad load or reload request; nextAd reads it to keep reloads
	 * at least 10 s apart.
	 */
	private long lastAdRequest = 0;

	private  String logTag = "AMHENG";
	/**
	 * The what code of the reload message; nextAd removes pending ones of this code before it
	 * sends a fresh one.
	 */
	private final int loadAdsMessage = 923;
	/**
	 * Created while the Application is constructed on the main thread, so with no looper given it
	 * handles messages on the main looper. requestAds therefore runs there, whether the message
	 * comes from nextAd or from a delayed retry.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case loadAdsMessage:
				requestAds();
				break;
			
			default:
				break;
				 
			}
		}
	};
	
	private void requestAds() {
		// The time is stamped before the load, so nextAd counts its 10 s from the request and not
		// from the result.
		lastAdRequest = System.currentTimeMillis();
		adsManager.loadAds();
		
	}

	public void onCreate() {
		// Set first so getInstance works from here on; before onCreate it returns null.
		instance = this;
		initEthiopicChars();
		try {
			// Loads the AsyncTask class on the main thread at application start; any failure is
			// ignored.
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignore) {

		}
		super.onCreate();
		initDataPath();
		// The init listener ignores the status, so callers of getTts may get an engine that is
		// still starting.
		tts = new TextToSpeech(instance, new TextToSpeech.OnInitListener() {
			// initialize called here
			public void onInit(int status) {

			}
		});
		
	     adsManager = new NativeAdsManager(this, 
	    		 "YOUR_PLACEMENT_ID",10); 
	     adsManager.setListener(this);
	     // The first load is requested at launch and stamps lastAdRequest, so nextAd sends no
	     // reload during the first 10 s.
	     requestAds();
	     nativeAds = new HashMap<>();
	     clickableViews = new HashMap<>();
	}

	public String[] getEthiopicChars() {
		return ethiopicChars;
	}

	private static Oxapp instance;

	public static Oxapp getInstance() {
		return instance;
	}

	@Override
	public void onTerminate() {
		mainDb.close();
		tts.shutdown();
		releaseAds();

		super.onTerminate();
	}

	public TextToSpeech getTts() {
		return tts;
	}

	public void initDataPath() {
		// The files directory path and DATA_DIR are joined as plain strings, and callers append
		// file names directly to the result.
		setDataPath(getApplicationContext().getFilesDir().getPath()
				+ AppConstants.DATA_DIR);
	}

	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
	}

	public String getDataPath() {
		return dataPath;
	}

	public Word getCurrentWord() {
		return currentWord;
	}

	public void setCurrentWord(Word currentWord) {
		this.currentWord = currentWord;
	}

	public WordDatabase getMainDb() {
		return mainDb;
	}

	public void setMainDb(WordDatabase mainDB) {
		this.mainDb = mainDB;
	}

	public SQLiteDatabase getDatabase() {
		// There are three cases. With no cached handle but a WordDatabase, it reopens that
		// database if closed and caches its handle. With no WordDatabase, it creates and opens
		// one, replacing any cached handle. With both present, it returns the cached handle
		// without checking that it is open.
		if (database == null && mainDb != null) {
			if (!mainDb.getDatabase().isOpen()) {
				mainDb.open();
				Log.w(logTag, "getDatabase: reopning existing DB");
				
			}

			database = mainDb.getDatabase();

		} else if (mainDb == null) {
			Log.w(logTag, "getDatabase: creating new  DB");
			mainDb = new WordDatabase(this);
			mainDb.open();
			database = mainDb.getDatabase();
		}
		return database;
	}

	public String[] getWordFields() {
		// Returns null when no word is selected; otherwise it returns id, key word, definition and
		// favorite value as strings, for example id 12 becomes "12".
		String[] fields = new String[4];
		if (currentWord == null)
			fields = null;
		else {
			fields[0] = currentWord.id + "";
			fields[1] = currentWord.keyWord;
			fields[2] = currentWord.definition;
			fields[3] = currentWord.favorite + "";
		}

		return fields;
	}

	public void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	public void updateWordStatus(Word word) {
		// Writes only the favorite value of the row with the word's id in the dictionary table.
		mainDb.updateFavorite(AppConstants.DICT_TABLE, word.id, word.favorite);
	}

	public void setFont(Typeface font) {
		this.font = font;

	}

	public void initEthiopicChars() {
		// Ethiopic syllables are stored in groups of 33 bases per vowel form. Indices 0–32 hold
		// the first form, 33–65 the second, and so on through 198–230, so one base recurs every 33
		// places, e.g. index 1, 34 and 67. Labialized forms, punctuation, digits and further
		// letters follow.
		ethiopicChars = new String[312];

		ethiopicChars[0] = "ሀ";
		ethiopicChars[1] = "ለ";
		ethiopicChars[2] = "ሐ";
		ethiopicChars[3] = "መ";

		ethiopicChars[4] = "ሠ";
		ethiopicChars[5] = "ረ";

		ethiopicChars[6] = "ሰ";
		ethiopicChars[7] = "ሸ";
		ethiopicChars[8] = "ቀ";
		ethiopicChars[9] = "በ";

		ethiopicChars[10] = "ተ";

		ethiopicChars[11] = "ቸ";
		ethiopicChars[12] = "ኀ";

		ethiopicChars[13] = "ነ";
		ethiopicChars[14] = "ኘ";

		ethiopicChars[15] = "አ";
		ethiopicChars[16] = "ከ";
		ethiopicChars[17] = "ኸ";

		ethiopicChars[18] = "ወ";
		ethiopicChars[19] = "ዐ";
		ethiopicChars[20] = "ዘ";
		ethiopicChars[21] = "ዠ";
		ethiopicChars[22] = "የ";
		ethiopicChars[23] = "ደ";
		ethiopicChars[24] = "ጀ";
		ethiopicChars[25] = "ገ";
		ethiopicChars[26] = "ጠ";
		ethiopicChars[27] = "ጨ";
		ethiopicChars[28] = "ጰ";
		ethiopicChars[29] = "ጸ";
		ethiopicChars[30] = "ፀ";
		ethiopicChars[31] = "ፈ";
		ethiopicChars[32] = "ፐ";
		ethiopicChars[33] = "ሁ";
		ethiopicChars[34] = "ሉ";
		ethiopicChars[35] = "ሑ";
		ethiopicChars[36] = "ሙ";
		ethiopicChars[37] = "ሡ";
		ethiopicChars[38] = "ሩ";
		ethiopicChars[39] = "ሱ";
		ethiopicChars[40] = "ሹ";
		ethiopicChars[41] = "ቁ";
		ethiopicChars[42] = "ቡ";
		ethiopicChars[43] = "ቱ";
		ethiopicChars[44] = "ቹ";
		ethiopicChars[45] = "ኁ";
		ethiopicChars[46] = "ኑ";
		ethiopicChars[47] = "ኙ";
		ethiopicChars[48] = "ኡ";
		ethiopicChars[49] = "ኩ";
		ethiopicChars[50] = "ኹ";
		ethiopicChars[51] = "ዉ";
		ethiopicChars[52] = "ዑ";
		ethiopicChars[53] = "ዙ";
		ethiopicChars[54] = "ዡ";
		ethiopicChars[55] = "ዩ";
		ethiopicChars[56] = "ዱ";
		ethiopicChars[57] = "ጁ";
		ethiopicChars[58] = "ጉ";
		ethiopicChars[59] = "ጡ";
		ethiopicChars[60] = "ጩ";
		ethiopicChars[61] = "ጱ";
		ethiopicChars[62] = "ጹ";
		ethiopicChars[63] = "ፁ";
		ethiopicChars[64] = "ፉ";
		ethiopicChars[65] = "ፑ";
		ethiopicChars[66] = "ሂ";
		ethiopicChars[67] = "ሊ";
		ethiopicChars[68] = "ሒ";
		ethiopicChars[69] = "ሚ";
		ethiopicChars[70] = "ሢ";
		ethiopicChars[71] = "ሪ";
		ethiopicChars[72] = "ሲ";
		ethiopicChars[73] = "ሺ";
		ethiopicChars[74] = "ቂ";
		ethiopicChars[75] = "ቢ";
		ethiopicChars[76] = "ቲ";
		ethiopicChars[77] = "ቺ";
		ethiopicChars[78] = "ኂ";
		ethiopicChars[79] = "ኒ";
		ethiopicChars[80] = "ኚ";
		ethiopicChars[81] = "ኢ";
		ethiopicChars[82] = "ኪ";
		ethiopicChars[83] = "ኺ";
		ethiopicChars[84] = "ዊ";
		ethiopicChars[85] = "ዒ";
		ethiopicChars[86] = "ዚ";
		ethiopicChars[87] = "ዢ";
		ethiopicChars[88] = "ዪ";
		ethiopicChars[89] = "ዲ";
		ethiopicChars[90] = "ጂ";
		ethiopicChars[91] = "ጊ";
		ethiopicChars[92] = "ጢ";
		ethiopicChars[93] = "ጪ";
		ethiopicChars[94] = "ጲ";
		ethiopicChars[95] = "ጺ";
		ethiopicChars[96] = "ፂ";
		ethiopicChars[97] = "ፊ";
		ethiopicChars[98] = "ፒ";
		ethiopicChars[99] = "ሃ";
		ethiopicChars[100] = "ላ";
		ethiopicChars[101] = "ሓ";
		ethiopicChars[102] = "ማ";
		ethiopicChars[103] = "ሣ";
		ethiopicChars[104] = "ራ";
		ethiopicChars[105] = "ሳ";
		ethiopicChars[106] = "ሻ";
		ethiopicChars[107] = "ቃ";
		ethiopicChars[108] = "ባ";
		ethiopicChars[109] = "ታ";
		ethiopicChars[110] = "ቻ";
		ethiopicChars[111] = "ኃ";
		ethiopicChars[112] = "ና";
		ethiopicChars[113] = "ኛ";
		ethiopicChars[114] = "ኣ";
		ethiopicChars[115] = "ካ";
		ethiopicChars[116] = "ኻ";
		ethiopicChars[117] = "ዋ";
		ethiopicChars[118] = "ዓ";
		ethiopicChars[119] = "ዛ";
		ethiopicChars[120] = "ዣ";
		ethiopicChars[121] = "ያ";
		ethiopicChars[122] = "ዳ";
		ethiopicChars[123] = "ጃ";
		ethiopicChars[124] = "ጋ";
		ethiopicChars[125] = "ጣ";
		ethiopicChars[126] = "ጫ";
		ethiopicChars[127] = "ጳ";
		ethiopicChars[128] = "ጻ";
		ethiopicChars[129] = "ፃ";
		ethiopicChars[130] = "ፋ";
		ethiopicChars[131] = "ፓ";

		ethiopicChars[132] = "ሄ";
		ethiopicChars[133] = "ሌ";
		ethiopicChars[134] = "ሔ";
		ethiopicChars[135] = "ሜ";
		ethiopicChars[136] = "ሤ";
		ethiopicChars[137] = "ሬ";
		ethiopicChars[138] = "ሴ";
		ethiopicChars[139] = "ሼ";
		ethiopicChars[140] = "ቄ";
		ethiopicChars[141] = "ቤ";
		ethiopicChars[142] = "ቴ";
		ethiopicChars[143] = "ቼ";
		ethiopicChars[144] = "ኄ";
		ethiopicChars[145] = "ኔ";
		ethiopicChars[146] = "ኜ";
		ethiopicChars[147] = "ኤ";
		ethiopicChars[148] = "ኬ";
		ethiopicChars[149] = "ኼ";
		ethiopicChars[150] = "ዌ";
		ethiopicChars[151] = "ዔ";
		ethiopicChars[152] = "ዜ";
		ethiopicChars[153] = "ዤ";
		ethiopicChars[154] = "ዬ";
		ethiopicChars[155] = "ዴ";
		ethiopicChars[156] = "ጄ";
		ethiopicChars[157] = "ጌ";
		ethiopicChars[158] = "ጤ";
		ethiopicChars[159] = "ጬ";
		ethiopicChars[160] = "ጴ";
		ethiopicChars[161] = "ጼ";
		ethiopicChars[162] = "ፄ";
		ethiopicChars[163] = "ፌ";
		ethiopicChars[164] = "ፔ";
		ethiopicChars[165] = "ህ";
		ethiopicChars[166] = "ል";
		ethiopicChars[167] = "ሕ";
		ethiopicChars[168] = "ም";
		ethiopicChars[169] = "ሥ";
		ethiopicChars[170] = "ር";
		ethiopicChars[171] = "ስ";
		ethiopicChars[172] = "ሽ";
		ethiopicChars[173] = "ቅ";
		ethiopicChars[174] = "ብ";
		ethiopicChars[175] = "ት";
		ethiopicChars[176] = "ች";
		ethiopicChars[177] = "ኅ";
		ethiopicChars[178] = "ን";
		ethiopicChars[179] = "ኝ";
		ethiopicChars[180] = "እ";
		ethiopicChars[181] = "ክ";
		ethiopicChars[182] = "ኽ";
		ethiopicChars[183] = "ው";
		ethiopicChars[184] = "ዕ";
		ethiopicChars[185] = "ዝ";
		ethiopicChars[186] = "ዥ";
		ethiopicChars[187] = "ይ";
		ethiopicChars[188] = "ድ";
		ethiopicChars[189] = "ጅ";
		ethiopicChars[190] = "ግ";
		ethiopicChars[191] = "ጥ";
		ethiopicChars[192] = "ጭ";
		ethiopicChars[193] = "ጵ";
		ethiopicChars[194] = "ጽ";
		ethiopicChars[195] = "ፅ";
		ethiopicChars[196] = "ፍ";
		ethiopicChars[197] = "ፕ";

		ethiopicChars[198] = "ሆ";
		ethiopicChars[199] = "ሎ";
		ethiopicChars[200] = "ሖ";
		ethiopicChars[201] = "ሞ";
		ethiopicChars[202] = "ሦ";
		ethiopicChars[203] = "ሮ";
		ethiopicChars[204] = "ሶ";
		ethiopicChars[205] = "ሾ";
		ethiopicChars[206] = "ቆ";
		ethiopicChars[207] = "ቦ";
		ethiopicChars[208] = "ቶ";
		ethiopicChars[209] = "ቾ";
		ethiopicChars[210] = "ኆ";
		ethiopicChars[211] = "ኖ";
		ethiopicChars[212] = "ኞ";
		ethiopicChars[213] = "ኦ";
		ethiopicChars[214] = "ኮ";
		ethiopicChars[215] = "ኾ";
		ethiopicChars[216] = "ዎ";
		ethiopicChars[217] = "ዖ";
		ethiopicChars[218] = "ዞ";
		ethiopicChars[219] = "ዦ";
		ethiopicChars[220] = "ዮ";
		ethiopicChars[221] = "ዶ";
		ethiopicChars[222] = "ጆ";
		ethiopicChars[223] = "ጎ";
		ethiopicChars[224] = "ጦ";
		ethiopicChars[225] = "ጮ";
		ethiopicChars[226] = "ጶ";
		ethiopicChars[227] = "ጾ";
		ethiopicChars[228] = "ፆ";
		ethiopicChars[229] = "ፎ";
		ethiopicChars[230] = "ፖ";

		// Four bases with five labialized forms each, in blocks of five.
		ethiopicChars[231] = "ቈ";
		ethiopicChars[232] = "ቊ";
		ethiopicChars[233] = "ቋ";
		ethiopicChars[234] = "ቌ";
		ethiopicChars[235] = "ቍ";

		ethiopicChars[236] = "ኰ";
		ethiopicChars[237] = "ኵ";
		ethiopicChars[238] = "ኲ";
		ethiopicChars[239] = "ኳ";
		ethiopicChars[240] = "ኴ";

		ethiopicChars[241] = "ጐ";
		ethiopicChars[242] = "ጒ";
		ethiopicChars[243] = "ጕ";
		ethiopicChars[244] = "ጓ";
		ethiopicChars[245] = "ጔ";

		ethiopicChars[246] = "ኈ";
		ethiopicChars[247] = "ኊ";
		ethiopicChars[248] = "ኍ";
		ethiopicChars[249] = "ኋ";
		ethiopicChars[250] = "ኌ";

		ethiopicChars[251] = "";

		ethiopicChars[252] = "፤";
		ethiopicChars[253] = "፠";
		ethiopicChars[254] = "፣";
		ethiopicChars[255] = "(";
		ethiopicChars[256] = ")";
		ethiopicChars[257] = "\\";
		ethiopicChars[258] = "/";
		ethiopicChars[259] = "\\n";

		ethiopicChars[260] = "";

		// Labialized syllables of seventeen further bases, one per index.
		ethiopicChars[261] = "ሏ";
		ethiopicChars[262] = "ሟ";
		ethiopicChars[263] = "ሯ";
		ethiopicChars[264] = "ሷ";
		ethiopicChars[265] = "ሿ";
		ethiopicChars[266] = "ቧ";
		ethiopicChars[267] = "ቷ";
		ethiopicChars[268] = "ቿ";
		ethiopicChars[269] = "ኗ";
		ethiopicChars[270] = "ኟ";
		ethiopicChars[271] = "ዟ";
		ethiopicChars[272] = "ዧ";
		ethiopicChars[273] = "ዷ";
		ethiopicChars[274] = "ጧ";
		ethiopicChars[275] = "ጯ";
		ethiopicChars[276] = "ጷ";
		ethiopicChars[277] = "ፏ";
		ethiopicChars[278] = "-";
		ethiopicChars[279] = "...";

		// Digit d sits at index 280 + d, for example index 283 holds "3".
		ethiopicChars[280] = "0";
		ethiopicChars[281] = "1";
		ethiopicChars[282] = "2";
		ethiopicChars[283] = "3";
		ethiopicChars[284] = "4";
		ethiopicChars[285] = "5";
		ethiopicChars[286] = "6";
		ethiopicChars[287] = "7";
		ethiopicChars[288] = "8";
		ethiopicChars[289] = "9";
		ethiopicChars[290] = "!";
		ethiopicChars[291] = ".";

		// All eight forms of a single base, in order.
		ethiopicChars[292] = "ቨ";
		ethiopicChars[293] = "ቩ";
		ethiopicChars[294] = "ቪ";
		ethiopicChars[295] = "ቫ";
		ethiopicChars[296] = "ቬ";
		ethiopicChars[297] = "ቭ";
		ethiopicChars[298] = "ቮ";
		ethiopicChars[299] = "ቯ";

		ethiopicChars[300] = "\"";
		ethiopicChars[301] = ",";
		ethiopicChars[302] = "?";

		ethiopicChars[303] = "'";

		ethiopicChars[304] = "<";

		ethiopicChars[306] = ">";
		ethiopicChars[307] = "+";
		ethiopicChars[308] = "=";
		ethiopicChars[309] = "*";
		ethiopicChars[310] = "X";
		ethiopicChars[311] = "V";
	}

	public Typeface getFont() {

		return font;
	}

	public FrameLayout getAdContainer() {
		return adContainer;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	     // Frees all handed-out ads and clears their click listeners to give memory back.
	     releaseAds();
	}
	
	public void releaseAds() {
		 // Each ad is unregistered from its view before it is destroyed. Clearing the map
		 // afterwards makes nextAd keys start again at 0.
		 if (nativeAds != null && nativeAds.size() > 0) {
			 for(NativeAd ad : nativeAds.values()){
			        ad.unregisterView();
			        ad.destroy();
			 }
			
			 nativeAds.clear();
		 }
		 
		 if(clickableViews != null  && clickableViews.size() > 0) {
			 for (View view: clickableViews.values())
			 {
				 view.setOnClickListener(null);
			 }
			 
			 clickableViews.clear();
		 }
	}
	
	/**
	 * A missing ad triggers at most one reload per 10 s after any request, the startup and retry
	 * loads included. For example, with a request at t=0, a miss at 4 s sends nothing and a miss
	 * at 12 s reloads. removeMessages drops any delayed retry from onAdError so the reload runs
	 * now. Each ad handed out is recorded, so releaseAds can free it.
	 */
	public NativeAd nextAd() {
		NativeAd ad =  adsManager.nextNativeAd(); 
		// Keys follow the map size, so they stay 0 to n-1 because entries are only ever removed
		// all at once, in releaseAds.
		if (ad != null) nativeAds.put(nativeAds.size(), ad);
		if (ad == null && System.currentTimeMillis()- lastAdRequest >= 10 * 1000){
			handler.removeMessages(loadAdsMessage);
			handler.sendMessage(handler.obtainMessage(loadAdsMessage));
			lastAdRequest = System.currentTimeMillis();
		}
		return ad;
	}

	@Override
	public void onAdsLoaded() {
		
		
	}

	@Override
	public void onAdError(AdError adError) {
		Log.e("AMH", "Oxapp adsmanger error: " + adError.getErrorMessage());
		// Two error codes get a 30 s retry and any other error gets 10 s. These delayed messages
		// are not cancelled here, but nextAd removes them when it reloads sooner.
		if (adError.getErrorCode() == 1002 || adError.getErrorCode() == 1001 ) {
			handler.sendMessageDelayed(handler.obtainMessage(loadAdsMessage), 30 * 1000);
		}else {
			handler.sendMessageDelayed(handler.obtainMessage(loadAdsMessage), 10 * 1000);
		}
		
	}
}
