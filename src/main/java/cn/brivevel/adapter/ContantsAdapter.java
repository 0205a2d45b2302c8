/*
 * Shows a list of Contants entries as recycled rows with a name, a time, a message and a round
 * icon, and tapping a row opens ChatActivity for that entry's contact id. The adapter reads the
 * list it was given directly, and setList swaps it and redraws every row. Icons load through Glide
 * as bitmaps and are cropped to a circle before display, while entries with no icon get the
 * default drawable.
 */
package cn.brivevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivevel.Chat.ChatActivity;
import cn.brivevel.R;
import cn.brivevel.bean.Contants;
import cn.brivevel.utils.BitmapUtil;
import cn.brivevel.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class ContantsAdapter extends RecyclerView.Adapter<ContantsAdapter.viewHolder> {
    /**
     * The adapter holds this reference as given, so getItemCount and binding read it live; it must
     * not be null, and edits to it show only after a notify call such as the one in setList.
     */
    List<Contants> Conversations;

    private Context mContext;

    public ContantsAdapter(Context mContext, List<Contants> conversations) {
        this.mContext = mContext;
        Conversations = conversations;
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change events, so no item
     * animations run.
     */
    public void setList(List<Contants> list) {
        Conversations = list;
        notifyDataSetChanged();
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the width and height attributes on the layout's root
        // are not applied to the row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout, null);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {
        holder.contantsName.setText(Conversations.get(position).getUserName());

        holder.contantsTime.setText(Conversations.get(position).getTime());
        holder.contantsContent.setText(Conversations.get(position).getMessage());
        // Rows with an empty icon skip the image load and show the default icon. Loading into the
        // view's own target drops the load of the row that this view showed before.
        if(!StringUtil.isEmpty(Conversations.get(position).getIcon())){
            // The custom target crops the decoded bitmap to a circle and sets it itself, in place
            // of the target's plain setResource.
            Glide.with(mContext).load(Conversations.get(position).getIcon()).asBitmap().into(new BitmapImageViewTarget(holder.icon) {
                @Override
                protected void setResource(Bitmap resource) {
                    Bitmap bitmap = BitmapUtil.getCircularBitmap(resource);
                    holder.icon.setImageBitmap(bitmap);
                }
            });
        } else {
            // Clearing cancels any pending load for this recycled view, so an icon from an earlier
            // row cannot land on top of the default.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.icon_cover);
        }
        // A new listener is set on each bind, and it reads the contact id only when tapped, from
        // the position captured at bind time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat screen receives the contact id under the extra key "userId".
                mContext.startActivity(new Intent(mContext, ChatActivity.class)
                        .putExtra("userId", Conversations.get(position).getContantsId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return Conversations.size();
    }

    /**
     * Each holder looks up its views once when the row is inflated, so binding does no lookups.
     */
    public static class viewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView contantsName;
        private TextView contantsContent;
        private TextView contantsTime;
        private RelativeLayout layout;


        public viewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            contantsName = itemView.findViewById(R.id.contantsName);
            contantsContent = itemView.findViewById(R.id.contantsContent);
            contantsTime = itemView.findViewById(R.id.contantsTime);
            layout = itemView.findViewById(R.id.layout);

        }
    }


}
