/*
 * Lists the rows of the it_itat_chapter table in a grid and opens ITATSection for the chapter the
 * user taps, passing that row's chapterid. onCreate opens a writable database through
 * DatabaseHelper, runs the chapter query and hands the resulting cursor to a SimpleCursorAdapter.
 * Both the cursor and the database stay open until onDestroy closes them. A search box builds a
 * query URL that ITATSearch opens. The options menu, Jump To dialog and swipe detector work as in
 * Help, and a long right-to-left swipe closes this screen.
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
import android.provider.BaseColumns;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URLEncoder;

public class ITATChapters extends Activity {
    /**
     * Backed by cur; section reads rows back through it by grid position.
     */
    protected ListAdapter adapter;
    protected GridView gridView;
    private SQLiteDatabase db;
    /**
     * Kept open while the grid is shown, because the adapter reads its rows from it as cells are
     * bound. onDestroy closes it.
     */
    private Cursor cur;
    protected TextView chapterTitle;
    protected EditText searchBox;
    protected String searchText;
    /**
     * Kept separate from cur and used only for the one-off Jump To lookup, so that query never
     * moves the grid's cursor.
     */
    private Cursor cursor;
    /**
     * Written by the swipe detector: true after a tap-sized movement or a left-to-right swipe,
     * false otherwise.
     */
    public boolean click = false;
    protected ListView result;

    private final int MENU_ADD = Menu.FIRST;
    private final int MENU_JUMPTO = Menu.FIRST + 1;
    private final int MENU_SEARCH = Menu.FIRST + 2;
    private final int MENU_ABOUTUS = Menu.FIRST + 3;
    private final int MENU_HELP = Menu.FIRST + 4;
    private final int MENU_SETTINGS = Menu.FIRST + 5;
    private final int MENU_EXIT = Menu.FIRST + 6;
    private final int MENU_VIEW_CHAPTERS = Menu.FIRST + 7;
    private final int MENU_VIEW_SECTIONS = Menu.FIRST + 8;
    private final int MENU_ITATChapter = Menu.FIRST + 9;
    private final int MENU_Notification = Menu.FIRST + 10;

    /**
     * Built like the menu in Help, except that no Settings entry is added and the judgments item
     * has its own label.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        SubMenu subMenu1 = menu.addSubMenu("View Act");
        subMenu1.add(Menu.NONE, MENU_VIEW_SECTIONS, Menu.NONE, "Sections");
        subMenu1.add(Menu.NONE, MENU_VIEW_CHAPTERS, Menu.NONE, "Chapters");
        menu.add(Menu.NONE, MENU_Notification, Menu.NONE, "Latest Updates");
        menu.add(Menu.NONE, MENU_ITATChapter, Menu.NONE, "ITAT Judgments");
        menu.add(Menu.NONE, MENU_JUMPTO, Menu.NONE, "Jump To");
        menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, "Search");
        menu.add(Menu.NONE, MENU_ABOUTUS, Menu.NONE, "About Us");
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, "Contact Us");
        menu.add(Menu.NONE, MENU_EXIT, Menu.NONE, "Exit");
        return true;
    }

    /**
     * Cases that break reach the final return true. Only ids not listed fall to default and return
     * false, which leaves them to the framework.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_ADD:
                break;

            case MENU_VIEW_SECTIONS:

                Intent intent9 = new Intent(this, Sections.class);
                startActivity(intent9);
                return true;

            case MENU_VIEW_CHAPTERS:
                startActivity(new Intent(this, Chapters.class));
                return true;

            case MENU_EXIT: {
                // Exit sends the task to the background at once, with no confirmation dialog.
                moveTaskToBack(true);
                return true;
            }
            case MENU_SETTINGS:
                return true;

            case MENU_ITATChapter:
                // Starts another instance of this same activity on top of the current one.
                Intent intent6 = new Intent(this, ITATChapters.class);
                startActivity(intent6);
                break;

            case MENU_Notification:
                Intent intent = new Intent(this, Notification.class);
                startActivity(intent);
                break;

            case MENU_ABOUTUS:
                Intent intent2 = new Intent(this, AboutUs.class);
                startActivity(intent2);
                return true;

            case MENU_HELP:
                Intent intent3 = new Intent(this, Help.class);
                startActivity(intent3);
                return true;

            case MENU_SEARCH:
                Intent intent4 = new Intent(this, Search.class);
                startActivity(intent4);
                return true;

            case MENU_JUMPTO:
                AlertDialog.Builder alert1 = new AlertDialog.Builder(this);

                alert1.setTitle("JumpTo Section:");

                // Set an EditText view to get user input
                final EditText input = new EditText(this);
                // Only letters, digits, spaces and hyphens can be typed.
                input.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890 -"));
                input.setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                input.setHint("Ex: 80G");
                alert1.setView(input);

                alert1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @SuppressWarnings("deprecation")
                    public void onClick(DialogInterface dialog, int whichButton) {
                        int id1;
                        // An empty field shows a prompt and runs no query.
                        if (input.getText().length() > 0) {
                            String sec;
                            sec = "" + input.getText().toString().toLowerCase().trim();
                            // Input without rule, schedule, appendix or appi gets the prefix
                            // section. For example, 12a becomes SECTION 12A after uppercasing, and
                            // that string must equal sectionid exactly.
                            if (sec.indexOf("rule") < 0 && sec.indexOf("schedule") < 0 && sec.indexOf("appendix") < 0 && sec.indexOf("appi") < 0)
                                sec = "SECTION " + sec;
                            Log.d("search", sec);
                            cursor = db.rawQuery("SELECT _id,sectionid FROM it_section WHERE sectionid = ?", new String[]{"" + sec.toUpperCase()});
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                // _id is read as a string and parsed. Only a positive id opens
                                // SectionPage; any other id does nothing.
                                id1 = Integer.parseInt(cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));
                                if (id1 > 0) {
                                    Intent intent = new Intent(ITATChapters.this, SectionPage.class);
                                    intent.putExtra("SECTION_ID", id1);
                                    startActivity(intent);
                                }
                            } else {
                                alert("Enter Correct Section!!!");
                            }
                            // The cursor is closed whether or not a row was found.
                            cursor.close();
                        } else {

                            alert("Enter Some Section!!!");
                        }
                    }
                });

                alert1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert1.show();
                break;

            default:
                return false;
        }

        return true;

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.itatchapter);

        // On devices without a hardware menu key, the legacy window flag is looked up by name
        // through reflection and added. A missing field is silently ignored.
        if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
            try {
                Field needsMenuKey = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY");
                getWindow().addFlags(needsMenuKey.getInt(null));
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                Log.w("Optionmenus", "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
            }
        }

        DatabaseHelper dbHelper = new DatabaseHelper(ITATChapters.this);
        db = dbHelper.getWritableDatabase();

        // SimpleCursorAdapter requires its cursor to contain an _id column, so the table's columns
        // must include one. This query runs on the UI thread.
        cur = db.rawQuery("select * from it_itat_chapter;", null);


        searchBox = (EditText) findViewById(R.id.searchText);

        // Keeps the keyword box to a single line.
        searchBox.setMaxLines(1);

        gridView = (GridView) findViewById(R.id.gridView);
        ActivitySwipeDetector activitySwipeDetector = new ActivitySwipeDetector(this);
        // The detector always returns false, so the grid still scrolls and taps still reach the
        // item click listener.
        gridView.setOnTouchListener(activitySwipeDetector);

        // Each cell's chapterid and title views are filled from the matching columns of the
        // current row.
        adapter = new SimpleCursorAdapter(this, R.layout.chapters, cur, new String[]{"chapterid", "title"}, new int[]{R.id.chapterid, R.id.title});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed on, and section turns it back into a row.
                section(position);
            }
        });
    }

    /**
     * adapter.getItem returns the shared cursor moved to row x. The chapterid is read from that
     * row and passed on as a String extra, unlike the int SECTION_ID that Jump To sends.
     */
    public void section(int x) {
        Intent intent = new Intent(this, ITATSection.class);

        Cursor c1 = (Cursor) adapter.getItem(x);
        String id = c1.getString(c1.getColumnIndex("chapterid"));
        intent.putExtra("CHAPTER_ID", id);
        startActivity(intent);

    }

    /**
     * Compares the press and release points against a 200-pixel threshold, checking horizontal
     * movement before vertical, so a drag past the threshold on both axes counts as horizontal.
     */
    public class ActivitySwipeDetector implements View.OnTouchListener {
        static final String logTag = "ActivitySwipeDetector";

        protected Activity activity;
        static final int MIN_DISTANCE = 200;
        private float downX, downY, upX, upY;

        public ActivitySwipeDetector(Activity activity) {
            this.activity = activity;
        }

        /**
         * Closes this activity. The other three swipes only set click.
         */
        public void onRightToLeftSwipe() {
            Log.i(logTag, "RightToLeftSwipe!");
            click = false;
            ITATChapters.this.finish();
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

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return false;
                }

                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // Each delta is press minus release. Pressing at y=100 and lifting at y=400
                    // gives deltaY -300, which exceeds 200 in size; as long as deltaX stays within
                    // 200, it calls onTopToBottomSwipe.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;

                    // swipe horizontal or vertical?
                    if (Math.abs(deltaX) > MIN_DISTANCE || Math.abs(deltaY) > MIN_DISTANCE) {
                        // left or right
                        if (deltaX < -MIN_DISTANCE) {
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
                    // A release within 200 pixels of the press on both axes counts as a tap and
                    // sets click to true.
                    Log.i(logTag, "Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                    click = true;
                    return false;
                }

            }

            return false;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {

        // Three columns in landscape and two otherwise. This method runs only when the activity
        // handles configuration changes itself instead of being recreated.
        int columns = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 3 : 2);

        gridView.setNumColumns(columns);

        super.onConfigurationChanged(newConfig);

    }

    /**
     * Takes a View so it can serve as a click handler. An empty or whitespace-only keyword shows a
     * prompt instead of starting a search.
     */
    public void ItatSearch(View v) {
        Intent intent = new Intent(this, ITATSearch.class);

        searchText = searchBox.getText().toString().trim();
        if (searchText.length() != 0) {

            // The keyword is form-encoded, so spaces become plus signs: income tax becomes
            // income+tax. Fixed parameters then request page 1 with a row limit of 10, sort=recent
            // and exact=1, and leave the location and year values empty.
            String url = "http://www.judgments.example/itatsearch/mob.php#main_search_box=" + URLEncoder.encode(searchText);

            url += "&page_no=1";
            url += "&row_limit=10";
            url += "&location_values=";

            url += "&year_values=";
            url += "&sort=recent&advanced_flag=0&exact=1";
            // ITATSearch receives the whole assembled address in the URL extra.
            intent.putExtra("URL", url);
            startActivity(intent);
        } else alert("Enter Keyword to search!!!");
    }

    /**
     * Takes a View so it can serve as a click handler that opens the Notification screen.
     */
    public void notification(View v) {
        Intent intent1 = new Intent(this, Notification.class);
        startActivity(intent1);

    }

    public void alert(String st) {

        // setCancelable(false) below means only the OK button dismisses the message.
        AlertDialog.Builder builder = new AlertDialog.Builder(ITATChapters.this);
        builder.setMessage(st).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // cur is closed before the database it was read from, and each close is skipped if
        // onCreate never assigned that field.
        if (cur != null)
            cur.close();
        if (db != null)
            db.close();
        super.onDestroy();
        Log.i("onDestroy", "onDestroy()");
    }

}
