/*
 * Inflates the postmaker_collection layout as this fragment's view and passes it to findviewbyId,
 * which binds nothing to it, so the screen shows only what the layout itself declares.
 */
package com.CymeFen.PostMaker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;

public class Collection extends Fragment {

    Constant c = Constant.getInstance();

    public Collection() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.postmaker_collection, container, false);
        findviewbyId(rootView);
        return rootView;
    }

    private void findviewbyId(View view) {

    }
}
