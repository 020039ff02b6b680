/*
 * Covers the judgments part, which searches an outside portal instead of the local act. The path
 * runs from the ITAT Judgments menu item to a grid of three chapters, then to a chapter's
 * sections. From a section, or from a keyword box, it reaches a WebView page whose URL carries the
 * search. Tests read that URL from the started intent's URL extra.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** ITAT judgments: the chapter grid, a chapter's sections, the keyword box and the portal page. */
@RunWith(RobolectricTestRunner.class)
public class ItatTest {

	/**
	 * Each test enters the judgments part as a user does, from the first screen's menu.
	 */
	private static ITATChapters openJudgments() {
		Chapters chapters = Screens.start();
		Screens.menu(chapters, "ITAT Judgments");
		return Screens.next(chapters, ITATChapters.class);
	}

	@Test
	public void aChapterOfTheGridListsItsSectionsAndASectionSearchesThePortal() {
		ITATChapters judgments = openJudgments();
		GridView grid = (GridView) judgments.findViewById(R.id.gridView);
		assertEquals(3, grid.getCount());
		Screens.tap(grid, 1);
		ITATSection sections = Screens.next(judgments, ITATSection.class);
		// Grid chapters carry string ids such as ITAT-2, unlike the integer CHAPTER_ID of the
		// act's chapters.
		assertEquals("ITAT-2", sections.getIntent().getStringExtra("CHAPTER_ID"));

		ListView list = (ListView) sections.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		Screens.tap(list, 1);
		String url = Screens.next(sections, ITATSearch.class).getIntent().getStringExtra("URL");
		// The section's id line becomes the search term, form-encoded so its space turns into +;
		// only the start of the URL is checked.
		assertTrue(url, url.startsWith("http://www.portal.example/itatsearch/mob.php#main_search_box=SECTION+80G&page_no=1"));
	}

	@Test
	public void theKeywordBoxSearchesThePortalAndAlertsWhenEmpty() {
		ITATChapters judgments = openJudgments();
		EditText box = (EditText) judgments.findViewById(R.id.searchText);
		// Surrounding spaces are expected to be dropped and & encoded as %26, giving gift+%26+loan
		// in the URL.
		box.setText(" gift & loan ");
		// The button handler is called directly, with no view.
		judgments.ItatSearch(null);
		String url = Screens.next(judgments, ITATSearch.class).getIntent().getStringExtra("URL");
		assertTrue(url, url.contains("main_search_box=gift+%26+loan&page_no=1&row_limit=10"));

		box.setText("   ");
		judgments.ItatSearch(null);
		assertEquals("Enter Keyword to search!!!", Screens.alert());
		// A blank box must alert and queue no started screen.
		assertNull(Screens.nextIntent());

		// The notification handler must open the Notification screen.
		judgments.notification(null);
		Screens.next(judgments, Notification.class);
	}

	@Test
	public void aJudgmentPageShowsItsUrlAndBackWalksItsHistory() {
		Screens.start();
		ITATSearch page = Screens.open(ITATSearch.class, new Intent().putExtra("URL", "http://www.portal.example/a"));
		WebView webview = (WebView) page.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webview);
		assertEquals("http://www.portal.example/a", web.getLastLoadedUrl());
		assertTrue(webview.getSettings().getJavaScriptEnabled());
		// Returning false from shouldOverrideUrlLoading keeps link taps inside this WebView.
		assertFalse("links stay in the page", web.getWebViewClient().shouldOverrideUrlLoading(webview, "http://www.portal.example/b"));

		// The WebView keeps each page it loads in its history.
		web.pushEntryToHistory("http://www.portal.example/a");
		web.pushEntryToHistory("http://www.portal.example/b");
		// While the WebView can go back, Back goes back one page; once it cannot, Back finishes
		// the screen.
		page.onBackPressed();
		assertEquals(1, web.getGoBackInvocations());
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
