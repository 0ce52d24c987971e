/*
 * Shows the channel names from the bundled raw JSON resource `channels` in a list, and opens
 * `Detail` for a tapped channel with its name, link, image and info as extras m1, m2, m3 and m5.
 * The parsed array is kept in a field so that the click listener can look up the tapped row by its
 * position.
 */
package com.obdefen.tvsctv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Scanner;

public class Main extends AppCompatActivity {
    private JSONArray channels = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new UpdateBuilder(this);

        ArrayList<String> names = new ArrayList<>();
        try {
            // The \A delimiter matches only at the start of the input, so `next()` returns the
            // whole resource as one string.
            channels = new JSONArray(new Scanner(getResources().openRawResource(R.raw.channels)).useDelimiter("\\A").next());
            for (int i = 0; i < channels.length(); i++) {
                names.add(channels.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes `channels` directly because the names were added in array
                // order, so row 1 is array entry 1; `optString` gives an empty string for a
                // missing key.
                JSONObject channel = channels.optJSONObject(position);
                Intent detail = new Intent(Main.this, Detail.class);
                detail.putExtra("m1", channel.optString("name"));
                detail.putExtra("m2", channel.optString("link"));
                detail.putExtra("m3", channel.optString("image"));
                detail.putExtra("m5", channel.optString("info"));
                startActivity(detail);
            }
        });
    }
}
