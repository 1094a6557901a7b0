/*
 * Binds a list of wallpapers to thumbnail tiles. Each tile loads its image with Glide and, when
 * tapped, opens WallViewActivity for that wallpaper in place of the screen that hosts the list.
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

public class SimilarWallAdapter extends RecyclerView.Adapter<SimilarWallAdapter.ViewHolder>{
    private final Context context;
    private final List<WALL> itemList;

    /**
     * The list is kept by reference, so the owner's later changes appear once it notifies the
     * adapter.
     */
    public SimilarWallAdapter(Context context, List<WALL> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.similar_wallpaper_layout, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SimilarWallAdapter.ViewHolder holder, int position) {
        WALL wall = itemList.get(position); final String pid,title,image,genres,times,keyword;
        pid = wall.getPid(); title = wall.getTitle(); image = wall.getImage(); genres=wall.getGenres(); times=wall.getTimes(); keyword=wall.getKeyword();
        // DiskCacheStrategy.ALL stores both the downloaded image and its resized form on disk, so
        // a tile that is bound again can be served from the cache.
        Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageview);
        holder.content_holder.setOnClickListener(view -> {
            Intent intent = new Intent(context, WallViewActivity.class);
            intent.putExtra("pid", pid);intent.putExtra("title", title);intent.putExtra("image", image);intent.putExtra("keyword", keyword);
            // The context must be a WallViewActivity, because it is cast and finished right after
            // the new one starts. The new viewer replaces the current one instead of stacking on
            // top of it.
            context.startActivity(intent);((WallViewActivity) context).finish();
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
