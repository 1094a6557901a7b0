package com.renrotro.brojo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class MyPostAdapter extends RecyclerView.Adapter<MyPostAdapter.ViewHolder> {
    /**
     * The caller's list itself; this class reads it but never changes it.
     */
    private final List<MyPost> mediaList;
    private final Context context;


    public MyPostAdapter(Context context, List<MyPost> dataList) {
        this.context = context;

        this.mediaList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        View view = LayoutInflater.from(context).inflate(R.layout.mypost_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyPost media = mediaList.get(position);
        String pid = media.getPid();
        String title = media.getTitle();
        String image = media.getImage();
        String details = media.getDetails();
        String keyword = media.getKeyword();
        String video = media.getVideo();
        String times = media.getTimes();
        String link = media.getLink();
        String status = media.getStatus();
        String name = media.getName();
        String photo = media.getPhoto();
        String type = media.getType();
        String device = media.getDevice();
        String mobile = media.getMobile();
        String page = media.getPage();
        String domain = media.getDomain();
        String published = media.getPublished();
        String views = media.getViews();
        String likes = media.getLikes();
        String apps = media.getApps();


        // Example: a views value of "42" is shown as "42 views" in times_txt.
        holder.times_txt.setText(views + " views");


        // Visibility is set in both branches because holders are recycled. Without the else, a
        // reused cell would keep showing the previous post's picture. DiskCacheStrategy.ALL caches
        // both the fetched source and the resized result.
        if (image.startsWith("https://")) {
            holder.content_holder.setVisibility(View.VISIBLE);
            Glide.with(context).load(image).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
        } else {
            holder.content_holder.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    /**
     * Looks up the cell's child views once per inflated cell, so binding does no repeated
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        RelativeLayout content_holder;
        ImageView imageView;
        TextView title_txt, genres_txt, times_txt;


        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardview);

            imageView = itemView.findViewById(R.id.imageview);
            content_holder = itemView.findViewById(R.id.content_holder);
            title_txt = itemView.findViewById(R.id.title_txt);
            genres_txt = itemView.findViewById(R.id.genres_txt);
            times_txt = itemView.findViewById(R.id.times_txt);

        }
    }


}
