package com.CymeFen.PostMaker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.CymeFen.PostMaker.CreationViewActivity;
import com.CymeFen.PostMaker.utils.Constant;
import com.CymeFen.ninecutforinstagram.R;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The Saved tab of My Post: a grid of the files in the download folder, in listFiles() order, so
 * that a tap opens CreationViewActivity on the same index of its own listing. An OpenMyPost
 * message reloads the grid.
 */
public class Saved extends Fragment {

    /**
     * Set while this fragment's view exists and null otherwise, so senders check it before posting.
     */
    public static Handler handler = null;
    RecyclerView rec;

    public Saved() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.postmaker_pagefragment, container, false);
        findviewbyId(rootView);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == Constant.OpenMyPost) {
                    loadFiles();
                }
                return false;
            }
        });
        loadFiles();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler = null;
    }

    private void findviewbyId(View view) {
        rec = view.findViewById(R.id.rec);
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rec.setLayoutManager(mStaggeredGridLayoutManager);
    }

    /**
     * Lists the folder again and replaces the adapter. Nothing is sorted or filtered, because
     * CreationViewActivity indexes its own listFiles() with the position passed here.
     */
    private void loadFiles() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Constant.appFolderName + "/" + Constant.downLoadFolder);
        // listFiles() returns null while the folder does not exist, before the first save.
        File[] files = folder.listFiles();
        if (files == null)
            files = new File[0];
        String[] filepath = new String[files.length];
        for (int i = 0; i < files.length; i++)
            filepath[i] = files[i].getAbsolutePath();
        rec.setAdapter(new Adapter(filepath));
    }

    public class Adapter extends RecyclerView.Adapter<Adapter.Holder> {
        String[] filepath;

        public Adapter(String[] filepath) {
            this.filepath = filepath;
        }

        public class Holder extends RecyclerView.ViewHolder {
            AppCompatImageView image;

            public Holder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup group, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.postmaker_fragment_adapter, group, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int pos) {
            Glide.with(getActivity().getApplicationContext())
                    .load(filepath[pos])
                    .into(holder.image);

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CreationViewActivity.class);
                    intent.putExtra("position", pos);
                    intent.putExtra("filepath", filepath);
                    intent.putExtra("size", filepath.length);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filepath.length;
        }
    }
}
