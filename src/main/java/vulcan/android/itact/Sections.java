/*
 * Lists every row of the it_section table and opens SectionPage with a row's _id when the row is
 * tapped or when the Jump To dialog finds a matching section. onCreate opens the database and the
 * cursor behind the list, and onDestroy closes both. A touch listener on the list sets the shared
 * click flag on each finger lift, and onListItemClick reads it to decide whether the touch was a
 * tap. A right-to-left swipe finishes the activity. The adapter re-reads display settings for
 * every row, and the Settings menu item passes the values it read last on to Settings.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class Sections extends ListActivity {
   
	/**
	 * Cursor over every it_section row; it backs the list adapter and is closed in onDestroy.
	 */
	private Cursor cur;
    /**
     * Opened writable in onCreate and used again by the Jump To query; closed in onDestroy.
     */
    private SQLiteDatabase db;
    private static final String TAG = "QUERY Activity";
	protected ListAdapter adapter;
    protected TextView chapterId;
    protected TextView chapterTitle;
    protected ListView result; 
    /**
     * Holds the Jump To result; it is closed inside the same dialog handler.
     */
    private Cursor cursor;
    /**
     * Set by ActivitySwipeDetector on finger lift. It is true only after a short touch or a
     * left-to-right swipe, and onListItemClick opens a section only when it is true.
     */
    public boolean click = false;
    /**
     * Style values refreshed on each getView call and forwarded as extras to Settings; they stay 0
     * until the first row has been drawn.
     */
    public int spinnerVal,seek1Val,seek2Val,spinner3Val;
    
    private ListView listView;
    private DisplayMetrics metrics;
    
    //Menu options
	
    private final int MENU_ADD = Menu.FIRST;
    /**
     * Item IDs are consecutive offsets from Menu.FIRST, so each case label in
     * onOptionsItemSelected matches exactly one item.
     */
    private final int MENU_JUMPTO = Menu.FIRST+1;
    private final int MENU_SEARCH = Menu.FIRST+2;
    private final int MENU_ABOUTUS = Menu.FIRST+3;
    private final int MENU_HELP = Menu.FIRST+4;
    private final int MENU_SETTINGS = Menu.FIRST+5;
    private final int MENU_EXIT = Menu.FIRST+6;
    private final int MENU_VIEW_CHAPTERS = Menu.FIRST+7;
    private final int MENU_VIEW_SECTIONS = Menu.FIRST+8;
    private final int MENU_ITATChapter=Menu.FIRST+9;
    private final int MENU_Notification=Menu.FIRST+10;
    

	  //menu creation
	    public boolean onCreateOptionsMenu(Menu menu) {
	    	
	    	super.onCreateOptionsMenu(menu);
	        // Sections and Chapters sit in a "View Act" submenu; the other items are top-level and
	        // appear in the order added.
	        SubMenu subMenu = menu.addSubMenu("View Act");
	        subMenu.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
	        subMenu.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");
	        menu.add(0, MENU_Notification, 0, "Latest Updates");
	        menu.add(0, MENU_ITATChapter, 0, "ITAT Judgments");
	    	   	menu.add(0, MENU_JUMPTO, 0, "Jump To");
	    	   	menu.add(0, MENU_SEARCH, 0, "Search");
	    	   	menu.add(0, MENU_SETTINGS, 0, "Settings");
	    	   	menu.add(0, MENU_ABOUTUS, 0, "About Us");
	    	   	menu.add(0, MENU_HELP, 0, "Contact Us");
	    	   	menu.add(0, MENU_EXIT, 0, "Exit");
	    	   	
	    	    // Returning true lets the menu be shown.
	    	    return true;
	    	}
	    	
	     //Menu click handling
	    	public boolean onOptionsItemSelected(MenuItem item) {
	    	    // Each handled case returns true to mark the selection as consumed.
	    	    switch (item.getItemId()) {
	    	    case MENU_ADD:
	    	    	
	    	    	return true;
	    	    case MENU_JUMPTO:

	    	    	final AlertDialog.Builder jumpto = new AlertDialog.Builder(this);
			        
	    	        jumpto.setTitle("JumpTo Section:");
	    	        final EditText input = new EditText(this);
	    	        // Only letters, digits, space and hyphen get past the key listener; other
	    	        // characters are dropped as they are typed.
	    	        final String digits = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"+" -";            
	    	        input.setKeyListener(DigitsKeyListener.getInstance(digits));
                    // setRawInputType asks the keyboard for capitals without replacing the key
                    // listener set above.
                    input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    input.setHint("Ex: 80G");
	    	        jumpto.setView(input);
	    	        jumpto.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {
	    	            	
	    	            	int sectionId=0;
	    	            	
	    	            	String section=null;
	    	            	
	    	            	
	    	            	// Empty input shows an alert instead of running a query.
	    	            	if(input.getText().length()>0)
	    	            	{
	    	            	
	    	            		Log.i("QUERY Activity", "Before query");
	    	            		// Input is lower-cased first so the keyword tests below match
	    	            		// whatever case was typed. For example, "80g " trims to "80g",
	    	            		// gets the prefix, and is queried as "SECTION 80G".
	    	            		section = (""+input.getText().toString().toLowerCase() ).trim();
	    	            		// Input containing rule, schedule, appendix or appi is looked up
	    	            		// as typed; anything else is prefixed with "SECTION ".
	    	            		if(section.indexOf("rule")<0 &&section.indexOf("schedule")<0&&section.indexOf("appendix")<0&&section.indexOf("appi")<0) section="SECTION "+section;
	    	            		Log.d("search",section);
	                            // The upper-cased string must equal sectionid exactly; no partial
	                            // match is tried.
	                            cursor=db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[] { ""+section.toUpperCase() });
	                            Log.i("QUERY Activity", "After query");
	                            if(cursor.getCount() > 0)
	                            {
	                                cursor.moveToFirst();
	                                // _id is read as a string and parsed, so a non-numeric value
	                                // would throw NumberFormatException.
	                                sectionId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
	                                // Only a positive id opens a page; otherwise nothing happens
	                                // and no alert is shown.
	                                if(sectionId>0)
	    	    	            	{
	                                	// Places position sectionId-1 at the top, which is the
	                                	// matched row only when _id runs from 1 in list order.
	                                	getListView().setSelection(sectionId-1);
	    	    	    		        Intent i= new Intent(Sections.this, SectionPage.class);
	    	    	    	  	        i.putExtra("SECTION_ID", sectionId);
	    	    	    	  	        startActivity( i );
	    	    	            	}
	                            }                                   
	                            else{
	                           
	                                alert("Enter Correct Section!!!");  
	                            }
	                            // Reached on both the found and not-found paths.
	                            cursor.close();
	                            }
	    	            	else alert("Enter Some Section!!!");
	    	            }
	    	        });

	    	        jumpto.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	            public void onClick(DialogInterface dialog, int whichButton) {
	    	                // Canceled.
	    	            }
	    	        });

	    	        jumpto.show();
	    	        return true;
	    	       	    	        	    	  	        
	    	    	//Search
	    	    case MENU_SEARCH:
	    	    	this.startActivity(new Intent(Sections.this, Search.class));
	    	        return true;
	    	     //AboutUs
	    	    case MENU_ABOUTUS:
	    	    	this.startActivity(new Intent(Sections.this, AboutUs.class));
	    	        return true;
	    	    //Help
	    	    case MENU_HELP:
	    	    	this.startActivity(new Intent(Sections.this, Help.class));
	    	        return true;
	    	     //Settings
	    	    case MENU_SETTINGS:
	    	    	// The current style values go along so Settings can show them.
	    	    	Intent i= new Intent(Sections.this, Settings.class);
	    	    	i.putExtra("SPINNER_VALUE", spinnerVal);
	    	        i.putExtra("SPINNER3_VALUE", spinner3Val);
	    	        i.putExtra("SEEKBAR1_VALUE", seek1Val);
	    	        i.putExtra("SEEKBAR2_VALUE", seek2Val);
	    	     	startActivity(i);
	    	        return true;
	    	        
	    	   //Exit
	    	    case MENU_EXIT:
	    	    	  new AlertDialog.Builder(this)
	    	    	  .setTitle("Exit")
	    	    	  .setMessage("Do you want to Exit?")
	    	    	  .setIcon(android.R.drawable.ic_dialog_alert)
	    	    	  .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	    	    	  public void onClick(DialogInterface Dialog, int which) {
	    	    	 
	    	    	  // moveTaskToBack(true) sends the whole task to the background without
	    	    	  // finishing this activity, so nothing is closed here.
	    	    	  moveTaskToBack(true);
	    	    	  } }).setNegativeButton("No", null).show();
	    	    	 
	    	        return true;
	    	   case MENU_VIEW_CHAPTERS:
	    		   this.startActivity(new Intent(Sections.this, Chapters.class));
	    	   return true;	
	    	       // This screen already shows the sections, so the item only consumes the
	    	       // selection.
	    	       case MENU_VIEW_SECTIONS:
	    	  
	    	   return true;
	    	   case MENU_Notification:
		    		   this.startActivity(new Intent(Sections.this, Notification.class));
		    	   return true;

							   	   	          
		   case MENU_ITATChapter:
				
				   this.startActivity(new Intent(Sections.this, ITATChapters.class));
		   	   return true;
		   
	    	 	    	   }

	    	    // IDs not matched above report the selection as not handled.
	    	    return false;
	    	}
	    	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sections);
				
		//menu icon
		if (!ViewConfiguration.get(this).hasPermanentMenuKey())
	    {
	     
	      try {
	         getWindow().addFlags(WindowManager.LayoutParams.class.getField(
	         "FLAG_NEEDS_MENU_KEY").getInt(null));
	      } catch (NoSuchFieldException e) {
	         // Ignored: the field is not present on this platform
	      } catch (IllegalAccessException e) {
	         Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
	      }
	   }
		
		TextView txt = (TextView) this.findViewById(R.id.path);
	        // append adds to whatever text the layout already gives the path view.
	        txt.append("SECTIONS");
	      
      Log.i("QUERY Activity", "Select Query.......");

      DatabaseHelper helper = new DatabaseHelper(this);
      db = helper.getWritableDatabase();

      // All columns are loaded: the adapter shows sectionid and title, the click handler needs
      // _id, and CursorAdapter requires an _id column.
      cur = db.rawQuery("SELECT * FROM it_section", null);
      ListView listView = (ListView)findViewById(android.R.id.list);
      // The swipe detector sees each touch before the list handles it, which is what lets click be
      // set ahead of onListItemClick.
      listView.setOnTouchListener(new ActivitySwipeDetector(this));
      adapter = new MySimpleCursorAdapter(this,
              R.layout.chapters,    
              cur,                                     
              new String[] { "sectionid", "title" }, 
              new int[] { R.id.chapterid, R.id.title }); 
     
      listView.setAdapter(adapter);

     // manage the database cursor
      startManagingCursor(cur);
      
      

	}  

    
	   
	//Alert method
	public void alert(String text)
	{
		// The dialog is non-cancelable, so Back does not dismiss it; only OK does.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(text)
	               .setCancelable(false)
	               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                   }
	               });
	        AlertDialog alert1 = builder.create();
	        alert1.show();
	}
	
	/**
	 * Inner class, so getView can write the activity's style fields directly.
	 */
	public class MySimpleCursorAdapter extends SimpleCursorAdapter{

		
		boolean changed=false;
		 private LayoutInflater mInflater;
		 private Context context;
		Context lcontext;
		private Cursor Curs;
		private DisplayMetrics metrics_;
		
		 public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		        super(context, layout, c, from, to);
		        this.context = context;
		        mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		        metrics_=Sections.this.metrics;
		        Curs=c;
		        lcontext=context;
		 }

		
		 /**
		  * Replaces SimpleCursorAdapter's binding. Each call re-reads the style settings, takes
		  * the row through getItem, and reuses convertView through its Holder tag.
		  */
		 public View getView(final int position, View convertView, ViewGroup parent) {
			
			 Log.i("getView", "robin getView");
			 
			 Holder holder;
			 
			 String pos=Integer.toString(position);
			 // Settings are read for every row, so a change shows on the next redraw. The values
			 // also land in the activity fields that the Settings menu item sends back.
			 seek1Val = Settings.getSeekValue("seek1");
			 seek2Val = Settings.getSeekValue("seek2");
			 spinnerVal=Settings.getSpinnerValue("spinner2");
			 spinner3Val=Settings.getSpinnerValue("spinner3");
			 Log.i("SEEK1 VALUE", Integer.toString(seek1Val));
	         Log.i("SEEK2 VALUE", Integer.toString(seek2Val));
	         Log.i("SPINNER VALUE", Integer.toString(spinnerVal));
	         Log.i("SPINNER3 VALUE", Integer.toString(spinner3Val));
	        
        	Typeface fontStyle = null;
    		// spinner3Val 0 to 4 picks a typeface; any other value leaves fontStyle null.
    		if(spinner3Val==0){fontStyle=Typeface.DEFAULT;}
    		else if(spinner3Val==1){fontStyle=Typeface.DEFAULT_BOLD;}
    		else if(spinner3Val==2){fontStyle=Typeface.MONOSPACE;}
    		else if(spinner3Val==3){fontStyle=Typeface.SANS_SERIF;}
    		else if(spinner3Val==4){fontStyle=Typeface.SERIF;}
    		
    		int textColor=0;
    		int bgColor=0;
    		// 0 gives white on black and 1 gives black on white. Any other value leaves both at 0,
    		// which is fully transparent.
    		if(spinnerVal==0){textColor=Color.WHITE; bgColor=Color.BLACK;}
    		else if(spinnerVal==1){textColor=Color.BLACK; bgColor=Color.WHITE;}
    		
    		
        
    		
		
    	Log.i("POS", pos);
    	 // CursorAdapter.getItem moves the shared cursor to position and returns it, so currentc
    	 // is that cursor sitting on this row.
    	 Cursor currentc = (Cursor) getItem(position);
    	 String result = currentc.getString(currentc.getColumnIndex("sectionid"));
	        Log.i("RES", result);
    		
	        // A view is inflated only when none is recycled; Holder keeps both TextViews in the
	        // tag so findViewById runs once per view.
	        if (convertView == null) {
		            Log.i("View", "Inside View Null");
		            convertView = mInflater.inflate(R.layout.chapters, null);
		            holder = new Holder();
		            holder.textview1 = (TextView) convertView.findViewById(R.id.chapterid);
		            holder.textview2 = (TextView) convertView.findViewById(R.id.title);
		            convertView.setTag(holder);
		       } 
		       else 
		       {
		        	  holder = (Holder) convertView.getTag();
		       }
		           
        	holder.textview1.setText(currentc.getString(currentc.getColumnIndex("sectionid")));
        	holder.textview2.setText(currentc.getString(currentc.getColumnIndex("title")));
        	// setTextSize(float) reads the seek values as scaled pixels. Only textview1 gets
        	// textColor; textview2 keeps the layout's colour.
        	holder.textview1.setTextSize(seek1Val);
        	holder.textview1.setTypeface(fontStyle);
        	holder.textview1.setTextColor(textColor);
        	holder.textview2.setTextSize(seek2Val);
        	holder.textview2.setTypeface(fontStyle);
        	// Set on every bind so a recycled view always carries the current setting.
        	convertView.setBackgroundColor(bgColor);

	
        	return convertView;
				 	        
	 }
		private class Holder {
	        public TextView textview1;
	      	public TextView textview2;
		}
		
	 
	}

	 
	 
    /**
     * The touch listener runs on finger lift before the list dispatches this click, so click
     * reflects the same touch.
     */
    protected void onListItemClick( ListView l, View v, int position, long id ) {
        // Open the tapped section, unless the touch was a swipe
  	   Log.i("click",Boolean.toString(click));
  	   if(click)
  	   {

  		   Intent i= new Intent(Sections.this, SectionPage.class);
		
  	        Cursor cData = (Cursor) adapter.getItem(position);
  	        // Here _id is read directly as an int, unlike the string parse in Jump To.
  	        int sectionId = cData.getInt(cData.getColumnIndex("_id"));
  	        i.putExtra("SECTION_ID", sectionId);
  	       startActivity( i );
  	   }
  	     
}
	   /**
	    * Closes the cursor and the database before the superclass teardown.
	    */
	   protected void onDestroy() {
		
		if (cur != null) {
 	        cur.close();
 	     }
		if (db != null) {
	        db.close();
	    }
		super.onDestroy();			
	    Log.i("onDestroy", "onDestroy()");
}
		
	 	 protected void onRestart() {
		    		Log.i("onRestart", "onRestart");
		    		super.onRestart();
		    	}
		    	
	
	  
	  /**
	   * Only delegates to the superclass; nothing is rebuilt on a configuration change.
	   */
	  @Override
	   public void onConfigurationChanged(Configuration newConfig) 
			  {
	        super.onConfigurationChanged(newConfig); 
	        
	    }		
		 
	  /**
	   * Compares the touch-down and finger-lift coordinates to classify a gesture, then sets the
	   * activity's click flag or finishes the activity.
	   */
	  public class ActivitySwipeDetector implements View.OnTouchListener {
		   
		  static final String logTag = "ActivitySwipeDetector";
		    protected Activity activity;
		    /**
		     * Threshold in pixels, since MotionEvent coordinates are in pixels.
		     */
		    static final int MIN_DISTANCE = 200;
		    private float downX, downY, upX, upY;

		    public ActivitySwipeDetector(Activity activity){
		        this.activity = activity;
		    }

		    public void onRightToLeftSwipe(){
		        Log.i(logTag, "RightToLeftSwipe!");
		        click=false;
		        // Ends this activity, so a right-to-left swipe works as going back.
		        finish();
		    }

		    public void onLeftToRightSwipe(){
		        Log.i(logTag, "LeftToRightSwipe!");
		        // A left-to-right swipe still counts as a tap.
		        click=true;
		    }

		    public void onTopToBottomSwipe(){
		        Log.i(logTag, "onTopToBottomSwipe!");
		        click=false;
		    }

		    public void onBottomToTopSwipe(){
		        Log.i(logTag, "onBottomToTopSwipe!");
		        click=false;
		    }

			public boolean onTouch(View v, MotionEvent event) {
		    	  	    	    // Example: down at x=500 and up at x=250 gives deltaX 250, which
		    	  	    	    // is over 200, so it is a right-to-left swipe and the activity
		    	  	    	    // finishes. Up at x=450 with little vertical movement is a tap,
		    	  	    	    // and click becomes true.
		    	  	    	    switch(event.getAction()){
		    	    case MotionEvent.ACTION_DOWN: {
		    	        downX = event.getX();
		    	        downY = event.getY();
		    	        // Returning false keeps the ListView receiving the rest of the gesture, so
		    	        // scrolling and clicks still work.
		    	        return false; 
		    	    }
		    	    case MotionEvent.ACTION_UP: {
		    	        upX = event.getX();
		    	        upY = event.getY();

		    	        float deltaX = downX - upX;
		    	        float deltaY = downY - upY;
			    
		    	        // swipe horizontal or vertical?
		    	        if(Math.abs(deltaX) > MIN_DISTANCE || Math.abs(deltaY) > MIN_DISTANCE){
		    	            // left or right
		    	            if(deltaX < -MIN_DISTANCE) { this.onLeftToRightSwipe(); return false; }
		    	            if(deltaX > MIN_DISTANCE) { this.onRightToLeftSwipe(); return false; }

		    	            // swipe vertical?
		    	            if(Math.abs(deltaY) > MIN_DISTANCE){
		    	                // top or down
		    	                if(deltaY < 0) { this.onTopToBottomSwipe(); return false; }
		    	                // deltaY cannot be 0 here because its magnitude is over 200.
		    	                if(deltaY > 0) { this.onBottomToTopSwipe(); }
		    	                return false;
		    	            }
		    	            Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
		    	            click=false;
		    	            return false; // We don't consume the event
		    	        }
		    	        else {
		    	            // too short for a swipe: treat as a tap
		    	            Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
		    	            // Movement under 200 pixels on both axes counts as a tap.
		    	            click=true;
		    	            return false; // We don't consume the event
		    	        }
		    	    }
		    	    }
		    	    // Other actions, such as moves, leave click unchanged.
		    	    return false;
		    }

			

		  
		}	

}
