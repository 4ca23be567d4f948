package com.android.data.sdk.domain.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * The data SDK's hosts ("scheme://host"): the general list (flag 0), the free-flow list (flag 1)
 * and the config list, each as an http and an https list; the https toggle picks which one is
 * used. The general and free lists take the server's lists and move a host that answered to the
 * front; the config list keeps the built-in hosts, so the config can always be fetched again.
 */
public class SchemaHostList {
    private final ArrayList<String>[] http = newLists();
    private final ArrayList<String>[] https = newLists();
    private final ArrayList<String> configHttp;
    private final ArrayList<String> configHttps;
    private int httpsToggle = 1;

    @SuppressWarnings("unchecked")
    private static ArrayList<String>[] newLists() {
        return new ArrayList[]{new ArrayList<String>(), new ArrayList<String>()};
    }

    public SchemaHostList(String[] httpList, String[] httpsList, String[] freeHttpList, String[] freeHttpsList) {
        http[0].addAll(Arrays.asList(httpList));
        https[0].addAll(Arrays.asList(httpsList));
        http[1].addAll(Arrays.asList(freeHttpList));
        https[1].addAll(Arrays.asList(freeHttpsList));
        configHttp = new ArrayList<String>(http[0]);
        configHttps = new ArrayList<String>(https[0]);
    }

    public synchronized void setHttpsToggle(int toggle) {
        httpsToggle = toggle;
    }

    public void setHttpList(String jsonList, int flag) {
        replace(http[flag], jsonList);
    }

    public void setHttpsList(String jsonList, int flag) {
        replace(https[flag], jsonList);
    }

    private synchronized void replace(ArrayList<String> list, String jsonList) {
        try {
            JSONArray array = new JSONArray(jsonList);
            ArrayList<String> hosts = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                if (!TextUtils.isEmpty(array.optString(i))) {
                    hosts.add(array.optString(i));
                }
            }
            if (!hosts.isEmpty()) {
                list.clear();
                list.addAll(hosts);
            }
        } catch (Throwable e) {
            // not a list of hosts: keep the current one
        }
    }

    /** The https or the plain url, as the toggle says. */
    public synchronized String getSchema(String url, String urlNet) {
        return httpsToggle == 1 ? urlNet : url;
    }

    public String bestSchemaHost(int flag) {
        ArrayList<String> list = flag == 1 ? getSchemaFreeHostList() : getSchemaHostList();
        return list.isEmpty() ? "" : list.get(0);
    }

    public String bestConfigSchemaHost() {
        ArrayList<String> list = getConfigSchemaHostList();
        return list.isEmpty() ? "" : list.get(0);
    }

    public synchronized ArrayList<String> getConfigSchemaHostList() {
        return new ArrayList<String>(httpsToggle == 1 ? configHttps : configHttp);
    }

    public synchronized ArrayList<String> getSchemaHostList() {
        return new ArrayList<String>(httpsToggle == 1 ? https[0] : http[0]);
    }

    public synchronized ArrayList<String> getSchemaFreeHostList() {
        return new ArrayList<String>(httpsToggle == 1 ? https[1] : http[1]);
    }

    public void sortSchemaHosts(String scheme, String host) {
        moveToFront(0, scheme, host);
    }

    public void sortSchemaFreeHosts(String scheme, String host) {
        moveToFront(1, scheme, host);
    }

    private synchronized void moveToFront(int flag, String scheme, String host) {
        ArrayList<String> list = "https".equalsIgnoreCase(scheme) ? https[flag] : http[flag];
        String schemaHost = scheme + "://" + host;
        if (list.remove(schemaHost)) {
            list.add(0, schemaHost);
        }
    }
}
