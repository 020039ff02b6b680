/*
 * Drives the Search screen opened from the first screen's menu. searchFor types into the box and
 * starts the search either through the keyboard's search action or through the button handler. It
 * then polls, because the rows arrive from another thread. Tests check the row order, the marking
 * passed on to SectionPage, and the alerts for blank or unmatched input.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Searching the act: titles and ids first, then the pages' text. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Search search;

	@Before
	public void openSearchFromTheMenu() {
		Chapters chapters = Screens.start();
		Screens.menu(chapters, "Search");
		search = Screens.next(chapters, Search.class);
	}

	private ListView results() {
		return (ListView) search.findViewById(android.R.id.list);
	}

	/** Types the words and waits for the search, which runs off the main thread, to hand its rows over. */
	private void searchFor(String words, boolean withKeyboard) throws InterruptedException {
		// The current adapter is kept so the wait below can tell when a new one has been set.
		Object before = search.getListAdapter();
		EditText box = (EditText) search.findViewById(R.id.searchText);
		box.setText(words);
		if (withKeyboard) {
			box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		} else {
			search.search(null);
		}
		// Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
		// a result posted from the worker thread is delivered. If no new adapter comes, the loop
		// runs out and the asserts judge what is shown.
		for (int i = 0; i < 200 && search.getListAdapter() == before; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void titleMatchesComeFirstThenPagesHoldingAWordAndATapOpensTheSectionWithItMarked() throws Exception {
		searchFor("depreciation", true);
		assertEquals(2, results().getCount());
		TextView first = Screens.row(results(), 0, R.id.chapterid);
		// RULE 5 matches by title and so comes first; SECTION 2 matches only through its page
		// text.
		assertEquals("RULE 5", first.getText().toString());
		assertEquals("SECTION 2", Screens.row(results(), 1, R.id.chapterid).getText().toString());
		// With no settings saved, rows are drawn white on black.
		assertEquals("drawn with the Settings colours", Color.WHITE, first.getCurrentTextColor());

		Screens.tap(results(), 1);
		SectionPage page = Screens.next(search, SectionPage.class);
		assertEquals(2, page.getIntent().getIntExtra("SECTION_ID", 0));
		// The section page is loaded as data, with the searched word wrapped in mark tags.
		String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("all <mark>depreciation</mark> actually allowed"));
	}

	@Test
	public void anyWordOfTheBoxFindsAPageAndASectionIdMatchesToo() throws Exception {
		// Either word of the box can find a page; here the two words give two rows.
		searchFor("perquisite donations", false);
		assertEquals(2, results().getCount());
		assertEquals("SECTION 2", Screens.row(results(), 0, R.id.chapterid).getText().toString());
		assertEquals("SECTION 80G", Screens.row(results(), 1, R.id.chapterid).getText().toString());

		// A section id such as 80G is matched too.
		searchFor("80G", false);
		assertEquals("SECTION 80G", Screens.row(results(), 0, R.id.chapterid).getText().toString());
	}

	@Test
	public void anEmptyBoxOrNoMatchAlerts() throws Exception {
		searchFor("  ", false);
		assertEquals("Enter Keyword to search!!!", Screens.alert());

		searchFor("zebra", false);
		assertEquals("No Results Found!!!", Screens.alert());
		assertEquals(0, results().getCount());
	}
}
