package vulcan.android.itact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

/**
 * Chooses the colour scheme (spinner2: 0 white on black, 1 black on white), the font (spinner3:
 * 0 Default, 1 Bold, 2 Monospace, 3 Sans serif, 4 Serif) and the text sizes in sp of the id line
 * (seek1) and the title line (seek2) that the lists draw their rows with, and saves them.
 */
public class Settings extends Activity {

	private static SharedPreferences preferences;
	private Spinner spinner2, spinner3;
	private SeekBar seekBar1, seekBar2;

	/** Reads the saved values; the app's start calls it before any list is drawn. */
	public static void load(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("settings", MODE_PRIVATE);
	}

	public static int getSeekValue(String key) {
		return get(key, "seek1".equals(key) ? 18 : 14);
	}

	public static int getSpinnerValue(String key) {
		return get(key, 0);
	}

	private static int get(String key, int defValue) {
		return preferences == null ? defValue : preferences.getInt(key, defValue);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		load(this);

		// The controls open on the values the calling screen passes.
		Intent intent = getIntent();
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner2.setSelection(intent.getIntExtra("SPINNER_VALUE", getSpinnerValue("spinner2")));
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner3.setSelection(intent.getIntExtra("SPINNER3_VALUE", getSpinnerValue("spinner3")));
		seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekBar1.setProgress(intent.getIntExtra("SEEKBAR1_VALUE", getSeekValue("seek1")));
		seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
		seekBar2.setProgress(intent.getIntExtra("SEEKBAR2_VALUE", getSeekValue("seek2")));
	}

	public void save(View v) {
		preferences.edit()
				.putInt("spinner2", spinner2.getSelectedItemPosition())
				.putInt("spinner3", spinner3.getSelectedItemPosition())
				.putInt("seek1", seekBar1.getProgress())
				.putInt("seek2", seekBar2.getProgress())
				.commit();
		finish();
	}
}
