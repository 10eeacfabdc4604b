/*
 * Builds the confirmation dialog shown before deleting or uninstalling a plugin. The int type
 * picks the message and is stored in the fragment arguments, so it survives re-creation. The
 * confirm and cancel buttons get listeners that close the dialog and report back to the host
 * activity.
 */
package com.obletec.bplusc.plugin;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.SkinManager;
import com.renvilia.reader.qljx.R;

public class DeletePluginDialogFragment extends android.support.v4.app.DialogFragment {

	int type;
	
	// The framework rebuilds the dialog with this constructor when its activity is recreated;
	// type then comes back from the arguments.
	public DeletePluginDialogFragment() {
	}
	
	public DeletePluginDialogFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Reading type from the arguments covers the no-argument constructor, which leaves the
		// field at 0.
		type = getArguments().getInt("type");
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		// Feature 1 is Window.FEATURE_NO_TITLE, so the layout supplies its own title view.
		dialog.requestWindowFeature(1);
		dialog.setContentView(R.layout.delete_plugin_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.delete_plugin_title);
		title.setTextColor(SkinManager.getColor(R.color.white));
		Button confirmButton = (Button) dialog.findViewById(R.id.confirm_delete);
		confirmButton.setTextColor(SkinManager.getColor(R.color.gray));
		confirmButton.setOnClickListener(new DeleteConfirmClickListener(this));
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_delete);
		cancelButton.setTextColor(SkinManager.getColor(R.color.gray));
		cancelButton.setOnClickListener(new CancelDeleteClickListener(this));
		TextView confirm = (TextView) dialog.findViewById(R.id.delete_confirm_textview);
		// Type 1 shows the delete-setup-file text and type 2 the uninstall text; any other value
		// keeps the layout's default text.
		switch (type) {
		case 1:
			confirm.setText(R.string.plug_in_manage_delete_setup_file);
			break;
		case 2:
			confirm.setText(R.string.plug_in_manage_uninstall_content);
		}
		return dialog;
	}

}
