/*
 * Binds each WALL in the given list to a main_layout cell, loading its image with Glide and
 * caching it on disk. A tap starts WallViewActivity with the wallpaper's pid, title, image and
 * keyword as intent extras. The adapter only reads the list it was given, so whoever owns that
 * list must notify the adapter when it changes.
 */
package com.renrotro.brojo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Shows WALL thumbnails in a grid; tapping one opens it in WallViewActivity.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {
    private final Context context;
    private final List<WALL> itemList;

    public MainAdapter(Context context, List<WALL> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.main_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The values are copied into finals so the click lambda captures this item's data, not a
        // later one the recycled holder is rebound to.
        WALL wall = itemList.get(position); final String pid,title,image,keyword;
        pid = wall.getPid(); title = wall.getTitle(); image = wall.getImage(); keyword = wall.getKeyword();
        // DiskCacheStrategy.ALL keeps both the downloaded original and the resized result on disk,
        // so scrolling back redraws without a new download.
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageview);
        // The listener is replaced on every bind; a recycled holder would otherwise open the
        // wallpaper it showed before.
        holder.content_holder.setOnClickListener(view -> {
            Intent intent = new Intent(context, WallViewActivity.class);
            // WallViewActivity must read these same four extra keys; renaming one here breaks that
            // hand-off.
            intent.putExtra("pid", pid);intent.putExtra("title", title);intent.putExtra("image", image);intent.putExtra("keyword", keyword);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content_holder;ImageView imageview;

        ViewHolder(View itemView) {
            super(itemView);
            content_holder = itemView.findViewById(R.id.content_holder);imageview = itemView.findViewById(R.id.imageview);
        }
    }
}
