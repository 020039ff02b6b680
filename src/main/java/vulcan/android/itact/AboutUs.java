/*
 * Shows an About page, loaded from an HTML file in the app's assets into a zoomable WebView, and
 * offers the app-wide options menu. The menu starts other screens, asks before exiting, or jumps
 * straight to a section found in the it_section table. onCreate opens the database into db, the
 * Jump To dialog queries it later and onDestroy closes it, so the lookup depends on onCreate
 * having run first. A nested touch listener on the WebView sorts each down/up pair into a swipe or
 * a click and records the result in the shared click flag; a right-to-left swipe finishes the
 * activity.
 */
package vulcan.android.itact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Field;

public class AboutUs extends Activity {
	/**
	 * Holds the result of the latest Jump To query; it is opened and closed inside the dialog's Ok
	 * handler.
	 */
	private Cursor cursor;


    /**
     * Opened in onCreate and kept for the activity's whole life, then closed in onDestroy.
     */
    private SQLiteDatabase db;
    /**
     * Set by ActivitySwipeDetector: true after a left-to-right swipe or after a touch that moved
     * no more than 200 pixels on either axis, false after the other swipes.
     */
    public boolean click = false;
    /**
     * Filled from Settings just before the Settings screen starts and passed to it as intent
     * extras.
     */
    public int seek1Val, seek2Val, spinnerVal, spinner3Val;
    /**
     * The ids are consecutive from Menu.FIRST, so each case in onOptionsItemSelected matches
     * exactly one item.
     */
    private final int MENU_ADD = Menu.FIRST, MENU_JUMPTO = Menu.FIRST + 1,
            MENU_SEARCH = Menu.FIRST + 2, MENU_ABOUTUS = Menu.FIRST + 3,
            MENU_HELP = Menu.FIRST + 4, MENU_SETTINGS = Menu.FIRST + 5,
            MENU_EXIT = Menu.FIRST + 6,
            MENU_VIEW_CHAPTERS = Menu.FIRST + 7,
            MENU_VIEW_SECTIONS = Menu.FIRST + 8,
            MENU_ITATChapter = Menu.FIRST + 9,
            MENU_Notification = Menu.FIRST + 10;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sections and Chapters go under a "View Act" submenu; the other items are top-level and
        // appear in the order they are added.
        SubMenu sub = menu.addSubMenu("View Act");
        sub.add(0, MENU_VIEW_SECTIONS, 0, "Sections");
        sub.add(0, MENU_VIEW_CHAPTERS, 0, "Chapters");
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
        // Cases that start a screen or show the exit prompt return true at once. Jump To breaks to
        // the final return true after showing its dialog. Unknown ids return false so the
        // framework can handle them.
        switch (item.getItemId()) {
            case MENU_ADD:
                break;
            case MENU_JUMPTO:
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setTitle("JumpTo Section:");
                final EditText input = new EditText(this);
                // The listener accepts only letters, digits, space and hyphen, so the query text
                // can hold no other characters.
                input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
                // Asks the keyboard for capital letters without changing the character set the
                // listener allows.
                input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                input.setHint("Ex: 80G");
                alertBuilder.setView(input);
                alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (input.getText().length() > 0) {
                            String inputVal = input.getText().toString();
                            // Lowercasing makes the keyword checks below case-insensitive, and
                            // trim drops spaces around the input.
                            String str = "" + inputVal.toLowerCase().trim();

                            // plain numbers are looked up as sections
                            if (str.indexOf("rule") < 0 && str.indexOf("schedule") < 0 && str.indexOf("appendix") < 0 && str.indexOf("appi") < 0) {
                                // For example, "80g" becomes "SECTION 80g" and is queried as
                                // "SECTION 80G", while "rule 2" stays unprefixed and is queried as
                                // "RULE 2".
                                str = "SECTION " + str;
                            }

                            Log.d("search", str);
                            // The bound parameter must equal sectionid exactly, so it matches only
                            // if the stored ids are in this upper-case form.
                            cursor = db.rawQuery(
                                    "SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[]{""
                                    + str.toUpperCase()});
                            if (cursor.getCount() > 0) {

                                cursor.moveToFirst();
                                final String secindex = cursor.getString(cursor.getColumnIndex("_id"));
                                // Integer.parseInt throws NumberFormatException if the _id text is
                                // not a decimal integer.
                                final int position = Integer.parseInt(secindex);
                                // Only a positive row id opens SectionPage; an id of zero or less
                                // leaves the user here with no message.
                                if (position > 0) {
                                    final Intent intent = new Intent(AboutUs.this,
                                            SectionPage.class);
                                    intent.putExtra("SECTION_ID", position);

                                    startActivity(intent);

                                }
                            } else {
                                alert("Enter Correct Section!!!");
                            }
                            // Closed on both the found and the not-found path, before the dialog
                            // returns.
                            cursor.close();
                        } else {
                            // Reached when the Ok button is pressed with an empty field; no query
                            // is run.
                            alert("Enter Some Section!!!");
                        }

                    }

                });

                // The empty listener only lets the dialog dismiss itself.
                alertBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });

                alertBuilder.show();
                break;
            case MENU_SEARCH:
                final Intent intent = new Intent(this, Search.class);
                startActivity(intent);
                return true;

           case MENU_ABOUTUS:
                final Intent intentAboutUs = new Intent(this, AboutUs.class);
                startActivity(intentAboutUs);
                return true;

            case MENU_HELP:
                final Intent intent2 = new Intent(this, Help.class);
                startActivity(intent2);
                return true;

            case MENU_SETTINGS:
                final Intent in = new Intent(this, Settings.class);
                // Read from Settings just before the start, so the screen opens with the values
                // stored at that moment.
                seek1Val = Settings.getSeekValue("seek1");
                seek2Val = Settings.getSeekValue("seek2");
                spinnerVal = Settings.getSpinnerValue("spinner2");
                spinner3Val = Settings.getSpinnerValue("spinner3");
                in.putExtra("SPINNER_VALUE", spinnerVal);
                in.putExtra("SPINNER3_VALUE", spinner3Val);
                in.putExtra("SEEKBAR1_VALUE", seek1Val);
                in.putExtra("SEEKBAR2_VALUE", seek2Val);
                startActivity(in);
                return true;


            case MENU_EXIT:
                new AlertDialog.Builder(this)
                        .setTitle("Exit")
                        .setMessage("Do you want to Exit?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Moves the whole task to the background instead of
                                        // finishing this activity.
                                        moveTaskToBack(true);

                                    }

                                }).setNegativeButton("No", null).show();
                return true;

            case MENU_VIEW_CHAPTERS:
                final Intent i = new Intent(this, Chapters.class);
                startActivity(i);
                return true;
            case MENU_VIEW_SECTIONS:
                final Intent i2 = new Intent(this, Sections.class);
                startActivity(i2);
                return true;

            case MENU_ITATChapter:
                final Intent i3 = new Intent(this, ITATChapters.class);
                startActivity(i3);

                return true;
            case MENU_Notification:
                final Intent i4 = new Intent(this, vulcan.android.itact.Notification.class);
                startActivity(i4);

                return true;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        // The legacy overflow flag is added only on devices without a hardware menu key.
        boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();

        if (!hasMenuKey) {
            try {
                // Found by reflection so this code still runs where the constant does not exist;
                // there NoSuchFieldException is swallowed and no flag is added.
                Field field = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                getWindow().addFlags(field.getInt(null));
            } catch (NoSuchFieldException e) {
                // Ignore
            } catch (IllegalAccessException e) {
                Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
            }
        }

        final WebView wv1 = (WebView) findViewById(R.id.aboutus);
        wv1.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wv1.getSettings().setSupportZoom(true);
        wv1.getSettings().setBuiltInZoomControls(true);
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        db = dbHelper.getWritableDatabase();

        // The listener returns false for every event, so the WebView still receives touches for
        // its own scrolling and zoom.
        wv1.setOnTouchListener(new ActivitySwipeDetector(this));
        wv1.loadUrl("file:///android_asset/Files/aboutus.htm");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Compares the touch-down and touch-up positions of each gesture against a fixed distance and
     * calls one of four swipe handlers, or marks the gesture as a click.
     */
    public class ActivitySwipeDetector implements View.OnTouchListener {

        static final String logTag = "ActivitySwipeDetector";
        protected Activity activity;
        /**
         * In pixels, because MotionEvent.getX and getY report pixel coordinates.
         */
        static final int MIN_DISTANCE = 200;
        /**
         * The down coordinates are stored on ACTION_DOWN and read on ACTION_UP, so each instance
         * tracks one gesture at a time.
         */
        private float downX, downY, upX, upY;

        public ActivitySwipeDetector(Activity activity) {
            this.activity = activity;
        }

        public void onRightToLeftSwipe() {
            Log.i(logTag, "RightToLeftSwipe!");
            click = false;
            // Inside this inner class, finish() ends the enclosing AboutUs activity.
            finish();
        }

        public void onLeftToRightSwipe() {
            Log.i(logTag, "LeftToRightSwipe!");
            click = true;
        }
        public void onTopToBottomSwipe() {
            Log.i(logTag, "onTopToBottomSwipe!");
            click = false;
        }
        public void onBottomToTopSwipe() {
            Log.i(logTag, "onBottomToTopSwipe!");
            click = false;
        }

        public boolean onTouch(View v, MotionEvent event) {
            // Other actions, such as ACTION_MOVE, fall through to the final return false without
            // changing any state.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Positive deltas mean the finger moved left or up. For example, down at x=500
                    // and up at x=250 gives deltaX=250, which is over 200, so it is a
                    // right-to-left swipe.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal or vertical?
                    if (Math.abs(deltaX) > MIN_DISTANCE || Math.abs(deltaY) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < -MIN_DISTANCE) {
                            // Horizontal movement is checked first, so a diagonal gesture that
                            // passes the threshold on both axes counts as horizontal.
                            this.onLeftToRightSwipe();
                            return false;
                        }
                        if (deltaX > MIN_DISTANCE) {
                            this.onRightToLeftSwipe();
                            return false;
                        }

                        // swipe vertical?
                        if (Math.abs(deltaY) > MIN_DISTANCE) {
                            // top or down
                            if (deltaY < 0) {
                                // A negative deltaY means the finger ended lower than it started.
                                this.onTopToBottomSwipe();
                                return false;
                            }
                            if (deltaY > 0) {
                                this.onBottomToTopSwipe();
                            }
                            return false;
                        }
                        Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                        click = false;
                        return false;
                    }
                    // too short for a swipe: treat as a click
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    // For example, a 120-pixel horizontal and 50-pixel vertical movement fails
                    // both checks and counts as a click.
                    click = true;
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled with the back key, so it closes only through its OK
     * button, whose listener does nothing more.
     */
    public void alert(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(s)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    protected void onDestroy() {

        // db is null only if onCreate never reached the line that opens it.
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }
}
