package com.luck.picture.lib.m;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.R;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class a extends RecyclerView.Adapter<a.d_2> {
    private List<LocalMediaFolder> b = new ArrayList<>();
    private int c;
    private Context a_4;

    public a(Context mContext) {
        this.a_4 = mContext;
    }

    public void a(List<LocalMediaFolder> folders) {
        this.b = folders;
        notifyDataSetChanged();
    }

    public void a(int mimeType) {
        this.c = mimeType;
    }

    public List<LocalMediaFolder> a() {
        if (b == null) {
            b = new ArrayList<>();
        }
        return b;
    }

    @Override
    public d_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(a_4).inflate(R.layout.picture_album_folder_item, parent, false);
        return new d_2(itemView);
    }

    @Override
    public void onBindViewHolder(final d_2 holder, int position) {
        final LocalMediaFolder folder = b.get(position);
        String name = folder.e();
        int imageNum = folder.c();
        String imagePath = folder.b();
        boolean isChecked = folder.f();
        int checkedNum = folder.a();
        holder.d.setVisibility(checkedNum > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(isChecked);
        if (c == com.luck.picture.lib.config.a.b()) {
            holder.a.setImageResource(R.drawable.audio_placeholder);
        } else {
            com.bumptech.glide.request.RequestOptions override = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .sizeMultiplier(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(160, 160);
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .apply(override)
                    .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.a) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(a.this.a_4.getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(8.0f);
                            holder.a.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }
        holder.c.setText("(" + imageNum + ")");
        holder.b.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (d != null) {
                    for (LocalMediaFolder mediaFolder : b) {
                        mediaFolder.a(false);
                    }
                    folder.a(true);
                    notifyDataSetChanged();
                    d.a(folder.e(), folder.d());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return b.size();
    }

    class d_2 extends RecyclerView.ViewHolder {
        ImageView a;
        TextView b;
        TextView c;
        TextView d;

        public d_2(View itemView) {
            super(itemView);
            a = itemView.findViewById(R.id.first_image);
            b = itemView.findViewById(R.id.tv_folder_name);
            c = itemView.findViewById(R.id.image_num);
            d = itemView.findViewById(R.id.tv_sign);
        }
    }

    private c_2 d;

    public void a(c_2 onItemClickListener) {
        d = onItemClickListener;
    }

    public interface c_2 {
        void a(String folderName, List<LocalMedia> images);
    }
}
