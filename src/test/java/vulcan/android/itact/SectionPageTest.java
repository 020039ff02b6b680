/*
 * Opens SectionPage straight from an intent, after starting the app so its database exists, and
 * checks how a section is read. It covers the asset page and path for a SECTION_ID, link taps that
 * move the path, and Back through the WebView history. It also covers swipes to neighbouring
 * sections, in-page find with mark tags, speech in pieces and a share chooser. The shadow WebView
 * and TTS record what was loaded or spoken.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;

/** Reading a section: its page and path, links, Back, swipes, find, read aloud and share. */
@RunWith(RobolectricTestRunner.class)
public class SectionPageTest {

	/**
	 * Section pages are HTML files under this assets folder.
	 */
	private static final String FILES = "file:///android_asset/Files/";

	@Before
	public void startTheApp() {
		Screens.start();
	}

	private static SectionPage open(int sectionId) {
		return Screens.open(SectionPage.class, new Intent().putExtra("SECTION_ID", sectionId));
	}

	private static String path(SectionPage page) {
		return ((TextView) page.findViewById(R.id.path)).getText().toString();
	}

	private static ShadowWebView web(SectionPage page) {
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}

	@Test
	public void aSectionShowsItsPageAndPathFollowsLinksAndBack() {
		SectionPage page = open(6);
		assertEquals("CHAPTER VI-A\u2192SECTION 80G", path(page));
		assertEquals(FILES + "s80g.htm", web(page).getLastLoadedUrl());

		// The WebView keeps each page it loads in its history.
		web(page).pushEntryToHistory(FILES + "s80g.htm");
		WebView webview = (WebView) page.findViewById(R.id.webview);
		// A link tap goes through the page's WebViewClient, and the path must then follow to the
		// linked section, 80C.
		web(page).getWebViewClient().shouldOverrideUrlLoading(webview, FILES + "s80c.htm");
		web(page).pushEntryToHistory(FILES + "s80c.htm");
		assertEquals(FILES + "s80c.htm", web(page).getLastLoadedUrl());
		assertEquals("CHAPTER VI-A\u2192SECTION 80C", path(page));

		// Back returns to 80G and restores its path; once no history is left, Back finishes the
		// screen.
		page.onBackPressed();
		assertEquals("CHAPTER VI-A\u2192SECTION 80G", path(page));
		assertFalse(page.isFinishing());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void swipesOpenTheNextAndThePreviousSection() {
		SectionPage page = open(6);
		// Dragging from x 400 to 50 moves 350 pixels left and must open the next id, 7; dragging
		// right opens the previous one, 5.
		Screens.touch(page.findViewById(R.id.webview), 400, 50);
		assertEquals(7, Screens.next(page, SectionPage.class).getIntent().getIntExtra("SECTION_ID", 0));

		page = open(6);
		Screens.touch(page.findViewById(R.id.webview), 50, 400);
		assertEquals(5, Screens.next(page, SectionPage.class).getIntent().getIntExtra("SECTION_ID", 0));
	}

	@Test
	public void aShortTouchOrAPageFromASearchIsNoSwipe() {
		SectionPage page = open(6);
		// A 200-pixel move, shorter than the 350 of the swipes above, must not leave the page.
		Screens.touch(page.findViewById(R.id.webview), 300, 100);
		assertFalse(page.isFinishing());

		// With SEARCH_TEXT the page counts as opened from a search, and the same 350-pixel swipe
		// must start nothing.
		page = Screens.open(SectionPage.class, new Intent().putExtra("SECTION_ID", 6).putExtra("SEARCH_TEXT", "donations"));
		Screens.touch(page.findViewById(R.id.webview), 400, 50);
		assertNull(Screens.nextIntent());
	}

	@Test
	public void anUnknownSectionAlertsAndOpensTheChapter() {
		// Section 99 has no row: the page must alert, leave page.dialog closed, and open the
		// chapter given by CHAPTER_ID, 3.
		SectionPage page = Screens.open(SectionPage.class, new Intent().putExtra("SECTION_ID", 99).putExtra("CHAPTER_ID", 3));
		assertEquals("Section Missing!", Screens.alert());
		assertFalse(page.dialog.isShowing());
		assertEquals(3, Screens.next(page, ChapterSection.class).getIntent().getIntExtra("CHAPTER_ID", 0));

		// Opened from Sections, the page has no chapter, and the chapter screen opens empty.
		ChapterSection chapter = Screens.next(open(99), ChapterSection.class);
		// Without CHAPTER_ID, the chapter screen lists zero rows.
		assertEquals(0, ((ListView) chapter.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void findMarksEveryWordOfTheBoxInThePage() {
		SectionPage page = open(6);
		((EditText) page.findViewById(R.id.search)).setText("donation  FUNDS 80c");
		page.search(null);
		String html = web(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("as <mark>donation</mark>s to the <mark>FUNDS</mark>"));
		// Words inside link text are marked without breaking the a tag.
		assertTrue(html, html.contains("<a href=\"s80c.htm\">section <mark>80c</mark></a>"));
		// No word may be marked twice.
		assertFalse(html, html.contains("<mark><mark>"));
		// The marked page is loaded as data with its own file as the history URL.
		assertEquals(FILES + "s80g.htm", web(page).getLastLoadDataWithBaseURL().historyUrl);
	}

	@Test
	public void findWithAnEmptyBoxAlerts() {
		SectionPage page = open(6);
		((EditText) page.findViewById(R.id.search)).setText("   ");
		page.search(null);
		assertEquals("Enter Keyword to search!!!", Screens.alert());
		// A blank box must not reload the page as data.
		assertNull(web(page).getLastLoadDataWithBaseURL());
	}

	@Test
	public void readAloudSpeaksThePageInPiecesAndASecondTapStops() {
		// Makes US English available to the shadow TTS engine before the page sets its language.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		SectionPage page = open(2);
		ImageView button = (ImageView) page.findViewById(R.id.sttButton);
		button.performClick();

		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		java.util.List<String> spoken = tts.getSpokenTextList();
		// Section 2 is long enough to need three pieces of at most 3500 characters. They are
		// queued with QUEUE_ADD so each follows the one before, and no HTML tag is spoken.
		assertEquals(3, spoken.size());
		assertEquals(3500, spoken.get(1).length());
		assertTrue(spoken.get(1).startsWith("Section 2. Definitions"));
		assertFalse(String.join("", spoken).contains("<p>"));
		assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
		// The button's image is tts_on while speaking and goes back to tts after the second tap
		// stops the engine.
		assertEquals(R.drawable.tts_on, shadowOf(button.getDrawable()).getCreatedFromResId());

		button.performClick();
		assertTrue(tts.isStopped());
		assertEquals(R.drawable.tts, shadowOf(button.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void shareOffersThePageTextInAChooser() {
		SectionPage page = open(1);
		page.findViewById(R.id.shareButton).performClick();
		Intent chooser = Screens.nextIntent();
		// Share wraps a plain-text ACTION_SEND in a chooser; the text runs from the section's
		// heading to its last sentence.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Section 1. Short title"));
		assertTrue(text, text.trim().endsWith("first assessment year."));

		// A linked page with no section row is what a later share sends.
		page = open(6);
		WebView webview = (WebView) page.findViewById(R.id.webview);
		web(page).getWebViewClient().shouldOverrideUrlLoading(webview, FILES + "s80c.htm");
		// Two link taps, to s80c.htm and then help.htm, leave the help page current, so the shared
		// text starts with Contact Us.
		web(page).getWebViewClient().shouldOverrideUrlLoading(webview, FILES + "help.htm");
		page.findViewById(R.id.shareButton).performClick();
		text = ((Intent) Screens.nextIntent().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("Contact Us"));
	}
}
