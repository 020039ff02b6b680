/*
 * Walks the act's browsing screens from the launcher. Each test starts the app through
 * Screens.start, then reads the path bar and the list rows. It taps a row and checks the extras of
 * the screen that tap starts. The counts and titles asserted come from the prebuilt database that
 * Start puts in place, so they change when that data changes.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chapters, a chapter's sections, all sections, About Us and Contact Us. */
@RunWith(RobolectricTestRunner.class)
public class ActTest {

	/**
	 * Every list screen here is looked up by the platform id android.R.id.list, not by an app id.
	 */
	private static ListView list(android.app.Activity screen) {
		return (ListView) screen.findViewById(android.R.id.list);
	}

	/**
	 * The path bar names where the screen sits in the act, for example CHAPTERS on the first
	 * screen; tests compare its text.
	 */
	private static String path(android.app.Activity screen) {
		return ((TextView) screen.findViewById(R.id.path)).getText().toString();
	}

	@Test
	public void chaptersListsEveryChapterAndATapOpensItsSections() {
		Chapters chapters = Screens.start();
		assertEquals("CHAPTERS", path(chapters));
		// Row 2 is the third of four chapters: its id line reads CHAPTER VI-A, and tapping it must
		// pass CHAPTER_ID 3.
		assertEquals(4, list(chapters).getCount());
		assertEquals("CHAPTER VI-A", Screens.row(list(chapters), 2, R.id.chapterid).getText().toString());

		Screens.tap(list(chapters), 2);
		ChapterSection sections = Screens.next(chapters, ChapterSection.class);
		assertEquals(3, sections.getIntent().getIntExtra("CHAPTER_ID", 0));
	}

	@Test
	public void aChaptersSectionsShowTheChapterInThePathAndATapOpensTheSection() {
		Screens.start();
		// The section list opens here straight from an intent, but Screens.start still runs first,
		// so the database and settings are in place; the Chapters screen it returns goes unused.
		ChapterSection sections = Screens.open(ChapterSection.class, new Intent().putExtra("CHAPTER_ID", 3));
		assertEquals("CHAPTER VI-A", path(sections));
		assertEquals(2, list(sections).getCount());
		assertEquals("SECTION 80G", Screens.row(list(sections), 1, R.id.chapterid).getText().toString());

		Screens.tap(list(sections), 1);
		SectionPage page = Screens.next(sections, SectionPage.class);
		// The section page gets both the section id, 6 for SECTION 80G, and the chapter it was
		// reached from.
		assertEquals(6, page.getIntent().getIntExtra("SECTION_ID", 0));
		assertEquals(3, page.getIntent().getIntExtra("CHAPTER_ID", 0));
	}

	@Test
	public void sectionsListsEverySectionAndATapOpensIt() {
		Screens.menu(Screens.start(), "Sections");
		// Screens.next uses its first argument only in its failure message, so null works here.
		Sections sections = Screens.next(null, Sections.class);
		assertEquals("SECTIONS", path(sections));
		assertEquals(7, list(sections).getCount());

		Screens.tap(list(sections), 6);
		SectionPage page = Screens.next(sections, SectionPage.class);
		// The arrow separates the parts of the path; the last of the seven sections falls under
		// RULES rather than a chapter.
		assertEquals("RULES\u2192RULE 5", path(page));
	}

	@Test
	public void aboutUsAndContactUsShowTheirPages() {
		Chapters chapters = Screens.start();
		Screens.menu(chapters, "About Us");
		AboutUs about = Screens.next(chapters, AboutUs.class);
		// The shadow WebView records the last URL loaded, which here is a page in the app's
		// assets.
		assertEquals("file:///android_asset/Files/aboutus.htm", shadowOf((android.webkit.WebView) about.findViewById(R.id.aboutus)).getLastLoadedUrl());

		// About Us has the options menu too, and its Contact Us item leads on to the help page.
		Screens.menu(about, "Contact Us");
		Help help = Screens.next(about, Help.class);
		assertEquals("file:///android_asset/Files/help.htm", shadowOf((android.webkit.WebView) help.findViewById(R.id.help)).getLastLoadedUrl());
	}
}
