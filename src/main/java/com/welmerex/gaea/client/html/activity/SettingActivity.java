package com.welmerex.gaea.client.html.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.setting.OaSetInfo;

/**
 * The client settings screen: how push messages notify, and the animations pages open and close
 * with. A choice is stored in the settings and written to setting.xml at once.
 */
public class SettingActivity extends Activity {

	public enum PushNotiManner {
		Vibrate, Ring, Mute, RingAndVibrate
	}

	/** nativeInt is the EventObj.SwitchOpenType value given to HtmlPage.openAnimation. */
	public enum OpenSwitchManner {
		fadein(0), slideleft(1), slideright(2), slidebottom(3), slidetop(4), zoom(5);

		public final int nativeInt;

		OpenSwitchManner(int nativeInt) {
			this.nativeInt = nativeInt;
		}
	}

	/** nativeInt is the EventObj.SwitchCloseType value given to HtmlPage.closeAnimation. */
	public enum CloseSwitchManner {
		fadeout(0), slideleft(1), slideright(2), slidebottom(3), slidetop(4), zoom(5);

		public final int nativeInt;

		CloseSwitchManner(int nativeInt) {
			this.nativeInt = nativeInt;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final OaSetInfo set = Global.getOaSetInfo();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		addChoice(layout, R.string.exmobi_setting_pushnotimanner, PushNotiManner.values(), set.pushManner,
				new Chosen() {
					public void chosen(int index) {
						set.pushManner = PushNotiManner.values()[index];
					}
				});
		addChoice(layout, R.string.exmobi_setting_openpagemanner, OpenSwitchManner.values(), set.openSwitchManner,
				new Chosen() {
					public void chosen(int index) {
						set.openSwitchManner = OpenSwitchManner.values()[index];
					}
				});
		addChoice(layout, R.string.exmobi_setting_closepagemanner, CloseSwitchManner.values(), set.closeSwitchManner,
				new Chosen() {
					public void chosen(int index) {
						set.closeSwitchManner = CloseSwitchManner.values()[index];
					}
				});
		setContentView(layout);
	}

	private interface Chosen {
		void chosen(int index);
	}

	private void addChoice(LinearLayout layout, int title, Enum<?>[] values, Enum<?> current, final Chosen chosen) {
		TextView label = new TextView(this);
		label.setText(title);
		layout.addView(label);
		final Spinner spinner = new Spinner(this);
		spinner.setAdapter(new ArrayAdapter<Enum<?>>(this, android.R.layout.simple_spinner_item, values));
		spinner.setSelection(current == null ? 0 : current.ordinal(), false);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				chosen.chosen(position);
				Global.getGlobal().reSaveSetting();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		layout.addView(spinner);
	}
}
