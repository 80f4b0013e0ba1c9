/*
 * Drives MainActivity under Robolectric by filling its form and checking the six result views, the
 * BMI colour and the low-calorie warning. Each test builds a new activity through open(), which
 * idles the main looper so that work posted during setup finishes before any view is read. Results
 * are compared with fixed strings, so a change in a formula, in rounding or in wording fails a
 * test. Persistence is checked by finishing one activity and opening another, and by reading
 * IdealWeightApp's idealWeightData store after the clear button is pressed.
 */
package com.ixnedex.idealweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * These are the texts the six result views show when no valid input is present. They are
	 * listed in the same order that assertResults reads its ids.
	 */
	private static final String[] ZERO_RESULTS = {
		"وزنك الطبيعي بين 0 - 0 كجم", "0.0", "0.0",
		"للمحافظة على وزنك إستهلاك 0 سعرة حرارية يوميا",
		"لنقصان كجم إسبوعيا إستهلاك 0 سعرة حرارية يوميا",
		"لزيادة كجم إسبوعيا إستهلاك 0 سعرة حرارية يوميا" };

	private static Activity open() {
		Activity activity = Robolectric.setupActivity(MainActivity.class);
		idle();
		return activity;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static String text(Activity activity, int id) {
		return view(activity, id).getText().toString();
	}

	/** Types into the form as a person would: sex, activity level, then age, weight and height. */
	private static void fill(Activity activity, int sex, int level, String age, String weight, String height) {
		((RadioGroup) activity.findViewById(R.id.radGSex)).check(sex);
		((Spinner) activity.findViewById(R.id.spinActivity)).setSelection(level);
		// Spinner selection callbacks arrive through the looper. Idling here lets them run before
		// the text fields change.
		idle();
		view(activity, R.id.txtAge).setText(age);
		view(activity, R.id.txtWeight).setText(weight);
		view(activity, R.id.txtHeight).setText(height);
		idle();
	}

	/**
	 * The expected texts are matched to the ids by index. Passing fewer than six strings throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void assertResults(Activity activity, String... expected) {
		int[] ids = { R.id.IWResult, R.id.BMIResult, R.id.BMRResult, R.id.KeepWTV, R.id.minKGTV, R.id.maxKGTV };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(expected[i], text(activity, ids[i]));
		}
	}

	private static void assertEmptyForm(Activity activity) {
		assertEquals("", text(activity, R.id.txtAge));
		assertEquals("", text(activity, R.id.txtWeight));
		assertEquals("", text(activity, R.id.txtHeight));
		assertEquals(R.id.radMale, ((RadioGroup) activity.findViewById(R.id.radGSex)).getCheckedRadioButtonId());
		assertEquals(0, ((Spinner) activity.findViewById(R.id.spinActivity)).getSelectedItemPosition());
		assertResults(activity, ZERO_RESULTS);
		assertEquals(View.GONE, view(activity, R.id.minKGTVWarn).getVisibility());
	}

	/**
	 * The colour resolves to the same int that getCurrentTextColor returns, so the two compare
	 * directly.
	 */
	private static int colour(Activity activity, int id) {
		return activity.getResources().getColor(id);
	}

	@Test
	public void opensOnTheEmptyForm() {
		Activity activity = open();
		assertEmptyForm(activity);
		// The activity-level spinner offers six levels, and position 0 is the default.
		assertEquals(6, ((Spinner) activity.findViewById(R.id.spinActivity)).getCount());
	}

	@Test
	public void calculatesAsInputsChange() {
		Activity activity = open();
		fill(activity, R.id.radMale, 0, "30", "70", "175");
		// Worked example: BMI = 70 / 1.75² = 22.86. BMR = 10·70 + 6.25·175 − 5·30 + 5 = 1648.75,
		// which rounds to 1649. The range is 18.5·3.0625 = 56.7 to 25·3.0625 = 76.6. Level 0
		// leaves 1649 unchanged, and ±1000 gives 649 and 2649.
		assertResults(activity, "وزنك الطبيعي بين 56.7 و 76.6 كجم", "22.86", "1649",
				"للمحافظة على وزنك إستهلك 1649 سعرة حرارية يوميا",
				"لنقصان كجم إسبوعيا إستهلك 649 سعرة حرارية يوميا",
				"لزيادة كجم إسبوعيا إستهلك 2649 سعرة حرارية يوميا");
		assertEquals(colour(activity, R.color.nephritis), view(activity, R.id.BMIResult).getCurrentTextColor());
		// The warning shows because the calories for losing weight, 649, are below 1000.
		assertEquals(View.VISIBLE, view(activity, R.id.minKGTVWarn).getVisibility());
	}

	@Test
	public void femaleFormulaSubtracts161() {
		Activity activity = open();
		fill(activity, R.id.radFemale, 0, "30", "70", "175");
		// 700 + 1093.75 − 150 − 161 = 1482.75, which rounds to 1483.
		assertEquals("1483", text(activity, R.id.BMRResult));
	}

	@Test
	public void activityLevelScalesCaloriesAndHidesWarningFrom1000() {
		Activity activity = open();
		fill(activity, R.id.radMale, 2, "30", "70", "175");
		// 1649 × 1.375 = 2267.4.
		assertEquals("للمحافظة على وزنك إستهلك 2267 سعرة حرارية يوميا", text(activity, R.id.KeepWTV));
		assertEquals("لنقصان كجم إسبوعيا إستهلك 1267 سعرة حرارية يوميا", text(activity, R.id.minKGTV));
		// At 1267 calories the figure is at least 1000, so the warning stays hidden.
		assertEquals(View.GONE, view(activity, R.id.minKGTVWarn).getVisibility());
	}

	@Test
	public void bmiColourFollowsTheBandsAtTheirEdges() {
		Activity activity = open();
		// At 200 cm, BMI is weight / 4; each edge follows another band, so a missed edge keeps a wrong colour.
		String[] weights = { "73", "101", "100", "121", "120", "74" };
		// The BMIs are 18.25, 25.25, 25, 30.25, 30 and 18.5. Exactly 25 and 30 stay in the lower
		// band, and 18.5 already counts as nephritis.
		int[] colours = { R.color.sun_flower, R.color.orange, R.color.nephritis, R.color.alizarin, R.color.orange, R.color.nephritis };
		// Weight starts empty, so only the loop's values produce results.
		fill(activity, R.id.radMale, 0, "30", "", "200");
		for (int i = 0; i < weights.length; i++) {
			// No idle follows this setText, so the recalculation must run synchronously from the
			// text change.
			view(activity, R.id.txtWeight).setText(weights[i]);
			assertEquals(weights[i], colour(activity, colours[i]), view(activity, R.id.BMIResult).getCurrentTextColor());
		}
	}

	@Test
	public void emptiedOrNonNumberFieldResetsResults() {
		Activity activity = open();
		// Both an empty height and a non-number height must clear every result.
		for (String bad : new String[] { "", "7a" }) {
			fill(activity, R.id.radMale, 0, "30", "70", "175");
			view(activity, R.id.txtHeight).setText(bad);
			assertResults(activity, ZERO_RESULTS);
			assertEquals(View.GONE, view(activity, R.id.minKGTVWarn).getVisibility());
			// An invalid input also returns the BMI colour to black.
			assertEquals(colour(activity, android.R.color.black), view(activity, R.id.BMIResult).getCurrentTextColor());
		}
	}

	@Test
	public void restoresSavedInputsWhenOpenedAgain() {
		Activity first = open();
		fill(first, R.id.radFemale, 3, "40", "80", "160");
		// This snapshot must match the reopened activity, which recomputes the results from its
		// restored inputs.
		String results = text(first, R.id.BMRResult) + text(first, R.id.KeepWTV);
		first.finish();

		// open() starts with no saved Bundle, so the inputs can only come from the app's stored
		// data.
		Activity again = open();
		assertEquals("40", text(again, R.id.txtAge));
		assertEquals("80", text(again, R.id.txtWeight));
		assertEquals("160", text(again, R.id.txtHeight));
		assertEquals(R.id.radFemale, ((RadioGroup) again.findViewById(R.id.radGSex)).getCheckedRadioButtonId());
		assertEquals(3, ((Spinner) again.findViewById(R.id.spinActivity)).getSelectedItemPosition());
		assertEquals(results, text(again, R.id.BMRResult) + text(again, R.id.KeepWTV));
	}

	@Test
	public void clearEmptiesTheFormAndForgetsIt() {
		Activity activity = open();
		fill(activity, R.id.radFemale, 3, "40", "80", "160");
		// The click listener runs synchronously, and the idle that follows flushes any work it
		// posted.
		activity.findViewById(R.id.btnEmptyFields).performClick();
		idle();
		assertEmptyForm(activity);
		assertTrue(((IdealWeightApp) activity.getApplication()).idealWeightData.getAll().isEmpty());
		activity.finish();
		// A new activity also opens empty, which shows that the clearing reached the stored data.
		assertEmptyForm(open());
	}
}
