/*
 * Builds the about dialog inside a DialogFragment, so the fragment manager that shows it also
 * restores it after the activity is recreated. The OK button has no listener, so it only closes
 * the dialog.
 */
package com.quavoro.android.jpdict;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/*
 * The about dialog, shown by the About item of the action bar's menu.
 */
public class AboutFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
