/*
 * Tests the parts of SectionPage that prepare text for speech and sharing, and how the list
 * screens tell taps from swipes. cleanUpText and splitTtsFile are called directly, without a
 * screen.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules under reading aloud, sharing and the lists' touch handling. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void cleanUpTextLeavesThePlainTextWithoutNavigation() {
		// Entities are decoded and the paragraph of Previous/Next links is removed, whether it
		// holds both links or only one.
		assertEquals("Tax & duty", SectionPage.cleanUpText("<p>Tax &amp; duty</p>\n<p><a href=\"a.htm\">Previous</a> | <a href=\"b.htm\">Next</a></p>").trim());
		assertEquals("Charge of tax", SectionPage.cleanUpText("<p>Charge of tax</p>\n<p><a href=\"b.htm\">Next</a></p>"));
		assertEquals("Scope of income", SectionPage.cleanUpText("<p>Scope of income</p>\n<p><a href=\"a.htm\">Previous</a></p>"));
	}

	@Test
	public void splitTtsFileCutsEqualPiecesAndALastRest() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 8000; i++) {
			text.append((char) ('a' + i % 26));
		}
		// 8000 letters cut at 3500 give 3500, 3500 and a rest of 1000, which join back to the same
		// text; 7000 splits into exactly two pieces with no empty third.
		String[] pieces = new SectionPage().splitTtsFile(text.toString(), 3500);
		assertEquals(3, pieces.length);
		assertEquals(3500, pieces[0].length());
		assertEquals(3500, pieces[1].length());
		assertEquals(text.toString(), pieces[0] + pieces[1] + pieces[2]);
		assertEquals(2, new SectionPage().splitTtsFile(text.substring(0, 7000), 3500).length);
	}

	@Test
	public void onEveryListATapOpensARowAndASwipeDoesNot() {
		Screens.start();
		Activity[] lists = {
				Screens.open(Chapters.class, new Intent()),
				Screens.open(Sections.class, new Intent()),
				Screens.open(ChapterSection.class, new Intent().putExtra("CHAPTER_ID", 3)),
				Screens.open(ITATSection.class, new Intent().putExtra("CHAPTER_ID", "ITAT-2")) };
		for (Activity screen : lists) {
			ListView list = (ListView) screen.findViewById(android.R.id.list);
			Screens.tap(list, 0);
			assertNotNull(screen.toString(), Screens.nextIntent());

			// Screens.touch presses at x 300 and lifts at x 50, a 250-pixel move to the left at y
			// 5000, below every row. The item click that follows must then open nothing.
			Screens.touch(list, 300, 50);
			list.performItemClick(list.getChildAt(0), 0, 0);
			assertNull(screen + ": a swipe to the left opened a row", Screens.nextIntent());
			// A plain tap right after must open a row again, so the swipe leaves nothing that
			// blocks later taps.
			Screens.tap(list, 0);
			assertNotNull(screen.toString(), Screens.nextIntent());
		}
	}
}
