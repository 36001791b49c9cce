/*
 * Loads the courses for the stored user id from course/list on a background HttpThread and shows
 * each as a name and status row. The handler parses the reply, refills mCourses and sets a new
 * adapter, so row positions match mCourses indexes. A receiver, registered in onCreate and removed
 * in onDestroy, reloads the list on the ACTION_COURSE_LIST broadcast. Tapping a row opens a
 * MenuOption dialog whose arguments are copied from that course's JSON.
 */
package com.example.lwyread.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lwyread.Global;
import com.example.lwyread.R;
import com.example.lwyread.util.HttpThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab 0 of MainActivity: the courses from "course/list". A tap opens MenuOption for the course,
 * and the course list broadcast reloads the list.
 */
public class CourseListFragment extends ListFragment {
    /**
     * Any broadcast with this action, from any sender, triggers a reload.
     */
    public static final String ACTION_COURSE_LIST = "com.example.lwyread.minlanguage.courselist";

    /**
     * Holds the course objects in the same order as the adapter's rows, so onListItemClick can
     * index it by position.
     */
    private final List<JSONObject> mCourses = new ArrayList<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadCourses();
        }
    };

    /**
     * A Handler built with no Looper binds to the thread that creates the fragment, so
     * setListAdapter runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject json = new JSONObject(msg.obj.toString());
                // A non-zero code leaves the shown list unchanged. A null context means the
                // fragment is detached, and ArrayAdapter cannot be built without one, so the reply
                // is dropped.
                if (json.getInt("code") != 0 || getContext() == null) {
                    return;
                }
                JSONArray data = json.getJSONArray("data");
                // Cleared only after the code and data checks, so a failed reload keeps the old
                // rows and their courses.
                mCourses.clear();
                List<String> names = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject course = data.getJSONObject(i);
                    mCourses.add(course);
                    names.add(course.getString("name") + "  " + course.getString("status"));
                }
                setListAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy; moving one without the other leaves the
        // receiver registered or makes unregister throw IllegalArgumentException.
        getActivity().registerReceiver(mReceiver, new IntentFilter(ACTION_COURSE_LIST));
        // The first load can finish before the list view exists; ListFragment keeps the adapter
        // set by the reply until the view is made.
        loadCourses();
    }

    @Override
    public void onResume() {
        // Resets the activity's title whenever this tab resumes, since the title view belongs to
        // the activity layout.
        super.onResume();
        ((TextView) getActivity().findViewById(R.id.tv_common_title)).setText("课程");
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /** The signed-in user's id decides each course's status. */
    private void loadCourses() {
        Map<String, Object> params = new HashMap<>();
        // -1 is sent when no user is stored.
        params.put("uid", Global.getmIniUser(getActivity()).getInt("Id", -1));
        new Thread(new HttpThread(handler, "course/list", 1, params)).start();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The position maps straight to mCourses, which was filled from the same reply as the
        // rows.
        JSONObject course = mCourses.get(position);
        try {
            Bundle args = new Bundle();
            args.putInt("id", course.getInt("id"));
            // Any key that is missing or of the wrong type throws JSONException, so no dialog
            // opens and only the stack trace is printed.
            args.putBoolean("free", course.getBoolean("free"));
            args.putString("cid", course.getString("cid"));
            args.putString("name", course.getString("name"));
            args.putString("cidStr", course.getString("cidStr"));
            args.putString("status", course.getString("status"));
            args.putInt("price", course.getInt("price"));
            MenuOption menu = new MenuOption();
            menu.setArguments(args);
            menu.show(getFragmentManager(), "menuOption");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
