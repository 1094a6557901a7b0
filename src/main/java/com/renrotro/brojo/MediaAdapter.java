/*
 * Binds each MEDIA to a media_layout cell, showing its title and its poster through Glide. A tap
 * does not pass intent extras. Instead it writes the title's pid, title, genres, stream and
 * keyword to the PlayerLDB preferences and then starts EpisodesActivity, which reads them from
 * there. Since those keys are shared state, the last title tapped overwrites whatever the previous
 * tap stored.
 */
package com.renrotro.brojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Shows MEDIA posters; tapping one hands the title to EpisodesActivity through the PlayerLDB
 * preferences.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    private final Context context;
    private final List<MEDIA> mediaList;

    public MediaAdapter(Context context, List<MEDIA> dataList) {
        this.context = context;
        this.mediaList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.media_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The values are read into finals at bind time so the click lambda keeps the data of the
        // item shown in this holder.
        MEDIA media = mediaList.get(position);
        final String pid = media.getPid();
        final String title = media.getTitle();
        final String image = media.getImage();
        final String genres = media.getGenres();
        final String stream = media.getStream();
        final String keyword = media.getKeyword();

        holder.title_txt.setText(title);
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageview);

        holder.content_holder.setOnClickListener(view -> {
            // The file name comes from a resource, so the writer here and the reader in the next
            // screen agree on one file.
            String PlayerLDB = context.getResources().getString(R.string.PlayerLDB);
            SharedPreferences sharedPreferences = context.getSharedPreferences(PlayerLDB, Context.MODE_PRIVATE);
            SharedPreferences.Editor myEdit = sharedPreferences.edit();
            myEdit.putString("pid", pid);
            myEdit.putString("title", title);
            myEdit.putString("genres", genres);
            myEdit.putString("stream", stream);
            myEdit.putString("keyword", keyword);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the activity started next already reads the new values.
            myEdit.apply();

            // The intent carries no extras; everything the episode screen needs was put in
            // PlayerLDB just above.
            context.startActivity(new Intent(context, EpisodesActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content_holder;
        ImageView imageview;
        TextView title_txt;

        public ViewHolder(View itemView) {
            super(itemView);
            content_holder = itemView.findViewById(R.id.content_holder);
            imageview = itemView.findViewById(R.id.imageview);
            title_txt = itemView.findViewById(R.id.title_txt);
        }
    }
}
