/*
 * Checks that the display settings chosen on the Settings screen are saved and then used to draw
 * list rows. It also checks them after the static preferences field is cleared, as in a new
 * process. Settings.load, which Start calls, fills that field; while it is null, every getter
 * gives its default: seek1 18, seek2 14, spinners 0.
 */
package vulcan.android.itact;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Colour choice 1 gives black text on a white row, and font choice 4 gives Serif on both
	 * lines. The id and title lines take seek1 and seek2 as sp, so 24 and 11 become 24 and 11
	 * times scaledDensity in pixels.
	 */
	private static void assertRowDrawnBlackOnWhiteSerif(ListView list) {
		View row = list.getChildAt(0);
		TextView id = (TextView) row.findViewById(R.id.chapterid);
		TextView title = (TextView) row.findViewById(R.id.title);
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(Color.BLACK, id.getCurrentTextColor());
		assertEquals(Typeface.SERIF, id.getTypeface());
		assertEquals(Typeface.SERIF, title.getTypeface());
		float sp = list.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(24 * sp, id.getTextSize(), 0.01);
		assertEquals(11 * sp, title.getTextSize(), 0.01);
	}

	@Test
	public void chosenSettingsAreSavedAndDrawTheListsAlsoAfterARestart() throws Exception {
		Chapters chapters = Screens.start();
		TextView firstId = (TextView) ((ListView) chapters.findViewById(android.R.id.list)).getChildAt(0).findViewById(R.id.chapterid);
		assertEquals("white on black by default", Color.WHITE, firstId.getCurrentTextColor());
		// Only a positive size is checked here, so the default of 18 sp is not pinned.
		assertTrue(firstId.getTextSize() > 0);

		Screens.menu(chapters, "Settings");
		Settings settings = Screens.next(chapters, Settings.class);
		Spinner colours = (Spinner) settings.findViewById(R.id.spinner2);
		Spinner fonts = (Spinner) settings.findViewById(R.id.spinner3);
		assertEquals("White on Black", colours.getSelectedItem());
		assertEquals("Default", fonts.getSelectedItem());
		colours.setSelection(1);
		fonts.setSelection(4);
		assertEquals("Serif", fonts.getSelectedItem());
		((SeekBar) settings.findViewById(R.id.seekBar1)).setProgress(24);
		((SeekBar) settings.findViewById(R.id.seekBar2)).setProgress(11);
		// save commits all four values in one edit and finishes the screen.
		settings.save(null);
		assertTrue(settings.isFinishing());

		Screens.menu(chapters, "Sections");
		// Sections is opened after the save, so its first row must show the saved values.
		assertRowDrawnBlackOnWhiteSerif((ListView) Screens.next(chapters, Sections.class).findViewById(android.R.id.list));

		// A restart begins a new process, which holds nothing of the settings until the start loads them.
		Field loaded = Settings.class.getDeclaredField("preferences");
		// Reflection clears the private static field. Screens.start then runs Start, whose
		// Settings.load fills the field again, and the rows must still show the saved values.
		loaded.setAccessible(true);
		loaded.set(null, null);
		chapters = Screens.start();
		Screens.menu(chapters, "Sections");
		assertRowDrawnBlackOnWhiteSerif((ListView) Screens.next(chapters, Sections.class).findViewById(android.R.id.list));

		Screens.menu(chapters, "Settings");
		settings = Screens.next(chapters, Settings.class);
		// Reopened, the controls must show what was saved: colour choice 1 and an id size of 24.
		assertEquals("Black on White", ((Spinner) settings.findViewById(R.id.spinner2)).getSelectedItem());
		assertEquals(24, ((SeekBar) settings.findViewById(R.id.seekBar1)).getProgress());
	}
}
