/*
 * Shows one section of the act as an HTML asset in a WebView, found through the SECTION_ID extra
 * in the it_section table, and lets the user jump, search, share or hear the page. onCreate reads
 * the row's chapter, section and file name, fills the path label, then either loads the asset
 * directly or loads a copy with the search words wrapped in mark tags. The field text holds the
 * current page's raw HTML, which the share and speech buttons read; the first load, link clicks
 * and search each refill it. Horizontal swipes restart the activity with the next or previous id,
 * and stt_status records whether speech is playing so the speaker button toggles.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers itself as the TextToSpeech init listener, so onInit only reports whether the engine
 * started; speech itself starts only from the speaker button.
 */
public class SectionPage extends Activity implements TextToSpeech.OnInitListener {

    WebView webview;
    ProgressDialog dialog;
    /**
     * Row of the shown section; onCreate opens it, the link handler closes and replaces it, and
     * onDestroy closes whatever is left.
     */
    private Cursor cursor;
    /**
     * Result of the Jump To lookup, closed in the same click handler.
     */
    private Cursor cur;
    /**
     * Result of the lookup in change, closed there after use.
     */
    private Cursor cur1;
    private SQLiteDatabase db;
    EditText searchBox;
    TextView path;
    public int Wvw;
    /**
     * Stream opened by the link handler; it is a field because the anonymous WebViewClient cannot
     * assign a local of onCreate.
     */
    InputStream input;
    protected int sectionId;
    protected int chapterId;
    /**
     * Raw HTML of the current page; sharing and speech overwrite it with the plain-text version
     * they produce.
     */
    protected String text;
    /**
     * File name of the current page under the assets Files folder, set in onCreate and again by
     * search from the WebView's URL.
     */
    protected String str;
    protected String searchText;
    ImageView sttButton,shareButton;
    /**
     * 0 while idle and 1 while speaking, as set by the speaker button and reset on each page
     * change.
     */
    public int stt_status = 0;
    private TextToSpeech tts;
    protected ListAdapter adapter;
    public int spinnerVal,spinner3Val;
    public int seek1Val,seek2Val;
    public int result;

    private static final String TAG = "MyActivity";
    //Menu------------------------------
    private final int MENU_ADD = Menu.FIRST;
    /**
     * Each id is one more than the one before, so the eleven ids are distinct and the switch in
     * onOptionsItemSelected can match each one.
     */
    private final int MENU_JUMPTO = MENU_ADD + 1;
    private final int MENU_SEARCH = MENU_JUMPTO + 1;
    private final int MENU_ABOUTUS = MENU_SEARCH + 1;
    private final int MENU_HELP = MENU_ABOUTUS + 1;
    private final int MENU_SETTINGS = MENU_HELP + 1;
    private final int MENU_EXIT = MENU_SETTINGS + 1;
    private final int MENU_VIEW_CHAPTERS= MENU_EXIT + 1;
    private final int MENU_VIEW_SECTIONS = MENU_VIEW_CHAPTERS + 1;
    private final int MENU_ITATChapter = MENU_VIEW_SECTIONS + 1;
    private final int MENU_Notification = MENU_ITATChapter + 1;


    //Menu--------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sections and Chapters sit in a "View Act" submenu; the other items are top-level in the
        // order added.
        SubMenu menu1 = menu.addSubMenu("View Act");
		menu1.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
		menu1.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");

		menu.add(0, MENU_Notification, 0, "Latest Updates");
        menu.add(0, MENU_ITATChapter, 0, "ITAT Judgments");
		menu.add(0, MENU_JUMPTO, 0, "Jump To");
		menu.add(0, MENU_SEARCH, 0, "Search");
		menu.add(0, MENU_SETTINGS, 0, "Settings");
		menu.add(0, MENU_ABOUTUS, 0, "About Us");
		menu.add(0, MENU_HELP, 0, "Contact Us");
		menu.add(0, MENU_EXIT, 0, "Exit");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled id returns true so the framework does no further handling; unknown ids
		// return false.
		switch (item.getItemId()) {
		case MENU_ADD:
			return true;
		case MENU_JUMPTO:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		     builder.setTitle("JumpTo Section:");
		     final EditText input = new EditText(this);
		      // The key listener drops every character except letters, digits, space and hyphen.
		      input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
		      input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); 
		      input.setHint("Ex: 80G");
		      builder.setView(input);
		      builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	if(input.getText().length()>0){
		        	// Input is lowercased and trimmed. Unless it contains rule, schedule, appendix
		        	// or appi, "SECTION " is prefixed, and the whole key is uppercased for an
		        	// exact match on sectionid; for example "80g" becomes "SECTION 80G".
		        	String section = ""+input.getText().toString().toLowerCase().trim();
		        	if(section.indexOf("rule")<0&&section.indexOf("schedule")<0&&section.indexOf("appendix")<0&&section.indexOf("appi")<0){
		        		section="SECTION "+section;
		        	}
		        	Log.d("search",section);
		  			cur = db.rawQuery(
		  					"SELECT _id,sectionid FROM it_section WHERE sectionid = ?",
		  					new String[]{""+section.toUpperCase()});
		  			if(cur.getCount()>0){		
		  				cur.moveToFirst();
		  				 // _id is read as text and parsed; only a positive id opens a new
		  				 // SectionPage for that row on top of this one.
		  				 int id=Integer.parseInt(cur.getString(cur.getColumnIndex("_id")));
		  				 if(id>0){
			  				startActivity(new Intent(SectionPage.this,  SectionPage.class).putExtra("SECTION_ID",id));
		  				 }
		  				}
		  			else{
		  				alert("Enter Correct Section!!!");		  			}
		  			cur.close();
		        }else{
    				alert("Enter Some Section!!!");
    			}
		        }
		      });

		      builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		          // Canceled.
		        }
		      });

		      builder.show();
			return true;
		case MENU_SEARCH:
        	startActivity(new Intent(SectionPage.this,Search.class));						
			return true;
		case MENU_SETTINGS:
			 Intent i = new Intent(SectionPage.this, Settings.class);
			 // The current seek and spinner values are read from Settings and handed to the
			 // Settings screen as extras under these names.
			 seek1Val=Settings.getSeekValue("seek1");
				seek2Val=Settings.getSeekValue("seek2");
				spinnerVal=Settings.getSpinnerValue("spinner2");
				spinner3Val=Settings.getSpinnerValue("spinner3");
				i.putExtra("SPINNER_VALUE",spinnerVal);
				i.putExtra("SPINNER3_VALUE",spinner3Val);
				i.putExtra("SEEKBAR1_VALUE",seek1Val);
				i.putExtra("SEEKBAR2_VALUE",seek2Val);
				startActivity(i);
        return true;
		case MENU_HELP:
			startActivity(new Intent(SectionPage.this,  Help.class));						
			return true;
		case MENU_ABOUTUS:
			startActivity(new Intent(SectionPage.this,  AboutUs.class));						
			return true;
		case MENU_EXIT:
			new AlertDialog.Builder(this)
			
		    .setTitle("Exit")
		    .setMessage("Do you want to Exit?")
		    .setIcon(android.R.drawable.ic_dialog_alert)
		    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            // Yes moves the whole task to the background instead of finishing the
		            // activity.
		            moveTaskToBack(true);
		        }
		    })
		    .setNegativeButton("No", null)
		    .show();
			return true;
			case MENU_VIEW_CHAPTERS:
			startActivity(new Intent(SectionPage.this,  Chapters.class));
			return true;
			case MENU_VIEW_SECTIONS:
			startActivity(new Intent(SectionPage.this,  Sections.class));
			return true;
		case MENU_Notification:
			startActivity(new Intent(SectionPage.this,  Notification.class));
			return true;
			case MENU_ITATChapter:
				startActivity(new Intent(SectionPage.this,  ITATChapters.class));
				return true;
        default:
			return false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sectionpage);
	    // On devices without a hardware menu key, FLAG_NEEDS_MENU_KEY is looked up by reflection
	    // so the code runs even where the constant does not exist; a missing field is silently
	    // ignored.
	    if (!ViewConfiguration.get(this).hasPermanentMenuKey())
		{
		    try
		    {
		      Field f = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
		      getWindow().addFlags(f.getInt(null));
		    }
		    catch (NoSuchFieldException e)
		    {
		    }
		    catch (IllegalAccessException e)
		    {
		      Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
		    } 
		  }
		// The dialog is re-shown by the WebViewClient on each page start and dismissed on each
		// finish.
		dialog = ProgressDialog.show(this, "", 
            "Loading.. Please wait...", true);
		webview = (WebView) findViewById(R.id.webview);
		// The swipe detector returns false for every event, so the WebView still scrolls and
		// follows links.
		webview.setOnTouchListener(new ActivitySwipeDetector(this));
		Log.d("swipe",""+ViewConfiguration.get(this).getScaledFadingEdgeLength());

		path = (TextView) findViewById(R.id.path);
		// When present, the first load highlights these words, and a swipe then closes the page
		// instead of moving to another section.
		searchText = getIntent().getStringExtra("SEARCH_TEXT");
		searchBox = (EditText) findViewById(R.id.search);	
		searchBox.setFocusableInTouchMode(true);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {	
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the keyboard's search action starts a search; other actions are left to the
			// default handling.
			if(actionId == EditorInfo.IME_ACTION_SEARCH) {
				search(webview);
				return true;
			}
			return false;
		}
		});
		
		Intent intent=getIntent();
	    sectionId= intent.getIntExtra("SECTION_ID", 0);
	    tts = new TextToSpeech(this, this);
        // Speech runs at three quarters of the normal rate.
        tts.setSpeechRate(0.75f);
		db = new DatabaseHelper(this).getWritableDatabase();
		cursor = db.rawQuery(
				"select sectionid,chapterid,link from it_section where _id = ?",
				new String[] { "" + sectionId });
		
		if (cursor != null && cursor.moveToFirst()) {	
			// The label reads chapterid, an arrow decoded from the HTML entity, then sectionid.
			path.append(String.valueOf(cursor.getString(cursor
					.getColumnIndex("chapterid"))) + String.valueOf(Html.fromHtml("&rarr;")) + String.valueOf(cursor.getString(cursor
									.getColumnIndex("sectionid"))));
			
		    str= cursor.getString(cursor
					.getColumnIndex("link"));
		    Log.i(TAG, str);
		    // Both buttons are wired only when a row exists, because both read text, which is
		    // filled below.
		    addListenerOnShareButton();
		    addListenerOnSttButton();
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					  dialog.show();
				}
			
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					 Log.i("sublink",url);
					// The clicked URL is loaded in this WebView and true is returned, so no other
					// app opens it; the rest of the handler updates the label and text for the new
					// page.
					view.loadUrl(url);
					
					// The last path segment is the file name; for example ".../Files/x.htm" gives
					// "x.htm".
					String[] separated = url.split("/");
					
					String str = separated[separated.length-1];
					
					Log.i("link :",str);
					try {
						// Names starting with an uppercase letter or containing fn or ftn are
						// opened straight from assets, leaving the label unchanged; any other name
						// is looked up by its link column first.
						if(Character.isUpperCase(str.charAt(0))||str.contains("fn")||str.contains("ftn")){
							input = getAssets().open("Files/" + str);
							
						}else{
							// The previous row is closed before the field is reassigned, so only
							// one cursor is held at a time.
							cursor.close();
							cursor = db.rawQuery(
									"select sectionid,chapterid,link from it_section where link=?",
									new String[] { "" + str });
							Log.i("link :",str);
							 if(cursor != null && cursor.moveToFirst()){
								 
								path.setText("");	
					
									Log.i("Chapterid", cursor.getString(cursor
											.getColumnIndex("chapterid")));
									path.setText(String.valueOf(cursor.getString(cursor
											.getColumnIndex("chapterid"))) + String.valueOf(Html.fromHtml("&rarr;")) + String.valueOf(cursor.getString(cursor
											.getColumnIndex("sectionid"))));
									
									final String uri = cursor.getString(cursor
											.getColumnIndex("link"));
									
								input = getAssets().open("Files/" + uri);
							 } else {
								// A name without a row is still opened from assets, so text
								// follows the displayed page.
								input = getAssets().open("Files/" + str);
							 }
						}
						if (input != null) {
							// available() is taken as the whole size, and a single read fills the
							// buffer; the bytes are decoded with the platform default charset.
							int size = input.available();
	
							byte[] buffer = new byte[size];
	
							input.read(buffer);
							input.close();
							// byte buffer into a string
							text = new String(buffer);
							
						}
							// Any page change stops speech and returns the speaker button to idle.
							stt_status=0;//flag to speak
						    sttButton.setImageResource(R.drawable.tts);
						    if(tts!=null){
					       tts.stop();
								}
				
						} catch (IOException e) {
							// An asset that fails to open is only logged; the page still loads,
							// but text keeps the earlier page's contents.
							e.printStackTrace();
						}
				
					Log.i("End ","End");
					return true;
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
		            if (dialog.isShowing())
		                dialog.dismiss();
		        }
			});
			// The row is no longer needed once str holds the file name.
			cursor.close();
			// assign the file path
			try {
				InputStream input = getAssets().open("Files/" + str);

				int size = input.available();

				byte[] buffer = new byte[size];
				input.read(buffer);
				input.close();
				text = new String(buffer);
				stt_status=0;//reseting flag to speak
				
				
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("Error", "Search error");
			}
		
			// With search text, the highlighted string is loaded; the Files base URL lets relative
			// links and images resolve, and the history URL is the page's own asset path.
			if(searchText!=null) {
				Log.i("searchText", searchText);
				// Words are split on runs of whitespace, and each gets its own replaceAll pass;
				// for example "  income tax " gives "income" and "tax".
				String[] wordArr = searchText.trim().split("\\s+");
				for(int i=0;i<wordArr.length;i++) {
					// (?i) makes the match case-insensitive and Pattern.quote treats the word
					// literally; the lookahead skips matches inside a tag. quoteReplacement keeps $ or \ in the word from acting as group
					// references. The inserted mark uses the word as typed, not the page's own
					// casing.
					text = text.replaceAll("(?i)" + Pattern.quote(wordArr[i]) + "(?![^<]*>)",Matcher.quoteReplacement("<mark>"+wordArr[i] +"</mark>"));
				}
				webview.loadDataWithBaseURL("file:///android_asset/Files/",text, "text/html", "utf-8","file:///android_asset/Files/"+str);
				Log.i("debug", "Search url"+str);
							
			} else {
			// Without search text, the asset is loaded by URL, and text holds an unmarked copy.
			webview.loadUrl("file:///android_asset/Files/" + str);
			}
		} else {
			   // With no row for the id, the user is told and sent to ChapterSection with the
			   // CHAPTER_ID extra, or 0 if none was passed.
			   dialog.dismiss();
			   alert("Section Missing!");
			
			   Intent i=new Intent(SectionPage.this,ChapterSection.class);
			   i.putExtra("CHAPTER_ID",getIntent().getIntExtra("CHAPTER_ID", 0));
			   startActivity(i);
			   
		}

	}

	/**
	 * Hides the soft keyboard opened for the search box.
	 */
	public void hideSoftKeyboard() {

        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
    		searchBox.getWindowToken(),0
        );
    }
	/**
	 * Takes the file name from the WebView's current URL, reads that asset again and reloads it
	 * with every search word marked; because the file is read fresh, highlights from an earlier
	 * search are replaced.
	 */
	public void search (View target){
		hideSoftKeyboard();
		// This local shadows the field, so the search text from the intent, and with it the swipe
		// behaviour, stays unchanged.
		String searchText=searchBox.getText().toString().trim();
		try{
			// A null URL makes split throw; the catch reports it, and str keeps its previous
			// value.
			String str1=webview.getUrl();
			String[] separated = str1.split("/");
			str = separated[separated.length-1];
			Log.i("debug",str);
		} catch(Exception e){
			alert("Error while searching");
			Toast toast = Toast.makeText(getApplicationContext(), "Error while searching...", Toast.LENGTH_LONG);
			toast.show();
		}
		if(searchText.length()>0) {
			hideSoftKeyboard();
			try {
				InputStream input = getAssets().open("Files/" + str);

				int size = input.available();

				byte[] buffer = new byte[size];
				input.read(buffer);
				input.close();
				text = new String(buffer);
				
			Log.i("searchText", searchText);
			String[] wordArr = searchText.trim().split("\\s+");
			
			for(int i=0;i<wordArr.length;i++) {
				text = text.replaceAll("(?i)" + Pattern.quote(wordArr[i]) + "(?![^<]*>)",Matcher.quoteReplacement("<mark>"+wordArr[i] +"</mark>"));
			}
		
			webview.loadDataWithBaseURL("file:///android_asset/Files/",text, "text/html", "utf-8","file:///android_asset/Files/"+str);
			Log.i("debug", "Search url"+str);
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("Error", "Search error");
				Toast toast = Toast.makeText(getApplicationContext(), "No similar words found", Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Log.i("Done", "Enter Keyword to search..");
		alert("Enter Keyword to search!!!");
		}
	}

	
	/**
	 * Strips the asset prefix from a URL to get its link, then refreshes the path label from the
	 * matching row; onBackPressed calls it with the URL of the entry being returned to.
	 */
	public void change(String url) {
		stop_tts();//stoping speech
		String str = url.replace("file:///android_asset/Files/","").trim();
		
		// A name of exactly five characters skips the lookup and leaves the label as it is.
		if(str.length() != 5) {
			Log.i("substring", "" + str.length());
			cur1 = db.rawQuery(
					"select _id,sectionid,chapterid,link from it_section where link = ?",
					new String[] { "" + str });
			if (cur1 != null && cur1.moveToFirst()) {
				Log.i("substring", str + " " + String.valueOf(cur1.getString(cur1
						.getColumnIndex("chapterid"))) + String.valueOf(Html.fromHtml("&rarr;")) + String.valueOf(cur1.getString(cur1
								.getColumnIndex("sectionid"))));
				 path.setText(String.valueOf(cur1.getString(cur1
						.getColumnIndex("chapterid"))) + String.valueOf(Html.fromHtml("&rarr;")) + String.valueOf(cur1.getString(cur1
								.getColumnIndex("sectionid"))));
				}
			cur1.close();
		} 
		Log.i("substring", "" + str.length());


	}
	

@Override
public void onConfigurationChanged(Configuration newConfig) {
    // Only logs the new orientation before the default handling runs.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    	Log.i("debug", "land");
    } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        // just report that we are operating in portrait mode
    	Log.i("debug", "potrait");
    }
    super.onConfigurationChanged(newConfig);
}
	
	
	public void alert(String str) {
		// The dialog cannot be cancelled by back or an outside tap; its single OK button only
		// closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public void onBackPressed() {
		// Speech is stopped first, then the WebView steps back through its own history before the
		// activity itself is left.
		stop_tts();
		if (webview.canGoBack()) {
			// goBack only starts the navigation, so the entry it goes to is read beforehand.
			WebBackForwardList bf=webview.copyBackForwardList();
			webview.goBack();
			if(bf.getCurrentIndex()>=1){
			
			String url = bf.getItemAtIndex(bf.getCurrentIndex()-1).getUrl();
			
			Log.i("onbackpress", url);
			// Footnote pages, whose URLs contain fn or ftn, have no table row, so the label is
			// left as it is.
			if(!(url.contains("fn")||url.contains("ftn"))) {
				change(url);
			}
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * The button toggles speech. When idle, it sets US English; if voice data is missing or the
	 * language is unsupported, it shows the install hint and stays idle, and otherwise it cleans
	 * the page text and queues it.
	 */
	public void addListenerOnSttButton() {
		 sttButton = (ImageView) findViewById(R.id.sttButton);
		sttButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(stt_status==0)
				{
				 int result = tts.setLanguage(Locale.US);
				     if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TTS", "This Language is not supported");
                    alert("Settings Not Available! \n Goto Settings->Voice Input&Output->Text-to-Speech Settings->Install Voice Data");
            } else {
                Log.i("TTS", "This Language is supported!");
                        // text itself is overwritten with the plain version, with square brackets
                        // removed as well.
                        text = cleanUpText(text);
                            text= text.replaceAll("[\\[\\]]","");
                    sttButton.setImageResource(R.drawable.tts_on);
                    stt_status=1;
                    // An empty flushing utterance clears anything still queued, so the chunks
                    // added below start fresh.
                    tts.speak("",
                            TextToSpeech.QUEUE_FLUSH,
						null);
                    // Text over 4000 characters is queued in 3500-character pieces in order; for
                    // example, 9000 characters give pieces of 3500, 3500 and 2000.
                    if(text.length()>4000){
                        String[] cleantxtArray = splitTtsFile(text,3500);
                        for(String msg : cleantxtArray)
                        tts.speak(msg,
                                TextToSpeech.QUEUE_ADD,
                                null);
                    }else{
                        tts.speak(text,
                                TextToSpeech.QUEUE_FLUSH,
                                null);

                    }
                    		
			}
		} else {
			// A second tap stops speech and resets the flag and icon.
			stt_status=0;//for setting flag
			sttButton.setImageResource(R.drawable.tts);
			if(tts!=null)
			tts.stop();
		}
		
				
			}
		});

	}

	/**
	 * Removes each tag with a non-greedy match, drops the "Previous | Next" text, cuts a trailing
	 * "Next" or "Previous" together with the one character before it, then decodes entities such
	 * as &amp; through Html.fromHtml. For example, trimmed text ending in "Act Next" loses its
	 * last five characters and ends with "Act".
	 */
	public static String cleanUpText(String text) {
		String cleanStrText=text;
		cleanStrText = cleanStrText.replaceAll("\\<.*?>","");
		cleanStrText = cleanStrText.replaceAll("Previous \\| Next", "");
	    // The trimmed text must be at least 5 characters long here, and at least 8 when the first
	    // check does not match; otherwise substring throws.
	    android.util.Log.i("Last Char Checking",cleanStrText.trim().substring(cleanStrText.trim().length()-5));
		if(cleanStrText.trim().substring(cleanStrText.trim().length()-4).equals("Next")){
			android.util.Log.i("Last Char Check1",cleanStrText.trim().substring(cleanStrText.trim().length()-5));
			cleanStrText = cleanStrText.trim().substring(0,cleanStrText.trim().length()-5);
		}else if(cleanStrText.trim().substring(cleanStrText.trim().length()-8).equals("Previous")){
			android.util.Log.i("Last Char Check2",cleanStrText.trim().substring(cleanStrText.trim().length()-9));
			cleanStrText = cleanStrText.trim().substring(0,cleanStrText.trim().length()-9);
		}
		cleanStrText = Html.fromHtml(cleanStrText).toString();
		return cleanStrText;
	}
	/**
	 * Sends the cleaned page as plain text through a chooser, with the app name as subject; as
	 * with speech, text is overwritten by the cleaned version.
	 */
	public void addListenerOnShareButton() {
		shareButton = (ImageView) findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				text = cleanUpText(text);
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
				shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				startActivity(Intent.createChooser(shareIntent, "Share"));

				
			}
		});

	}

	/**
	 * Cuts str into ceil(length / chunkSize) pieces; each piece but the last is exactly chunkSize
	 * long, and the last takes the rest. For example, length 7200 with chunk 3500 gives 0–3500,
	 * 3500–7000 and a last piece of 200. The one caller passes more than 4000 characters, so there
	 * are at least two pieces.
	 */
	public String[] splitTtsFile(String str,int chunkSize){
        double d = str.length();
        double n = chunkSize;
        // Dividing as doubles lets ceil round up; integer division would drop the partial last
        // piece.
        int arraySize = (int)Math.ceil(d/n);

        String arr[] = new String[arraySize];

        int i = arraySize-1, x=0;
        int j = 0;
        for(; x < i; j+=chunkSize, x++)
            arr[x] = str.substring(j, j+chunkSize);

        arr[x] = str.substring(j);
        return arr;
    }

	/**
	 * An inner class, so it can reach searchText, getIntent, finish and startActivity of the
	 * enclosing page. It records the press position and, on release, treats a horizontal move of
	 * more than MIN_DISTANCE pixels as a swipe.
	 */
	public class ActivitySwipeDetector implements View.OnTouchListener {

	    static final String logTag = "ActivitySwipeDetector";
	    protected Activity activity;
	    final int MIN_DISTANCE=260;
	    private float downX, downY, upX, upY;    

	    public ActivitySwipeDetector(Activity activity){
	        this.activity = activity;
	    }  
	     
	    public void onRightToLeftSwipe() {
	        Log.i(logTag, "RightToLeftSwipe!");
	        // The page always finishes; only without search text is it restarted with the same
	        // intent and the next id.
	        finish();
	        if(searchText==null){
	        sectionId=getIntent().getIntExtra("SECTION_ID", 0)+1;
	        // The next id wraps from 1306 back to 1.
	        if(sectionId>1306) sectionId=1;
			Intent intent=getIntent();
			intent.putExtra("SECTION_ID", sectionId);
			startActivity(intent);
	        }
	    }
	     
	    public void onLeftToRightSwipe() {
	        Log.i(logTag, "LeftToRightSwipe!");
	        finish();
	        if(searchText==null){
	        sectionId=getIntent().getIntExtra("SECTION_ID", 0)-1;
	        // The previous id wraps from 0 or below up to 1306; for example, id 1 becomes 1306.
	        if(sectionId<=0) sectionId=1306;
			Intent intent=getIntent();
			intent.putExtra("SECTION_ID", sectionId);
			startActivity(intent);
	        }
	    }
	     
	    public void onTopToBottomSwipe() {
	        Log.i(logTag, "onTopToBottomSwipe!");
	    }
	     
	    public void onBottomToTopSwipe() {
	        Log.i(logTag, "onBottomToTopSwipe!");
	    }

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()){
	            case MotionEvent.ACTION_DOWN: {
	                downX = event.getX();
	                downY = event.getY();
	                return false;
	            }
	            case MotionEvent.ACTION_UP: {
	                upX = event.getX();
	                upY = event.getY();

	                // Positive means the finger moved left; for example, a press at 500 and
	                // release at 200 give 300, which exceeds 260 and moves to the next section.
	                float deltaX = downX - upX;

	                // swipe horizontal?
	                if(Math.abs(deltaX) > MIN_DISTANCE){
	                    // left or right
	                    if(deltaX < 0) { this.onLeftToRightSwipe(); return false; }
	                    if(deltaX > 0) { this.onRightToLeftSwipe(); return false; }
	                }
	                else {
	                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
	                    return false; // We don't consume the event
	                }
	                return false;
	            }
	        }
	        return false;
	    }

	}
	
	 @Override
	    public void onDestroy() {
	        // Don't forget to shutdown tts!
	        if(cursor !=null)
	        cursor.close();
	        if(db!=null)
	           db.close();
	        if (tts != null) {
	            tts.stop();
	            tts.shutdown();
	        }
	        super.onDestroy();
	        Log.i("onDestroy", "onDestroy()");
	    }

	 
	@Override
	public void onInit(int status) {
		// Only logs the result; a failed start is not shown to the user.
		if (status == TextToSpeech.SUCCESS) {
			Log.i("TTS", "Initilization Success!");
		} else {
			Log.e("TTS", "Initilization Failed!");
		}
	}

	
	@Override
	public void onPause() {
		// Stop speech
		stop_tts();
		super.onPause();
	}
	
	/**
	 * Stops speech and resets the flag and icon.
	 */
	public void stop_tts(){
		if (tts != null) {
			tts.stop();
			// The button is looked up again because the field is set only when onCreate found a
			// row.
			sttButton = (ImageView) findViewById(R.id.sttButton);
			stt_status=0;//for setting flag
			sttButton.setImageResource(R.drawable.tts);
		}
	}
}
