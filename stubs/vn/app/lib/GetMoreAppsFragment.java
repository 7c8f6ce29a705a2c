/*
 * Stand-in for the maker's "more apps" list (the library isn't served, and the list comes from
 * the maker's servers): a plain panel with a title, filling its container.
 */
package vn.app.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GetMoreAppsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView panel = new TextView(getActivity());
        panel.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.setBackgroundColor(Color.WHITE);
        panel.setTextColor(Color.BLACK);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setText("More apps");
        panel.setClickable(true);
        return panel;
    }
}
