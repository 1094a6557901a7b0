/*
 * Shows GENRES titles as rows; tapping one opens SearchWallActivity with the title as the
 * "keyword" extra and then calls closeSlider on the context cast to MainActivity, so the adapter
 * must be built with a MainActivity or the tap throws ClassCastException. filterList swaps the
 * list shown.
 */
package com.renrotro.brojo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class GenresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not final because filterList replaces it.
     */
    private ArrayList<GENRES> arrayList;
    private final Context mCtx;

    public GenresAdapter(Context mCtx, ArrayList<GENRES> arrayList) {
        this.mCtx = mCtx;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.genres_row, viewGroup, false);
        return new GenresAdapter.GenreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {


        // onCreateViewHolder only makes GenreViewHolder, so this check always passes here.
        if (holder instanceof GenresAdapter.GenreViewHolder) {

            final GENRES category = arrayList.get(i);

            final String title = category.getTitle();


            // An empty title hides the row without removing the item.
            if (title.isEmpty()) {
                ((GenreViewHolder) holder).content_holder.setVisibility(View.GONE);
            } else {
                ((GenreViewHolder) holder).content_holder.setVisibility(View.VISIBLE);
            }

            ((GenreViewHolder) holder).title_txt.setText(title);




            ((GenreViewHolder) holder).content_holder.setOnClickListener(view -> {

                // The title searched is the one captured when this row was bound.
                Intent intent = new Intent(mCtx, SearchWallActivity.class);
                intent.putExtra("keyword", title);
                mCtx.startActivity(intent);
                ((MainActivity)mCtx).closeSlider();

            });


        }


    }


    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void filterList(ArrayList<GENRES> filterdNames) {
        this.arrayList = filterdNames;
        notifyDataSetChanged();
    }


    private static class GenreViewHolder extends RecyclerView.ViewHolder {

        TextView title_txt;
        LinearLayout content_holder;




        public GenreViewHolder(View itemView) {
            super(itemView);

            title_txt = itemView.findViewById(R.id.title_txt);
            content_holder = itemView.findViewById(R.id.content_holder);

        }
    }



}
