/*
 * Shows one row per EPISODES item labelled "Episode N". Tapping a row that has a stream saves that
 * episode's details into the player preferences file and starts StreamActivity; a row with an
 * empty stream only shows a toast, and a row with an empty title is hidden.
 */
package com.renrotro.brojo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, so the caller's additions appear once it calls notifyDataSetChanged.
     */
    private final List<EPISODES> mediaList;


    public EpisodeAdapter(Context context, List<EPISODES> dataList) {
        this.context = context;
        this.mediaList = dataList;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.episode_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final EPISODES episodes = mediaList.get(position);

        final String eid = episodes.getEid();
        final String pid = episodes.getPid();
        final String title = episodes.getTitle();
        final String episode = episodes.getEpisode();
        final String stream = episodes.getStream();


        holder.content_holder.setOnClickListener(view -> {

            // An empty stream means there is nothing to play, so no preferences are written and no
            // screen opens.
            if(stream.isEmpty()){
                Toast.makeText(context, "Sorry! unable to play this video.", Toast.LENGTH_SHORT).show();
            }else {

                String PlayerLDB = context.getResources().getString(R.string.PlayerLDB);
                SharedPreferences sharedPreferences = context.getSharedPreferences(PlayerLDB, Context.MODE_PRIVATE);
                // The genres key carries the "Episode N" label and the keyword key repeats the
                // title. apply updates the in-memory preferences at once, so the values are in
                // place before the new activity starts.
                SharedPreferences.Editor myEdit = sharedPreferences.edit();
                myEdit.putString("pid", pid);
                myEdit.putString("title", title);
                myEdit.putString("genres", "Episode " + episode);
                myEdit.putString("stream", stream);
                myEdit.putString("keyword",title);
                myEdit.apply();

                context.startActivity(new Intent(context, StreamActivity.class));

            }
        });


        holder.title_txt.setText("Episode " + episode);

        // The item keeps its position in the list but its row takes no space.
        if (title.isEmpty()) {
            holder.content_holder.setVisibility(View.GONE);
        } else {
            holder.content_holder.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title_txt;
        RelativeLayout content_holder;


        public ViewHolder(View itemView) {
            super(itemView);

            content_holder = itemView.findViewById(R.id.content_holder);
            title_txt = itemView.findViewById(R.id.title_txt);

        }
    }
}
