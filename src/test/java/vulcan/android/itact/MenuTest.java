/*
 * Checks the options menu on every screen, each opened with the extras the app would give it.
 * SCREEN_OF_ITEM maps item titles to the screen each must start. Jump To is driven through its
 * dialog with good, spaced, empty and wrong input. Exit must move the task to the back, either at
 * once or after a confirm dialog. The @Before step adds one notification row, so screens that read
 * updates have one to show.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The options menu of every screen: Jump To, each item's screen, and Exit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Titles missing from this map, such as Jump To and Exit, are skipped by
	 * everyMenuItemOpensItsScreen and tested on their own. Both ITAT Judgments and Recent Judgment
	 * lead to ITATChapters.
	 */
	private static final Map<String, Class<?>> SCREEN_OF_ITEM = new HashMap<String, Class<?>>();
	static {
		SCREEN_OF_ITEM.put("Sections", Sections.class);
		SCREEN_OF_ITEM.put("Chapters", Chapters.class);
		SCREEN_OF_ITEM.put("Latest Updates", Notification.class);
		SCREEN_OF_ITEM.put("ITAT Judgments", ITATChapters.class);
		SCREEN_OF_ITEM.put("Recent Judgment", ITATChapters.class);
		SCREEN_OF_ITEM.put("Search", Search.class);
		SCREEN_OF_ITEM.put("Settings", Settings.class);
		SCREEN_OF_ITEM.put("About Us", AboutUs.class);
		SCREEN_OF_ITEM.put("Contact Us", Help.class);
	}

	@Before
	public void startTheAppWithAnUpdate() {
		// Screens.start runs first because the launcher is what puts the database in place before
		// the row is inserted.
		Screens.start();
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		db.execSQL("insert into notification (meta_title, title, description, link, time, read) values ('M', 'T', 'D', 'NA', 'now', 1)");
		db.close();
	}

	/** Every screen that has the options menu, opened as the app opens it. */
	private static List<Activity> everyScreen() {
		List<Activity> screens = new ArrayList<Activity>();
		// These screens need no extras.
		Class<?>[] plain = { Chapters.class, Sections.class, Search.class, AboutUs.class, Help.class, ITATChapters.class, Notification.class };
		for (Class<?> cls : plain) {
			screens.add(Screens.open(cls, new Intent()));
		}
		// The rest are given the id or URL their screen is expected to read from its extras.
		screens.add(Screens.open(ChapterSection.class, new Intent().putExtra("CHAPTER_ID", 3)));
		screens.add(Screens.open(SectionPage.class, new Intent().putExtra("SECTION_ID", 1)));
		screens.add(Screens.open(ITATSection.class, new Intent().putExtra("CHAPTER_ID", "ITAT-2")));
		screens.add(Screens.open(ITATSearch.class, new Intent().putExtra("URL", "http://www.portal.example/")));
		screens.add(Screens.open(description.class, new Intent().putExtra("SECTION_ID", 1)));
		// Takes the next started intent off Robolectric's queue, if there is one. Otherwise a
		// screen started while these were opened could be read as the result of a later menu
		// action.
		Screens.nextIntent();
		return screens;
	}

	@Test
	public void jumpToOnEveryScreenOpensTheSectionOrAlerts() {
		for (Activity screen : everyScreen()) {
			// Jump To is expected to ignore case: 80g opens SectionPage with SECTION_ID 6, the row
			// of SECTION 80G.
			Screens.jumpTo(screen, "80g");
			Intent opened = Screens.nextIntent();
			assertNotNull(screen.toString(), opened);
			assertEquals(screen.toString(), SectionPage.class.getName(), opened.getComponent().getClassName());
			assertEquals(screen.toString(), 6, opened.getIntExtra("SECTION_ID", 0));

			// Surrounding spaces are dropped as well, so " Rule 5 " finds RULE 5, id 7.
			Screens.jumpTo(screen, " Rule 5 ");
			assertEquals(screen.toString(), 7, Screens.nextIntent().getIntExtra("SECTION_ID", 0));

			// Empty input and input matching no section must alert with different messages and
			// start nothing.
			Screens.jumpTo(screen, "");
			assertEquals(screen.toString(), "Enter Some Section!!!", Screens.alert());
			Screens.jumpTo(screen, "5 rule 80g");
			assertEquals(screen.toString(), "Enter Correct Section!!!", Screens.alert());
			assertNull(Screens.nextIntent());
		}
	}

	@Test
	public void everyMenuItemOpensItsScreen() {
		for (Activity screen : everyScreen()) {
			for (MenuItem item : items(Screens.optionsMenu(screen))) {
				Class<?> expected = SCREEN_OF_ITEM.get(item.getTitle().toString());
				if (expected == null) {
					continue;
				}
				screen.onOptionsItemSelected(item);
				Intent opened = Screens.nextIntent();
				String what = screen + " / " + item.getTitle();
				// When no intent was started, the item must name the screen already showing, for
				// example Chapters on the Chapters screen.
				if (opened == null) {
					assertEquals(what + " opened nothing", expected, screen.getClass());
				} else {
					assertEquals(what, expected.getName(), opened.getComponent().getClassName());
				}
			}
		}
	}

	/**
	 * Sub-menus are flattened recursively, so their items are tested too; an item that holds a
	 * sub-menu is not itself added.
	 */
	private static List<MenuItem> items(android.view.Menu menu) {
		List<MenuItem> all = new ArrayList<MenuItem>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (item.hasSubMenu()) {
				all.addAll(items(item.getSubMenu()));
			} else {
				all.add(item);
			}
		}
		return all;
	}

	@Test
	public void exitMovesTheTaskToTheBackAfterAskingWhereTheScreenAsks() {
		for (Activity screen : everyScreen()) {
			// Comparing the latest dialog before and after Exit tells apart screens that ask first
			// from screens that leave at once. A screen that asks must not move the task before
			// Yes is pressed.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			Screens.menu(screen, "Exit");
			AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
			if (asked != before) {
				assertEquals("Do you want to Exit?", shadowOf(asked).getMessage().toString());
				assertFalse(screen.toString(), shadowOf(screen).isTaskMovedToBack());
				asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				// Idling the main looper runs whatever the button click posted before the task
				// check.
				ShadowLooper.idleMainLooper();
			}
			assertTrue(screen.toString(), shadowOf(screen).isTaskMovedToBack());
		}
	}
}
