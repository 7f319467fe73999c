/*
 * Shows the media folders in a RecyclerView, one row per LocalMediaFolder with a cover, the folder
 * name, its item count and a badge when the folder has checked items. bindFolderData swaps in the
 * list and redraws every row. A row click marks only that folder as checked, redraws all rows and
 * passes the folder's name and images to the listener given to setOnItemClickListener. setMimeType
 * chooses between a fixed audio placeholder and a Glide-loaded cover, and it affects rows bound
 * after the call.
 */
package com.luck.picture.lib.adapter;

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
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.LocalMediaFolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class PictureAlbumDirectoryAdapter extends RecyclerView.Adapter<PictureAlbumDirectoryAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount works before any bind; bindFolderData stores the caller's list
     * itself, so the adapter and the caller share one list.
     */
    private List<LocalMediaFolder> folders = new ArrayList<>();
    /**
     * Left at 0 until setMimeType is called, and compared only against PictureMimeType.ofAudio()
     * when a row is bound.
     */
    private int mimeType;
    private Context mContext;

    public PictureAlbumDirectoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void bindFolderData(List<LocalMediaFolder> folders) {
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public List<LocalMediaFolder> getFolderData() {
        // Swaps a null list for an empty one so callers always get a list; it is the adapter's own
        // list, so a caller's edits change what the rows show after the next notify.
        if (folders == null) {
            folders = new ArrayList<>();
        }
        return folders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.picture_album_folder_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LocalMediaFolder folder = folders.get(position);
        String name = folder.getName();
        int imageNum = folder.getImageNum();
        String imagePath = folder.getFirstImagePath();
        boolean isChecked = folder.isChecked();
        int checkedNum = folder.getCheckedNum();
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without checked
        // items lay out alike.
        holder.tvSign.setVisibility(checkedNum > 0 ? View.VISIBLE : View.INVISIBLE);
        // The row's selected state follows the folder's checked flag, which the click handler
        // below sets for one folder at a time.
        holder.itemView.setSelected(isChecked);
        if (mimeType == PictureMimeType.ofAudio()) {
            holder.firstImage.setImageResource(R.drawable.audio_placeholder);
        } else {
            // Glide sizes the request to 160x160 and then applies sizeMultiplier 0.5, so the
            // decoded cover is about 80x80 px, centre-cropped. DiskCacheStrategy.ALL caches both
            // the source and the resized result on disk.
            RequestOptions override = new RequestOptions()
                    .placeholder(R.drawable.ic_placeholder)
                    .centerCrop()
                    .sizeMultiplier(0.5f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(160, 160);
            Glide.with(holder.itemView.getContext())
                    .asBitmap()
                    .load(imagePath)
                    .apply(override)
                    .into(new BitmapImageViewTarget(holder.firstImage) {
                        // The loaded bitmap is wrapped in a RoundedBitmapDrawable with an 8 px
                        // corner radius instead of being set as is; the radius is in pixels, not
                        // dp.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(8.0f);
                            holder.firstImage.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        }
        // A folder with 12 items shows "(12)".
        holder.tvImageNum.setText("(" + imageNum + ")");
        holder.tvFolderName.setText(name);
        // A new listener is made on each bind, so it captures the folder now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click changes nothing, not even the checked flags.
                if (onItemClickListener != null) {
                    // Clearing every folder before checking the clicked one leaves exactly one
                    // folder checked; notifyDataSetChanged then rebinds all rows, so the previous
                    // selection is drawn unselected.
                    for (LocalMediaFolder mediaFolder : folders) {
                        mediaFolder.setChecked(false);
                    }
                    folder.setChecked(true);
                    notifyDataSetChanged();
                    onItemClickListener.onItemClick(folder.getName(), folder.getImages());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Looks up the four views once per inflated row, so each later bind only sets their content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView firstImage;
        TextView tvFolderName;
        TextView tvImageNum;
        TextView tvSign;

        public ViewHolder(View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.first_image);
            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvImageNum = itemView.findViewById(R.id.image_num);
            tvSign = itemView.findViewById(R.id.tv_sign);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }
}
