package com.CymeFen.PostMaker.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class Instagram extends Fragment {

    Constant c;
    int frameId;
    Activity activity;
    boolean imageHide;
    String url;

    // The system recreates the fragment through this constructor; the shown values come back
    // from the arguments.
    public Instagram() {
    }

    public Instagram(Constant c, int frame, Activity activity, boolean imageHide, String url) {
        this.c = c;
        this.frameId = frame;
        this.activity = activity;
        this.imageHide = imageHide;
        this.url = url;
        Bundle args = new Bundle();
        args.putInt("frame", frame);
        args.putBoolean("imageHide", imageHide);
        args.putString("url", url);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getArguments() != null) {
            frameId = getArguments().getInt("frame");
            imageHide = getArguments().getBoolean("imageHide");
            url = getArguments().getString("url");
        }
        View rootView = inflater.inflate(R.layout.postmaker_instagram, container, false);
        findviewbyId(rootView);
        return rootView;
    }


    private void findviewbyId(View view) {
        CircleImageView image = view.findViewById(R.id.image);
        AppCompatImageView frame = view.findViewById(R.id.frame);

        // When imageHide is true, the circle is hidden but keeps its space (INVISIBLE, not GONE),
        // and the frame shows the picture at url. Otherwise frameId is a drawable resource id drawn
        // as the frame background, and the circle shows Constant.imageUri.
        if (imageHide == true) {
            image.setVisibility(View.INVISIBLE);
            frame.setImageURI(Uri.parse(url));
        } else {
            frame.setBackgroundResource(frameId);
            image.setImageURI(Constant.imageUri);
        }
    }
}
