package com.welsavia.vpn.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.List;

// The server list, kept as JSON in the default shared preferences so that it outlives a restart
public class ServerStore {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public ServerStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void clearServers() {
        prefs.edit().remove("servers").apply();
    }

    // type: the list that the server came from; the app downloads one list, type 0
    public void addServer(JSONObject server, int type) {
        List<Server> servers = getServers();
        servers.add(gson.fromJson(server.toString(), Server.class));
        prefs.edit().putString("servers", gson.toJson(servers)).apply();
    }

    public List<Server> getServers() {
        return gson.fromJson(prefs.getString("servers", "[]"), new TypeToken<List<Server>>() {
        }.getType());
    }
}
