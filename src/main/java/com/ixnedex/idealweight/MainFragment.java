/*
 * Reads age, height, weight, sex and activity level, and shows body mass index, basal metabolic
 * rate, a healthy weight range and daily calorie targets. Inputs are restored from preferences
 * saved on the last successful run. Every text edit, radio change or spinner pick calls calculate,
 * which parses the fields, updates the result views and saves the inputs again. Any parse or
 * lookup failure lands in calculate's catch, which resets the results to zeros. The clear button
 * resets inputs and results and wipes the saved preferences.
 */
package com.ixnedex.idealweight;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MainFragment extends Fragment implements View.OnClickListener {

	EditText editAge;
	EditText editWeight;
	EditText editHeight;
	Spinner activity;
	RadioGroup sexGroup;

	int age;
	double bmi;
	int bmr;
	double height;
	double weight;
	double iwh;// ideal weight high
	double iwl;// ideal weight low
	RadioButton sex;
	TextView result;
	ArrayList<HashMap<String, String>> activites;
	SharedPreferences idealWeightData;
    /**
     * Resource ID of the checked sex radio button, or -1 when none is known; calculate finds the
     * button by this ID.
     */
    int selectedSex;
    int selectedActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
	       View view = inflater.inflate(R.layout.fragment_main4, container, false);
	       
	        editAge = view.findViewById(R.id.txtAge);
	       	editWeight = view.findViewById(R.id.txtWeight);
	       	editHeight = view.findViewById(R.id.txtHeight);
	       	activity = view.findViewById(R.id.spinActivity);
	       	sexGroup = view.findViewById(R.id.radGSex);
	       	
	       	// The cast requires the hosting activity's application to be IdealWeightApp; the store
	       	// it opened is shared, not reopened here.
	       	idealWeightData = ( (IdealWeightApp)  getActivity().getApplication()).idealWeightData;
	       	  view.findViewById(R.id.btnEmptyFields).setOnClickListener(this);
	        
	          age = idealWeightData.getInt("age", 0);
			  // SharedPreferences has no double getter, so doubles are kept as their raw long
			  // bits, with the bits of 0.0 as default.
			  height = Double.longBitsToDouble(idealWeightData.getLong("height", Double.doubleToLongBits(0)));
			  weight = Double.longBitsToDouble(idealWeightData.getLong("weight", Double.doubleToLongBits(0)));
			  selectedActivity = idealWeightData.getInt("activity", -1);
			  selectedSex = idealWeightData.getInt("sex", -1);
	       	
	       	// Each entry maps a label under "activity" to a calorie multiplier under "value"; list
	       	// order equals the spinner position that calculate and the saved "activity" key rely
	       	// on.
	       	activites = new ArrayList<HashMap<String, String>>();
			
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("activity", "معدل الأيض الأساسي");
			item.put("value", "1");
			activites.add(item);
			
			HashMap<String, String> item2 = new HashMap<String, String>();
			item2.put("activity", "غير ممارس للرياضة");
			item2.put("value", "1.2");
			activites.add(item2);
			
			HashMap<String, String> item3 = new HashMap<String, String>();
			item3.put("activity", "ممارس للرياضة 1-3 مرات إسبوعيا");
			item3.put("value", "1.375");
			activites.add(item3);
			
			HashMap<String, String> item4 = new HashMap<String, String>();
			item4.put("activity", "ممارس للرياضة 3-5 مرات إسبوعيا");
			item4.put("value", "1.55");
			activites.add(item4);
			
			HashMap<String, String> item5 = new HashMap<String, String>();
			item5.put("activity", "ممارس لرياضة قوية 5-6 مرات إسبوعيا");
			item5.put("value", "1.725");
			activites.add(item5);
			
			HashMap<String, String> item6 = new HashMap<String, String>();
			item6.put("activity", "ممارس لرياضة عنيفة أو عمل بدني");
			item6.put("value", "1.9");
			activites.add(item6);
			
			// Only the "activity" key is displayed; calculate reads the "value" string back from
			// the list by position.
			SimpleAdapter adapter = new SimpleAdapter ( getActivity(), activites , 
					android.R.layout.simple_spinner_item,
					new String[] { "activity" }, 
					new int[] { android.R.id.text1}); 
			
			
           	activity.setAdapter(adapter);
           
			sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Recorded before calculate so it looks up the newly checked button.
					selectedSex = checkedId;
					Log.d("calculate", "2");
					
					calculate();

				}
			});

			activity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d("calculate", "3");
					
					calculate();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			
			TextWatcher change = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					Log.d("calculate", "4");
					
					calculate();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			};

			// One watcher serves all three fields, so each keystroke recomputes; while a field is
			// empty or not a whole number, calculate falls into its catch and zeroes the results.
			editAge.addTextChangedListener(change);
			editHeight.addTextChangedListener(change);
			editHeight.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editWeight.addTextChangedListener(change);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		 // Restores only when all five saved values are present; a zero or missing key takes the
		 // else branch. Each setText and check below fires a listener, so the early calls fail on
		 // still empty fields and clear the results, and the final calculate runs with every field
		 // filled.
		 if (age != 0 && height != 0 && weight != 0 && selectedActivity != -1 && selectedSex != -1) {
			  	sexGroup.check(selectedSex);
				editAge.setText(age+"");
				// Casting to int drops any fraction so calculate can parse the text back with
				// Integer.parseInt.
				editWeight.setText((int)weight+"");
				editHeight.setText((int)height+"");
				activity.setSelection(selectedActivity);
				Log.d("calculate", "1");
				Log.d("selectedSex", selectedSex+"");
				calculate();
			} else {
				
				// With nothing saved, use the button the layout checked, falling back to the male
				// button so calculate has one to read.
				selectedSex = sexGroup.getCheckedRadioButtonId();
				if (selectedSex == -1) {
					selectedSex = R.id.radMale;
				}
				
			}
			
	}
	
	
	public void calculate() {
		try {

			// Integer.parseInt throws on empty or decimal text, which the catch turns into zeroed
			// results, so height and weight are whole numbers despite being doubles.
			age = Integer.parseInt("" + editAge.getText());
			sex = getView().findViewById(selectedSex);
			height = Integer.parseInt("" + editHeight.getText());
			weight = Integer.parseInt("" + editWeight.getText());
			
			// Non-positive input skips all updates and saving, leaving earlier results on screen.
			if (age > 0 && height > 0 && weight > 0	&& sex.getText().toString().length() > 0) {
				// Height is in centimetres, divided by 100 for metres: 70 kg at 175 cm gives 70 /
				// 3.0625 = 22.857, shown as 22.86.
				bmi = weight / Math.pow(height / 100, 2);
				bmr =  0;
				
				// Male, 70 kg, 175 cm, age 30 gives 700 + 1093.75 - 150 + 5 = 1648.75, rounded to
				// 1649; the female constant -161 gives 1483. Button text matching neither string
				// leaves bmr at 0.
				if (sex.getText().toString().equalsIgnoreCase(getString(R.string.male))) {
					bmr = (int) Math.round(10 * weight + 6.25 * height - 5 * age + 5);
				} else if (sex.getText().toString().equalsIgnoreCase(getString(R.string.female))) {	
					bmr = (int) Math.round(10 * weight + 6.25 * height - 5 * age - 161);
				}
				
				// The range is the weight giving BMI 25 and 18.5 at this height: for 175 cm,
				// 76.5625 and 56.65625, shown as 76.6 and 56.7.
				iwh = 25 * Math.pow(height / 100, 2);
				iwl = 18.5 * Math.pow(height / 100, 2);

				((TextView) getView().findViewById(R.id.IWResult)).setText("وزنك الطبيعي بين " + new DecimalFormat("#.#").format(iwl) + " و "	+ new DecimalFormat("#.#").format(iwh) + " كجم");

				// The multiplier is looked up by the spinner's current position: 1649 × 1.2 =
				// 1978.8, rounded to 1979.
				int caloriesNeeded = (int) Math.round(bmr * Double.parseDouble(activites.get(activity.getSelectedItemPosition()).get("value")));

				// The four checks cover contiguous bands (below 18.5, 18.5 to 25, above 25 to 30,
				// above 30), so one colour is set per run.
				if (bmi < 18.5) {
					((TextView) getView().findViewById(R.id.BMIResult)).setTextColor(getResources().getColor(R.color.sun_flower));
				}
				if (bmi >= 18.5 && bmi <= 25) {
					((TextView) getView().findViewById(R.id.BMIResult)).setTextColor(getResources().getColor(R.color.nephritis));
				}
				if (bmi > 25 && bmi <= 30) {
					((TextView) getView().findViewById(R.id.BMIResult)).setTextColor(getResources().getColor(R.color.orange));
				}
				if (bmi > 30) {
					((TextView) getView().findViewById(R.id.BMIResult)).setTextColor(getResources().getColor(R.color.alizarin));
				}

				((TextView) getView().findViewById(R.id.BMIResult)).setText(new DecimalFormat("#.##").format(bmi));
				((TextView) getView().findViewById(R.id.BMRResult)).setText(String.valueOf(Math.round(bmr)));
				((TextView) getView().findViewById(R.id.KeepWTV)).setText("للمحافظة على وزنك إستهلك " + caloriesNeeded + " سعرة حرارية يوميا");
				((TextView) getView().findViewById(R.id.minKGTV)).setText("لنقصان كجم إسبوعيا إستهلك " + (caloriesNeeded - 1000) + " سعرة حرارية يوميا");
				((TextView) getView().findViewById(R.id.maxKGTV)).setText("لزيادة كجم إسبوعيا إستهلك " + (caloriesNeeded + 1000) + " سعرة حرارية يوميا");
			
				// The warning shows when the loss target falls below 1000, that is when
				// caloriesNeeded is under 2000; at 1979 the loss line reads 979 and the warning
				// appears.
				if (caloriesNeeded - 1000 < 1000) {
					getView().findViewById(R.id.minKGTVWarn).setVisibility(View.VISIBLE);
				} else {
					getView().findViewById(R.id.minKGTVWarn).setVisibility(View.GONE);
				}
				
				// Inputs are saved only after a full computation, so onViewCreated restores the
				// last complete set.
				SharedPreferences.Editor edit = idealWeightData.edit();
				edit.putInt("age", age);
				edit.putLong("weight", Double.doubleToLongBits(weight));
				edit.putLong("height", Double.doubleToLongBits(height));
				edit.putInt("activity", activity.getSelectedItemPosition());
				// Stores the checked button's resource ID, which onViewCreated passes straight
				// back to sexGroup.check.
				edit.putInt("sex", sexGroup.getCheckedRadioButtonId());
				// commit writes synchronously on the calling thread, once per successful
				// recompute.
				edit.commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
			clearResultFields();
		}

	}
	
	/**
	 * Clearing the text fires the watcher, so calculate also runs on empty fields and zeroes the
	 * results through its catch.
	 */
	private void clearFields() {
		editAge.setText("");
		editWeight.setText("");
		editHeight.setText("");
		sexGroup.check(R.id.radMale);
		activity.setSelection(0);
		((TextView) getView().findViewById(R.id.IWResult)).setText("وزنك الطبيعي بين 0 - 0 كجم");
		((TextView) getView().findViewById(R.id.BMIResult)).setText("0.0");
		((TextView) getView().findViewById(R.id.BMIResult)).setTextColor(getResources().getColor(android.R.color.black));
		((TextView) getView().findViewById(R.id.BMRResult)).setText("0.0");
		((TextView) getView().findViewById(R.id.KeepWTV)).setText("للمحافظة على وزنك إستهلاك" + " " + "0" + " " + "سعرة حرارية يوميا");
		((TextView) getView().findViewById(R.id.minKGTV)).setText("لنقصان كجم إسبوعيا إستهلاك" + " " + "0" + " " + "سعرة حرارية يوميا");
		((TextView) getView().findViewById(R.id.maxKGTV)).setText("لزيادة كجم إسبوعيا إستهلاك" + " " + "0" + " " + "سعرة حرارية يوميا");
		getView().findViewById(R.id.minKGTVWarn).setVisibility(View.GONE);
		// Removes every saved key, so the next onViewCreated skips restoring.
		idealWeightData.edit().clear().commit();
	}
	
	/**
	 * Resets result views only, leaving inputs and saved preferences as they are; calculate's
	 * catch relies on this.
	 */
	public void clearResultFields() {
		((TextView) getView().findViewById(R.id.IWResult)).setText("وزنك الطبيعي بين 0 - 0 كجم");
		((TextView) getView().findViewById(R.id.BMIResult)).setText("0.0");
		((TextView) getView().findViewById(R.id.BMIResult)).setTextColor(getResources().getColor(android.R.color.black));
		((TextView) getView().findViewById(R.id.BMRResult)).setText("0.0");
		((TextView) getView().findViewById(R.id.KeepWTV)).setText("للمحافظة على وزنك إستهلاك" + " " + "0" + " " + "سعرة حرارية يوميا");
		((TextView) getView().findViewById(R.id.minKGTV)).setText("لنقصان كجم إسبوعيا إستهلاك" + " " + "0" + " " + "سعرة حرارية يوميا");
		((TextView) getView().findViewById(R.id.maxKGTV)).setText("لزيادة كجم إسبوعيا إستهلاك" + " " + "0" + " " + "سعرة حرارية يوميا");
		getView().findViewById(R.id.minKGTVWarn).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		// Only the clear button is registered with this listener in onCreateView.
		switch (view.getId()) {

		case R.id.btnEmptyFields:
			clearFields();
			break;
		}

	}


}
