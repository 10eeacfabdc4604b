package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.renvilia.reader.qljx.R;

import java.util.ArrayList;

/**
 * Picks phone contacts. The result carries the checked names and numbers, each joined by ';', in
 * PICKER_CONTACT_NAME and PICKER_CONTACT_NUMBER.
 */
public class PickContactsNew20 extends Activity {

    private final ArrayList<String> names = new ArrayList<String>();
    private final ArrayList<String> numbers = new ArrayList<String>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_contacts);
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        ArrayList<String> rows = new ArrayList<String>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
                numbers.add(cursor.getString(1));
                rows.add(cursor.getString(0) + "  " + cursor.getString(1));
            }
            cursor.close();
        }
        listView = (ListView) findViewById(R.id.pick_contacts_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, rows));
        ((Button) findViewById(R.id.pick_contacts_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPicked();
            }
        });
    }

    private void returnPicked() {
        StringBuilder pickedNames = new StringBuilder();
        StringBuilder pickedNumbers = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < names.size(); i++) {
            if (checked.get(i)) {
                if (pickedNumbers.length() > 0) {
                    pickedNames.append(';');
                    pickedNumbers.append(';');
                }
                pickedNames.append(names.get(i));
                pickedNumbers.append(numbers.get(i));
            }
        }
        if (pickedNumbers.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("PICKER_CONTACT_NAME", pickedNames.toString());
            data.putExtra("PICKER_CONTACT_NUMBER", pickedNumbers.toString());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
