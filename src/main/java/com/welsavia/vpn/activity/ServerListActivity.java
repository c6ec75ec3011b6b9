/*
 * Builds a plain ListView over the servers in ServerStore, with rows from the platform's one-line
 * item layout, and ends with RESULT_OK when a row is tapped.
 */
package com.welsavia.vpn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsavia.vpn.model.Server;

import java.util.List;

// The servers to choose from; the one tapped goes back as the extra "server"
public class ServerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // final because the click lambda reads it; adapter positions match list indices, so a
        // tapped position picks the Server that row shows.
        final List<Server> servers = serverStore.getServers();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<Server>(this, android.R.layout.simple_list_item_1, servers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1's root view is a TextView, which makes this cast hold.
                TextView item = (TextView) super.getView(position, convertView, parent);
                Server server = getItem(position);
                item.setText(server.getCountryName());
                // The flag is placed left of the text; a country code with no drawable gives id 0,
                // and the row then has no icon.
                item.setCompoundDrawablesWithIntrinsicBounds(getResources().getIdentifier(
                        server.getCountryCode().toLowerCase(), "drawable", getPackageName()), 0, 0, 0);
                return item;
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Server is Serializable, which lets it travel as an Intent extra.
            setResult(RESULT_OK, new Intent().putExtra("server", servers.get(position)));
            finish();
        });
        setContentView(listView);
    }
}
